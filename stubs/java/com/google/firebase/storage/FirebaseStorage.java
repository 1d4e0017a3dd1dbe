// Stand-in for the Firebase storage server (com.google.firebase.storage), which no registry here
// serves. Its bucket is a local folder, named by the system property "storage.bucket".
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("storage.bucket", "bucket")));
    }
}
