/*
 * Parses a whole stream into a DOM with the JDK parser and walks it for XMLReadable objects.
 * readXMLObject calls obj.readXML several times on one node: once for attributes, once per child
 * element with the reader moved onto that child, and once for its text. The object checks isAttr,
 * isChildNode or isCharacters to know which call it gets. A readXML that calls readXMLObject again
 * recurses, and the saved cursor is restored afterwards.
 */
package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;

/**
 * XML读取器: 在JDK解析出的文档上移动, 由 readXMLObject 把当前节点的属性、子节点和文本交给 XMLReadable。
 */
public class XMLableReader {
    private static final int ATTR = 0, CHILD = 1, CHARS = 2;

    /** 为true时, 空白文本也作为文本内容交给 readXML */
    public boolean ckeckBlankContent = false;

    private Element element;
    private int state = ATTR;
    private String content;
    private XMLVersion version;
    /** 子节点已被读过的节点(当前节点读属性时, 嵌套的 readXMLObject 会读掉它的子节点) */
    private Element childrenRead;

    private XMLableReader(Element element) {
        this.element = element;
        // A root without xmlVersion yields an empty value, which XMLVersion maps to the current
        // version.
        this.version = new XMLVersion(element.getOwnerDocument().getDocumentElement().getAttribute("xmlVersion"));
    }

    /**
     * 解析输入流, 返回位于根节点上的读取器。
     *
     * @param in 输入流
     * @return 读取器
     */
    public static XMLableReader createXMLableReader(InputStream in) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(null); // 解析错误只抛出, 不打印 "[Fatal Error]" 到 stderr
            return new XMLableReader(builder.parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse XML: " + e.getMessage(), e);
        }
    }

    /**
     * 读取当前节点: 先以 isAttr() 调用一次 obj.readXML, 再对每个子节点以 isChildNode() 各调用一次(读取器位于该子节点),
     * 最后对非空白的文本以 isCharacters() 调用一次。
     *
     * @param obj 读取对象
     * @return obj
     */
    public Object readXMLObject(XMLReadable obj) {
        Element el = element;
        int oldState = state;
        String oldContent = content;
        try {
            state = ATTR;
            childrenRead = null;
            obj.readXML(this);
            element = el;
            // If the attribute pass called readXMLObject on this same node, that nested call has
            // already read its children and text, and its finally set childrenRead to el.
            // Returning here keeps them from being read twice.
            if (childrenRead == el) {
                return obj;
            }
            StringBuilder text = new StringBuilder();
            for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) n;
                    state = CHILD;
                    obj.readXML(this);
                    element = el;
                } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                    text.append(n.getNodeValue());
                }
            }
            // Text and CDATA children are joined, including text between child elements.
            // Whitespace-only text is dropped unless ckeckBlankContent is set, so "<A> <B/> </A>"
            // sends no CHARS call.
            if (text.length() > 0 && (ckeckBlankContent || text.toString().trim().length() > 0)) {
                state = CHARS;
                content = text.toString();
                obj.readXML(this);
            }
            return obj;
        } finally {
            element = el;
            state = oldState;
            content = oldContent;
            // Marks el as fully read for an enclosing readXMLObject on the same node.
            childrenRead = el;
        }
    }

    public boolean isAttr() {
        return state == ATTR;
    }

    public boolean isChildNode() {
        return state == CHILD;
    }

    public boolean isCharacters() {
        return state == CHARS;
    }

    /**
     * @return 当前节点的标签名
     */
    public String getTagName() {
        return element.getTagName();
    }

    /**
     * @return isCharacters() 时的文本内容
     */
    public String getContent() {
        return content;
    }

    /**
     * @return 当前节点的文本(不含子节点的), 没有文本时为null
     */
    public String getElementValue() {
        StringBuilder text = null;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text = (text == null ? new StringBuilder() : text).append(n.getNodeValue());
            }
        }
        return text == null ? null : text.toString();
    }

    public String getAttrAsString(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        // A present but non-numeric value, including an empty one, throws NumberFormatException
        // instead of giving the default.
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name).trim()) : defaultValue;
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        // A present value other than "true" in any case gives false, not the default.
        return element.hasAttribute(name) ? Boolean.valueOf(element.getAttribute(name).trim()) : defaultValue;
    }

    /**
     * @return 文档的XML版本
     */
    public XMLVersion getXMLVersion() {
        return version;
    }
}
