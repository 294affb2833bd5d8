// Part of the user-centre stand-in: draws digits as a small grey-scale PNG (seven-segment
// strokes, no fonts needed), for captchas and default head shots.
package com.qihoo.srouter.standin.account;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CaptchaPicture {

    private static final int DIGIT_W = 12;
    private static final int DIGIT_H = 20;
    private static final int GAP = 4;

    /** Segments a..g of each digit, as bits 0..6. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private CaptchaPicture() {
    }

    static byte[] png(String digits) {
        int w = GAP + digits.length() * (DIGIT_W + GAP);
        int h = DIGIT_H + 2 * GAP;
        byte[][] px = new byte[h][w];
        for (byte[] row : px) {
            java.util.Arrays.fill(row, (byte) 0xFF);
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c >= '0' && c <= '9') {
                draw(px, GAP + i * (DIGIT_W + GAP), GAP, SEGMENTS[c - '0']);
            }
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (byte[] row : px) {
                z.write(0);
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 0, 0, 0, 0});
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void draw(byte[][] px, int x, int y, int seg) {
        int m = DIGIT_H / 2;
        if ((seg & 0x01) != 0) fill(px, x, y, DIGIT_W, 2);
        if ((seg & 0x02) != 0) fill(px, x + DIGIT_W - 2, y, 2, m);
        if ((seg & 0x04) != 0) fill(px, x + DIGIT_W - 2, y + m, 2, m);
        if ((seg & 0x08) != 0) fill(px, x, y + DIGIT_H - 2, DIGIT_W, 2);
        if ((seg & 0x10) != 0) fill(px, x, y + m, 2, m);
        if ((seg & 0x20) != 0) fill(px, x, y, 2, m);
        if ((seg & 0x40) != 0) fill(px, x, y + m - 1, DIGIT_W, 2);
    }

    private static void fill(byte[][] px, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                px[j][i] = 0;
            }
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
