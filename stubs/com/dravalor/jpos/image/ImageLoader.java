/*
 * Stand-in for the printer SDK's ImageLoader: turns an image (file or Bitmap) into a matrix of
 * gray levels, gray[row][column] from 0 (black) to 255 (white), and picks the threshold below
 * which MobileImageConverter prints a dot.
 */
package com.dravalor.jpos.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

    /**
     * Highest threshold handed out. The printer adds up to +120 for brightness, and 128 + 120
     * stays below white (255), so a white background never prints.
     */
    private static final int MAX_THRESHOLD = 128;

    private int threshold = MAX_THRESHOLD;

    /** Decodes the image file; null when it cannot be read. */
    public int[][] imageLoad(String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(name);
        return bitmap == null ? null : getByteArray(bitmap);
    }

    public int[][] imageLoadGrayscale(String name) {
        return imageLoad(name);
    }

    /**
     * Gray levels of the bitmap (luma 0.299R + 0.587G + 0.114B, transparent pixels count as
     * white); also sets the threshold for this image. Null for a missing or empty bitmap.
     */
    public int[][] getByteArray(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int[][] gray = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                int alpha = p >>> 24;
                int luma = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
                gray[y][x] = 255 - (255 - luma) * alpha / 255;
            }
        }
        threshold = getThresHoldValue(gray);
        return gray;
    }

    /** Threshold of the image loaded last. */
    public int getThresHoldValue() {
        return threshold;
    }

    /** Mean gray level of the matrix, at most MAX_THRESHOLD. */
    public int getThresHoldValue(int[][] gray) {
        long sum = 0;
        long count = 0;
        for (int[] row : gray) {
            for (int level : row) {
                sum += level;
            }
            count += row.length;
        }
        if (count == 0) {
            return MAX_THRESHOLD;
        }
        return (int) Math.min(MAX_THRESHOLD, sum / count);
    }
}
