package com.mirato.tg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirato.tg.search.home.HomeSearchFragment;
import com.mirato.tg.search.home.adapter.SearchPostAdapter;
import com.mirato.tg.search.tab.SearchAccountAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.discover.DiscoverActivity;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.self.PreLoadRecyclerView;

import java.util.List;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * Each search job from the launcher, against the backend stand-in and what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private BackendServer server;
    private LaunchActivity activity;

    @Before
    public void start() throws Exception {
        server = LocalBackend.start();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @After
    public void stop() {
        System.clearProperty("live.api.domain");
        server.stop();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        assertTrue(LocalBackend.waitFor(condition));
    }

    private BaseFragment top() {
        List<BaseFragment> stack = activity.getActionBarLayout().getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void searchTabShowsRecommendedPostsAndItsBarOpensTheSearchPage() throws Exception {
        activity.findViewById(R.id.btn_2).performClick();
        HomeSearchFragment home = (HomeSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        waitFor(() -> home.getView() != null && home.getView().findViewById(com.mirato.tg.search.R.id.rlv_list) != null);
        RecyclerView grid = home.getView().findViewById(com.mirato.tg.search.R.id.rlv_list);
        waitFor(() -> count(grid) == 2);
        SearchPostAdapter cells = (SearchPostAdapter) grid.getAdapter();
        assertEquals(5, cells.getItem(0).getT().size());
        assertEquals(2, cells.getItem(0).getBigIndex());
        assertTrue(activity.isCheckSearch());

        home.getView().findViewById(com.mirato.tg.search.R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top() instanceof MutableSearchFragment);
    }

    @Test
    public void discoverListsPageUntilAShortPageAndOpenChannels() throws Exception {
        DiscoverActivity discover = new DiscoverActivity(0);
        activity.presentFragment(discover);
        View root = discover.getFragmentView();
        PreLoadRecyclerView recommend = root.findViewById(R.id.dis_recommend_rv);
        waitFor(() -> count(recommend.getRecyclerView()) == 5);
        recommend.getRecyclerView().measure(0, 0);
        recommend.getRecyclerView().layout(0, 0, 1080, 1920);
        recommend.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dis_channels).performClick();
        PreLoadRecyclerView channels = root.findViewById(R.id.dis_channels_rv);
        assertEquals(View.VISIBLE, channels.getVisibility());
        waitFor(() -> count(channels.getRecyclerView()) == 6);
    }
}
