package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (Google's service, not served by Maven Central): the bucket is a
 * folder on this machine, given by the setting firebase.storage.dir (Java system property), by
 * default firebase-storage in the temporary folder.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath())));
    }
}
