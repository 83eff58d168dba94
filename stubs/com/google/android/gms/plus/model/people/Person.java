// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.plus.model.people;

/** Stand-in for Google Play services sign-in (not the real library): a Google+ person. */
public class Person {
    private final String id;
    private final String displayName;

    public Person(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }
}
