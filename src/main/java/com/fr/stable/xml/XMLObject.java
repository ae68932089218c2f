package com.fr.stable.xml;

/**
 * 读取时携带一个结果对象的 XMLReadable, 子类在 readXML 中给 obj 赋值。
 */
public abstract class XMLObject implements XMLReadable {

    protected Object obj;

    public XMLObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return obj;
    }
}
