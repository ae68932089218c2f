package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 树控件的属性: 多选, 只选叶子, 返回完整路径, 异步加载.
 */
public class TreeAttr implements XMLable {
    public static final String XML_TAG = "TreeAttr";

    private boolean multipleSelection = false;
    private boolean selectLeafOnly = false;
    private boolean returnFullPath = false;
    private boolean ajax;

    /**
     * 异步加载的树
     */
    public TreeAttr() {
        this(true);
    }

    /**
     * @param ajax 是否异步加载
     */
    public TreeAttr(boolean ajax) {
        this.ajax = ajax;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public boolean isSelectLeafOnly() {
        return selectLeafOnly;
    }

    public void setSelectLeafOnly(boolean selectLeafOnly) {
        this.selectLeafOnly = selectLeafOnly;
    }

    public boolean isReturnFullPath() {
        return returnFullPath;
    }

    public void setReturnFullPath(boolean returnFullPath) {
        this.returnFullPath = returnFullPath;
    }

    public boolean isAjax() {
        return ajax;
    }

    public void setAjax(boolean ajax) {
        this.ajax = ajax;
    }

    /**
     * 读取器位于 TreeAttr 节点上, 读其属性
     */
    public void readXML(XMLableReader reader) {
        multipleSelection = reader.getAttrAsBoolean("multipleSelection", multipleSelection);
        selectLeafOnly = reader.getAttrAsBoolean("selectLeafOnly", selectLeafOnly);
        returnFullPath = reader.getAttrAsBoolean("returnFullPath", returnFullPath);
        ajax = reader.getAttrAsBoolean("ajax", ajax);
    }

    /**
     * 写出整个 TreeAttr 节点
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("multipleSelection", multipleSelection).attr("selectLeafOnly", selectLeafOnly)
                .attr("returnFullPath", returnFullPath).attr("ajax", ajax).end();
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeAttr && multipleSelection == ((TreeAttr) obj).multipleSelection
                && selectLeafOnly == ((TreeAttr) obj).selectLeafOnly && returnFullPath == ((TreeAttr) obj).returnFullPath
                && ajax == ((TreeAttr) obj).ajax;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
