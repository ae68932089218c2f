/*
 * Holds a formula statement whose evaluation is put off until paging.
 */
package com.fr.general;

/**
 * 要到分页时才能算的公式语句.
 */
public class PageCalObj {
    private Object statement;

    public PageCalObj(Object statement) {
        this.statement = statement;
    }

    public Object getStatement() {
        return statement;
    }
}
