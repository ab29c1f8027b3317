/*
 * Stand-in for Realm's io.realm.Realm, whose engine cannot run on this host. It keeps the objects
 * of each configuration name in memory for the life of the process, one per @PrimaryKey value.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, Map<Object, RealmObject>> store;

    private Realm(Map<Class<?>, Map<Object, RealmObject>> store) {
        this.store = store;
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        synchronized (stores) {
            return new Realm(stores.computeIfAbsent(defaultConfiguration.getName(), name -> new HashMap<>()));
        }
    }

    /**
     * Empty in this stub, unlike Realm, where writes such as copyToRealmOrUpdate made outside a
     * transaction throw IllegalStateException.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    /**
     * An object whose key is already stored is replaced here, whereas Realm's insert throws on a
     * duplicate primary key.
     */
    public void insert(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    // Stores a copy under the object's key, replacing what was there; the copy is the managed object.
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        synchronized (stores) {
            E managed = copy(object);
            RealmObject realmObject = (RealmObject) managed;
            realmObject.table = table(object.getClass());
            realmObject.table.put(primaryKey(managed), realmObject);
            return managed;
        }
    }

    // A detached copy: changing it changes nothing stored.
    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (stores) {
            return copy(object);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        synchronized (stores) {
            // The query works on a copy of the table taken at this call, so later writes never
            // show in its results, unlike Realm's live results.
            return new RealmQuery<>(new ArrayList<>((Collection<E>) (Collection<?>) table(clazz).values()));
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (stores) {
            table(clazz).clear();
        }
    }

    static void remove(RealmObject object) {
        synchronized (stores) {
            if (object.table != null) {
                object.table.remove(primaryKey(object));
                object.table = null;
            }
        }
    }

    static Object valueOf(Object object, String fieldName) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(fieldName)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new HashMap<>());
    }

    // Without a @PrimaryKey field every object is its own key.
    private static Object primaryKey(Object object) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Realm's copyToRealmOrUpdate throws IllegalArgumentException for a class that has no
        // primary key.
        return new Object();
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The instance fields that a model class declares, up to RealmObject.
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
