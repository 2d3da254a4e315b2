/*
 * Reads and writes the camera app's preferences in a private SharedPreferences file named
 * "settings". Each getter reads one key with its own default, and each setter goes through apply.
 * The same class also holds the app-wide RealmDB handle. The public arrays turn a spinner position
 * or an option index into the stored value.
 */
package com.sytato.kojicam;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytato.kojicam.utils.RealmDB;

/**
 * The app's settings, kept in SharedPreferences; every setter writes at once. initialize must run
 * before any other member.
 */
public class Settings {

    /**
     * A timer option indexes this array: option 1 gives a 3-second countdown, 2 gives 10 seconds
     * and 0 none.
     */
    public static final int[] TIMER_SECONDS_VALUES = {0, 3, 10};
    /**
     * In the settings spinner's order; FilterHelper.getFormattedDate knows these three.
     */
    public static final String[] DATE_STAMP_FORMATS = {"yy MM dd", "MM dd yy", "dd MM yy"};
    /**
     * One entry per correction spinner position, so position 2 is stored as 180 degrees.
     */
    public static final int[] ROTATION_CORRECTION_VALUES = {0, 90, 180, 270};
    /**
     * Indexed by theme id: 0 the light leaks of the KD range, 1 the KJ range, 2 black and white,
     * 3 vintage.
     */
    public static final String[] FILTER_THEME_NAMES = {"Kudak", "Kuji", "BW", "Vintage"};

    /**
     * These are the stored key names; renaming one leaves its old value behind, and the getter
     * then returns its default.
     */
    private static final String LAUNCH_COUNTER = "launch_counter";
    private static final String AUTO_SAVE = "auto_save";
    private static final String BACK_CAMERA_CORRECTION = "back_camera_correction";
    private static final String FRONT_CAMERA_CORRECTION = "front_camera_correction";
    private static final String COLOR_FILTER = "color_filter";
    private static final String DATE_LEADING_ZERO = "date_leading_zero";
    private static final String DATE_STAMP_ACTIVE = "date_stamp_active";
    private static final String DATE_STAMP_AT_BOTTOM = "date_stamp_at_bottom";
    private static final String DATE_STAMP_FORMAT = "date_stamp_format";
    private static final String DATE_STAMP_YEAR = "date_stamp_year";
    private static final String FILTER_THEME = "filter_theme";
    private static final String TIMER_OPTION = "timer_option";
    private static final String HIGH_RESOLUTION = "high_resolution";
    private static final String EFFECT_3D = "effect_3d";
    private static final String EFFECT_LIGHTLEAK = "effect_lightleak";
    private static final String MIRROR = "mirror";
    private static final String TORCH_FLASH = "torch_flash";

    /**
     * Stays null until initialize runs; every getter and setter apart from the Realm ones
     * dereferences it.
     */
    private static SharedPreferences preferences;
    /**
     * A Realm instance is bound to the thread that opened it, so this shared handle belongs to
     * whichever thread created it first.
     */
    private static RealmDB realm;

    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Unlike getRealm, this opens a new handle every time and replaces whatever was held before.
     */
    public static void initRealm(Context context) {
        realm = new RealmDB();
    }

    /**
     * The shared database handle, opened on first use.
     */
    public static RealmDB getRealm() {
        // Opened lazily, so callers need not call initRealm first.
        if (realm == null) {
            realm = new RealmDB();
        }
        return realm;
    }

    public static void increaseLaunchCounter() {
        // Reads the count (0 before the first launch) and stores it plus one, so the first call
        // leaves 1.
        putInt(LAUNCH_COUNTER, preferences.getInt(LAUNCH_COUNTER, 0) + 1);
    }

    public static boolean getAutoSavePhotosEnabled() {
        // Auto-save is off until the user turns it on.
        return preferences.getBoolean(AUTO_SAVE, false);
    }

    public static void saveAutoSavePhotos(boolean enabled) {
        putBoolean(AUTO_SAVE, enabled);
    }

    public static int getBackCameraRotationCorrection() {
        // 0 degrees until the user picks a correction, meaning the frame is not turned any
        // further.
        return preferences.getInt(BACK_CAMERA_CORRECTION, 0);
    }

    public static void setBackCameraRotationCorrection(int degrees) {
        putInt(BACK_CAMERA_CORRECTION, degrees);
    }

