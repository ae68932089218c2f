package com.fr.form.ui;

import com.fr.form.FormElementCaseProvider;

/**
 * 表单编辑.
 */
public interface ElementCaseEditorProvider {

    /**
     * 返回EditorProvider名字.
     * @return 名字.
     */
    public String getWidgetName();

    /**
     * 返回组件关联模板数据.
     * @return 模板数据.
     */
    public FormElementCaseProvider getElementCase();
    
}
