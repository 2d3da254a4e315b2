package com.sytato.kojicam.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Measures how bright a picture is from a sample of its pixels.
 */
public class Bright {

    private final int step;

    private Bright(int step) {
        this.step = step;
    }

    /**
     * Samples every step-th pixel of every step-th row.
     */
    public static Bright setup(int step) {
        return new Bright(Math.max(1, step));
    }

    /**
     * Mean luma of the sampled pixels, 0 (black) to 255 (white).
     */
    public Integer brightness(Bitmap bitmap) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int pixel = bitmap.getPixel(x, y);
                sum += 299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel);
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / 1000 / count);
    }
}
