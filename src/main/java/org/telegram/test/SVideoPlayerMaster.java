/*
 * A lazily created singleton that pools video players under integer keys, all sharing one data
 * source. The constructor builds that data source, initializes its cache and starts preloading
 * mVideoUrlArr. initPlayer fills the pool. getPlayer hands out the first player not slid in, after
 * binding the caller's visitor and callback to it. destroyPlayer tears down every player and the
 * data source; createPlayer rebuilds the data source on the next initPlayer.
 */
package org.telegram.test;

import android.content.Context;

import com.google.android.exoplayer2.player.ExoAvPlayer;
import com.google.android.exoplayer2.player.IPlayerVisitor;
import com.google.android.exoplayer2.player.IVideoPlayer;
import com.google.android.exoplayer2.player.datasource.BasePlayerDataSource;
import com.google.android.exoplayer2.player.datasource.IPlayerDataSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

/**
 * 总的播放器管理类
 *
 */

public class SVideoPlayerMaster {


    /**
     * 视频播放预准备列表
     */
    String[] mVideoUrlArr = {
            "http://videos.example/smartvideo/js2/13b1280ed462998d08a575267e504f26.mp4",
            "http://videos.example/smartvideo/js2/5237b12600bc664f18bfc7f679a2a1d1.mp4",
            "http://videos.example/smartvideo/js2/addf1f0766a77e6fcb19cbe77e3f686f.mp4",
            "http://videos.example/smartvideo/js2/2f34b86b8fc6c78fd6f4b574a1185a59.mp4",
            "http://videos.example/smartvideo/js2/ee829fe2c9a96b033045ad8a461fd4be.mp4",
            "http://videos.example/smartvideo/js2/4fd3b43c150f76fd8540cc5c1297c6bd.mp4",
            "http://videos.example/smartvideo/js2/e648949e98d85a51ddd8f41a96547634.mp4",
            "http://videos.example/smartvideo/js2/cd6df8042ce1ac7c520eb47e9399dd82.mp4",
            "http://videos.example/smartvideo/js2/2f77269efd58db0f54f2d819c6d487a0.mp4",
            "http://videos.example/smartvideo/js2/f5181bcc82dba4e1e7ca20331f89a1a5.mp4",
            "http://videos.example/smartvideo/js2/cff8c667bbbdbaaa9ac4338802921143.mp4",
            "http://videos.example/smartvideo/js2/0f4337ac05042380756f81a74c2f6639.mp4",
            "http://videos.example/smartvideo/js2/73c4e5fc6dd3f7fef13edaa3090499ab.mp4",
            "http://videos.example/smartvideo/js2/be0fbb65457858031abd50d7a31b6668.mp4",
            "http://videos.example/smartvideo/js2/200b5a0c74b7ceda19f2e40965a5d17f.mp4",
            "http://videos.example/smartvideo/js2/5cd607182302837aa91c9cb20d8c0e4b.mp4",
            "http://videos.example/smartvideo/js2/4b5f8b010bcae8312dcf7210056649c7.mp4",
            "http://videos.example/smartvideo/js2/4a1043be99de70b2e381037692601ebe.mp4",
            "http://videos.example/smartvideo/js2/074b292a60e4799a1c0f07deef4f17f0.mp4",
            "http://videos.example/smartvideo/js2/dc07ae3b8f54787e0d80f2de98683133.mp4"
    };

    /**
     * 播放器列表
     */
    private final Map<Integer, IVideoPlayer> mPlayerList = new ConcurrentHashMap<>();

    /**
     * 播放器的数据源
     */
    private IPlayerDataSource mPlayerDataSource;

    /**
     * 创建单例对象
     *
     * @return SVideoPlayerMaster
     */
    public static SVideoPlayerMaster getInstance() {
        // With the holder idiom, the JVM creates the instance on the first getInstance call, and
        // class initialization guarantees this happens once even across threads.
        return Holder.MASTER;
    }

    /**
     * Holder
     */
    private static class Holder {
        private static final SVideoPlayerMaster MASTER = new SVideoPlayerMaster();
    }

    /**
     * 初始化数据源
     */
    private void initDataSource() {
        // The cache is initialized before preloading starts, so preloaded data has a cache to go
        // into.
        mPlayerDataSource = new BasePlayerDataSource();
        mPlayerDataSource.initCache();
        // The URLs are copied into a modifiable LinkedList instead of passing the fixed-size
        // Arrays.asList view.
        LinkedList<String> urlList = new LinkedList<>(Arrays.asList(mVideoUrlArr));
        mPlayerDataSource.startPreload(urlList);
    }

    /**
     * 构造函数
     */
    private SVideoPlayerMaster() {
        initDataSource();
    }

    /**
     * 初始化播放器
     *
     * @param context Context 初始化播放器需要
     * @param mPlayerCount mPlayerCount 初始声明的播放器数量 多余该播放器数量的播放器请求会被拒绝
     */
    public void initPlayer(Context context, int mPlayerCount) {
        // Keys start at 1000, so a count of 2 gives 1000 and 1001. A repeat call puts new players
        // under those same keys.
        for (int i = 0; i < mPlayerCount; i++) {
            mPlayerList.put(i + 1000, createPlayer(context));
        }
    }

    /**
     * 获取播放器
     *
     * @param visitor IPlayerVisitor 播放器使用者
     * @param callback 回调接口
     * @return IVideoPlayer 返回播放器 如果没有可用的 则会返回为null 必须校验
     */
    public IVideoPlayer getPlayer(IPlayerVisitor visitor, IVideoPlayer.IVideoPlayerCallback callback) {
        // Returns the first player in the map's iteration order that is not slid in;
        // ConcurrentHashMap does not tie that order to key order. Returns null when the pool is
        // empty or every player is slid in.
        for (Integer key : mPlayerList.keySet()) {
            if (!mPlayerList.get(key).isSlideIn()) {
                mPlayerList.get(key).setPlayerVisitor(visitor);
                mPlayerList.get(key).setCallBack(callback);
                return mPlayerList.get(key);
            }
        }
        return null;
    }

    /**
     * 销毁播放器
     */
    public void destroyPlayer() {
        // Each player is stopped and has its visitor and callback cleared before it is destroyed.
        for (Integer key : mPlayerList.keySet()) {
            mPlayerList.get(key).stop();
            mPlayerList.get(key).setPlayerVisitor(null);
            mPlayerList.get(key).setCallBack(null);
            mPlayerList.get(key).destroy();
        }
        // The data source is nulled here, and createPlayer checks for null to rebuild it.
        mPlayerDataSource.destroy();
        mPlayerDataSource = null;
        mPlayerList.clear();
    }

    /**
     * 创建播放器
     *
     * @param context Context 播放器的上下文
     * @return IVideoPlayer 创建出来的播放器
     */
    private IVideoPlayer createPlayer(Context context) {
        IVideoPlayer player = new ExoAvPlayer();
        // After destroyPlayer the data source is null. It is rebuilt here, which starts the URL
        // preload again, so the pool can be filled anew.
        if (mPlayerDataSource == null) {
            initDataSource();
        }
        player.setPlayerDataSource(mPlayerDataSource);
        player.create(context);
        return player;
    }

}
