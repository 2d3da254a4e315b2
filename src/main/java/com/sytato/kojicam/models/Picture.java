/*
 * Realm-persisted photo record keyed by a Long id, holding an image address with and without a
 * filter, an optional thumbnail address, and three dates. The full constructor stamps creationDate
 * with the moment of construction; photoDate comes from the caller, and lastModifyDate is never
 * set here. Public getters wrap the realmGet$ accessors of PictureRealmProxyInterface.
 * getUrlForAdapter picks either the thumbnail or the main address for display.
 */
package com.sytato.kojicam.models;

import io.realm.PictureRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Picture extends RealmObject implements PictureRealmProxyInterface {

    @PrimaryKey
    private Long id;
    private String url;
    private String thumbnailUrl;
    private String urlNoFilter;
    private Date creationDate;
    private Date lastModifyDate;
    private Date photoDate;

    /**
     * No-arg form as Realm needs; every field stays null.
     */
    public Picture() {
    }

    /**
     * Argument order differs from field order: urlNoFilter comes before url, and urlThumbnail is
     * stored as thumbnailUrl.
     */
    public Picture(Long id, String urlNoFilter, String url, String urlThumbnail, Date photoDate) {
        realmSet$id(id);
        realmSet$url(url);
        realmSet$urlNoFilter(urlNoFilter);
        // Creation time is when this object is built, independent of photoDate.
        realmSet$creationDate(new Date());
        realmSet$thumbnailUrl(urlThumbnail);
        realmSet$photoDate(photoDate);
    }

    public Date getCreationDate() {
        return realmGet$creationDate();
    }

    public Long getId() {
        return realmGet$id();
    }

    public Date getLastModifyDate() {
        return realmGet$lastModifyDate();
    }

    public Date getPhotoDate() {
        return realmGet$photoDate();
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }

    public String getUrl() {
        return realmGet$url();
    }

    /**
     * Returns url when the thumbnail is null or empty, e.g. thumbnailUrl "" gives url, otherwise
     * the thumbnail; each call also prints the thumbnail value to standard output.
     */
    public String getUrlForAdapter() {
        System.out.println("Thumbnail: " + realmGet$thumbnailUrl());
        if (realmGet$thumbnailUrl() == null || "".equals(realmGet$thumbnailUrl())) {
            return realmGet$url();
        } else {
            return realmGet$thumbnailUrl();
        }

    }

    public String getUrlNoFilter() {
        return realmGet$urlNoFilter();
    }

    /**
     * Accessors below read and write fields directly, with no validation, and accept null.
     */
    @Override
    public Date realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$lastModifyDate() {
        return lastModifyDate;
    }

    @Override
    public Date realmGet$photoDate() {
        return photoDate;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$urlNoFilter() {
        return urlNoFilter;
    }

    @Override
    public void realmSet$creationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastModifyDate(Date lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    @Override
    public void realmSet$photoDate(Date photoDate) {
        this.photoDate = photoDate;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$urlNoFilter(String urlNoFilter) {
        this.urlNoFilter = urlNoFilter;
    }
}
