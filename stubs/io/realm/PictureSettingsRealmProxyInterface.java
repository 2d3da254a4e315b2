/*
 * Stand-in for the accessor interface that Realm generates for the PictureSettings model (stubs/, see
 * Realm.java).
 */
package io.realm;

import java.util.Date;

public interface PictureSettingsRealmProxyInterface {
    Integer realmGet$actualCropHeight();
    Integer realmGet$actualCropWidth();
    Integer realmGet$actualCropX();
    Integer realmGet$actualCropY();
    Integer realmGet$brightnessValue();
    Integer realmGet$colorFilterAlpha();
    Integer realmGet$colorFilterIndex();
    Integer realmGet$contrastValue();
    Integer realmGet$cropBottom();
    Integer realmGet$cropLeft();
    Integer realmGet$cropRight();
    Integer realmGet$cropTop();
    Long realmGet$customDateStamp();
    Boolean realmGet$dateStampAtBottom();
    Integer realmGet$dateStampIndex();
    Integer realmGet$dateStampRotation();
    Float realmGet$dateStampScale();
    Integer realmGet$effect3d();
    Integer realmGet$filterAlpha();
    String realmGet$filterId();
    Integer realmGet$filterIndex();
    Integer realmGet$grainAlpha();
    String realmGet$grainId();
    Integer realmGet$grainIndex();
    Integer realmGet$highlightsValues();
    Long realmGet$id();
    Integer realmGet$noiseValues();
    Integer realmGet$saturationValue();
    Integer realmGet$shadowsValue();
    Integer realmGet$vignetteValues();
    void realmSet$actualCropHeight(Integer actualCropHeight);
    void realmSet$actualCropWidth(Integer actualCropWidth);
    void realmSet$actualCropX(Integer actualCropX);
    void realmSet$actualCropY(Integer actualCropY);
    void realmSet$brightnessValue(Integer brightnessValue);
    void realmSet$colorFilterAlpha(Integer colorFilterAlpha);
    void realmSet$colorFilterIndex(Integer colorFilterIndex);
    void realmSet$contrastValue(Integer contrastValue);
    void realmSet$cropBottom(Integer cropBottom);
    void realmSet$cropLeft(Integer cropLeft);
    void realmSet$cropRight(Integer cropRight);
    void realmSet$cropTop(Integer cropTop);
    void realmSet$customDateStamp(Long customDateStamp);
    void realmSet$dateStampAtBottom(Boolean dateStampAtBottom);
    void realmSet$dateStampIndex(Integer dateStampIndex);
    void realmSet$dateStampRotation(Integer dateStampRotation);
    void realmSet$dateStampScale(Float dateStampScale);
    void realmSet$effect3d(Integer effect3d);
    void realmSet$filterAlpha(Integer filterAlpha);
    void realmSet$filterId(String filterId);
    void realmSet$filterIndex(Integer filterIndex);
    void realmSet$grainAlpha(Integer grainAlpha);
    void realmSet$grainId(String grainId);
    void realmSet$grainIndex(Integer grainIndex);
    void realmSet$highlightsValues(Integer highlightsValues);
    void realmSet$id(Long id);
    void realmSet$noiseValues(Integer noiseValues);
    void realmSet$saturationValue(Integer saturationValue);
    void realmSet$shadowsValue(Integer shadowsValue);
    void realmSet$vignetteValues(Integer vignetteValues);
}
