/*
 * Stand-in for the accessor interface that Realm generates for the Picture model (stubs/, see
 * Realm.java).
 */
package io.realm;

import java.util.Date;

public interface PictureRealmProxyInterface {
    Date realmGet$creationDate();
    Long realmGet$id();
    Date realmGet$lastModifyDate();
    Date realmGet$photoDate();
    String realmGet$thumbnailUrl();
    String realmGet$url();
    String realmGet$urlNoFilter();
    void realmSet$creationDate(Date creationDate);
    void realmSet$id(Long id);
    void realmSet$lastModifyDate(Date lastModifyDate);
    void realmSet$photoDate(Date photoDate);
    void realmSet$thumbnailUrl(String thumbnailUrl);
    void realmSet$url(String url);
    void realmSet$urlNoFilter(String urlNoFilter);
}
