/*
 * Stand-in for the native bitmap helper (stubs/): the same pixel work done in Java. It holds the
 * pixels of one bitmap, turns or mirrors them, and hands back a new bitmap.
 */
package com.jni.bitmap_operations;

import android.graphics.Bitmap;

public class JniBitmapHolder {

    private int[] pixels;
    private int width;
    private int height;

    public void storeBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void rotateBitmapCw90() {
        int[] turned = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = pixels[y * width + x];
            }
        }
        swapSides(turned);
    }

    public void rotateBitmapCcw90() {
        int[] turned = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[(width - 1 - x) * height + y] = pixels[y * width + x];
            }
        }
        swapSides(turned);
    }

    public void rotateBitmap180() {
        int[] turned = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            turned[pixels.length - 1 - i] = pixels[i];
        }
        pixels = turned;
    }

    public void flipBitmapHorizontal() {
        for (int y = 0; y < height; y++) {
            for (int left = y * width, right = left + width - 1; left < right; left++, right--) {
                int pixel = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = pixel;
            }
        }
    }

    /**
     * This stub drops only its Java pixel array, whereas the real helper frees the native memory
     * that holds the pixels.
     */
    public Bitmap getBitmapAndFree() {
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        pixels = null;
        return bitmap;
    }

    private void swapSides(int[] turned) {
        pixels = turned;
        int oldWidth = width;
        width = height;
        height = oldWidth;
    }
}
