package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for an upload (see FirebaseStorage): done when it is made, so each listener runs at
 * once; the progress is told once, with every byte sent or none.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    public interface OnProgressListener<T> {
        void onProgress(T snapshot);
    }

    public interface OnPausedListener<T> {
        void onPaused(T snapshot);
    }

    public interface OnCanceledListener {
        void onCanceled();
    }

    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        listener.onProgress(getResult());
        return this;
    }
}
