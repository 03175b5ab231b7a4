package com.vv51.imageloader.fresco;

import android.os.Looper;
import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.vv51.imageloader.tools.OkHttpTools;
import com.draravio.kangaroo.logger.Logger;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FrescoOkHttpNetworkFetcher extends BaseNetworkFetcher<FrescoOkHttpNetworkFetcher.OkHttpNetworkFetchState>
{
    private Logger mLogger = Logger.createOnlineDebugLogger(FrescoOkHttpNetworkFetcher.class);
    private final Call.Factory mCallFactory;
    private Executor mCancellationExecutor;

    public FrescoOkHttpNetworkFetcher(Call.Factory callFactory, Executor cancellationExecutor)
    {
        mCallFactory = callFactory;
        mCancellationExecutor = cancellationExecutor;
    }
    public FrescoOkHttpNetworkFetcher(OkHttpClient okHttpClient)
    {
        this(okHttpClient, okHttpClient.dispatcher().executorService());
    }
    @Override
    public OkHttpNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext)
    {
        return new OkHttpNetworkFetchState(consumer, producerContext);
    }
    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback)
    {
        fetchState.mSubmitTime = SystemClock.elapsedRealtime();
        String scheme = fetchState.getUri().toString();
        try {
            new URI(scheme);
        } catch (Exception uriException) {

            try {
                // Strip control and whitespace characters, then validate again
                scheme = scheme.replaceAll("[\\u0000-\\u001F\\u007F-\\u009F\\p{javaWhitespace}]", "");
                URI.create(scheme);
            } catch (Exception unknown) {
                callback.onFailure(unknown);
                return;
            }
        }
        try {
            Request.Builder mBuilder = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .url(scheme)
                    .addHeader("X-CID", OkHttpTools.getInstance().getPcid())
                    .addHeader("X-TOKEN", getToken())
                    .get();
            OkHttpTools.getInstance().fillDefHeader(mBuilder);

            this.fetchWithRequest(fetchState, callback, mBuilder.build());
        } catch (Exception unknown) {
            callback.onFailure(unknown);
        }
    }
    private String getToken()
    {
        String res = OkHttpTools.getInstance().getAuthCode();
        if (null == res)
        {
            res = "";
        }
        return res;
    }

    @Override
    public void onFetchCompletion(OkHttpNetworkFetchState fetchState, int byteSize)
    {
        fetchState.mFetchCompleteTime = SystemClock.elapsedRealtime();
    }
    @Override
    public Map<String, String> getExtraMap(OkHttpNetworkFetchState fetchState, int byteSize)
    {
        Map<String, String> extraMap = new HashMap<>(4);
        extraMap.put("queue_time", Long.toString(fetchState.mResponseTime - fetchState.mSubmitTime));
        extraMap.put("fetch_time", Long.toString(fetchState.mFetchCompleteTime - fetchState.mResponseTime));
        extraMap.put("total_time", Long.toString(fetchState.mFetchCompleteTime - fetchState.mSubmitTime));
        extraMap.put("image_size", Integer.toString(byteSize));
        return extraMap;
    }
    protected void fetchWithRequest(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback, final Request request)
    {
        final Call call = this.mCallFactory.newCall(request);
        mLogger.i("fetchWithRequest %s", request.url());
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks()
        {
            @Override
            public void onCancellationRequested()
            {
                if (Looper.myLooper() != Looper.getMainLooper())
                {
                    call.cancel();
                } else
                {
                    FrescoOkHttpNetworkFetcher.this.mCancellationExecutor.execute(
                            () -> call.cancel());
                }

            }
        });
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onResponse(Call call, Response response)
                throws IOException
            {
                fetchState.mResponseTime = SystemClock.elapsedRealtime();
                ResponseBody body = response.body();

                try
                {
                    if (response.isSuccessful())
                    {
                        long contentLength = body.contentLength();
                        if (contentLength < 0L)
                        {
                            contentLength = 0L;
                        }
                        callback.onResponse(body.byteStream(), (int) contentLength);
                    }
                    else
                    {
                        FrescoOkHttpNetworkFetcher.this.handleException(call, new IOException("Unexpected HTTP code " + response), callback);
                    }
                }catch(Exception e)
                {
                    FrescoOkHttpNetworkFetcher.this.handleException(call, e, callback);
                }
                finally {
                    try
                    {
                        body.close();
                    } catch (Exception error)
                    {
                        FrescoOkHttpNetworkFetcher.this.mLogger.e(error,"Exception when closing response body");
                    }
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e)
            {
                FrescoOkHttpNetworkFetcher.this.handleException(call, e, callback);
            }

        });
    }

    private void handleException(final Call call, Exception e, final NetworkFetcher.Callback callback)
    {
        if (call.isCanceled())
        {
            mLogger.i("handleException isCanceled %s %s", call.request().url(), e.toString());
            callback.onCancellation();
        }
        else
        {
            mLogger.i("handleException not isCanceled %s %s", call.request().url(), e.toString());
            callback.onFailure(e);
        }
    }


    public static class OkHttpNetworkFetchState extends FetchState
    {
        private long mSubmitTime;
        private long mResponseTime;
        private long mFetchCompleteTime;

        public OkHttpNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext)
        {
            super(consumer, producerContext);
        }
    }

}
