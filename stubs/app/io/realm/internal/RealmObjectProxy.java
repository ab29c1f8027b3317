/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy (see io.realm.Realm): this stand-in
 * makes no proxy classes, so no model implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
}
