/*
 * A vertical pager adapter over an append-only list of videos, one fragment per entry carrying its
 * VideoEntity in its arguments. Each fragment takes a player from the SVideoPlayerMaster pool only
 * while it is both resumed and visible, and gives it back when it is hidden or its view is
 * destroyed. The pool can also take the player back through unBindPlayer, which only drops the
 * reference.
 */
package org.telegram.test;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.player.IPlayerVisitor;
import com.google.android.exoplayer2.player.IVideoPlayer;
import com.vv51.base.ui.viewpager.vertical.BaseDynamicPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug pager's pages, one a video of the list that FlowFragment adds to; the page in view
 * plays its video through the shared SVideoPlayerMaster pool and gives the player back when it
 * leaves.
 */
public class VideoPageAdapter extends BaseDynamicPagerAdapter<VideoEntity> {

    /**
     * Only ever appended to, so positions of existing entries stay stable.
     */
    private final List<VideoEntity> mData = new ArrayList<>();

    public VideoPageAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Appends and notifies, so the pager reads getCount again and can build pages for the new
     * entries.
     */
    public void addData(List<VideoEntity> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the entity travels as a Serializable argument, so it
        // is restored with the fragment.
        VideoPageFragment fragment = new VideoPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("video", mData.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public VideoEntity getItemData(int position) {
        // Returns null past the end rather than throwing.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getDataPosition(VideoEntity data) {
        // Uses equals, and returns -1 when the entity is not in the list.
        return mData.indexOf(data);
    }

    @Override
    public boolean dataEquals(VideoEntity data1, VideoEntity data2) {
        // Compares by reference, so two equal but distinct entities count as different pages.
        return data1 == data2;
    }

    /** One video: its name, and its picture while it plays. */
    public static class VideoPageFragment extends Fragment implements IPlayerVisitor, IVideoPlayer.IVideoPlayerCallback {

        /**
         * Non-null only while this page holds a pooled player.
         */
        private IVideoPlayer mPlayer;

        private VideoEntity video() {
            // getItem always sets the arguments, so requireArguments does not throw for pages the
            // adapter builds.
            return (VideoEntity) requireArguments().getSerializable("video");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout layout = new RelativeLayout(inflater.getContext());
            TextView name = new TextView(inflater.getContext());
            name.setText(video().name);
            layout.addView(name);
            return layout;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Plays on resume only if the page is already the visible one.
            if (getUserVisibleHint()) {
                play();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Between them, onResume and this cover either order of becoming visible and being
            // resumed; losing visibility gives the player back at once.
            if (!isVisibleToUser) {
                release();
            } else if (isResumed()) {
                play();
            }
        }

        @Override
        public void onDestroyView() {
            // Gives the player back before the view goes, so a page destroyed off screen holds
            // none.
            release();
            super.onDestroyView();
        }

        private void play() {
            // The guard keeps a second call from taking another player; the pool may return none,
            // and then nothing plays.
            if (mPlayer == null) {
                mPlayer = SVideoPlayerMaster.getInstance().getPlayer(this, this);
                if (mPlayer != null) {
                    mPlayer.setSlideIn(true);
                    mPlayer.attachPlayer();
                    // Starts the entity's url from position 0.
                    mPlayer.start(video().url, 0);
                }
            }
        }

        private void release() {
            if (mPlayer != null) {
                // Stops playback and clears the slide-in flag before dropping the reference, in
                // the reverse order of play.
                mPlayer.stop();
                mPlayer.setSlideIn(false);
                mPlayer = null;
            }
        }

        @Override
        public String getVideoID() {
            // the test videos have no numeric id: the player's reports leave it out
            return "";
        }

        @Override
        public boolean needRefresh() {
            return false;
        }

        @Override
        public void onRefresh(long position) {
        }

        @Override
        public void onPrepared(long duration) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onCache(int percent) {
        }

        @Override
        public void onError(int errMsg) {
        }

        /**
         * The pool reclaims the player itself, so the page only forgets it and does not stop it.
         */
        @Override
        public void unBindPlayer() {
            mPlayer = null;
        }
    }
}
