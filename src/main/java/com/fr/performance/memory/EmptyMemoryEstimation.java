/*
 * Gives a shared estimator that reports zero memory for any image, null included, since the
 * argument is never read.
 */
package com.fr.performance.memory;

import java.awt.image.BufferedImage;

public class EmptyMemoryEstimation implements BaseMemoryEstimation {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns this
     * same object.
     */
    private static EmptyMemoryEstimation ourInstance = new EmptyMemoryEstimation();

    public static EmptyMemoryEstimation getInstance() {
        return ourInstance;
    }

    private EmptyMemoryEstimation() {
    }

    @Override
    public long estimateImageMemory(BufferedImage bi) {
        return 0;
    }
}
