/*
 * Holds the role table that privilege.xml describes, mapping each role name to its
 * AuthorityAllocation. The XML reader calls readXML for nodes under Privilege, and each
 * AuthorityAllocation child is parsed and added. writeXML writes the table back in insertion
 * order. Lookups, additions and writing hold the instance lock, so AuthorityRoleDAOManager can add
 * roles while other threads read.
 */
package com.fr.privilege.filter;

import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.AuthorityAllocation;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;

/**
 * 权限控制的角色表: 每个角色的 AuthorityAllocation, 即设置文件 privilege.xml 的内容
 * (&lt;Privilege&gt;&lt;AuthorityAllocation&gt;...&lt;/AuthorityAllocation&gt;...&lt;/Privilege&gt;)。
 */
public class AuthorityControlFilter implements XMLReadable, XMLWriter {
    private static final String XML_TAG = "Privilege";
    /**
     * LinkedHashMap keeps roles in the order they were first added; replacing a role keeps its
     * original position.
     */
    private LinkedHashMap<String, AuthorityAllocation> roles = new LinkedHashMap<String, AuthorityAllocation>();

    /**
     * @param roleName 角色名
     * @return 角色的 AuthorityAllocation, 没有时为null
     */
    public synchronized AuthorityAllocation getAuthorityAllocation(String roleName) {
        return roles.get(roleName);
    }

    /**
     * 加入角色。
     *
     * @param aa      角色及其分配
     * @param replace 角色已存在时是否替换
     */
    synchronized void addAuthorityAllocation(AuthorityAllocation aa, boolean replace) {
        // Needs a non-null authority; the key is the role name, so two allocations with the same
        // name collide.
        String name = aa.getAuthority().getName();
        // Adding "manager" when it already exists changes nothing unless replace is true.
        if (replace || !roles.containsKey(name)) {
            roles.put(name, aa);
        }
    }

    public void readXML(XMLableReader reader) {
        // Any other node, such as the root itself or an unknown tag, is ignored.
        if (reader.isChildNode() && AuthorityAllocation.XML_TAG.equals(reader.getTagName())) {
            // Starts with a null authority so that a node without one can be detected and skipped
            // below.
            AuthorityAllocation aa = new AuthorityAllocation(null, new Allocation()); // 没有 <Allocation> 时为空的分配
            reader.readXMLObject(aa);
            if (aa.getAuthority() != null) {
                // replace is true, so when a role appears twice in the file the later entry wins.
                addAuthorityAllocation(aa, true);
            }
        }
    }

    public synchronized void writeXML(XMLPrintWriter writer) {
        // Writes the Privilege root even when the table is empty.
        writer.startTAG(XML_TAG);
        for (AuthorityAllocation aa : roles.values()) {
            aa.writeXML(writer);
        }
        writer.end();
    }
}
