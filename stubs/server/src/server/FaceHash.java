// Plain stand-in for the outside face-matching service: pictures are compared by a simple image hash
// (scaled to 8x8 grey, average hash, Hamming distance). No face detection, no learning.
package server;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

final class FaceHash {

    /** Distance up to this: the same face. */
    static final int SAME = 10;
    /** Distance up to this: unclear, try again. Above: another face. */
    static final int UNCLEAR = 20;

    private FaceHash() {
    }

    /** 64-bit average hash of a picture, or null when the bytes are no readable image. */
    static Long hash(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        Image scaled = img.getScaledInstance(8, 8, Image.SCALE_AREA_AVERAGING);
        BufferedImage grey = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = grey.createGraphics();
        g.drawImage(scaled, 0, 0, null);
        g.dispose();
        int[] v = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            v[i] = grey.getRaster().getSample(i % 8, i / 8, 0);
            sum += v[i];
        }
        long avg = sum / 64;
        long h = 0;
        for (int i = 0; i < 64; i++) {
            if (v[i] > avg) {
                h |= 1L << i;
            }
        }
        return h;
    }

    static int distance(long a, long b) {
        return Long.bitCount(a ^ b);
    }
}
