/*
 * A single no-argument callback for reacting to a change of the working environment.
 */
package com.fr.stable;

/**
 * 工作环境改变时的回调
 */
public interface EnvChangedListener {
    void envChanged();
}
