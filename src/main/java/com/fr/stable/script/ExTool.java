/*
 * Holds a single createRelation switch for dependency analysis, false until set.
 */
package com.fr.stable.script;

/**
 * 分析公式依赖时的开关.
 */
public class ExTool {
    private boolean createRelation;

    public boolean isCreateRelation() {
        return createRelation;
    }

    public void setCreateRelation(boolean createRelation) {
        this.createRelation = createRelation;
    }
}
