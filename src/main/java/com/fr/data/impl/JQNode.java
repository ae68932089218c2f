/*
 * Builds the JSON that a browser-side tree reads, either as one level of nodes or as a whole
 * nested tree. JQNode supplies id, text, value and load flags. QNode adds the parent, check box
 * and expand state, and createTreeNode links QNodes by parent id before toTree nests them under
 * ChildNodes. Node pairs a parent id with a dictionary entry so it can serve as a set or map key.
 */
package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览器端树的节点.
 */
public class JQNode {
    protected String id;
    protected String value;
    protected String text;
    protected boolean hasChildren;

    /**
     * @param id          节点编号, 如 "1-2"
     * @param value       实际值
     * @param text        显示值
     * @param hasChildren 是否有子节点
     */
    public JQNode(String id, String value, String text, boolean hasChildren) {
        this.id = id;
        this.value = value;
        this.text = text;
        this.hasChildren = hasChildren;
    }

    /**
     * 节点的JSON; 有子节点时 complete 为false, 由浏览器再来加载
     */
    public JSONObject toJSONObject() {
        return new JSONObject().put("id", id).put("text", text).put("value", value)
                .put("hasChildren", hasChildren).put("complete", !hasChildren);
    }

    /**
     * 一层节点的JSON
     */
    public static JSONArray toJSONArray(List nodes) {
        // Every element must be a JQNode, and the list order is kept in the array.
        JSONArray ja = new JSONArray();
        for (int i = 0; i < nodes.size(); i++) {
            ja.put(((JQNode) nodes.get(i)).toJSONObject());
        }
        return ja;
    }

    /**
     * 带父节点的树节点, 可组成整棵树
     */
    public static class QNode extends JQNode {
        private String parentID;
        private boolean showCheck;
        private int checkState;
        private boolean expand;

        /**
         * @param showCheck  是否显示复选框(多选)
         * @param checkState 复选状态
         * @param expand     是否展开
         */
        public QNode(String id, String parentID, String value, String text, boolean showCheck, int checkState,
                     boolean expand, boolean hasChildren) {
            super(id, value, text, hasChildren);
            this.parentID = parentID;
            this.showCheck = showCheck;
            this.checkState = checkState;
            this.expand = expand;
        }

        public String getParentID() {
            return parentID;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public JSONObject toJSONObject() {
            return super.toJSONObject().put("showcheck", showCheck).put("checkstate", checkState).put("isexpand", expand);
        }

        public static JSONArray createTreeNode(List nodes) {
            return createTreeNode(nodes, false);
        }

        /**
         * 按父节点编号把节点组成树, 子节点放在 ChildNodes 中; 父节点不在列表中的为根.
         *
         * @param nodes 节点(QNode)
         * @param async 异步加载时, 有子节点却没有列出子节点的节点 complete 为false, 否则都为true
         * @return 根节点
         */
        public static JSONArray createTreeNode(List nodes, boolean async) {
            Map ids = new HashMap();
            for (int i = 0; i < nodes.size(); i++) {
                // This map serves only to test whether a parent id belongs to one of the given
                // nodes.
                ids.put(((QNode) nodes.get(i)).id, nodes.get(i));
            }
            Map children = new HashMap();
            List roots = new ArrayList();
            for (int i = 0; i < nodes.size(); i++) {
                QNode node = (QNode) nodes.get(i);
                // A node is a root when it has no parent id, its parent is not in the list, or it
                // names itself as parent. Without the last case, a self-parented node could never
                // be reached from a root and would be lost.
                if (node.parentID == null || !ids.containsKey(node.parentID) || ComparatorUtils.equals(node.parentID, node.id)) {
                    roots.add(node);
                } else {
                    // Children keep their input order under each parent id.
                    if (!children.containsKey(node.parentID)) {
                        children.put(node.parentID, new ArrayList());
                    }
                    ((List) children.get(node.parentID)).add(node);
                }
            }
            // Nodes in a parent cycle, such as A under B and B under A, are neither roots nor
            // reachable from one, so they are left out of the result.
            return toTree(roots, children, async);
        }

        private static JSONArray toTree(List nodes, Map children, boolean async) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < nodes.size(); i++) {
                QNode node = (QNode) nodes.get(i);
                List kids = (List) children.get(node.id);
                // This overrides the complete flag set by toJSONObject. Without async every node
                // is complete; with async, only a node with hasChildren true and no listed
                // children gets complete false.
                JSONObject jo = node.toJSONObject().put("complete", !async || !node.hasChildren || kids != null);
                if (kids != null) {
                    // Recursion goes one level per call, so the nesting depth equals the longest
                    // parent chain from a root.
                    jo.put("ChildNodes", toTree(kids, children, async));
                }
                ja.put(jo);
            }
            return ja;
        }
    }

    /**
     * 父节点下的一项, 用于去掉同一父节点下的重复项
     */
    public static class Node {
        private String parentID;
        private Dictionary.MV mv;

        public Node(String parentID, Dictionary.MV mv) {
            this.parentID = parentID;
            this.mv = mv;
        }

        public boolean equals(Object obj) {
            // Two nodes are equal when both the parent id and the dictionary entry match, so the
            // same entry under different parents stays distinct.
            return obj instanceof Node && ComparatorUtils.equals(parentID, ((Node) obj).parentID) && ComparatorUtils.equals(mv, ((Node) obj).mv);
        }

        public int hashCode() {
            // Null parts count as 0 and the two hashes are combined with XOR, so a node with a
            // null parent and a null entry hashes to 0.
            return (parentID == null ? 0 : parentID.hashCode()) ^ (mv == null ? 0 : mv.hashCode());
        }
    }
}
