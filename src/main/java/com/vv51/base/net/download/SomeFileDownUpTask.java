/*
 * start enqueues one GET on the shared OkHttp client, and download streams the response on
 * OkHttp's thread. The cancel flag is checked between chunks and before each callback, so after
 * cancel the task only deletes its partial file and logs. Errors from the client, the HTTP status,
 * the folder, the stream or the rename all end in onError.
 */
package com.vv51.base.net.download;

import com.draravio.kangaroo.logger.Logger;
import com.vv51.base.net.OkHttpTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to a file: the bytes go to "name.tmp" in the folder, which becomes the file
 * once complete. The callback hears progress, then success (with the file's path) or an error; the
 * task's key is its URL. Callbacks run on OkHttp's threads; a cancelled task reports nothing more.
 */
public class SomeFileDownUpTask {

    private static final Logger sLog = Logger.createOnlineDebugLogger(SomeFileDownUpTask.class);

    public enum FileDownUpResultCode {
        SUCCESS,
        HTTP_ERROR,
        IO_ERROR
    }

    public interface FileDownUpCallback {
        void onError(String taskKey, FileDownUpResultCode resultCode, Exception error, long elapsed);

        void onSuccess(String taskKey, FileDownUpResultCode resultCode, String result, long elapsed);

        void onProgressChange(String taskKey, long bytesRead, long contentLength, boolean isDone);
    }

    private final String mUrl;
    private final File mFile;
    /**
     * Read into a local before each use, so a concurrent setCallback(null) can't clear it between
     * the null check and the call.
     */
    private volatile FileDownUpCallback mCallback;
    private volatile boolean mCanceled;
    private Call mCall;
    /**
     * Set in start before the client check, so every elapsed time, errors included, counts from
     * start.
     */
    private long mStartTime;

    private SomeFileDownUpTask(String url, File file) {
        mUrl = url;
        mFile = file;
    }

    public static SomeFileDownUpTask newDownloadTask(String url, String dir, String fileName) {
        return new SomeFileDownUpTask(url, new File(dir, fileName));
    }

    public void setCallback(FileDownUpCallback callback) {
        mCallback = callback;
    }

    public synchronized void start() {
        OkHttpClient client = OkHttpTools.getInstance().getHttpClient(null);
        mStartTime = System.currentTimeMillis();
        if (client == null) {
            onError(FileDownUpResultCode.IO_ERROR, new IOException("no http client"));
            return;
        }
        mCall = client.newCall(new Request.Builder().url(mUrl).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(FileDownUpResultCode.IO_ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                download(response);
            }
        });
    }

    /**
     * Sets the flag even before start. A call cancelled in OkHttp fails, and onError keeps that
     * failure silent.
     */
    public synchronized void cancel() {
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void download(Response response) {
        // The body is closed on every path out of this block.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status such as 404 becomes HTTP_ERROR with the message "HTTP 404".
                onError(FileDownUpResultCode.HTTP_ERROR, new IOException("HTTP " + response.code()));
                return;
            }
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            File tmp = new File(mFile.getPath() + ".tmp");
            // This is -1 when the length is unknown, and it is passed to the progress callback as
            // it is.
            long total = body.contentLength();
            long read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                // The flag is checked after each read, so a chunk read after cancel is not
                // written.
                while ((n = in.read(buffer)) != -1 && !mCanceled) {
                    out.write(buffer, 0, n);
                    read += n;
                    FileDownUpCallback callback = mCallback;
                    if (callback != null) {
                        callback.onProgressChange(mUrl, read, total, false);
                    }
                }
            }
            if (mCanceled) {
                tmp.delete();
                return;
            }
            // The old file is removed first because File.renameTo may fail when the target exists.
            if (mFile.exists()) {
                mFile.delete();
            }
            if (!tmp.renameTo(mFile)) {
                throw new IOException("can't rename " + tmp + " to " + mFile);
            }
            FileDownUpCallback callback = mCallback;
            if (callback != null && !mCanceled) {
                // A last progress call with isDone true comes before onSuccess, which gets the
                // absolute path and the elapsed milliseconds.
                callback.onProgressChange(mUrl, read, total, true);
                callback.onSuccess(mUrl, FileDownUpResultCode.SUCCESS, mFile.getAbsolutePath(),
                        System.currentTimeMillis() - mStartTime);
            }
        } catch (IOException e) {
            // Folder, stream and rename failures all arrive here as IO_ERROR.
            onError(FileDownUpResultCode.IO_ERROR, e);
        }
    }

    private void onError(FileDownUpResultCode code, Exception e) {
        // The error is logged even for a cancelled task; only the callback is skipped.
        sLog.e(e, "download " + mUrl);
        FileDownUpCallback callback = mCallback;
        if (callback != null && !mCanceled) {
            callback.onError(mUrl, code, e, System.currentTimeMillis() - mStartTime);
        }
    }
}
