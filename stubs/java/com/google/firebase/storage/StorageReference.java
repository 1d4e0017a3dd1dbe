// Stand-in for a Firebase storage reference (com.google.firebase.storage): an object's path in the
// local bucket folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File object;

    StorageReference(File object) {
        this.object = object;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(object, path));
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(object, destination);
    }
}
