package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's set options (see {@link DocumentReference#set(Object, SetOptions)}). */
public final class SetOptions {
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
