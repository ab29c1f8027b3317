/*
 * Stand-in for Realm's io.realm.RealmConfiguration (see Realm in this folder): names the store.
 */
package io.realm;

public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        // Nothing here migrates: the store lives only as long as the process.
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /**
         * This takes null or empty, unlike Realm, which throws.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
