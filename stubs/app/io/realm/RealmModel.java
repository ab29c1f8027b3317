/*
 * Stand-in for Realm's io.realm.RealmModel (see Realm in this folder).
 */
package io.realm;

public interface RealmModel {
}
