package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for a place in the bucket (see FirebaseStorage). */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the file into the bucket. */
    public UploadTask putFile(Uri uri) {
        // Copies on the calling thread from the URI's path as a file; the real upload is
        // asynchronous.
        File source = new File(uri.getPath());
        try {
            file.getParentFile().mkdirs();
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(new UploadTask.TaskSnapshot(file.length(), file.length()), null);
        } catch (Exception e) {
            return new UploadTask(new UploadTask.TaskSnapshot(0, source.length()),
                    new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }
}
