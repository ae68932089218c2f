package com.fr.data.core.define;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 描述数据库表的一列的信息. 例如在SQL语句: select a as a1 from table1中, SQL字段为 a, formula字段为
 * a1
 */
public class XMLColumnNameType implements XMLable {

  /**
   * -1 means no type has been set or read.
   */
  protected int type = -1;

  private String name = null;

  /**
   * 获取Name。
   * @return String name
   */

  public String getName() {
    return this.name;
  }

  /**
   * 设置Name。
   * @param n 输入字符串
   */
  public void setName(String n) {
    this.name = n;
  }

  /**
   * 构造函数
   */
  public XMLColumnNameType() {
    super();
  }

  /**
   *
   * @param n
   *            名称
   * @param tp
   *            类型
   */
  public XMLColumnNameType(String n, int tp) {
    this.name = n;
    this.type = tp;
  }

  /**
   * 获取类型
   * @return int type
   */
  public int getType() {
    return this.type;
  }

  /**
   * 设置类型
   * @param _type
   *            类型
   */

  public void setType(int _type) {
    this.type = _type;
  }

  /**
   * 从xml获取对象属性
   * @param reader
   * reader对象
   */
  public void readXML(XMLableReader reader) {
    if (reader.isChildNode()) {
      if ("Name".equals(reader.getTagName())) {
        String na = reader.getElementValue();
        if (na != null) {
          // The name read from XML is trimmed. setName stores it unchanged.
          this.name = na.trim();
        }
      } else if ("Type".equals(reader.getTagName())) {
        String value = reader.getElementValue();
        if (value != null) {
          // Non-numeric text throws NumberFormatException. A missing value leaves the type
          // unchanged.
          this.type = Integer.parseInt(value);
        }
      }
    }
  }

  /**
   * 对象属性写入xml中。
   * @param writer 向xml中写内容对象。
   */
  public void writeXML(XMLPrintWriter writer) {
    // Written in the order Name then Type, the same tags readXML expects.
    writer.startTAG("Name").textNode(this.name).end();
    writer.startTAG("Type").textNode(String.valueOf(this.getType())).end();
  }

  /**
   * 判断两个对象是否完全相等
   * @param a 要比较的对象
   * @return 如果完全相等，返回true
   */
  public boolean equals(Object a) {
    return (a instanceof XMLColumnNameType)
        && ComparatorUtils.equals(this.name, ((XMLColumnNameType) a).name)
        && (this.type == ((XMLColumnNameType) a).type);
  }

  /**
   * 与equals一致的哈希值
   * @return 哈希值
   */
  public int hashCode() {
    // A null name hashes as 0, so name null with type 3 gives 3. Equal name and type always give
    // equal hashes.
    return (this.name == null ? 0 : this.name.hashCode()) * 31 + this.type;
  }

  /**
   * clone克隆函数
   * @return Object 克隆的对象
   * @exception CloneNotSupportedException
   *                克隆异常
   */
  public Object clone() throws CloneNotSupportedException {
    // Field-by-field copy. The name string is shared.
    return super.clone();
  }

}
