package com.google.firebase.storage;

/** Stand-in for a Firebase Storage reference: a path from the bucket root (see {@link FirebaseStorage}). */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference {@code pathString} below this one; slashes at either end and doubled are dropped. */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Keeps {@code bytes} at this path, replacing what was there. */
    public UploadTask putBytes(byte[] bytes) {
        storage.store(path, bytes);
        return new UploadTask();
    }
}
