/*
 * Holds one column of a submitted write: its name, the bound value, the key flag and the flag for
 * skipping unchanged cells. isModified and the two deletion checks pass the value's related
 * ColumnRows through a CalculatorProvider. They then inspect the resolved objects as WriteCellAble
 * cells and look inside any arrays. readXML and writeXML store the name and both flags as
 * attributes, plus one child element whose form depends on the value's type.
 */
package com.fr.write.config;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowGroup;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.Constants;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.write.WriteCellAble;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 提交时一列的配置：列名、对应的值以及是否为主键
 */
public class ColumnConfig implements XMLable{
	/**
	 * Element name that writeXML opens for each column.
	 */
	public static final String XML_TAG = "ColumnConfig";
	private String name;// 列名
	// 列对应的值
	// 可能是ColumnRow, 可能是ParameterProvider, 可能是其他
	private Object value;
	private boolean isKey;// 是否是主键
	private boolean skipUnmodified; //是否跳过没修改单元格
	
	public ColumnConfig() {
		
	}

	/**
	 * skipUnmodified defaults to false here.
	 */
	public ColumnConfig(String name, Object value, boolean isKey) {
		this(name, value, isKey, false);
	}

	public ColumnConfig(String name, Object value, boolean isKey, boolean skipUnmodified) {
		this.name = name;
		this.value = value;
		this.isKey = isKey;
		this.skipUnmodified = skipUnmodified;
	}
	
	public String getColumnName(){
		return name;
	}

	public void setColumnName(String name){
		this.name = name;
	}
	
	public Object getColumnValue(){
		return value;
	}

