/*
 * Writes an image as GIF through ImageIO. It first converts the image to a BufferedImage and waits
 * for it to load.
 */
package com.fr.stable.encoder;

import com.fr.stable.CoreGraphHelper;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把图片写为GIF(JDK的ImageIO gif写出器)
 */
public class GIFEncoder {
    private Image image;
    private OutputStream out;

    public GIFEncoder(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    public void encode() throws IOException {
        // ImageIO.write returns false when no GIF writer is found. The stream stays open for the
        // caller.
        if (!ImageIO.write(CoreGraphHelper.toBufferedImage(image), "gif", out)) {
            throw new IOException("No GIF writer");
        }
    }
}
