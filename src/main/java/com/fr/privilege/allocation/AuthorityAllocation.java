/*
 * Pairs one Authority with its Allocation and stores the pair as an AuthorityAllocation element
 * holding the Authority element followed by the Allocation element. Reading fills whichever parts
 * appear, writing is skipped when no Authority is set, and clone copies both parts.
 */
package com.fr.privilege.allocation;

import com.fr.privilege.Authority;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Authority 与 Allocation 的配对关系。
 */
public class AuthorityAllocation implements XMLable {
    /**
     * XML 标签名。
     */
    public static final String XML_TAG = "AuthorityAllocation";
    private Authority authority;
    private Allocation allocation;

    /**
     * 构造函数。
     */
    public AuthorityAllocation() {
    }

    /**
     * 构造函数。
     *
     * @param authority  权限
     * @param allocation 分配信息
     */
    public AuthorityAllocation(Authority authority, Allocation allocation) {
        this.authority = authority;
        this.allocation = allocation;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public Allocation getAllocation() {
        return allocation;
    }

    public void setAllocation(Allocation allocation) {
        this.allocation = allocation;
    }

    /**
     * 读取 XML 文件流。
     *
     * @param reader XML 文件流
     */
    public void readXML(XMLableReader reader) {
        // Called once per child element; an Authority child without a name attribute leaves the
        // current authority unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Authority".equals(tagName)) {
                String name;
                if ((name = reader.getAttrAsString("name", null)) != null) {
                    setAuthority(new Authority(name));
                }
            } else if (Allocation.XML_TAG.equals(tagName)) {
                // The nested element is parsed into a new Allocation through its own readXML,
                // replacing any previous one.
                Allocation allocation = new Allocation();
                reader.readXMLObject(allocation);
                setAllocation(allocation);
            }
        }
    }

    /**
     * 输出 XML 文件流。
     *
     * @param writer XML 文件流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Without an authority nothing at all is written, so a pair holding only an Allocation is
        // lost when saved.
        if (authority == null) {
            return;
        }
        writer.startTAG(XML_TAG);
        authority.writeXML(writer);
        // A null allocation is simply omitted; reading that XML back leaves allocation null.
        if (allocation != null) {
            allocation.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        AuthorityAllocation p = (AuthorityAllocation)super.clone();
        // Each non-null part is cloned so the copy and the original never share an Allocation or
        // an Authority.
        p.allocation = allocation == null ? null : (Allocation)allocation.clone();
        p.authority = authority == null ? null : (Authority)authority.clone();
        return p;
    }
}
