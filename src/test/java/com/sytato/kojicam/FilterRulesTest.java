/*
 * Robolectric tests that run bitmaps through FilterHelper.filterBitmapMain under different
 * Settings and check two things: the pixels that come back and the PictureSettings row the call
 * records. Each filter call gets a fresh id from the static counter. The helper then scans the
 * default Realm for the row with that id and keeps it in a field, so assertions on the stored row
 * must follow the call they describe. The date stamp's digit layout is checked by calling the
 * private addDateStamp through reflection on a bare canvas. rotateBitmap is checked by decoding a
 * four-colour JPEG and naming its corners.
 */
package com.sytato.kojicam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.sytato.kojicam.models.manual.PictureSettings;
import com.sytato.kojicam.utils.RealmDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the filter pipeline that the settings change.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * Ids for filter calls start at this value and rise by one per call, so the scan in filter
     * finds only the row written by that call; being static, the count carries on across tests in
     * the same process.
     */
    private static long nextId = 1_000_000;

    private Context context;
    /**
     * The PictureSettings row of the latest filter call; tests read what the pipeline recorded
     * from here.
     */
    private PictureSettings stored;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.initialize(context);
        // The stamp and light leak stay off unless a test turns them on, so their pixels and
        // overlay choice cannot creep into other assertions.
        Settings.setDateStampActive(false);
        Settings.saveEffectLightleak(false);
    }

    /**
     * A bitmap of one colour, so any pixel that differs from it was drawn by the pipeline.
     */
    private static Bitmap plain(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Runs the full pipeline under a new id and points stored at the row with that id; if no row
     * carries it, stored keeps the row of the previous call.
     */
    private Bitmap filter(Bitmap input) {
        long id = nextId++;
        Bitmap result = FilterHelper.filterBitmapMain(context, input, new Date(), new RealmDB(), id);
        // Every row is scanned, because rows are matched on the id that was passed to
        // filterBitmapMain.
        for (PictureSettings settings : Realm.getDefaultInstance().where(PictureSettings.class).findAll()) {
            if (settings.realmGet$id() == id) {
                stored = settings;
            }
        }
        return result;
    }

    /**
     * Picks the theme and light leak, filters a small grey bitmap and returns the filter id
     * recorded for that call.
     */
    private String filterIdFor(int theme, boolean lightLeak) {
        Settings.setFilterThemeId(theme);
        Settings.saveEffectLightleak(lightLeak);
        filter(plain(40, 30, Color.GRAY));
        return stored.realmGet$filterId();
    }

    /**
     * Counts pixels in the half-open box [left, right) × [top, bottom) whose red, green and blue
     * add up to more than 30; on black input each such pixel was drawn by the pipeline.
     */
    private static int litPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int lit = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Grey at 136 per channel sums to 408 and counts; black sums to 0, and even 10 per
                // channel sums to exactly 30 and does not count.
                lit += Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 30 ? 1 : 0;
            }
        }
        return lit;
    }

    @Test
    public void themeAndLightLeakPickTheOverlay() {
        // Repeated five times so that, if the overlay differs between calls, each pick must still
        // keep its prefix: KD for theme 0 with light leak, KJ for theme 1 with it, V0 for theme 3
        // without it.
        for (int i = 0; i < 5; i++) {
            assertTrue(filterIdFor(0, true).startsWith("KD"));
            assertTrue(filterIdFor(1, true).startsWith("KJ"));
            assertTrue(filterIdFor(3, false).startsWith("V0"));
        }
        // Without the light leak, themes 0 and 1 record an empty filter id.
        assertEquals("", filterIdFor(0, false));
        assertEquals("", filterIdFor(1, false));

        // Theme 2 records BW1 either way; the light leak only changes its alpha, 0 without it and
        // 100 with it.
        assertEquals("BW1", filterIdFor(2, false));
        assertEquals(0, (int) stored.realmGet$filterAlpha());
        assertEquals("BW1", filterIdFor(2, true));
        assertEquals(100, (int) stored.realmGet$filterAlpha());

        // With the 3D effect on, the row records effect3d as 20, even for a theme whose filter id
        // is empty.
        Settings.saveEffect3D(true);
        filterIdFor(0, false);
        assertEquals(20, (int) stored.realmGet$effect3d());
    }

    @Test
    public void tintZeroDrawsNothingAndOthersTint() {
        // Tint index 0: the grey input keeps equal channels at its centre, so no colour was drawn
        // over it.
        Settings.setColorFilter(0);
        int pixel = filter(plain(40, 30, Color.GRAY)).getPixel(20, 15);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));

        // Index 5 lifts red more than 10 levels above green, and the index itself is stored on the
        // row.
        Settings.setColorFilter(5);
        pixel = filter(plain(40, 30, Color.GRAY)).getPixel(20, 15);
        assertTrue(Color.red(pixel) > Color.green(pixel) + 10);
        assertEquals(5, (int) stored.realmGet$colorFilterIndex());
    }

    @Test
    public void dateStampSitsBottomRightOrUpTheLeftEdgeOfPortraits() {
        // With the stamp off, every pixel of a black 1000×500 picture stays unlit.
        Bitmap landscape = filter(plain(1000, 500, Color.BLACK));
        assertEquals(0, litPixels(landscape, 0, 0, 1000, 500));

        Settings.setDateStampActive(true);
        landscape = filter(plain(1000, 500, Color.BLACK));
        // The stamp lands in the bottom-right band x 600–900, y 400–450 with over 1000 lit pixels,
        // while the top 400 rows stay dark.
        assertTrue(litPixels(landscape, 600, 400, 900, 450) > 1000);
        assertEquals(0, litPixels(landscape, 0, 0, 1000, 400));

        // A 500×1000 portrait records a 90° rotation and puts the stamp in the left 100-px strip,
        // with nothing to its right.
        Bitmap portrait = filter(plain(500, 1000, Color.BLACK));
        assertEquals(90, (int) stored.realmGet$dateStampRotation());
        assertTrue(litPixels(portrait, 0, 0, 100, 1000) > 1000);
        assertEquals(0, litPixels(portrait, 100, 0, 500, 1000));

        // Placing the stamp at the bottom sets the rotation to 0 and moves the stamp into x
        // 100–450, y 800–900 of the portrait.
        Settings.setDateStampAtBottom(true);
        portrait = filter(plain(500, 1000, Color.BLACK));
        assertEquals(0, (int) stored.realmGet$dateStampRotation());
        assertTrue(litPixels(portrait, 100, 800, 450, 900) > 1000);

        Settings.setDateStampAtBottom(false);
        Bitmap thisYear = filter(plain(1000, 500, Color.BLACK));
        // A saved stamp year of 1999 changes the drawn stamp compared with the current year.
        Settings.saveDateStampYear(1999);
        Bitmap in1999 = filter(plain(1000, 500, Color.BLACK));
        assertFalse(thisYear.sameAs(in1999));

        // the stamp shows the time the picture was taken, not the time it is filtered
        Date lastMonth = new Date(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000);
        // 40 days back always falls in another month, since no month is that long, so the date
        // passed in differs from the current one at least in its month.
        assertFalse(in1999.sameAs(FilterHelper.filterBitmapMain(context, plain(1000, 500, Color.BLACK), lastMonth, new RealmDB(), nextId++)));
    }

    /**
     * Draws the white-digit stamp of 5 January 2024 on a black 1000x500 picture: glyphs are 35 px
     * tall, digits 21 px and the apostrophe 10.5 px wide, laid leftwards from x = 880.
     */
    private Bitmap stamp(String format, boolean leadingZeros) throws Exception {
        // The method is private and static, so it is found by its exact parameter list, made
        // accessible and invoked with a null receiver.
        Method addDateStamp = FilterHelper.class.getDeclaredMethod("addDateStamp", Context.class, Canvas.class, Integer.class,
                Integer.class, Integer.class, int.class, float.class, String.class, Boolean.class, Calendar.class);
        addDateStamp.setAccessible(true);
        Calendar date = Calendar.getInstance();
        // Calendar.set changes only year, month and day; the time of day stays the current one.
        date.set(2024, Calendar.JANUARY, 5);
        Bitmap bitmap = plain(1000, 500, Color.BLACK);
        addDateStamp.invoke(null, context, new Canvas(bitmap), 1000, 500, 2, 0, 1.0f, format, leadingZeros, date);
        return bitmap;
    }

    /**
     * Colour at (6, 10) of a decoded digit drawable; comparing a stamped pixel with it tells
     * digits apart only where they differ at that point.
     */
    private int digitColor(int digitRes) {
        return BitmapFactory.decodeResource(context.getResources(), digitRes).getPixel(6, 10);
    }

    /**
     * First column from the left with any lit pixel in rows 400–450, the stamp's band, or -1 when
     * the band is dark.
     */
    private static int leftmostLit(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (litPixels(bitmap, x, 400, x + 1, 450) > 0) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void dateStampFormatOrdersFieldsAndLeadingZerosPad() throws Exception {
        // the last glyph is the day in "yy MM dd", the year elsewhere; four glyphs before the
        // year's "'24" stands the month's or the day's last digit
        assertEquals(digitColor(R.drawable.digit_5), stamp("yy MM dd", true).getPixel(870, 428));
        Bitmap monthFirst = stamp("MM dd yy", true);
        assertEquals(digitColor(R.drawable.digit_4), monthFirst.getPixel(870, 428));
        assertEquals(digitColor(R.drawable.digit_5), monthFirst.getPixel(796, 428));
        Bitmap dayFirst = stamp("dd MM yy", true);
        assertEquals(digitColor(R.drawable.digit_4), dayFirst.getPixel(870, 428));
        assertEquals(digitColor(R.drawable.digit_1), dayFirst.getPixel(796, 428));

        // This resolves to the double overload with a tolerance of 1: 5 January has a leading zero
        // in both month and day, and dropping two 21-px zeros moves the stamp's left edge by 2 ×
        // 21 = 42 px, give or take a pixel of rounding.
        assertEquals(42, leftmostLit(stamp("yy MM dd", false)) - leftmostLit(stamp("yy MM dd", true)), 1);
    }

    /**
     * A JPEG of four quadrants: red top left, green top right, blue bottom left, white bottom
     * right.
     */
    static byte[] quadrants(int width, int height) {
        // White is the base, so the bottom-right quadrant needs no drawing.
        Bitmap bitmap = plain(width, height, Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // Each quadrant gets a new Canvas because clipRect only narrows the clip, and a second
        // clip on the same canvas would intersect with this one.
        canvas.clipRect(0, 0, width / 2, height / 2);
        canvas.drawColor(Color.RED);
        canvas = new Canvas(bitmap);
        canvas.clipRect(width / 2, 0, width, height / 2);
        canvas.drawColor(Color.GREEN);
        canvas = new Canvas(bitmap);
        canvas.clipRect(0, height / 2, width / 2, height);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 95 shifts colours slightly, which corners absorbs through its 200
        // thresholds.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * The quadrant colours read clockwise from the top left, as R, G, B or W.
     */
    static String corners(Bitmap bitmap) {
        int w = bitmap.getWidth() - 1;
        int h = bitmap.getHeight() - 1;
        StringBuilder names = new StringBuilder();
        // Samples sit 2 px in from each corner, far from the quadrant borders, taken clockwise
        // from the top left.
        for (int pixel : new int[]{bitmap.getPixel(2, 2), bitmap.getPixel(w - 2, 2), bitmap.getPixel(w - 2, h - 2), bitmap.getPixel(2, h - 2)}) {
            // White is tested first because it also has red above 200; anything without strong red
            // or green counts as blue.
            names.append(Color.red(pixel) > 200 && Color.blue(pixel) > 200 ? 'W'
                    : Color.red(pixel) > 200 ? 'R' : Color.green(pixel) > 200 ? 'G' : 'B');
        }
        return names.toString();
    }

    @Test
    public void rotateBitmapTurnsThenMirrors() {
        byte[] jpeg = quadrants(40, 20);
        // Unturned, the corners read red, green, white, blue clockwise from the top left.
        assertEquals("RGWB", corners(FilterHelper.rotateBitmap(jpeg, 0, false)));
        // The 90° turn is clockwise: the 40×20 picture becomes 20 wide and the blue bottom-left
        // quadrant moves to the top left.
        Bitmap turned = FilterHelper.rotateBitmap(jpeg, 90, false);
        assertEquals(20, turned.getWidth());
        assertEquals("BRGW", corners(turned));
        assertEquals("WBRG", corners(FilterHelper.rotateBitmap(jpeg, 180, false)));
        assertEquals("GWBR", corners(FilterHelper.rotateBitmap(jpeg, 270, false)));
        // 45 leaves the picture unturned.
        assertEquals("RGWB", corners(FilterHelper.rotateBitmap(jpeg, 45, false)));
        // Mirroring alone swaps left and right.
        assertEquals("GRBW", corners(FilterHelper.rotateBitmap(jpeg, 0, true)));
        // Turning gives BRGW, and swapping left and right then gives RBWG; mirroring first would
        // give GRBW, which turned reads WGRB, so this assertion fails if the steps are swapped.
        assertEquals("RBWG", corners(FilterHelper.rotateBitmap(jpeg, 90, true)));
    }

    @Test
    public void highResolutionKeepsUpTo4000Pixels() {
        // By default a 2000-px-wide picture comes back 1440 wide.
        assertEquals(1440, filter(plain(2000, 1000, Color.GRAY)).getWidth());
        Settings.setUseHighResolution(true);
        assertEquals(2000, filter(plain(2000, 1000, Color.GRAY)).getWidth());
        Bitmap large = filter(plain(5000, 100, Color.GRAY));
        assertEquals(4000, large.getWidth());
        // With high resolution on, widths up to 4000 are kept; 5000×100 is scaled to 4000 wide and
        // its height by the same factor, 100 × 4000 / 5000 = 80.
        assertEquals(80, large.getHeight());
    }
}
