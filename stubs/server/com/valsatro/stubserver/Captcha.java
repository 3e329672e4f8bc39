// Stand-in server for the app's back end (the real one can't be had): the picture code image.
package com.valsatro.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Draws a picture code's digits as seven-segment figures into a PNG (no fonts needed). */
class Captcha {
    /** Segments a..g of each digit, as bits 0..6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    static byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage(24 * Math.max(code.length(), 1) + 8, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x20, 0x40, 0xa0));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = 8 + 24 * i;
            int[][] rects = {{x + 2, 6, 12, 3}, {x + 14, 8, 3, 14}, {x + 14, 25, 3, 14}, {x + 2, 38, 12, 3},
                    {x - 1, 25, 3, 14}, {x - 1, 8, 3, 14}, {x + 2, 22, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
