/*
 * Stand-in for Realm's ordered collection type (stubs/, see Realm.java).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
