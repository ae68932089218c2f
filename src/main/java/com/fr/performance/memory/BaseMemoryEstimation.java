/*
 * Declares a single call that estimates how much memory one BufferedImage occupies.
 */
package com.fr.performance.memory;

import java.awt.image.BufferedImage;

public interface BaseMemoryEstimation {

    public long estimateImageMemory(BufferedImage bi);
}