	/**
	 * 是否修改过数据
	 * @param c     数据源
	 * @return  返回True表示修改过
	 */
	public boolean isModified(CalculatorProvider c) {
		// A value that is not tied to cells, such as a constant or a parameter, counts as
		// modified, so it is never skipped.
		if(! (value instanceof ColumnRowRelated)){
			return true;
		}
		
		ColumnRow[] columnRows = ((ColumnRowRelated)value).getRelatedColumnRows();
		// A cell-related value with no related cells also counts as modified.
		if(ArrayUtils.isEmpty(columnRows)){
			return true;
		}
		
		// Returns true as soon as any related cell is modified, and false only when every resolved
		// cell is unmodified.
		for(int i = 0; i < columnRows.length; i++){
    		Object cell = c.resolveRelateCellElements(columnRows[i]);			
			if(modifyOrNo(cell)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles a single WriteCellAble or an array of them. Each element of an array is cast to
	 * WriteCellAble, so an element of another type throws ClassCastException.
	 */
	private boolean modifyOrNo(Object cell) {
		// A reference that resolves to nothing counts as unmodified.
		if(cell == null){
			return false;
		}
		if(cell.getClass().isArray()){
			Object[] cells = (Object[])cell;
			WriteCellAble[] writeCells = new WriteCellAble[cells.length];
			for(int i = 0; i < cells.length; i++){
				writeCells[i] = (WriteCellAble)cells[i];
			}
			for(int i = 0; i < writeCells.length; i++){
				if(modifyOrNo(writeCells[i])){
					return true;
				}
			}
			return false;
		}

		// Newly inserted cells are always modified, whatever their values.
		if(((WriteCellAble)cell).isNewInsert()){
			return true;
		}
		
		Object oriValue = ((WriteCellAble)cell).getOriValue();
		Object value = ((WriteCellAble)cell).getValue();
		
		// When the original value is the Constants.INIT_NULL instance, the cell is unmodified even
		// if its current value differs.
		if (oriValue == Constants.INIT_NULL) {
			return false;
		}
		
		// 此处特别针对含有公式的情况,公式返回值肯定是对的,但难以比较的,如这个"F1+F2",所以判为"修改"
		if (value instanceof FormulaProvider && ComparatorUtils.equals("TFC", ((FormulaProvider)value).getXmlTag())) {
			return true;
		}

		// Compares the original and current values, so an original of 5 with a current of 6 is
		// modified, while 5 and 5 is not.
		if (oriValue != Constants.INIT_NULL && !ComparatorUtils.equals(oriValue, value)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前的数据在执行增删改才做后是否被删除了
	 * @param c             执行增删改操作时用的CalculatorProvider
	 * @return              无论是否执行增删改操作， 当前ColumnRow对应的某一个Cell被删除就返回true  
	 */
	public boolean isDeleted(CalculatorProvider c){
		// Unlike isModified, a value that is not tied to cells defaults to not deleted.
		if(! (value instanceof ColumnRowRelated)){
			return false;
		}
		
		ColumnRow[] columnRows = ((ColumnRowRelated)value).getRelatedColumnRows();
		if(ArrayUtils.isEmpty(columnRows)){
			return false;
		}
		
		for(int i = 0; i < columnRows.length; i++){
    		Object cell = c.resolveRelateCellElements(columnRows[i]);			
			if(deleteOrNo(cell)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前具体值是否类型为ColumnRow 且ColumnRow的相关cell是否删除
	 * @param c             执行增删改操作时用的CalculatorProvider
	 * @return             cell被删除就返回true else false
	 */
	public boolean isDeletedColumnRow(CalculatorProvider c) {
		// Narrower than isDeleted: it checks only a plain ColumnRow value. If resolution returns
		// an array, the result is not searched, because deleteOrNoWriteCellAble returns false for
		// anything that is not a WriteCellAble.
		if (!(value instanceof ColumnRow)){
			return false;
		}
		ColumnRow[] columnRows = ((ColumnRow) value).getRelatedColumnRows();
		if(ArrayUtils.isEmpty(columnRows)) {
			return false;
		}
		for (int i = 0; i < columnRows.length; i++) {
			Object cell = c.resolveRelateCellElements(columnRows[i]);
			if (deleteOrNoWriteCellAble(cell)) {
				return true;
			}
		}
		return false;
	}

	private boolean deleteOrNoWriteCellAble(Object cell) {
		if (cell instanceof WriteCellAble){
			return ((WriteCellAble) cell).isDel();
		}else{
			return false;
		}
	}

	/**
	 * Walks nested arrays depth-first and reports true on the first deleted WriteCellAble; nulls
	 * and other types count as not deleted.
	 */
	private boolean deleteOrNo(Object cell) {
		if(cell == null){
			return false;
		}
		if(!cell.getClass().isArray()){				
			return deleteOrNoWriteCellAble(cell);
		}else {
			Object[] cells = (Object[])cell;
			for(int i = 0; i < cells.length; i++){
				if(deleteOrNo(cells[i])){
					return true;
				}
			}			
		}
		return false;
	}

	public void setColumnValue(Object value){
		this.value = value;
	}

	public boolean isKey(){
		return isKey;
	}

	public boolean isSkipUnmodified() {
		return skipUnmodified;
	}

	public void setSkipUnmodified(boolean skipUnmodified) {
		this.skipUnmodified = skipUnmodified;
	}
	
	@Override
	public String toString(){
		// A key column is prefixed with "* ", so a key named ID with the value x prints "* ID:x".
		return (isKey ? "* " : "") + name + ":" + value;
	}

	/**
	 * The reader calls this for the element's attributes and again for its child node. The
	 * attribute pass sets the name and both flags, and the child pass replaces the value.
	 */
	public void readXML(XMLableReader reader) {
		Object v = null;
		if(reader.isAttr()){
			String text = null;
			// If the name attribute is absent, the current name is kept.
			if((text = reader.getAttrAsString("name", null)) != null){
				this.name = text;
			}
			this.isKey = reader.getAttrAsBoolean("isKey", false);
			if (reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_XML_VERSION() && !reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_1_XML_VERSION()) {
				// 7.0到7.1之间的版本默认跳过， 其余版本都用skipUnmodified属性控制
				this.skipUnmodified = true;
			} else {
				this.skipUnmodified = reader.getAttrAsBoolean("skipUnmodified", false);
			}
		}

		if(reader.isChildNode()){
			String tag = reader.getTagName();
			// The child's tag selects how the value is read, and an unrecognised tag sets the
			// value to an empty string.
			if("ColumnRow".endsWith(tag)){
				// A missing column or row attribute defaults to 0.
				v = ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
			}else if(ColumnRowGroup.XML_TAG.endsWith(tag)){
				v = reader.readXMLObject(new ColumnRowGroup());
			}else if("Parameter".equals(tag)){
				v = StableXMLUtils.readParameter(reader);
			}else if("Object".equals(tag) || "O".equals(tag)){
				v = GeneralXMLTools.readObject(reader);
			}else{
				v = "";
			}

			this.setColumnValue(v);
		}
	}


	/**
	 * Mirrors readXML, writing the child as a ColumnRow, a ColumnRowGroup, a parameter or a
	 * generic object, depending on the value's runtime type.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
				.attr("name", name)
				.attr("isKey", isKey)
				.attr("skipUnmodified", skipUnmodified);

		if (value instanceof ColumnRow){
			StableXMLUtils.writeColumnRow(writer, (ColumnRow)value);
		}else if(value instanceof ColumnRowGroup){
			((ColumnRowGroup)value).writeXML(writer);
		}else if(value instanceof ParameterProvider){
			StableXMLUtils.writeParameter(writer, (ParameterProvider) value);
		}else{
			// 自定义
			GeneralXMLTools.writeObject(writer, value);
		}

		writer.end();
	}


	@Override
	public boolean equals(Object obj) {
		// Two configs are equal only when the key flag, the skip flag, the name and the value all
		// match, with name and value compared through ComparatorUtils.equals.
		return obj instanceof ColumnConfig
				&& ((ColumnConfig) obj).isKey == isKey
				&& ((ColumnConfig) obj).skipUnmodified == skipUnmodified
				&& ComparatorUtils.equals(((ColumnConfig) obj).name, name)
				&& ComparatorUtils.equals(((ColumnConfig) obj).value, value);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields one by one, so the copy shares the same value reference and
		// does not duplicate it.
		return super.clone();
	}
}
