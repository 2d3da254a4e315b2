/*
 * Stand-in for Realm's results (stubs/, see Realm.java): a live view of one table, so rows added
 * or deleted later show up in it at once.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final List<RealmObject> rows;

    RealmResults(Class<E> clazz) {
        rows = Realm.table(clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        synchronized (rows) {
            return (E) rows.get(index);
        }
    }

    @Override
    public int size() {
        synchronized (rows) {
            return rows.size();
        }
    }

    /**
     * This stand-in takes no change listeners, so there are none to remove.
     */
    public void removeAllChangeListeners() {
    }
}
