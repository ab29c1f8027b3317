/*
 * Stand-in for Realm's io.realm.RealmQuery (see Realm in this folder): filters the objects of one
 * model class by their fields' values.
 */
package io.realm;

import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        objects.removeIf(object -> !Objects.deepEquals(Realm.valueOf(object, fieldName), value));
        return this;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }
}
