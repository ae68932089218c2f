/*
 * Declares one no-argument callback, licChange, for listeners to implement.
 */
package com.fr.general;

public interface LicChangedListener {
    public void licChange();
}
