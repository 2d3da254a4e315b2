/*
 * Turns a captured photo into the app's finished picture, and also offers the raw rotate, flip and
 * downscale helpers used around it. filterBitmapMain drives the pipeline: it bounds the size by
 * memory and Settings, then draws the photo through a chain of color matrices, optionally as three
 * channel-split offset copies. The chain starts with a shadow level taken from measured
 * brightness, followed by the chosen overlay's own matrix. On top it blends an overlay picked at
 * random from the theme's index range, a tinted color layer and a date stamp built from digit
 * images. All choices come from the static filter tables, the shared Random and Settings values
 * read during the call; they are packed into a PictureSettings and stored only after drawing
 * finishes.
 */
package com.sytato.kojicam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sytato.kojicam.models.manual.ColorFilter;
import com.sytato.kojicam.models.manual.Filter;
import com.sytato.kojicam.models.manual.PictureSettings;
import com.sytato.kojicam.utils.Bright;
import com.sytato.kojicam.utils.RealmDB;
import com.sytato.kojicam.utils.Utils;
import com.jni.bitmap_operations.JniBitmapHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static android.graphics.PorterDuff.Mode.DARKEN;
import static android.graphics.PorterDuff.Mode.LIGHTEN;
import static android.graphics.PorterDuff.Mode.OVERLAY;
import static android.graphics.PorterDuff.Mode.SCREEN;

/**
 * Helper methods for processing image filters:
 * 1. Level adjustment and color matrices applied to the image
 * 2. Overlay filter and color filter blended on top
 * 3. Date stamp added if active
 */
public class FilterHelper {

