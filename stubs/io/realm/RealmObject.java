/*
 * Stand-in for Realm's base model class (stubs/, see Realm.java).
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    public void deleteFromRealm() {
        List<RealmObject> rows = Realm.table(getClass());
        synchronized (rows) {
            rows.remove(this);
        }
    }
}
