/*
 * Stand-in for Realm's io.realm.RealmResults (see Realm in this folder): the objects a query found.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * These results can be changed, while Realm's results throw on a change.
 */
public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
