/*
 * Stand-in for Realm's io.realm.RealmObject (see Realm in this folder): the base of stored models.
 */
package io.realm;

import java.util.Map;

public abstract class RealmObject implements RealmModel {
    // The table that holds this object while it is managed; null for a detached copy.
    transient Map<Object, RealmObject> table;

    public final void deleteFromRealm() {
        // A detached copy is ignored here, while Realm throws.
        Realm.remove(this);
    }
}