    //Array of all overlay filters
    private static Filter[] gudakOverlayFilterObjects = {
            new Filter("V01", "Vintage", R.drawable.v1, R.drawable.vintage_colorfilter_1, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V02", "Vintage", R.drawable.v2, R.drawable.vintage_colorfilter_2, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V03", "Vintage", R.drawable.v3, R.drawable.vintage_colorfilter_3, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V04", "Vintage", R.drawable.v4, R.drawable.vintage_colorfilter_4, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V05", "Vintage", R.drawable.v5, R.drawable.vintage_colorfilter_5, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V06", "Vintage", R.drawable.v6, R.drawable.vintage_colorfilter_6, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),
            new Filter("V07", "Vintage", R.drawable.v7, R.drawable.orange_filter, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN),

            //matrix filter
            new Filter("V08", "Vintage", R.drawable.v1, null, R.drawable.dalguna_vignette, R.color.vintage_filter_bg, 1.0, SCREEN, new ColorMatrix(ColorMatrixHelper.VINTAGE_MATRIX)),

            new Filter("BW1", "BW", R.drawable.vintage1, null, null, R.color.bw_filter_bg, 0.5, SCREEN, new ColorMatrix(ColorMatrixHelper.BW01_MATRIX)),
            new Filter("BW2", "BW", R.drawable.vintage2, null, null, R.color.bw_filter_bg, 0.5, SCREEN, new ColorMatrix(ColorMatrixHelper.BW02_MATRIX)),
            new Filter("BW3", "BW", R.drawable.vintage3, null, null, R.color.bw_filter_bg, 0.5, SCREEN, new ColorMatrix(ColorMatrixHelper.BW03_MATRIX)),


            new Filter("P01", "PO", R.drawable.vintage1, null, null, R.color.polaroid_filter_bg, 0.3, SCREEN, new ColorMatrix(ColorMatrixHelper.POLAROID_MATRIX)),
            new Filter("P02", "PO", R.drawable.vintage2, null, null, R.color.polaroid_filter_bg, 0.3, SCREEN, new ColorMatrix(ColorMatrixHelper.COLOR_REVERSAL_MATRIX)),


            //Kuji
            new Filter("KJ01", "Kuji", R.drawable.kuji0, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.MILK_MATRIX, 0.2f)),
            new Filter("KJ02", "Kuji", R.drawable.kuji1, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ03", "Kuji", R.drawable.kuji2, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ04", "Kuji", R.drawable.kuji3, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ05", "Kuji", R.drawable.kuji4, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ06", "Kuji", R.drawable.kuji5, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ07", "Kuji", R.drawable.kuji6, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ08", "Kuji", R.drawable.kuji7, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ09", "Kuji", R.drawable.kuji8, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ10", "Kuji", R.drawable.kuji9, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ11", "Kuji", R.drawable.kuji10, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ12", "Kuji", R.drawable.kuji11, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ13", "Kuji", R.drawable.kuji12, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ14", "Kuji", R.drawable.kuji13, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ15", "Kuji", R.drawable.kuji14, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ16", "Kuji", R.drawable.kuji15, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ17", "Kuji", R.drawable.kuji16, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ18", "Kuji", R.drawable.kuji17, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ19", "Kuji", R.drawable.kuji18, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ20", "Kuji", R.drawable.kuji19, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ21", "Kuji", R.drawable.kuji20, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ22", "Kuji", R.drawable.kuji21, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ23", "Kuji", R.drawable.kuji22, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ24", "Kuji", R.drawable.kuji23, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ25", "Kuji", R.drawable.kuji24, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ26", "Kuji", R.drawable.kuji25, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ27", "Kuji", R.drawable.kuji26, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ28", "Kuji", R.drawable.kuji27, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ29", "Kuji", R.drawable.kuji28, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ30", "Kuji", R.drawable.kuji29, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ31", "Kuji", R.drawable.kuji30, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ32", "Kuji", R.drawable.kuji31, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ33", "Kuji", R.drawable.kuji32, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ34", "Kuji", R.drawable.kuji33, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ35", "Kuji", R.drawable.kuji34, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ36", "Kuji", R.drawable.kuji35, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ37", "Kuji", R.drawable.kuji36, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ38", "Kuji", R.drawable.kuji37, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ39", "Kuji", R.drawable.kuji38, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),
            new Filter("KJ40", "Kuji", R.drawable.kuji39, null, null, R.color.kuji_filter_bg, 1.0, SCREEN, ColorMatrixHelper.kujiMatrixFilter(ColorMatrixHelper.BLUE_MATRIX, 0.2f)),

            new Filter("KD01", "Kudak", R.drawable.overlay0, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD02", "Kudak", R.drawable.overlay1, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD03", "Kudak", R.drawable.overlay2, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD04", "Kudak", R.drawable.overlay3, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD05", "Kudak", R.drawable.overlay4, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD06", "Kudak", R.drawable.overlay5, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD07", "Kudak", R.drawable.overlay6, null, null, R.color.kudak_filter_bg, 1.0, OVERLAY),
            new Filter("KD08", "Kudak", R.drawable.lomo0, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD09", "Kudak", R.drawable.lomo1, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD10", "Kudak", R.drawable.lomo2, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD11", "Kudak", R.drawable.lomo3, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD12", "Kudak", R.drawable.lomo4, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD13", "Kudak", R.drawable.lomo5, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD14", "Kudak", R.drawable.lomo6, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD15", "Kudak", R.drawable.lomo7, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD16", "Kudak", R.drawable.lomo9, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD17", "Kudak", R.drawable.lomo10, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD18", "Kudak", R.drawable.lomo11, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD19", "Kudak", R.drawable.lomo13, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD20", "Kudak", R.drawable.lomo14, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD21", "Kudak", R.drawable.lomo15, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD22", "Kudak", R.drawable.lomo16, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD23", "Kudak", R.drawable.lomo17, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD24", "Kudak", R.drawable.lomo19, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD25", "Kudak", R.drawable.lomo20, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD26", "Kudak", R.drawable.lomo21, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD27", "Kudak", R.drawable.lomo24, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD28", "Kudak", R.drawable.lomo25, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD29", "Kudak", R.drawable.lomo26, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),
            new Filter("KD30", "Kudak", R.drawable.lomo28, null, null, R.color.kudak_filter_bg, 1.0, SCREEN),

            new Filter("L01", "Lomo", R.drawable.l1, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L02", "Lomo", R.drawable.l2, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L03", "Lomo", R.drawable.l3, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L04", "Lomo", R.drawable.l4, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L05", "Lomo", R.drawable.l5, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L06", "Lomo", R.drawable.l6, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L07", "Lomo", R.drawable.l7, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L08", "Lomo", R.drawable.l8, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L09", "Lomo", R.drawable.l9, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
            new Filter("L10", "Lomo", R.drawable.l10, null, null, R.color.lomo_filter_bg, 1.0, SCREEN),
    };


    /**
     * One-entry table with the same Filter shape as the overlays, blended with DARKEN at full
     * strength; the only valid index into it is 0.
     */
    private static Filter[] vignetteFilter = {
            new Filter("01", "Vignette", R.drawable.special_vignette, null, null, R.color.white, 1.0, DARKEN)
    };

    /**
     * Color tints chosen by the index from Settings.getColorFilter(). Index 0 is the "-" entry,
     * whose first value is a color rather than a drawable; applyColorFilterToCanvas returns early
     * for 0 and below, so only indices 1 to 6 are ever decoded, and an index of 7 or more would
     * run past the array.
     */
    private static ColorFilter[] colorFilterObjects = {
            new ColorFilter(R.color.white, R.color.no_color_filter,"-"),
            new ColorFilter(R.drawable.blue_filter, R.color.theme_color_blue,"Blue"),
            new ColorFilter(R.drawable.purple_filter, R.color.theme_color_purple,"Purple"),
            new ColorFilter(R.drawable.green_filter, R.color.theme_color_green,"Green"),
            new ColorFilter(R.drawable.orange_filter, R.color.theme_color_orange,"Orange"),
            new ColorFilter(R.drawable.red_filter, R.color.theme_color_red,"Red"),
            new ColorFilter(R.drawable.yellow_filter, R.color.theme_color_yellow,"Yellow")
    };

    /**
     * One grain entry blended with LIGHTEN, so it can only brighten the pixels beneath it.
     */
    private static Filter[] noiseFilters = {
            new Filter("01", "Grain", R.drawable.noise1, null, null, R.color.white, 1.0, LIGHTEN)
    };

    /**
     * Dust overlays blended with SCREEN and looked up by array position in applyGrainToCanvas. The
     * ids skip "03", so from the third entry on the id is the index plus two; for example index 2
     * holds id "04".
     */
    private static Filter[] grainFilters = {
            new Filter("01", "Dust", R.drawable.v1, null, null, R.color.white, 1.0, SCREEN),
            new Filter("02", "Dust", R.drawable.v2, null, null, R.color.white, 1.0, SCREEN),
            new Filter("04", "Dust", R.drawable.v3, null, null, R.color.white, 1.0, SCREEN),
            new Filter("05", "Dust", R.drawable.v4, null, null, R.color.white, 1.0, SCREEN),
            new Filter("06", "Dust", R.drawable.v5, null, null, R.color.white, 1.0, SCREEN),
            new Filter("07", "Dust", R.drawable.v6, null, null, R.color.white, 1.0, SCREEN),
            new Filter("08", "Dust", R.drawable.v7, null, null, R.color.white, 1.0, SCREEN),
            new Filter("09", "Dust", R.drawable.grain1, null, null, R.color.white, 1.0, SCREEN),
            new Filter("10", "Dust", R.drawable.grain2, null, null, R.color.white, 1.0, SCREEN),
            new Filter("11", "Dust", R.drawable.grain3, null, null, R.color.white, 1.0, SCREEN),
            new Filter("12", "Dust", R.drawable.grain4, null, null, R.color.white, 1.0, SCREEN),
            new Filter("13", "Dust", R.drawable.grain5, null, null, R.color.white, 1.0, SCREEN),
            new Filter("14", "Dust", R.drawable.grain6, null, null, R.color.white, 1.0, SCREEN),
            new Filter("15", "Dust", R.drawable.grain7, null, null, R.color.white, 1.0, SCREEN),
            new Filter("16", "Dust", R.drawable.grain8, null, null, R.color.white, 1.0, SCREEN),
            new Filter("17", "Dust", R.drawable.grain9, null, null, R.color.white, 1.0, SCREEN),
            new Filter("18", "Dust", R.drawable.grain10, null, null, R.color.white, 1.0, SCREEN),
    };

    /**
     * Value 1 has two roles: it is the date stamp index that getSuggestedDateStampIndex returns
     * for theme 0, and getDigitBitmap compares the stamp style against it to pick the kudakDigits
     * images, with any other style falling through to kujiDigits.
     */
    private static final Integer DATE_STAMP_YELLOW_INDEX = 1;

    /**
     * Order is fixed by getDigitBitmap: positions 0 to 9 are the digits, 10 is the apostrophe and
     * 11 is the space image used for every other character. Both digit tables must keep this
     * length and order.
     */
    private static Integer[] kudakDigits = new Integer[]{
            R.drawable.kudak_digit_0,
            R.drawable.kudak_digit_1,
            R.drawable.kudak_digit_2,
            R.drawable.kudak_digit_3,
            R.drawable.kudak_digit_4,
            R.drawable.kudak_digit_5,
            R.drawable.kudak_digit_6,
            R.drawable.kudak_digit_7,
            R.drawable.kudak_digit_8,
            R.drawable.kudak_digit_9,
            R.drawable.kudak_digit_apostrof,
            R.drawable.kudak_digit_space,
    };

    /**
     * Same 12-slot layout as kudakDigits, used for every stamp style other than 1.
     */
    private static Integer[] kujiDigits = new Integer[]{
            R.drawable.digit_0,
            R.drawable.digit_1,
            R.drawable.digit_2,
            R.drawable.digit_3,
            R.drawable.digit_4,
            R.drawable.digit_5,
            R.drawable.digit_6,
            R.drawable.digit_7,
            R.drawable.digit_8,
            R.drawable.digit_9,
            R.drawable.digit_apostrof,
            R.drawable.digit_space,
    };

    /**
     * 4x5 ColorMatrix rows map R, G, B and A; this one passes red and alpha unchanged and zeroes
     * green and blue, so a pixel (200, 120, 40, 255) becomes (200, 0, 0, 255).
     */
    private static final float[] COLOR_TRANSFORM_RED = new float[]{
            1, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0,
    };

    /**
     * Keeps only green and alpha: (200, 120, 40, 255) becomes (0, 120, 0, 255).
     */
    private static final float[] COLOR_TRANSFORM_GREEN = new float[]{
            0, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0,
    };

    /**
     * Keeps only blue and alpha: (200, 120, 40, 255) becomes (0, 0, 40, 255).
     */
    private static final float[] COLOR_TRANSFORM_BLUE = new float[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
    };

    /**
     * Euclidean length of the vector (x, y); for 3 and 4 it gives 5.
     */
    private static double hypotenuse(double sideAx, double sideAy) {
        return Math.sqrt(sideAx * sideAx + sideAy * sideAy);
    }


    /**
     * Draws the photo three times onto the empty result canvas. Each pass is masked to one channel
     * and stretched a little past the canvas edges by an amount that grows with effect3dPower, so
     * the channels separate slightly. Every pass uses LIGHTEN, which on opaque pixels keeps the
     * larger value per channel. The zeros of each masked copy therefore never erase the channels
     * drawn before, and the three passes add up to one full-color image. The matrices in matrixes
     * act before each mask.
     */
    private static void createChromaticAbberationWithColorMatrix(Context context, Bitmap bitmap, Canvas canvas, Integer effect3dPower, List<ColorMatrix> matrixes) {

        Log.i("Filter Helper", "effect3dPower " + effect3dPower);

        // Horizontal spread is the width times a per-channel factor, scaled by effect3dPower/20.
        // Red's factor is 0, so red stays aligned with the canvas. With power 20 and width 1440,
        // green spreads by (int) 5.76 = 5 px and blue by (int) 14.4 = 14 px.
        Integer redPaddingLeft = -(int) (bitmap.getWidth() * 0.0f * effect3dPower / 20f);
        Integer greenPaddingLeft = (int) (bitmap.getWidth() * 0.004f * effect3dPower / 20f);
        Integer bluePaddingLeft = (int) (bitmap.getWidth() * 0.01f * effect3dPower / 20f);

        // Vertical spread divides by 40, so it grows at half the horizontal rate: at power 20 and
        // height 1080, green gets (int) 2.16 = 2 px and blue gets (int) 5.4 = 5 px.
        Integer redPaddingTop = -(int) (bitmap.getHeight() * 0.0f * effect3dPower / 40f);
        Integer greenPaddingTop = (int) (bitmap.getHeight() * 0.004f * effect3dPower / 40f);
        Integer bluePaddingTop = (int) (bitmap.getHeight() * 0.01f * effect3dPower / 40f);

        //RED COLOR
        Paint paintRed = chromaticAbberationPaint();
        paintRed.setColorFilter(colorMatrixFilter(matrixes, COLOR_TRANSFORM_RED));
        // Destination starts at minus half the padding (integer division, so 5 becomes 2) and ends
        // a full padding past the far edge. Each copy is thus enlarged by about one and a half
        // paddings and its center moves right and down; with zero red padding the rectangle is
        // exactly the canvas.
        canvas.drawBitmap(bitmap, null, new RectF(-redPaddingLeft / 2, -redPaddingTop / 2, redPaddingLeft + bitmap.getWidth(), redPaddingTop + bitmap.getHeight()), paintRed);

        //GREEN COLOR
        Paint paintGreen = chromaticAbberationPaint();
        paintGreen.setColorFilter(colorMatrixFilter(matrixes, COLOR_TRANSFORM_GREEN));
        // At width 1440, height 1080 and power 20 this is RectF(-2, -1, 1445, 1082).
        canvas.drawBitmap(bitmap, null, new RectF(-greenPaddingLeft / 2, -greenPaddingTop / 2, greenPaddingLeft + bitmap.getWidth(), greenPaddingTop + bitmap.getHeight()), paintGreen);

        //BLUE COLOR
        Paint paintBlue = chromaticAbberationPaint();
        paintBlue.setColorFilter(colorMatrixFilter(matrixes, COLOR_TRANSFORM_BLUE));
        // Blue spreads furthest: at the same size it is RectF(-7, -2, 1454, 1085), so its offset
        // from red is the largest of the three.
        canvas.drawBitmap(bitmap, null, new RectF(-bluePaddingLeft / 2, -bluePaddingTop / 2, bluePaddingLeft + bitmap.getWidth(), bluePaddingTop + bitmap.getHeight()), paintBlue);
    }


    /**
     * Builds one filter from the list plus a channel mask. ColorMatrix.postConcat applies its
     * argument after whatever the matrix already holds. The list matrices therefore act in list
     * order (level adjustment first, then the overlay's matrix), and the mask acts last.
     */
    private static ColorMatrixColorFilter colorMatrixFilter(List<ColorMatrix> matrixes, float[] transform) {
        ColorMatrix colorTransform = new ColorMatrix();
        colorTransform.set(transform);

        // With an empty list only the mask is used; starting from the identity below would give
        // the same result.
        if (matrixes.size() == 0) {
            return new ColorMatrixColorFilter(colorTransform);
        }

        ColorMatrix colorMatrix = new ColorMatrix();

        for (ColorMatrix matrix : matrixes) {
            colorMatrix.postConcat(matrix);
        }

        // Mask goes last so it selects a channel from the fully adjusted colors rather than from
        // the raw photo.
        colorMatrix.postConcat(colorTransform);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Fresh paint per pass, at full opacity and with the LIGHTEN mode that the channel-combining
     * rule in createChromaticAbberationWithColorMatrix depends on.
     */
    private static Paint chromaticAbberationPaint() {
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(LIGHTEN);
        Paint chromaticAbberationPaint = new Paint();
        chromaticAbberationPaint.setXfermode(porterDuffXfermode);
        chromaticAbberationPaint.setAlpha(255);
        return chromaticAbberationPaint;
    }

    /**
     * Measures brightness on a 400 by 400 copy (aspect ratio not kept) and turns it into a shadow
     * level for the level adjustment matrix. Brightness of 70 or less gives 0. Above that, the
     * level is 0.3 per unit over 70, capped at 40, so 120 gives 15 and anything from about 204 up
     * gives 40.
     */
    private static float getDefaultShadowsLevel(Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
        Bright bright = Bright.setup(3);
        Integer brightness = bright.brightness(scaledBitmap);
        Log.d("Filter Helper", "Brightness: " + brightness);

        // Temporary copy is recycled right after measuring, since only the number is needed.
        scaledBitmap.recycle();
        float levelAdjustment = 0;

        if (brightness > 70) {
            levelAdjustment = Math.min(0.3f * ((float) brightness - 70), 40);
        }

        Log.d("Filter Helper", "Brightness: Level Adjustment " + levelAdjustment);
        return levelAdjustment;
    }

    /**
     * One generator shared by every filter index and rotation pick, across all calls.
     */
    private static final Random r = new Random();

    /**
     * @return random int between min and max inclusive
     */
    private static int randomInt(Integer min, Integer max) {
        // nextInt's bound is the span size: for min 53 and max 82 it is nextInt(30), giving 0 to
        // 29, shifted to 53 to 82. max must be at least min, or nextInt receives a bound of zero
        // or less and throws.
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * Picks the overlay position in gudakOverlayFilterObjects for the current theme. Positions
     * are: 0 to 7 V01 to V08, 8 to 10 BW1 to BW3, 11 and 12 P01 and P02, 13 to 52 KJ01 to KJ40, 53
     * to 82 KD01 to KD30, and 83 to 92 L01 to L10. A result of -1 means no overlay; it comes back
     * for themes 0 and 1 with light leaks off and for any theme id outside 0 to 3.
     */
    private static int getRandomFilterIndex() {

        int randomIndex;

        // Theme 0 draws positions 53 to 82, which are KD01 to KD30; theme 1 draws 13 to 52 (KJ01
        // to KJ40); theme 2 always gets BW1 whatever the light leak setting; theme 3 draws V01 to
        // V08.
        if (Settings.getFilterThemeId() == 0 && Settings.isEffectLightleakEnabled()) {
            //Kudak and Lomo range
            randomIndex = randomInt(53, 82);
        } else if (Settings.getFilterThemeId() == 1 && Settings.isEffectLightleakEnabled()) {
            //Kuji range
            randomIndex = randomInt(13, 52);
        } else if (Settings.getFilterThemeId() == 2) {
            //BW1 filter
            randomIndex = 8;
        } else if(Settings.getFilterThemeId() == 3){
            //Vintage range
            randomIndex = randomInt(0, 7);
        }
        else {
            randomIndex = -1;
        }

        // Cap keeps any index at or below the last position, 92; -1 passes through unchanged
        // because it is already smaller.
        return Math.min(randomIndex, gudakOverlayFilterObjects.length - 1);
    }

    /**
     * Stored id of the chosen overlay, or an empty string when the index is negative and no
     * overlay applies.
     */
    private static String getFilterId(Integer filterIndex) {
        if (filterIndex >= 0) {
            return gudakOverlayFilterObjects[filterIndex].getId();
        }
        return "";
    }

    /**
     * r.nextInt(4) yields 0 to 3, so the angle is one of 0, 90, 180 and 270, each equally likely.
     */
    private static int getRandom90RotationAngle() {
        //random number from 0 to 3
        int angle = r.nextInt(4) * 90;
        Log.i("Filter Helper", "Filter rotation " + angle);
        return angle;
    }

    /**
     * Returns 0 when date stamps are off, 1 (yellow digits) for theme 0, and 2 (white digits) for
     * any other theme.
     */
    private static int getSuggestedDateStampIndex() {
        if (!Settings.getDateStampActive()) {
            return 0;
        }

        if (Settings.getFilterThemeId() == 0) {
            return DATE_STAMP_YELLOW_INDEX;
        }

        return 2;
    }

    /**
     * Turns the stamp vertical (90) only for portrait frames, where height is greater than width,
     * and only when Settings does not ask for it at the bottom; a square frame counts as landscape
     * and gets 0.
     */
    private static int getSuggestedDateRotation(Integer width, Integer height) {

        if (height > width && !Settings.getDateStampAtBottom()) {
            return 90;
        }

        return 0;
    }

    /**
     * Color tint index taken straight from Settings; applyColorFilterToCanvas expects it to be
     * within 0 to 6.
     */
    private static int getColorFilterForTheme() {
        return Settings.getColorFilter();
    }

    /**
     * Formats the date and draws it as digit images, either in the lower right or, when rotation
     * is non-zero, down the left side. A null showZeroPadding or dateFormat defers to the Settings
     * value, while a non-null one overrides it. When actualTime is given, the year override below
     * is written into the caller's own Calendar object.
     */
    private static void addDateStamp(Context context, Canvas canvas, Integer width, Integer height, Integer dateStampIndex, int rotation, float scale, String dateFormat, Boolean showZeroPadding, Calendar actualTime) {

        //0 - no stamp
        //1 - kudak yellow
        //2 - kuji white
        if (dateStampIndex <= 0) {
            return;
        }

        // Indices above 2 are treated as 2, which selects kujiDigits in getDigitBitmap.
        dateStampIndex = Math.min(dateStampIndex, 2);

        // Pattern always yields three space-separated fields (year, month, day), which
        // getFormattedDate relies on. "yy M d" leaves single-digit months and days unpadded; the
        // padded pattern below makes them two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yy M d");

        // Padding flag has three states: true forces padding, false prevents it, and null falls
        // back to Settings.getDateShowLeadingZero().
        if ((showZeroPadding != null && showZeroPadding) || (showZeroPadding == null && Settings.getDateShowLeadingZero())) {
            sdf = new SimpleDateFormat("yy MM dd");
        }

        Calendar cal = Calendar.getInstance();
        // A supplied time is used in place of the current one, and the stored year override is
        // applied to either.
        if (actualTime != null) {
            cal = actualTime;
        } else {
            cal.setTime(new Date());
        }
        Integer dateStampYear = Settings.getDateStampYear();
        // A stored year of 0 means keep the time's own year.
        if (dateStampYear != 0) {
            cal.set(Calendar.YEAR, dateStampYear);
        }

        String dateString = sdf.format(cal.getTime());
        // Stored format applies unless the caller passes one; it only decides the order of the
        // fields.
        String format = Settings.getDateStampFormat();

        if (dateFormat != null) {
            format = dateFormat;
        }

        String datestamp = getFormattedDate(dateString, format);
        drawDatestampBitmap(datestamp, context, canvas, width, height, dateStampIndex, rotation, scale);
    }


    /**
     * Add overlay filter with size of canvas (stretching of filter) to canvas with full alpha and the filter's blending mode.
     * Canvas shoud already have original bitmap on it.
     * @param canvas - canvas with original bitmap
     * @param filterIndex - index of filter to add
     * @param context
     */
    private static void applyFilterToCanvas(Canvas canvas, Integer filterIndex, Context context) {
        // Delegates with alpha 1 and no rotation, so the entry's own maximum alpha alone sets the
        // strength.
        applySomeFilterToCanvas(canvas, filterIndex, 1.0f, context, gudakOverlayFilterObjects, 0);
    }

    /**
     * Add color filter to canvas with fixed 0.15 alpha
     * @param canvas - canvas with original bitmap
     * @param colorFilterIndex- index of filter to add
     * @param context
     */
    private static void applyColorFilterToCanvas(Canvas canvas, Integer colorFilterIndex, Context context) {
        // Index 0 is the "-" entry and negative values mean none; both skip drawing.
        if (colorFilterIndex <= 0) {
            return;
        }

        Paint colorFilterPaint = new Paint();
        colorFilterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        // 38 out of 255 is about 0.15, the fixed strength of every tint. The tint drawable is
        // decoded on each call and stretched over the whole canvas with OVERLAY.
        colorFilterPaint.setAlpha(38);
        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), colorFilterObjects[colorFilterIndex].getResId()), null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), colorFilterPaint);
    }

    /**
     * Final filter alpha is alpha * MaxFilterAlpha of the filter.
     */
    private static void applySomeFilterToCanvas(Canvas canvas, Integer filterIndex, float alpha, Context context, Filter[] filters, int rotationOfFilter) {
        // Any index outside the table, including the -1 from getRandomFilterIndex, is only logged;
        // then neither the overlay nor its color or vignette layers are drawn.
        int filterLength = filters.length;
        if (filterIndex < 0 || filterIndex >= filterLength) {
            Log.i("FilterHelper", "Filter Out of bounds " + filterIndex);
            return;
        }

        Bitmap filterBitmap = getFilterBitmap(filters[filterIndex].getResourceId(), rotationOfFilter, context);
        Paint filterPaint = new Paint();
        filterPaint.setAntiAlias(true);
        // Strength is alpha times the entry's maximum alpha on a 0 to 255 scale. A BW entry (0.5)
        // at alpha 1 gives 127, a P entry (0.3) gives 76, and alpha 0 makes the layer invisible.
        filterPaint.setAlpha((int) (alpha * filters[filterIndex].getMaxAlpha() * 255));
        filterPaint.setXfermode(new PorterDuffXfermode(filters[filterIndex].getMode()));
        // Overlay is stretched to the full canvas whatever its own size or aspect ratio.
        canvas.drawBitmap(filterBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), filterPaint);
        // Rotated copy is recycled right after drawing; getFilterBitmap decodes a new one on every
        // call.
        filterBitmap.recycle();

        Integer colorFilterResourceId = filters[filterIndex].getColorFilterId();
        if (colorFilterResourceId != null) {
            // Extra color layer is drawn at 30 percent of the overlay alpha, so at alpha 1 its
            // paint alpha is (int) 76.5 = 76.
            applyAdditionaFilterToCanvas(canvas, colorFilterResourceId, 0.3f * alpha, context);
        }

        Integer vignetteResourceId = filters[filterIndex].getVignetteId();
        if (vignetteResourceId != null) {
            // Vignette follows the color layer and keeps the full alpha; both layers go through
            // DARKEN.
            applyAdditionaFilterToCanvas(canvas, vignetteResourceId, alpha, context);
        }
    }

