/*
 * Stand-in for the Realm database (stubs/): a small in-memory replacement, since no Realm build of
 * this era runs on the JVM. One store per process, shared by every instance; rows are the model
 * objects themselves. Only the members the app calls are here.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();

    private boolean closed;

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    static List<RealmObject> table(Class<?> clazz) {
        synchronized (TABLES) {
            List<RealmObject> rows = TABLES.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                TABLES.put(clazz, rows);
            }
            return rows;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    /**
     * Runs the transaction while holding the store, so writes from several threads come one at a
     * time.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        List<RealmObject> rows = table(object.getClass());
        synchronized (rows) {
            rows.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }
}
