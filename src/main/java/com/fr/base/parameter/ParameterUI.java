/*
 * Declares the contract for a report's parameter panel, which is also read from and written to XML
 * and identified by one of three tag names: the current one, the form one, or the pre-7.0 one.
 * Implementations hold a design size, the panel widgets and their names, and the table data
 * source. They also turn an old-style panel into the current form with convert, fill widget values
 * from pre-7.0 parameters, and run form or mobile widget scripts against a JSON request.
 */
package com.fr.base.parameter;

import com.fr.base.Parameter;
import com.fr.data.TableDataSource;
import com.fr.form.ui.CellWidget;
import com.fr.form.ui.Widget;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.awt.Dimension;

/**
 * 参数界面
 */
public interface ParameterUI extends XMLable {
    /**
     * XML标签
     */
    public static final String XML_TAG = "ParameterUI";
    /**
     * form表单里面的参数界面的tag
     */
    public static final String FORM_XML_TAG = "FormParameterUI";
    /**
     * 7.0以前参数界面的tag
     */
    public static final String OLD_XML_TAG = "ParameterInterface";

    /**
     * 默认的整个参数面板大小  7.0以后
     */
    public static final int DEFAULT_WIDTH = 1000;
    /**
     * Together with DEFAULT_WIDTH this gives the current default panel size of 1000 by 80.
     */
    public static final int DEFAULT_HEIGHT = 80;


    /**
     * 7.0以前的默认参数面板大小
     */
    public final static int OLD_DEFAULT_WIDTH = 800;
    /**
     * The pre-7.0 default panel is 800 wide and 200 high, so it is narrower and taller than the
     * current one.
     */
    public final static int OLD_DEFAULT_HEIGHT = 200;

    void checkContainer();

    // 执行表单JS, 返回结果
    JSONObject executedFormJS(Repository repo, JSONObject jo) throws JSONException;

    public void setTableDataSource(TableDataSource ds);

    /**
     * The design size is an AWT Dimension, so width and height are whole numbers.
     */
    void setDesignSize(java.awt.Dimension d);

    java.awt.Dimension getDesignSize();

    /**
     * 设置参数界面按照参数比较多的时候的默认大小
     */
    void setDefaultSize();

    /**
     * 7.0以前版本，控件下的值得赋值
     *
     * @param ps 参数
     */
    void setParameterValueFor_7_0_Version(Parameter[] ps);

    /**
     * 是否使用了默认大小
     *
     * @return 是否使用了默认大小
     */
    boolean isUseDefaultSize();
    /**
     * 7.0以前的参数界面部分 转换为wBox形式  7.0以后统一使用wBox形式
     *
     * @return 转换后的参数界面
     */
    public ParameterUI convert();

    void setCellWidgets(CellWidget[] widgets);

    // 获取参数面板中的所有控件
    Widget[] getAllWidgets();

    Widget getWidgetByName(String widgetName);

    String[][] getWidgetNameTag();

    // 执行移动端的参数控件
    void executeMobileParaWidgets(Repository repo, JSONObject jo) throws JSONException;
}
