/*
 * Image helpers. They block until an AWT image is loaded, and copy it into an ARGB BufferedImage.
 */
package com.fr.stable;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

/**
 * 图片工具
 */
public class CoreGraphHelper {
    /**
     * MediaTracker requires a Component, so an empty one is shared.
     */
    private static final Component COMPONENT = new Component() {
    };

    /**
     * 等待图片加载完成
     */
    public static void waitForImage(Image image) {
        // A BufferedImage already holds its pixels and needs no waiting.
        if (image == null || image instanceof BufferedImage) {
            return;
        }
        MediaTracker tracker = new MediaTracker(COMPONENT);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 转为BufferedImage(ARGB)
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            // Returns the same instance, not a copy.
            return (BufferedImage) image;
        }
        // Unloaded images report width -1. Waiting first yields the real size, since the
        // BufferedImage constructor rejects non-positive sizes.
        waitForImage(image);
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }
}
