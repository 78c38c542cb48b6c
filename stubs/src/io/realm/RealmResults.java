/*
 * Stand-in for Realm's io.realm.RealmResults: a live list of what a query matches.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Snapshots the matches into rows on creation and on each commit that touched its class, with
 * nulls first when ascending. Unlike Realm, async results are loaded at once, and only their
 * listeners run later.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final Class<E> clazz;
    private final RealmQuery<E> query;
    private final Field sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows;

    RealmResults(RealmQuery<E> query, Field sortField, Sort sortOrder, boolean async) {
        this.clazz = query.clazz;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        refresh();
        Realm.register(this);
        if (async) {
            postChange();
        }
    }

    void refresh() {
        List<E> found = query.find();
        if (sortField != null) {
            Collections.sort(found, (a, b) -> {
                @SuppressWarnings("unchecked")
                Comparable<Object> x = (Comparable<Object>) Realm.read(sortField, a);
                Object y = Realm.read(sortField, b);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.ASCENDING ? order : -order;
            });
        }
        rows = found;
    }

    void postChange() {
        Realm.mainHandler.post(() -> {
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        });
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public boolean deleteAllFromRealm() {
        for (E row : rows) {
            Realm.delete(row);
        }
        return !rows.isEmpty();
    }
}
