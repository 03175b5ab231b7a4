package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task (not served by Maven Central), as the Firebase stand-ins give
 * it: a task that is already complete, with a result or an exception. Each listener runs at once
 * when it is added.
 */
public class Task<T> {

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