    /**
     * Decodes one drawable, stretches it across the canvas at the given alpha, blends it with
     * DARKEN (which keeps the darker value per channel), then recycles it. A null resource draws
     * nothing.
     */
    private static void applyAdditionaFilterToCanvas(Canvas canvas, Integer resource, float alpha, Context context) {

        if (resource == null) {
            return;
        }

        Bitmap colorFilterBitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        Paint colorFilterPaint = new Paint();
        colorFilterPaint.setAlpha((int) (alpha * 255));
        colorFilterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        canvas.drawBitmap(colorFilterBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), colorFilterPaint);
        colorFilterBitmap.recycle();
    }

    /**
     * Dust overlay at full strength and without rotation; indices outside grainFilters are logged
     * and skipped.
     */
    private static void applyGrainToCanvas(Canvas canvas, Integer grainIndex, Context context) {
        applySomeFilterToCanvas(canvas, grainIndex, 1.0f, context, grainFilters, 0);
    }


    /**
     * Decodes the drawable and returns it rotated by rotationOfFilter degrees. Multiples of 360,
     * including 0, leave the matrix at identity. The returned bitmap is the one callers recycle.
     */
    private static Bitmap getFilterBitmap(int filterId, int rotationOfFilter, Context context) {
        Bitmap filterBitmap = BitmapFactory.decodeResource(context.getResources(), filterId);
        Matrix filterMatrix = new Matrix();
        if (rotationOfFilter % 360 != 0) {
            filterMatrix.postRotate(rotationOfFilter);
        }
        Bitmap rotatedFilterBitmap = Bitmap.createBitmap(filterBitmap, 0, 0, filterBitmap.getWidth(), filterBitmap.getHeight(), filterMatrix, false);
        Log.d("Filter Helper", "Rotate filter Stop");
        return rotatedFilterBitmap;
    }


    /**
     * Takes ownership of originalBitmap, which is recycled on every path: by scaleImageWithMaxSize
     * when it resizes, otherwise by the recycle after the base draw. Returns a new ARGB_8888
     * bitmap at the working size. actualTime sets the date shown by the stamp, and settings are
     * stored under pictureId when both the id and realm are given.
     */
    public static Bitmap filterBitmapMain(Context context, Bitmap originalBitmap, Date actualTime, RealmDB realm, Long pictureId) {

        Bitmap bitmap = originalBitmap;
        System.gc();
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        // Size cap on the long side: 1440 px without high resolution, 2000 when high resolution is
        // on but the heap lacks room, otherwise up to 4000. With the 1440 cap, a 4000 by 3000
        // photo scales by 0.36 to 1440 by 1080.
        if (!Settings.getUseHighResolution()) {
            bitmap = scaleImageWithMaxSize(originalBitmap, 1440);
        } else {

            if (!deviceHaveMemoryForLargeImage()) {
                bitmap = scaleImageWithMaxSize(originalBitmap, 2000);
            } else {
                if(Math.max(originalWidth, originalHeight) <= 4000) {
                    //do not resize, use image as it is
                } else {
                    bitmap = scaleImageWithMaxSize(originalBitmap, 4000);
                }
            }
        }

        int themeId = Settings.getFilterThemeId();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("Filter Helper", "Width " + width + " Height " + height);

        // Orientation and small-size flags are only logged below.
        final boolean isPortrait = height > width;
        final boolean isSmall = Math.max(width, height) <= 3000;

        // Theme 2 is the theme that always picks BW1.
        Boolean noFilterTheme = themeId == 2;

        Log.d("Filter Helper", "is Portrait " + isPortrait);
        Log.d("Filter Helper", "is Small " + isSmall);


        // Result starts fully transparent, and every layer below is drawn into it.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        ArrayList<ColorMatrix> matrixes = new ArrayList<>();
        // Level adjustment always comes first in the chain, so overlay matrices work on the
        // shadow-adjusted colors.
        matrixes.add(ColorMatrixHelper.getLevelAdjustmentMatrix(getDefaultShadowsLevel(bitmap), 255f));

        // 3D effect is all or nothing: 20 when enabled, which makes the power/20 factor in
        // createChromaticAbberationWithColorMatrix equal 1.
        Integer effect3dPower = Settings.isEffect3dEnabled() ? 20 : 0;
        int filterIndex = getRandomFilterIndex();
        String filterId = getFilterId(filterIndex);
        int rotationOfFilter = getRandom90RotationAngle();


        // Overlay strength is 0 only for theme 2 with light leaks off. BW1's color matrix is still
        // added to the chain below, but its overlay image is drawn at alpha 0.
        float filterAlpha = noFilterTheme && !Settings.isEffectLightleakEnabled() ? 0.f : 1.0f;
        //values stored with the picture settings
        int colorFilterIndex = getColorFilterForTheme();
        int dateStampIndex = getSuggestedDateStampIndex();
        int dateStampRotation = getSuggestedDateRotation(width, height);

        PictureSettings pictureSettings = null;
        // Settings are built before drawing from the values just chosen, so they record this
        // call's random picks; they are stored only at the end.
        if (pictureId != null && !"".equals(pictureId)) {
            pictureSettings = getPictureSettings(pictureId, filterId, effect3dPower, filterAlpha, colorFilterIndex, dateStampIndex, dateStampRotation);
        }

        // Entries with a color matrix (V08, BW1 to BW3, P01, P02 and all KJ entries) add it after
        // the level adjustment.
        if (filterIndex >= 0 && gudakOverlayFilterObjects[filterIndex].getColorMatrix() != null) {
            matrixes.add(gudakOverlayFilterObjects[filterIndex].getColorMatrix());
        }


        //Chromatic Abberation with color matrix
        if ((effect3dPower > 0) && !noFilterTheme && !deviceHaveLowMemory()) {
            Log.i("Filter Helper", "Matrix Chromatic Aberration Shader Start");
            createChromaticAbberationWithColorMatrix(context, bitmap, canvas, effect3dPower, matrixes);
        } else {
            // Same order as colorMatrixFilter, without a channel mask: each list matrix applies
            // after the ones before it.
            ColorMatrix colorMatrix = new ColorMatrix();
            int size = matrixes.size();

            for(int i = 0; i < size; i++) {
                colorMatrix.postConcat(matrixes.get(i));
            }

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // Working bitmap is no longer needed once drawn into the result; if no scaling happened,
        // this is the caller's originalBitmap.
        bitmap.recycle();
        System.gc();
        // Layers go on in a fixed order (base photo, overlay, color tint, date stamp), so the
        // stamp is never tinted or darkened.
        applySomeFilterToCanvas(canvas, filterIndex, filterAlpha, context, gudakOverlayFilterObjects, 0);

        applyColorFilterToCanvas(canvas, colorFilterIndex, context);

        // Nulls hand format and zero padding over to Settings, with scale 1. The stamp shows
        // actualTime.
        Calendar stampTime = Calendar.getInstance();
        stampTime.setTime(actualTime);
        // Rotation was chosen from the frame's orientation earlier; scale 1 keeps the digit height
        // at 3.5 percent of the long side.
        addDateStamp(context, canvas, width, height, dateStampIndex, dateStampRotation, 1.0f, null, null, stampTime);

        // Settings are written only when a picture id produced them and a database was passed in.
        if (pictureSettings != null && realm != null) {
            realm.createPictureSettings(pictureSettings);
        }

        return resultBitmap;
    }


    /**
     * True when the heap can still grow by more than 200,000,000 bytes beyond what it has already
     * taken, measured as maxMemory minus totalMemory. For example, a 512 MiB limit with 256 MiB
     * taken leaves 268,435,456 bytes, which passes.
     */
    private static boolean deviceHaveMemoryForLargeImage() {

        long expectedSizeOfBitmap = 200000000;
        long freeMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();

        if (expectedSizeOfBitmap < freeMemory) {
            return true;
        }

        return false;
    }

    /**
     * True when the same headroom is 15 percent of maxMemory or less; the division by GIG cancels
     * out. For example, 26 MiB left of 256 MiB is about 10 percent, which counts as low.
     */
    private static boolean deviceHaveLowMemory() {


        final double GIG = 1024.0d * 1024.0d * 1024.0d;
        double maxTotalMem = Runtime.getRuntime().maxMemory() / GIG;
        double freeMem = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / GIG;
        double availMemPercentage = (freeMem / maxTotalMem) * 100.0f;

        if (availMemPercentage <= 15) {
            return true;
        }

        return false;
    }

    @NonNull
    private static PictureSettings getPictureSettings(Long pictureId, String filterId, int effect3dPower, float filterAlpha, int colorFilterIndex, int dateStampIndex, int dateStampRotation) {
        PictureSettings pictureSettings = new PictureSettings();
        pictureSettings.setId(pictureId);
        pictureSettings.setFilterId(filterId);
        pictureSettings.setFilterAlpha((int) (filterAlpha * 100.0f));
        pictureSettings.setColorFilterIndex(colorFilterIndex);
        pictureSettings.setColorFilterAlpha(30);
        pictureSettings.setEffect3d(effect3dPower);
        pictureSettings.setDateStampRotation(dateStampRotation);
        pictureSettings.setDateStampIndex(dateStampIndex);
        return pictureSettings;
    }

    /**
     * Decodes encoded image bytes and returns them unchanged when neither rotation nor flip is
     * asked for. Otherwise it hands off to the native path, which recycles the decoded bitmap and
     * returns a different one.
     */
    public static Bitmap rotateBitmap(byte[] data, int rotation, boolean flipHorizontally) {
        Bitmap originalImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (rotation == 0 && !flipHorizontally) {
            return originalImage;
        }
        return rotateBitmap(rotation, originalImage, flipHorizontally);
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio, truncating both
     * sides to whole pixels. The original is recycled whenever a new bitmap is made, so callers
     * must use only the returned one; a bitmap already within bounds comes back as is.
     */
    public static Bitmap scaleImageWithMaxSize(Bitmap originalBitmap, float maxSize) {

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        if (originalWidth <= maxSize && originalHeight <= maxSize) {
            //do not scale if image is smaller then maxSize
            return originalBitmap;
        }

        float lowResScaleFactor;

        // Square images take the width branch, which gives the same factor.
        if (originalHeight > originalWidth) {
            lowResScaleFactor = maxSize / originalHeight;
        } else {
            lowResScaleFactor = maxSize / originalWidth;
        }

        Log.i("Filter Helper", "LowResScaleFactor " + lowResScaleFactor);

        int scaledWidth = (int) (originalWidth * lowResScaleFactor);
        int scaledHeight = (int) (originalHeight * lowResScaleFactor);


        Log.i("Filter Helper", "Scaled width:" + scaledWidth + " heigh: " + scaledHeight);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);

        if (resizedBitmap != originalBitmap) {
            originalBitmap.recycle();
        }

        return resizedBitmap;
    }

    private static Bitmap rotateBitmap(int rotation, Bitmap originalImage, boolean flipHorizontally) {
        Log.d("Filter Helper", "Used memory: " + Utils.getUsedMemorySize());

        JniBitmapHolder mJNIBitmapHolder = new JniBitmapHolder();
        mJNIBitmapHolder.storeBitmap(originalImage);
        // Java bitmap is recycled right after storeBitmap, so from here on only the holder's image
        // is used.
        originalImage.recycle();

        Log.d("Filter Helper", "Used memory: " + Utils.getUsedMemorySize());

        // Only exact remainders of 90, 180 and 270 rotate. Java's remainder keeps the sign, so -90
        // stays -90 and, like any other value, leaves the image unrotated.
        switch (rotation % 360) {
            case 90:
                mJNIBitmapHolder.rotateBitmapCw90();
                break;
            case 180:
                mJNIBitmapHolder.rotateBitmap180();
                break;
            case 270:
                mJNIBitmapHolder.rotateBitmapCcw90();
                break;
            default:
        }

        // Flip runs after rotation, so it mirrors the already rotated image.
        if (flipHorizontally) {
            mJNIBitmapHolder.flipBitmapHorizontal();
        }

        Log.d("Filter Helper", "Used memory: " + Utils.getUsedMemorySize());
        Bitmap bitmap = mJNIBitmapHolder.getBitmapAndFree();

        Log.d("Filter Helper", "Used memory: " + Utils.getUsedMemorySize());

        return bitmap;
    }

    /**
     * Reorders the "yy M d" output of addDateStamp and expects at least three whitespace-separated
     * fields, year first. "yy MM dd" puts an apostrophe before the year and keeps year, month,
     * day. "MM dd yy" and "dd MM yy" move the apostrophe and year to the end. Any other format
     * returns the input unchanged, with no apostrophe. The format only chooses the order; padding
     * comes from the date pattern.
     */
    private static String getFormattedDate(String dateString, String format) {
        String sections[] = dateString.split("\\s+");
        String year = sections[0];
        String month = sections[1];
        String day = sections[2];
        String stamp;

        if (format.equals("yy MM dd")) stamp = "'" + year + " " + month + " " + day;
        else if (format.equals("MM dd yy")) stamp = month + " " + day + " '" + year;
        else if (format.equals("dd MM yy")) stamp = day + " " + month + " '" + year;
            //default
        else stamp = dateString;

        return stamp;
    }

    /**
     * Maps one character to a drawable: each digit to its own image, the apostrophe to slot 10,
     * and anything else, spaces included, to slot 11. Style 1 uses kudakDigits and any other style
     * uses kujiDigits.
     */
    private static int getDigitBitmap(String c, Integer digitStyle) {

        int index;

        if (c.equals("0")) index = 0;
        else if (c.equals("1")) index = 1;
        else if (c.equals("2")) index = 2;
        else if (c.equals("3")) index = 3;
        else if (c.equals("4")) index = 4;
        else if (c.equals("5")) index = 5;
        else if (c.equals("6")) index = 6;
        else if (c.equals("7")) index = 7;
        else if (c.equals("8")) index = 8;
        else if (c.equals("9")) index = 9;
        else if (c.equals("'")) index = 10;
        else index = 11;

        if(digitStyle == DATE_STAMP_YELLOW_INDEX) {
            return kudakDigits[index];
        }

        return kujiDigits[index];
    }

    /**
     * Draws characters from last to first, each placed just left of the previous one, so the
     * string ends 12 percent in from the right edge with its baseline 11 percent above the bottom.
     * Each glyph is scale times 3.5 percent of the longer canvas side tall. Its width follows the
     * image's aspect ratio times scale once more, so scale counts twice in the width.
     */
    private static void drawDatestampBitmap(String datestamp, Context context, Canvas canvas, float width, float height, Integer dateStampIndex, int rotateVertical, float scale) {
        Log.i("Filter Helper", "Scale " + scale);
        // Scales below 1 are lifted into the range 0.5 to 1: 0.2 becomes 0.6 and 0 becomes 0.5.
        // Scales of 1 or more stay as given.
        if (scale < 1) {
            scale = 0.5f + scale * 0.5f;
        }

        char[] datestampChars = datestamp.toCharArray();
        float currentPosition = width - width * 0.12f;
        float verticalPosition = height - height * 0.11f;

        // Glyph size follows the longer side, so portrait and landscape frames with the same
        // dimensions get the same digit size; at 1440 by 1080 and scale 1 a glyph is 50.4 px tall.
        float editTextSize = Math.max(height, width);

        Paint colorFilterPaint = new Paint();
        PorterDuffXfermode xfermodeScreen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        colorFilterPaint.setAlpha(255);
        // SCREEN can only lighten, so the dark parts of the digit images leave the photo showing
        // through.
        colorFilterPaint.setXfermode(xfermodeScreen);

        // Rotating 90 degrees about the origin maps drawn x to device y and drawn y to minus
        // device x. The negative vertical position therefore puts the glyphs in a band starting 11
        // percent of the width in from the left edge, reading top to bottom and ending 12 percent
        // above the bottom. save and restore keep the rotation from affecting any later drawing.
        if (rotateVertical != 0) {
            currentPosition = height - height * 0.12f;
            verticalPosition = -(width * 0.11f);
            canvas.save();
            canvas.rotate(90, 0, 0);
            for (int i = datestampChars.length - 1; i >= 0; i--) {
                String string = String.valueOf(datestampChars[i]);
                Bitmap bitmapDigit = BitmapFactory.decodeResource(context.getResources(), getDigitBitmap(string, dateStampIndex));
                float ratio = (float) bitmapDigit.getWidth() / (float) bitmapDigit.getHeight();
                float dateStampTextH = scale * editTextSize * 0.035f;
                float dateStampTextW = scale * dateStampTextH * ratio;
                currentPosition -= dateStampTextW;
                canvas.drawBitmap(bitmapDigit, null, new RectF(currentPosition, verticalPosition - dateStampTextH, currentPosition + dateStampTextW, verticalPosition), colorFilterPaint);
                // Each decoded digit is recycled right away; the image is decoded again for every
                // character.
                bitmapDigit.recycle();
            }
            canvas.restore();
        } else {
            for (int i = datestampChars.length - 1; i >= 0; i--) {
                String string = String.valueOf(datestampChars[i]);

                Bitmap bitmapDigit = BitmapFactory.decodeResource(context.getResources(), getDigitBitmap(string, dateStampIndex));
                float ratio = (float) bitmapDigit.getWidth() / (float) bitmapDigit.getHeight();
                float dateStampTextH = scale * editTextSize * 0.035f;
                float dateStampTextW = scale * dateStampTextH * ratio;
                currentPosition -= dateStampTextW;
                canvas.drawBitmap(bitmapDigit, null, new RectF(currentPosition, verticalPosition - dateStampTextH, currentPosition + dateStampTextW, verticalPosition), colorFilterPaint);
                bitmapDigit.recycle();
            }
        }



    }

    /**
     * Clamps p_val into the range from -p_limit to p_limit: 5 with limit 3 gives 3, -5 gives -3,
     * and 2 stays 2.
     */
    static float cleanValue(float p_val, float p_limit) {
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

}
