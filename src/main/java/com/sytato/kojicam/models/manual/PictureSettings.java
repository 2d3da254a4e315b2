/*
 * Realm-persisted bundle of per-picture edit settings keyed by a Long id. It holds indexes and ids
 * for the chosen filter, color filter, grain and date stamp, alpha and adjustment levels, four
 * crop edges, a separate actual-crop rectangle, and date stamp placement. Every field is a boxed
 * type that starts null, since the no-arg constructor assigns nothing, so readers must check for
 * null before unboxing. A few public setters wrap the realmSet$ accessors; all other fields are
 * read and written only through the PictureSettingsRealmProxyInterface methods.
 */
package com.sytato.kojicam.models.manual;

import io.realm.PictureSettingsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PictureSettings extends RealmObject implements PictureSettingsRealmProxyInterface {
    /**
     * No default is set, so the key stays null until setId or realmSet$id assigns it.
     */
    @PrimaryKey
    private Long id;
    /**
     * Index values are stored as given; nothing here checks their range.
     */
    private Integer colorFilterIndex;
    private Integer dateStampIndex;
    private Integer filterIndex;
    /**
     * filterId and filterIndex are separate fields, and setting one never changes the other, so
     * callers must keep them consistent.
     */
    private String filterId;
    private Integer dateStampRotation;
    private Integer effect3d;
    /**
     * Alpha values are stored unchecked; through setColorFilterAlpha and setFilterAlpha they
     * arrive as int and are therefore never null.
     */
    private Integer colorFilterAlpha;
    private Integer filterAlpha;
    /**
     * No range is enforced on these adjustment values; any Integer, including null, is kept.
     */
    private Integer contrastValue;
    private Integer saturationValue;
    private Integer brightnessValue;
    /**
     * Each crop edge is independent; nothing checks that left is below right or top below bottom.
     */
    private Integer cropLeft;
    private Integer cropTop;
    private Integer cropRight;
    private Integer cropBottom;
    /**
     * A second crop description given as position plus size, separate from the four edges above;
     * both sets can be stored at once.
     */
    private Integer actualCropX;
    private Integer actualCropY;
    private Integer actualCropHeight;
    private Integer actualCropWidth;
    private Integer shadowsValue;
    private Integer highlightsValues;
    private Integer vignetteValues;
    /**
     * Boxed Float, so an unset scale is null, not 0.
     */
    private Float dateStampScale;
    /**
     * Boxed, so null is a third state besides true and false.
     */
    private Boolean dateStampAtBottom;
    private Integer noiseValues;
    /**
     * Grain uses the same id-plus-index pair as the filter, with no link kept between the two.
     */
    private String grainId;
    private Integer grainIndex;
    private Integer grainAlpha;
    /**
     * Long rather than Integer, and null when no custom stamp has been stored.
     */
    private Long customDateStamp;

    /**
     * Assigns nothing, leaving every field null; Realm also needs a public no-arg constructor.
     */
    public PictureSettings() {

    }

    /**
     * These setters take int, so autoboxing means they never store null; clearing a value needs
     * the matching realmSet$ call.
     */
    public void setColorFilterAlpha(int colorFilterAlpha) {
        realmSet$colorFilterAlpha(colorFilterAlpha);
    }

    public void setColorFilterIndex(int colorFilterIndex) {
        realmSet$colorFilterIndex(colorFilterIndex);
    }

    public void setDateStampIndex(int dateStampIndex) {
        realmSet$dateStampIndex(dateStampIndex);
    }

    public void setDateStampRotation(int dateStampRotation) {
        realmSet$dateStampRotation(dateStampRotation);
    }

    /**
     * Unlike the int setters, this takes Integer and can store null.
     */
    public void setEffect3d(Integer effect3d) {
        realmSet$effect3d(effect3d);
    }

    public void setFilterAlpha(int filterAlpha) {
        realmSet$filterAlpha(filterAlpha);
    }

    /**
     * Updates only filterId; filterIndex keeps its old value.
     */
    public void setFilterId(String filterId) {
        realmSet$filterId(filterId);
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    /**
     * Return Integer; unboxing the result into an int throws NullPointerException when the value
     * was never set.
     */
    private Integer getActualCropHeight() {
        return realmGet$actualCropHeight();
    }

    private Integer getActualCropWidth() {
        return realmGet$actualCropWidth();
    }

    private Integer getActualCropX() {
        return realmGet$actualCropX();
    }

    private Integer getActualCropY() {
        return realmGet$actualCropY();
    }

    /**
     * Each realmGet$ returns its field exactly as stored, including null.
     */
    @Override
    public Integer realmGet$actualCropHeight() {
        return actualCropHeight;
    }

    @Override
    public Integer realmGet$actualCropWidth() {
        return actualCropWidth;
    }

    @Override
    public Integer realmGet$actualCropX() {
        return actualCropX;
    }

    @Override
    public Integer realmGet$actualCropY() {
        return actualCropY;
    }

    @Override
    public Integer realmGet$brightnessValue() {
        return brightnessValue;
    }

    @Override
    public Integer realmGet$colorFilterAlpha() {
        return colorFilterAlpha;
    }

    @Override
    public Integer realmGet$colorFilterIndex() {
        return colorFilterIndex;
    }

    @Override
    public Integer realmGet$contrastValue() {
        return contrastValue;
    }

    @Override
    public Integer realmGet$cropBottom() {
        return cropBottom;
    }

    @Override
    public Integer realmGet$cropLeft() {
        return cropLeft;
    }

    @Override
    public Integer realmGet$cropRight() {
        return cropRight;
    }

    @Override
    public Integer realmGet$cropTop() {
        return cropTop;
    }

    @Override
    public Long realmGet$customDateStamp() {
        return customDateStamp;
    }

    @Override
    public Boolean realmGet$dateStampAtBottom() {
        return dateStampAtBottom;
    }

    @Override
    public Integer realmGet$dateStampIndex() {
        return dateStampIndex;
    }

    @Override
    public Integer realmGet$dateStampRotation() {
        return dateStampRotation;
    }

    @Override
    public Float realmGet$dateStampScale() {
        return dateStampScale;
    }

    @Override
    public Integer realmGet$effect3d() {
        return effect3d;
    }

    @Override
    public Integer realmGet$filterAlpha() {
        return filterAlpha;
    }

    @Override
    public String realmGet$filterId() {
        return filterId;
    }

    @Override
    public Integer realmGet$filterIndex() {
        return filterIndex;
    }

    @Override
    public Integer realmGet$grainAlpha() {
        return grainAlpha;
    }

    @Override
    public String realmGet$grainId() {
        return grainId;
    }

    @Override
    public Integer realmGet$grainIndex() {
        return grainIndex;
    }

    @Override
    public Integer realmGet$highlightsValues() {
        return highlightsValues;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$noiseValues() {
        return noiseValues;
    }

    @Override
    public Integer realmGet$saturationValue() {
        return saturationValue;
    }

    @Override
    public Integer realmGet$shadowsValue() {
        return shadowsValue;
    }

    @Override
    public Integer realmGet$vignetteValues() {
        return vignetteValues;
    }

    /**
     * Each realmSet$ assigns its field without validation and accepts null.
     */
    @Override
    public void realmSet$actualCropHeight(Integer actualCropHeight) {
        this.actualCropHeight = actualCropHeight;
    }

    @Override
    public void realmSet$actualCropWidth(Integer actualCropWidth) {
        this.actualCropWidth = actualCropWidth;
    }

    @Override
    public void realmSet$actualCropX(Integer actualCropX) {
        this.actualCropX = actualCropX;
    }

    @Override
    public void realmSet$actualCropY(Integer actualCropY) {
        this.actualCropY = actualCropY;
    }

    @Override
    public void realmSet$brightnessValue(Integer brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    @Override
    public void realmSet$colorFilterAlpha(Integer colorFilterAlpha) {
        this.colorFilterAlpha = colorFilterAlpha;
    }

    @Override
    public void realmSet$colorFilterIndex(Integer colorFilterIndex) {
        this.colorFilterIndex = colorFilterIndex;
    }

    @Override
    public void realmSet$contrastValue(Integer contrastValue) {
        this.contrastValue = contrastValue;
    }

    @Override
    public void realmSet$cropBottom(Integer cropBottom) {
        this.cropBottom = cropBottom;
    }

    @Override
    public void realmSet$cropLeft(Integer cropLeft) {
        this.cropLeft = cropLeft;
    }

    @Override
    public void realmSet$cropRight(Integer cropRight) {
        this.cropRight = cropRight;
    }

    @Override
    public void realmSet$cropTop(Integer cropTop) {
        this.cropTop = cropTop;
    }

    @Override
    public void realmSet$customDateStamp(Long customDateStamp) {
        this.customDateStamp = customDateStamp;
    }

    @Override
    public void realmSet$dateStampAtBottom(Boolean dateStampAtBottom) {
        this.dateStampAtBottom = dateStampAtBottom;
    }

    @Override
    public void realmSet$dateStampIndex(Integer dateStampIndex) {
        this.dateStampIndex = dateStampIndex;
    }

    @Override
    public void realmSet$dateStampRotation(Integer dateStampRotation) {
        this.dateStampRotation = dateStampRotation;
    }

    @Override
    public void realmSet$dateStampScale(Float dateStampScale) {
        this.dateStampScale = dateStampScale;
    }

    @Override
    public void realmSet$effect3d(Integer effect3d) {
        this.effect3d = effect3d;
    }

    @Override
    public void realmSet$filterAlpha(Integer filterAlpha) {
        this.filterAlpha = filterAlpha;
    }

    @Override
    public void realmSet$filterId(String filterId) {
        this.filterId = filterId;
    }

    @Override
    public void realmSet$filterIndex(Integer filterIndex) {
        this.filterIndex = filterIndex;
    }

    @Override
    public void realmSet$grainAlpha(Integer grainAlpha) {
        this.grainAlpha = grainAlpha;
    }

    @Override
    public void realmSet$grainId(String grainId) {
        this.grainId = grainId;
    }

    @Override
    public void realmSet$grainIndex(Integer grainIndex) {
        this.grainIndex = grainIndex;
    }

    @Override
    public void realmSet$highlightsValues(Integer highlightsValues) {
        this.highlightsValues = highlightsValues;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$noiseValues(Integer noiseValues) {
        this.noiseValues = noiseValues;
    }

    @Override
    public void realmSet$saturationValue(Integer saturationValue) {
        this.saturationValue = saturationValue;
    }

    @Override
    public void realmSet$shadowsValue(Integer shadowsValue) {
        this.shadowsValue = shadowsValue;
    }

    @Override
    public void realmSet$vignetteValues(Integer vignetteValues) {
        this.vignetteValues = vignetteValues;
    }
}
