package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for an upload (see FirebaseStorage): done when it is made, so each listener is called
 * next on the main thread, as the real one calls its listeners; the progress is told once, with
 * every byte sent or none.
 */
public class UploadTask {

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

    private final TaskSnapshot snapshot;
    private final Exception exception;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Made already finished; unlike the real UploadTask, this is no Task, so there is no getResult
     * or cancel.
     */
    UploadTask(TaskSnapshot snapshot, Exception exception) {
        this.snapshot = snapshot;
        this.exception = exception;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            main.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        Task<TaskSnapshot> task = exception == null ? Tasks.forResult(snapshot) : Tasks.forException(exception);
        main.post(() -> listener.onComplete(task));
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        // Posted once, even after a failed copy with 0 bytes sent; the real task reports progress
        // as bytes go.
        main.post(() -> listener.onProgress(snapshot));
        return this;
    }
}
