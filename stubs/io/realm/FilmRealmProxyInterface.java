/*
 * Stand-in for the accessor interface that Realm generates for the Film model (stubs/, see
 * Realm.java).
 */
package io.realm;

import java.util.Date;

public interface FilmRealmProxyInterface {
    boolean realmGet$completed();
    Date realmGet$creationDate();
    Boolean realmGet$developed();
    Date realmGet$developmentDate();
    Date realmGet$endDate();
    Boolean realmGet$finished();
    String realmGet$firstPictureUrl();
    Long realmGet$id();
    Boolean realmGet$redeveloped();
    Date realmGet$redevelopmentDate();
    Date realmGet$redevelopmentInitDate();
    void realmSet$completed(boolean completed);
    void realmSet$creationDate(Date creationDate);
    void realmSet$developed(Boolean developed);
    void realmSet$developmentDate(Date developmentDate);
    void realmSet$endDate(Date endDate);
    void realmSet$finished(Boolean finished);
    void realmSet$firstPictureUrl(String firstPictureUrl);
    void realmSet$id(Long id);
    void realmSet$redeveloped(Boolean redeveloped);
    void realmSet$redevelopmentDate(Date redevelopmentDate);
    void realmSet$redevelopmentInitDate(Date redevelopmentInitDate);
}
