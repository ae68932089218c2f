/*
 * Base for mapped objects with a long id that stays -1 until the object is saved, so a negative id
 * means a new object.
 */
package com.fr.data.dao;

import java.io.Serializable;

/**
 * 有id的映射对象, 新对象的id小于0
 */
public abstract class DAOBean implements Serializable {
    protected long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
