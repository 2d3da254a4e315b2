package com.sytato.kojicam.utils;

import com.sytato.kojicam.models.Picture;
import com.sytato.kojicam.models.manual.PictureSettings;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Wraps one Realm instance. Each copy opens its own instance, so it can be used and closed on
 * another thread.
 */
public class RealmDB {

    private Realm realm;

    public RealmDB() {
        realm = Realm.getDefaultInstance();
    }

    public RealmDB copyIntance() {
        return new RealmDB();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void reInit() {
        if (!isValid()) {
            realm = Realm.getDefaultInstance();
        }
    }

    public void close() {
        realm.close();
    }

    /**
     * One more than the largest stored id, 1 for an empty gallery.
     */
    public Long getNextPictureId() {
        long next = 1;
        for (Picture picture : realm.where(Picture.class).findAll()) {
            next = Math.max(next, picture.getId() + 1);
        }
        return next;
    }

    public void createPicture(final Picture picture) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(picture);
            }
        });
    }

    public void createPictureSettings(final PictureSettings pictureSettings) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(pictureSettings);
            }
        });
    }

    /**
     * Live results: pictures stored or deleted later show up in them.
     */
    public RealmResults<Picture> getPictureList() {
        return realm.where(Picture.class).findAll();
    }

    public void removePisture(final Long id) {
        update(new OnBaseAction() {
            @Override
            public void onAction() {
                for (Picture picture : realm.where(Picture.class).findAll()) {
                    if (picture.getId().equals(id)) {
                        picture.deleteFromRealm();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Runs the action inside a write transaction.
     */
    public void update(final OnBaseAction action) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                action.onAction();
            }
        });
    }
}
