/*
 * Stand-in for the OkHttp extension of ExoPlayer (OkHttpDataSourceFactory and its data source),
 * which Maven Central does not serve for ExoPlayer 2.14: an HttpDataSource that makes its requests
 * through the app's OkHttpClient, with the factory's default request properties, the data source's
 * own ones, the spec's headers, the user agent and a Range for the spec's position and length.
 */
package com.google.android.exoplayer2.source.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
    }

    static final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {
        private final Call.Factory callFactory;
        private final String userAgent;
        private final RequestProperties defaultRequestProperties;
        private final RequestProperties requestProperties = new RequestProperties();
        private DataSpec dataSpec;
        private Response response;
        private InputStream responseStream;
        private boolean opened;
        private long bytesToSkip;
        private long bytesToRead;
        private long bytesRead;

        OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaultRequestProperties) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
            this.defaultRequestProperties = defaultRequestProperties;
        }

        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            this.dataSpec = dataSpec;
            bytesRead = 0;
            transferInitializing(dataSpec);
            Map<String, String> headers = new HashMap<>(defaultRequestProperties.getSnapshot());
            headers.putAll(requestProperties.getSnapshot());
            headers.putAll(dataSpec.httpRequestHeaders);
            // The request is always a GET in this stub: dataSpec.httpMethod and httpBody are never
            // used, whereas ExoPlayer's OkHttpDataSource sends the spec's method and body.
            Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                builder.header("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length != C.LENGTH_UNSET ? String.valueOf(dataSpec.position + dataSpec.length - 1) : ""));
            }
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
                builder.header("Accept-Encoding", "identity");
            }
            try {
                response = callFactory.newCall(builder.build()).execute();
                responseStream = response.body().byteStream();
            } catch (IOException e) {
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            if (!response.isSuccessful()) {
                InvalidResponseCodeException error = new InvalidResponseCodeException(response.code(),
                        response.message(), response.headers().toMultimap(), dataSpec);
                close();
                throw error;
            }
            // a server that ignores the Range sends the whole body: the part before the position is skipped
            bytesToSkip = response.code() == 200 ? dataSpec.position : 0;
            long contentLength = response.body().contentLength();
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesToRead = dataSpec.length;
            } else {
                bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNSET;
            }
            opened = true;
            transferStarted(dataSpec);
            return bytesToRead;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
            try {
                byte[] skipBuffer = new byte[4096];
                while (bytesToSkip > 0) {
                    int skipped = responseStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
                    if (skipped == -1) {
                        throw new EOFException();
                    }
                    bytesToSkip -= skipped;
                }
                if (length == 0) {
                    return 0;
                }
                if (bytesToRead != C.LENGTH_UNSET) {
                    long remaining = bytesToRead - bytesRead;
                    if (remaining == 0) {
                        return C.RESULT_END_OF_INPUT;
                    }
                    length = (int) Math.min(length, remaining);
                }
                int read = responseStream.read(buffer, offset, length);
                if (read == -1) {
                    if (bytesToRead != C.LENGTH_UNSET) {
                        throw new EOFException();
                    }
                    return C.RESULT_END_OF_INPUT;
                }
                bytesRead += read;
                bytesTransferred(read);
                return read;
            } catch (IOException e) {
                throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
            }
        }

        @Override
        public void close() {
            if (opened) {
                opened = false;
                transferEnded();
            }
            if (response != null) {
                response.close();
                response = null;
            }
            responseStream = null;
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public int getResponseCode() {
            return response == null ? -1 : response.code();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }

        @Override
        public void setRequestProperty(String name, String value) {
            requestProperties.set(name, value);
        }

        @Override
        public void clearRequestProperty(String name) {
            requestProperties.remove(name);
        }

        @Override
        public void clearAllRequestProperties() {
            requestProperties.clear();
        }
    }
}
