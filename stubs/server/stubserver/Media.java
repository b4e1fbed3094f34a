// Part of the stand-in for the app's CMS backend (see StubServer): the pictures, captcha and video it serves.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Generated media: solid-colour PNG placeholders, captcha PNGs (a 5x7 digit font, no AWT) and a tiny MP4. */
final class Media {
    private Media() {
    }

    private static final int[][] DIGITS = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

    private static final int[] PALETTE = {0x4A90D9, 0xE07A5F, 0x81B29A, 0xF2CC8F, 0x3D405B, 0x9C6ADE, 0xD64545, 0x2A9D8F};

    /** A 480x270 picture in one colour picked from the name. */
    static byte[] placeholder(String name) {
        int w = 480, h = 270;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)]);
        return png(w, h, px);
    }

    /** The digits drawn 4x, slightly jittered, on a light background with noise dots. */
    static byte[] captcha(String text, Random rnd) {
        int w = 120, h = 44, scale = 4;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xF3F0E6);
        for (int i = 0; i < 160; i++) px[rnd.nextInt(w * h)] = PALETTE[rnd.nextInt(PALETTE.length)];
        for (int d = 0; d < text.length(); d++) {
            int[] glyph = DIGITS[text.charAt(d) - '0'];
            int ox = 8 + d * 28, oy = 4 + rnd.nextInt(8), color = PALETTE[rnd.nextInt(PALETTE.length)] & 0x7F7F7F;
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 5; x++) {
                    if ((glyph[y] >> (4 - x) & 1) == 0) continue;
                    for (int sy = 0; sy < scale; sy++) {
                        for (int sx = 0; sx < scale; sx++) px[(oy + y * scale + sy) * w + ox + x * scale + sx] = color;
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** An 8-bit RGB PNG of the given 0xRRGGBB pixels. */
    static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = rgb[y * w + x];
                        row[1 + x * 3] = (byte) (c >> 16);
                        row[2 + x * 3] = (byte) (c >> 8);
                        row[3 + x * 3] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A minimal MP4 header box (ftyp) followed by an empty mdat: enough bytes for a download or a player to open. */
    static byte[] video() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'm', 'd', 'a', 't'};
    }
}
