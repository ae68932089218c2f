/*
 * Writes values to XML and reads them back with the project's XML writer and reader. writeObject
 * picks a form by type: Formula as its text, XMLable objects through writeXMLable with a class
 * attribute, Date as epoch milliseconds, and other values as toString text with a t attribute
 * naming the type. readObject reverses this on the node the reader is on, checking class first,
 * then t, then the text. Besides String, only the classes in PLAIN_TYPES round-trip through
 * toString; any other class comes back as a String.
 */
package com.fr.general.xml;

import com.fr.base.Formula;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * 把对象写成XML和从XML读回对象的工具。
 * 值写成 &lt;tag t="类型"&gt;文本&lt;/tag&gt; (字符串没有t), XMLable 写成 &lt;tag class="类名"&gt;...&lt;/tag&gt;。
 */
public class GeneralXMLTools {
    /**
     * Tag used by the two-argument writeObject.
     */
    private static final String DEFAULT_TAG = "O";
    /** 以 toString() 和 (String) 构造函数往返的类型 */
    private static final Class[] PLAIN_TYPES = {Integer.class, Long.class, Double.class, Float.class, Short.class,
            Byte.class, BigDecimal.class, BigInteger.class, Boolean.class};

    private GeneralXMLTools() {
    }

    /**
     * 写出 &lt;tag class="类名"&gt;, 内容为 x.writeXML; x为null时什么也不写。
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable x, String tag) {
        if (x == null) {
            return;
        }
        // Records the runtime class name so readXMLable can create the same class when reading.
        writer.startTAG(tag).attr("class", x.getClass().getName());
        x.writeXML(writer);
        writer.end();
    }

    /**
     * 按当前节点的 class 属性新建对象并读入节点内容。
     *
     * @return 读出的对象, 没有 class 属性或不能新建时为null
     */
    public static XMLable readXMLable(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        if (className == null) {
            return null;
        }
        XMLable x;
        try {
            // Needs a public no-argument constructor. A missing class, a failing constructor or a
            // class that is not XMLable is logged and yields null.
            x = (XMLable) GeneralUtils.classForName(className).newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
        // Hands the new object to the reader, which drives its readXML over the node's content.
        reader.readXMLObject(x);
        return x;
    }

    public static void writeObject(XMLPrintWriter writer, Object value) {
        writeObject(writer, value, DEFAULT_TAG);
    }

    /**
     * 把值写成名为 tag 的节点, null 什么也不写。
     */
    public static void writeObject(XMLPrintWriter writer, Object value, String tag) {
        if (value == null) {
            return;
        }
        // Formula is tested before XMLable, so a formula is always written as its text with
        // t="Formula".
        if (value instanceof Formula) {
            writer.startTAG(tag).attr("t", "Formula").textNode(((Formula) value).getContent()).end();
        } else if (value instanceof XMLable) {
            writeXMLable(writer, (XMLable) value, tag);
        } else if (value instanceof Date) {
            // Dates become epoch milliseconds, so new Date(0) is written as "0" whatever the time
            // zone.
            writer.startTAG(tag).attr("t", "Date").textNode(String.valueOf(((Date) value).getTime())).end();
        } else {
            // The t value is null for String and for any class outside PLAIN_TYPES; readObject
            // treats a missing t as text.
            writer.startTAG(tag).attr("t", plainType(value.getClass())).textNode(value.toString()).end();
        }
    }

    public static Object readObject(XMLableReader reader) {
        return readObject(reader, false);
    }

    /**
     * 读回 writeObject 写出的值, 读取器位于该节点上。
     *
     * @param checkBlank 为true时, 没有文本的字符串节点读作空串(否则为null)
     */
    public static Object readObject(XMLableReader reader, boolean checkBlank) {
        // A class attribute takes precedence over t, matching how writeXMLable marks XMLable
        // values.
        if (reader.getAttrAsString("class", null) != null) {
            return readXMLable(reader);
        }
        String type = reader.getAttrAsString("t", null);
        String text = reader.getElementValue();
        // Unless the reader's ckeckBlankContent flag is set, whitespace-only text counts as no
        // text.
        if (text != null && !reader.ckeckBlankContent && text.trim().length() == 0) {
            text = null;
        }
        if (type == null) {
            // Nodes without a type are strings; checkBlank turns missing text into "" rather than
            // null.
            return text == null && checkBlank ? "" : text;
        }
        // A typed node with no text reads as null, whatever its type.
        if (text == null) {
            return null;
        }
        if ("Formula".equals(type)) {
            return new Formula(text);
        }
        if ("Date".equals(type)) {
            // Reverses the milliseconds form; text that is not a number throws
            // NumberFormatException to the caller.
            return new Date(Long.parseLong(text.trim()));
        }
        for (Class c : PLAIN_TYPES) {
            if (c.getSimpleName().equals(type)) {
                try {
                    // Uses the type's String constructor on the trimmed text. t="Integer" with "
                    // 42 " gives Integer 42, while "abc" is logged and yields null. Boolean
                    // accepts any text and gives false unless it is "true" in any case.
                    return c.getConstructor(String.class).newInstance(text.trim());
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                    return null;
                }
            }
        }
        // An unrecognised t returns the raw text.
        return text;
    }

    private static String plainType(Class c) {
        // Compares exact classes, so subclasses are not recognised.
        for (Class p : PLAIN_TYPES) {
            if (p == c) {
                return p.getSimpleName();
            }
        }
        return null;
    }
}
