/*
 * Writes XML straight to a Writer through chained calls: startTAG pushes an element name, attr
 * adds attributes while the start tag is still open, textNode closes the start tag and writes
 * escaped text, and end pops the name. An element with nothing written inside ends as "/>",
 * otherwise with a closing tag. The Writer is flushed when the last open element ends, and I/O
 * errors surface as IllegalStateException.
 */
package com.fr.stable.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * 输出转义好的XML, 直接写入所给的 Writer; 最外层 end() 之后 Writer 里就是完整的XML。
 */
public class XMLPrintWriter {
    private Writer out;
    private ArrayList<String> tags = new ArrayList<String>();
    /** 当前开始标签还没有写 '>' */
    private boolean tagOpen = false;

    private XMLPrintWriter(Writer out) {
        this.out = out;
    }

    public static XMLPrintWriter create(Writer out) {
        return new XMLPrintWriter(out);
    }

    /**
     * A pending '>' of the parent is written first, so attr calls belong directly after startTAG,
     * before any textNode or child.
     */
    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        write("<" + tag);
        tags.add(tag);
        tagOpen = true;
        return this;
    }

    /**
     * 写属性, 值为null时什么也不写。
     */
    public XMLPrintWriter attr(String name, String value) {
        if (value != null) {
            write(" " + name + "=\"" + escape(value, true) + "\"");
        }
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter textNode(String text) {
        closeStartTag();
        if (text != null) {
            write(escape(text, false));
        }
        return this;
    }

    /**
     * 结束当前标签。
     */
    public XMLPrintWriter end() {
        // end with no open element throws IndexOutOfBoundsException. If tagOpen is still true,
        // nothing was written inside, so startTAG("A").end() gives <A/>.
        String tag = tags.remove(tags.size() - 1);
        write(tagOpen ? "/>" : "</" + tag + ">");
        tagOpen = false;
        if (tags.isEmpty()) {
            try {
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    private void closeStartTag() {
        if (tagOpen) {
            write(">");
            tagOpen = false;
        }
    }

    private void write(String s) {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Attribute values also escape quotes, tabs and newlines so that XML attribute-value
     * normalization keeps them. Text keeps them raw. Carriage returns are escaped in both, so
     * parsers don't turn them into \n.
     */
    private static String escape(String s, boolean inAttr) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append(inAttr ? "&quot;" : "\""); break;
                case '\r': sb.append("&#13;"); break;
                case '\n': sb.append(inAttr ? "&#10;" : "\n"); break;
                case '\t': sb.append(inAttr ? "&#9;" : "\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
