/*
 * Stand-in for the printer SDK's MobileImageConverter: turns a gray matrix (gray[row][column])
 * into ESC/POS bit-image data, a dot wherever the gray level is below the threshold, and keeps
 * the size bytes of the last conversion for the command header.
 */
package com.dravalor.jpos.image;

public class MobileImageConverter {

    private int xL;
    private int xH;
    private int yL;
    private int yH;
    private int aX;
    private int aY;

    /** Raster data for GS v 0: rows top to bottom, 8 dots a byte, leftmost dot in the high bit. */
    public byte[] convertBitImage(int[][] gray, int threshold) {
        return raster(gray, threshold, false);
    }

    /** Same as convertBitImage with dots and blanks swapped (white on black). */
    public byte[] convertBitImageReverse(int[][] gray, int threshold) {
        return raster(gray, threshold, true);
    }

    private byte[] raster(int[][] gray, int threshold, boolean reverse) {
        int height = gray.length;
        int width = height == 0 ? 0 : gray[0].length;
        int rowBytes = (width + 7) / 8;
        xL = rowBytes & 0xFF;
        xH = (rowBytes >> 8) & 0xFF;
        yL = height & 0xFF;
        yH = (height >> 8) & 0xFF;
        byte[] out = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((gray[y][x] < threshold) != reverse) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    /**
     * Data for GS * (downloaded bit image): aX by aY blocks of 8x8 dots, column by column from the
     * left, each column top to bottom, 8 dots a byte, topmost dot in the high bit.
     */
    public byte[] convertGSAsteriskImage(int[][] gray, int threshold) {
        int height = gray.length;
        int width = height == 0 ? 0 : gray[0].length;
        aX = (width + 7) / 8;
        aY = (height + 7) / 8;
        byte[] out = new byte[aX * 8 * aY];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (gray[y][x] < threshold) {
                    out[x * aY + y / 8] |= (byte) (0x80 >> (y % 8));
                }
            }
        }
        return out;
    }

    public int getxL() { return xL; }

    public int getxH() { return xH; }

    public int getyL() { return yL; }

    public int getyH() { return yH; }

    public int getaX() { return aX; }

    public int getaY() { return aY; }
}
