/*
 * Stand-in for Realm's query (stubs/, see Realm.java): only findAll, which gives live results.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz);
    }
}
