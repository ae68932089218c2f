package com.fr.data.core.define;

import com.fr.data.impl.XMLTableData;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 描述数据库表的一列的信息. 例如在SQL语句: select a as a1 from table1中, SQL字段为 a, formula字段为
 * a1
 * ,XMLColumnNameType的一个子类。
 *
 */
public class XMLColumnNameDateType extends XMLColumnNameType {
  private String format = null;

  /**
   * 构造函数
   */
  public XMLColumnNameDateType() {
    // Fixed to the date type. setType is ignored, but a Type element read by the superclass's
    // readXML assigns the field directly and replaces it.
    super();
    // 日期类型
    this.type = XMLTableData.COLUMN_TYPE_DATE;
  }

  /**
   * 类型固定, 设置无效
   * @param _type
   *            类型
   */
  public void setType(int _type) {
  }

  /**
   * 获取format
   * @return String format
   */
  public String getFormat() {
    return this.format;
  }

  /**
   * 设置format
   * @param s
   *            String format
   */
  public void setFormat(String s) {
    this.format = s;
  }

  /**
   * 从xml获取对象属性
   * @param reader
   * reader对象
   */
  public void readXML(XMLableReader reader) {
    super.readXML(reader);
    // Called once per child node. Format is handled here, and Name and Type are handled by the
    // superclass.
    if (reader.isChildNode()) {
      if ("Format".equals(reader.getTagName())) {
        String cont = reader.getElementValue();
        if (cont != null) {
          this.format = cont;
        }
      }
    }
  }

  /**
   * 对象属性写入xml中。
   * @param writer 向xml中写内容对象。
   */
  public void writeXML(XMLPrintWriter writer) {
    super.writeXML(writer);
    // Format is written after Name and Type.
    writer.startTAG("Format").textNode(this.getFormat()).end();
  }

  /**
   * 判断两个对象是否完全相等
   * @param a 要比较的对象
   * @return 如果完全相等，返回true
   */
  public boolean equals(Object a) {
    // hashCode is inherited and ignores format, which remains consistent with this equals.
    return (a instanceof XMLColumnNameDateType) && super.equals(a)
        && ComparatorUtils.equals(this.format, ((XMLColumnNameDateType) a).format);
  }

  /**
   * clone克隆函数
   * @return Object 克隆的对象
   * @exception CloneNotSupportedException
   *                克隆异常
   */
  public Object clone() throws CloneNotSupportedException {
    // Field-by-field copy, so the format string is shared.
    return super.clone();
  }

}
