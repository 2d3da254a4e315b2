/*
 * Stand-in for the Realm adapters library's RecyclerView adapter (stubs/, see Realm.java): an
 * adapter over a live collection.
 */
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final OrderedRealmCollection<T> data;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data == null ? null : data.get(index);
    }
}
