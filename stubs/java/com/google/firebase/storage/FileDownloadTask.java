// Stand-in for a Firebase storage download (com.google.firebase.storage): on the main thread, after
// the listeners are added, it copies the bucket object into the file and calls the success
// listeners, or the failure listeners when the object is missing or can't be copied.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {
    public interface OnSuccessListener {
        void onSuccess(FileDownloadTask task);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    FileDownloadTask(final File object, final File destination) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    for (OnFailureListener listener : failureListeners) listener.onFailure(e);
                    return;
                }
                for (OnSuccessListener listener : successListeners) listener.onSuccess(FileDownloadTask.this);
            }
        });
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }
}
