/*
 * Realm-persisted record of a film roll, keyed by a Long id, with Boolean flags and dates for its
 * finishing and development stages. Both constructors set finished and developed to false and
 * redeveloped to null. The date constructor also derives the id and creation date from the given
 * Date and marks the film not completed. Fields are read and written through the
 * realmGet$/realmSet$ pairs of FilmRealmProxyInterface, which the constructors use instead of
 * assigning fields directly.
 */
package com.sytato.kojicam.models;

import android.support.annotation.NonNull;

import io.realm.FilmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Film extends RealmObject implements FilmRealmProxyInterface {

    /**
     * The date constructor sets this to the date in milliseconds, e.g. a Date 1000 ms after the
     * epoch gives id 1000L, so films made in the same millisecond share an id.
     */
    @PrimaryKey
    private Long id;

    /**
     * Boxed so they can hold null; redeveloped starts as null rather than false, giving it a third
     * state beside true and false.
     */
    private Boolean developed, redeveloped, finished;
    /**
     * Nothing here sets these except creationDate, which init fills; the rest stay null until a
     * setter is called.
     */
    private Date creationDate, endDate, developmentDate, redevelopmentDate, redevelopmentInitDate;
    /**
     * Primitive, so it is false by default even when no constructor sets it.
     */
    private boolean completed;
    private String firstPictureUrl;

    /**
     * No-arg form, as Realm needs for creating objects; it leaves id and creationDate null.
     */
    public Film() {
        realmSet$finished(false);
        realmSet$developed(false);
        realmSet$redeveloped(null);
    }

    public Film(Date currentDate) {
        realmSet$finished(false);
        realmSet$developed(false);
        realmSet$redeveloped(null);
        init(currentDate);
    }

    /**
     * Always returns the current time; it does not read endDate.
     */
    @NonNull
    private Date getEndDateWithDelay() {
        return new Date();
    }

    /**
     * Falls back to the current time when no development date is stored, so the result is never
     * null.
     */
    private Date getDevelopmentDate() {
        if (realmGet$developmentDate() == null) {
            return getEndDateWithDelay();
        } else {
            return realmGet$developmentDate();
        }
    }

    /**
     * The same Date always yields the same key, since the id is exactly date.getTime().
     */
    private void init(Date date) {
        realmSet$id(date.getTime());
        realmSet$creationDate(date);
        realmSet$completed(false);
    }

    /**
     * Each realmGet$ and realmSet$ below reads or writes its field as is, with no checks, and null
     * is accepted for boxed types.
     */
    @Override
    public boolean realmGet$completed() {
        return completed;
    }

    @Override
    public Date realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public Boolean realmGet$developed() {
        return developed;
    }

    @Override
    public Date realmGet$developmentDate() {
        return developmentDate;
    }

    @Override
    public Date realmGet$endDate() {
        return endDate;
    }

    @Override
    public Boolean realmGet$finished() {
        return finished;
    }

    @Override
    public String realmGet$firstPictureUrl() {
        return firstPictureUrl;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$redeveloped() {
        return redeveloped;
    }

    @Override
    public Date realmGet$redevelopmentDate() {
        return redevelopmentDate;
    }

    @Override
    public Date realmGet$redevelopmentInitDate() {
        return redevelopmentInitDate;
    }

    @Override
    public void realmSet$completed(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void realmSet$creationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public void realmSet$developed(Boolean developed) {
        this.developed = developed;
    }

    @Override
    public void realmSet$developmentDate(Date developmentDate) {
        this.developmentDate = developmentDate;
    }

    @Override
    public void realmSet$endDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public void realmSet$finished(Boolean finished) {
        this.finished = finished;
    }

    @Override
    public void realmSet$firstPictureUrl(String firstPictureUrl) {
        this.firstPictureUrl = firstPictureUrl;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$redeveloped(Boolean redeveloped) {
        this.redeveloped = redeveloped;
    }

    @Override
    public void realmSet$redevelopmentDate(Date redevelopmentDate) {
        this.redevelopmentDate = redevelopmentDate;
    }

    @Override
    public void realmSet$redevelopmentInitDate(Date redevelopmentInitDate) {
        this.redevelopmentInitDate = redevelopmentInitDate;
    }
}
