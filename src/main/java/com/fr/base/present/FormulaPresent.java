/*
 * Displays a value by evaluating a user formula in which the original value is available as the
 * current value. present pushes a namespace holding the value onto the calculator, records the
 * current cell, and evaluates the formula text with any leading = removed. The namespace is
 * removed again on every exit path. A cross-page reference becomes a PageCalObj, an evaluation
 * error is logged and falls back to the original value, and correlation analysis runs the same
 * formula with relation creation switched on.
 */
package com.fr.base.present;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.general.ComparatorUtils;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 公式的展现格式.
 */
public class FormulaPresent extends AbstractPresent{

    /**
     * Never null, because the setter replaces null with the empty string, and blank content turns
     * the format off.
     */
    private String formulaContent = StringUtils.EMPTY;

    public FormulaPresent(){

    }

    public FormulaPresent(String formulaContent){
        this.setFormulaContent(formulaContent);
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        if(formulaContent == null){
            formulaContent = StringUtils.EMPTY;
        }
        this.formulaContent = formulaContent;
    }

    @Override
    public Object present(Object obj, Calculator cal) {
        // Takes the current cell from the calculator's ColumnRow attribute and passes it to the
        // three-argument overload, which sets it again.
        return present(obj, cal, (ColumnRow) cal.getAttribute(ColumnRow.class));
    }

    public Object present(Object obj, Calculator cal, ColumnRow columnRow) {
        if(StringUtils.isBlank(formulaContent) || obj == null){
            return super.present(obj, cal);
        }
        if (obj instanceof Formula) {
            obj = ((Formula) obj).getResult();
        }

        CurrentValueNameSpace currentValueNameSpace = new CurrentValueNameSpace(obj);
        cal.pushNameSpace(currentValueNameSpace);
        String content = getPureFormulaContent();
        //供展现格式使用，当前单元格
        cal.setAttribute(ColumnRow.class, columnRow);
        try {
            return cal.evalValue(content);
        } catch (PageCalRelationRuntimeException e) {
            // On a cross-page relation, the statement is returned wrapped in a PageCalObj instead
            // of a computed value.
            return new PageCalObj(cal.exStatement((ColumnRow) cal.getAttribute(ColumnRow.class), content));
        } catch (UtilEvalError e) {
            // The logged formula always shows a leading =, whether or not the stored text has one.
            FRContext.getLogger().error("Present Formula Error, " + (formulaContent.startsWith("=") ? formulaContent : ("=" + formulaContent)) + " : " + e.getMessage(), e);
            return obj;
        } finally {
            // Runs on every exit path, so this value's namespace is gone before any later
            // evaluation.
            cal.removeNameSpace(currentValueNameSpace);
        }

    }

    @Override
    public void analyzeCorrelative(CalculatorProvider cp, ExTool tool,
                                   ColumnRow columnRow) {
        // Relation creation is switched on only around this one statement.
        tool.setCreateRelation(true);
        cp.exStatement(columnRow, getPureFormulaContent());
        tool.setCreateRelation(false);
    }

    private String getPureFormulaContent(){
        // Example: "=A1*2" becomes "A1*2", and text without a leading = is used as it is.
        return formulaContent.startsWith("=") ? formulaContent.substring(1) : formulaContent;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Content".equals(reader.getTagName())) {
                String formulaContent = reader.getElementValue();
                // Unlike setFormulaContent, a null element value keeps the current content instead
                // of clearing it.
                if (formulaContent != null) {
                    this.formulaContent = formulaContent;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Blank content writes nothing, and a new instance read from that XML keeps its empty
        // default.
        if (StringUtils.isNotBlank(formulaContent)) {
            writer.startTAG("Content").textNode(getFormulaContent()).end();
        }
    }

    public boolean equals(Object obj){
        return obj instanceof FormulaPresent
                && ComparatorUtils.equals(this.formulaContent, ((FormulaPresent)obj).formulaContent);
    }
}
