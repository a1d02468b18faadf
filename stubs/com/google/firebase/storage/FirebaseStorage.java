package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

import local.firebase.AppScope;

/**
 * Stand-in for Firebase Storage (firebase-storage is not served by the registry and its server
 * can't be had here): uploads are kept in memory on this machine, by path from the bucket root,
 * and start empty for each new Application (see {@link AppScope}).
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final AppScope scope = new AppScope();
    private final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized void store(String path, byte[] bytes) {
        if (scope.renewed()) files.clear();
        files.put(path, bytes.clone());
    }
}
