/*
 * Stand-in for the Realm database (io.realm), whose Android-only native library can't run here:
 * an in-memory store for the life of the process with what the app calls. As in Realm, a commit
 * refreshes the live results of the classes it changed and calls their listeners on the main
 * looper; async results also call them once when loaded.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps every object in static per-class lists shared by all instances, nothing is saved to disk,
 * and close does nothing. Unlike Realm, copyToRealm stores and returns the caller's own object
 * rather than a managed copy, and copyToRealmOrUpdate copies the fields onto the stored object
 * with the same primary key. One process-wide lock spans each transaction. commitTransaction
 * refreshes the live results of each class touched since the last commit and posts their listeners
 * to the main looper after unlocking.
 */
public class Realm {
    static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final List<WeakReference<RealmResults<?>>> LIVE = new ArrayList<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Set<Class<?>> CHANGED = new HashSet<>();
    static Handler mainHandler;

    // a new process starts with an empty store (under Robolectric: each test's application)
    public static synchronized void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        TABLES.clear();
        LIVE.clear();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        List<RealmResults<?>> toNotify = new ArrayList<>();
        synchronized (TABLES) {
            for (Iterator<WeakReference<RealmResults<?>>> it = LIVE.iterator(); it.hasNext(); ) {
                RealmResults<?> results = it.next().get();
                if (results == null) {
                    it.remove();
                } else if (CHANGED.contains(results.clazz)) {
                    results.refresh();
                    toNotify.add(results);
                }
            }
            CHANGED.clear();
        }
        WRITE.unlock();
        for (RealmResults<?> results : toNotify) {
            results.postChange();
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (TABLES) {
            table(object.getClass()).add(object);
            CHANGED.add(object.getClass());
        }
        return object;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        synchronized (TABLES) {
            for (Object stored : table(object.getClass())) {
                if (RealmQuery.same(read(key, stored), read(key, object))) {
                    for (Field field : object.getClass().getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            write(field, stored, read(field, object));
                        }
                    }
                    CHANGED.add(object.getClass());
                    @SuppressWarnings("unchecked") E managed = (E) stored;
                    return managed;
                }
            }
        }
        return copyToRealm(object);
    }

    public void close() {
    }

    static void delete(Object object) {
        checkInTransaction();
        synchronized (TABLES) {
            table(object.getClass()).remove(object);
            CHANGED.add(object.getClass());
        }
    }

    static void register(RealmResults<?> results) {
        synchronized (TABLES) {
            LIVE.add(new WeakReference<RealmResults<?>>(results));
        }
    }

    static List<Object> table(Class<?> clazz) {
        List<Object> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key.");
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "'", e);
        }
    }

    static Object read(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
