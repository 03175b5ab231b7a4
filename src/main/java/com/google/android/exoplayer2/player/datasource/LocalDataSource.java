/*
 * Variant of BasePlayerDataSource with no disk cache: the constructor builds only the default data
 * source factory, and every URI, local or remote, is read straight through it.
 */
package com.google.android.exoplayer2.player.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.vv51.base.ApplicationHolder;

public class LocalDataSource extends BasePlayerDataSource {

    public LocalDataSource() {
        initCache();
    }

    @Override
    public void initCache() {
        // Only the factory is built; no cache is created.
        createDataSourceFactory();
    }

    @Override
    protected void createDataSourceFactory() {
        // DefaultDataSourceFactory reads file, asset and content URIs itself and sends network
        // URIs to the OkHttp factory, which buildHttpDataSourceFactory also stores so setReqHeader
        // still works.
        mDataSourceFactory = new DefaultDataSourceFactory(ApplicationHolder.getApplicationLike(), buildHttpDataSourceFactory());

    }

    @Override
    protected void createSimpleCache() {
        //not need cache
    }

    @Override
    public MediaSource getMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(mDataSourceFactory).setContinueLoadingCheckIntervalBytes(getReadHeadMaxSize()).createMediaSource(MediaItem.fromUri(uri).buildUpon().setTag(uri).build());
    }
}
