package com.sytato.kojicam;

import android.graphics.ColorMatrix;

/**
 * The colour matrices of the filters, in ColorMatrix's 4x5 row form (offsets in 0..255 units).
 */
public class ColorMatrixHelper {

    public static final float[] VINTAGE_MATRIX = {
            0.85f, 0.45f, 0.10f, 0, 10,
            0.30f, 0.75f, 0.10f, 0, 5,
            0.20f, 0.30f, 0.45f, 0, 0,
            0, 0, 0, 1, 0,
    };

    /**
     * Plain luma grey.
     */
    public static final float[] BW01_MATRIX = {
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0,
    };

    /**
     * Grey with more contrast.
     */
    public static final float[] BW02_MATRIX = {
            0.45f, 0.88f, 0.17f, 0, -64,
            0.45f, 0.88f, 0.17f, 0, -64,
            0.45f, 0.88f, 0.17f, 0, -64,
            0, 0, 0, 1, 0,
    };

    /**
     * Grey with lifted blacks.
     */
    public static final float[] BW03_MATRIX = {
            0.24f, 0.47f, 0.09f, 0, 30,
            0.24f, 0.47f, 0.09f, 0, 30,
            0.24f, 0.47f, 0.09f, 0, 30,
            0, 0, 0, 1, 0,
    };

    public static final float[] POLAROID_MATRIX = {
            1.30f, -0.15f, -0.05f, 0, 5,
            -0.10f, 1.20f, -0.05f, 0, 0,
            -0.05f, -0.10f, 1.00f, 0, 10,
            0, 0, 0, 1, 0,
    };

    public static final float[] COLOR_REVERSAL_MATRIX = {
            1.40f, -0.20f, -0.20f, 0, -20,
            -0.20f, 1.40f, -0.20f, 0, -20,
            -0.20f, -0.20f, 1.40f, 0, -20,
            0, 0, 0, 1, 0,
    };

    /**
     * Pale and soft, as through milky glass.
     */
    public static final float[] MILK_MATRIX = {
            0.72f, 0.23f, 0.05f, 0, 25,
            0.12f, 0.83f, 0.05f, 0, 25,
            0.12f, 0.23f, 0.65f, 0, 25,
            0, 0, 0, 1, 0,
    };

    public static final float[] BLUE_MATRIX = {
            0.90f, 0, 0, 0, 0,
            0, 1.00f, 0, 0, 0,
            0, 0, 1.15f, 0, 15,
            0, 0, 0, 1, 0,
    };

    /**
     * The matrix at the given strength: 0 leaves the colours as they are, 1 applies it fully.
     */
    public static ColorMatrix kujiMatrixFilter(float[] matrix, float strength) {
        float[] identity = new ColorMatrix().getArray();
        float[] blended = new float[20];
        for (int i = 0; i < 20; i++) {
            blended[i] = identity[i] + (matrix[i] - identity[i]) * strength;
        }
        return new ColorMatrix(blended);
    }

    /**
     * Stretches the levels from shadows..highlights to the full 0..255, like a levels tool.
     */
    public static ColorMatrix getLevelAdjustmentMatrix(float shadows, float highlights) {
        float scale = 255f / (highlights - shadows);
        float offset = -shadows * scale;
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0,
        });
    }
}