    public static int getFrontCameraRotationCorrection() {
        return preferences.getInt(FRONT_CAMERA_CORRECTION, 0);
    }

    public static void setFrontCameraRotationCorrection(int degrees) {
        putInt(FRONT_CAMERA_CORRECTION, degrees);
    }

    /**
     * The colour tint: 0 none, else an index of FilterHelper's colour filters.
     */
    public static int getColorFilter() {
        // Defaults to 0, so a fresh install applies no tint.
        return preferences.getInt(COLOR_FILTER, 0);
    }

    public static void setColorFilter(int colorFilter) {
        putInt(COLOR_FILTER, colorFilter);
    }

    public static boolean getDateShowLeadingZero() {
        return preferences.getBoolean(DATE_LEADING_ZERO, false);
    }

    public static void setDateLeadingZero(boolean show) {
        putBoolean(DATE_LEADING_ZERO, show);
    }

    public static boolean getDateStampActive() {
        // The date stamp is on by default, unlike most of the other switches here.
        return preferences.getBoolean(DATE_STAMP_ACTIVE, true);
    }

    public static void setDateStampActive(boolean active) {
        putBoolean(DATE_STAMP_ACTIVE, active);
    }

    public static boolean getDateStampAtBottom() {
        return preferences.getBoolean(DATE_STAMP_AT_BOTTOM, false);
    }

    public static void setDateStampAtBottom(boolean atBottom) {
        putBoolean(DATE_STAMP_AT_BOTTOM, atBottom);
    }

    public static String getDateStampFormat() {
        // Falls back to DATE_STAMP_FORMATS[0], "yy MM dd".
        return preferences.getString(DATE_STAMP_FORMAT, DATE_STAMP_FORMATS[0]);
    }

    public static void saveDateStampFormat(String format) {
        // Writes directly because there is no putString helper; it uses the same apply call as the
        // helpers.
        preferences.edit().putString(DATE_STAMP_FORMAT, format).apply();
    }

    /**
     * 0 stamps the current year.
     */
    public static int getDateStampYear() {
        return preferences.getInt(DATE_STAMP_YEAR, 0);
    }

    /**
     * The settings dialog stores the current year minus the spinner position, so position 3 stores
     * the current year less 3.
     */
    public static void saveDateStampYear(int year) {
        putInt(DATE_STAMP_YEAR, year);
    }

    public static int getFilterThemeId() {
        // The default 0 selects FILTER_THEME_NAMES[0].
        return preferences.getInt(FILTER_THEME, 0);
    }

    public static void setFilterThemeId(int themeId) {
        putInt(FILTER_THEME, themeId);
    }

    /**
     * An index of TIMER_SECONDS_VALUES.
     */
    public static int getTimerOption() {
        return preferences.getInt(TIMER_OPTION, 0);
    }

    public static void saveTimerOption(int option) {
        putInt(TIMER_OPTION, option);
    }

    public static boolean getUseHighResolution() {
        return preferences.getBoolean(HIGH_RESOLUTION, false);
    }

    public static void setUseHighResolution(boolean use) {
        putBoolean(HIGH_RESOLUTION, use);
    }

    public static boolean isEffect3dEnabled() {
        return preferences.getBoolean(EFFECT_3D, false);
    }

    public static void saveEffect3D(boolean enabled) {
        putBoolean(EFFECT_3D, enabled);
    }

    public static boolean isEffectLightleakEnabled() {
        // The light leak effect defaults to on, while the 3D and mirror effects default to off.
        return preferences.getBoolean(EFFECT_LIGHTLEAK, true);
    }

    public static void saveEffectLightleak(boolean enabled) {
        putBoolean(EFFECT_LIGHTLEAK, enabled);
    }

    public static boolean isMirroringFeatureEnabled() {
        return preferences.getBoolean(MIRROR, false);
    }

    public static void saveMirrorFeature(boolean enabled) {
        putBoolean(MIRROR, enabled);
    }

    public static boolean isTorchFlash() {
        // When true, the flash control's "on" state selects torch mode on the camera.
        return preferences.getBoolean(TORCH_FLASH, false);
    }

    public static void setTorchFlash(boolean torch) {
        putBoolean(TORCH_FLASH, torch);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a getter
     * called right after sees the new value.
     */
    private static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
