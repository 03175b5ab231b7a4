/*
 * Drives the launcher's search features under Robolectric by clicking real views. It covers the
 * search tab's recommended grid, its rebuild after the activity is recreated, the keyword search
 * page with its post, account, channel and group tabs, the discover lists' channel/group search
 * with its recents, and discover paging. Each test forces layout with the local layout helper so
 * lists bind rows, then polls with waitFor until backend answers arrive. It idles the main looper
 * wherever posted work must run before an assertion. The activity and launch fields come from
 * LauncherTest, and top, tab, find and count locate what each step checks.
 */
package com.mirato.tg.search;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirato.tg.search.home.ContainerFragment;
import com.mirato.tg.search.home.HomeSearchFragment;
import com.mirato.tg.search.home.adapter.SearchPostAdapter;
import com.mirato.tg.search.tab.SearchAccountAdapter;
import com.mirato.tg.search.tab.TabSearchAccountFragment;
import com.mirato.tg.search.tab.TabSearchChannelFragment;
import com.mirato.tg.search.tab.TabSearchGroupFragment;
import com.mirato.tg.search.tab.TabSearchPostFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.discover.DiscoverActivity;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TgFragmentContainer;
import org.telegram.ui.self.PreLoadRecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.LauncherTest;


/**
 * Each search job from the launcher, against the backend stand-in and what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends LauncherTest {

    /**
     * Returns the last entry of the action bar layout's fragment stack, which is the page
     * presented most recently. An empty stack makes get throw.
     */
    private BaseFragment top() {
        List<BaseFragment> stack = activity.getActionBarLayout().getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    /** The view of the search page's tab of that type. */
    private View tab(Class<?> type) {
        // Searches only the activity's own fragment manager, not child managers, and takes the
        // first match. get() throws when no fragment of the type is attached, so the tab must
        // already exist.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    /**
     * A list with no adapter yet counts as 0, so waitFor conditions can be polled before a
     * fragment attaches its adapter.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void searchTabShowsRecommendedPosts() throws Exception {
        // btn_2 switches the launcher to the search tab, which puts HomeSearchFragment into
        // fl_container.
        activity.findViewById(R.id.btn_2).performClick();
        HomeSearchFragment home = (HomeSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        // Waits for both the view and the list, since neither is guaranteed to exist right after
        // the click.
        assertTrue(waitFor(() -> home.getView() != null && home.getView().findViewById(com.mirato.tg.search.R.id.rlv_list) != null));
        RecyclerView grid = home.getView().findViewById(com.mirato.tg.search.R.id.rlv_list);
        // The grid groups posts into cells: two cells come back, the first holding five posts, and
        // index 2 is the one marked big.
        assertTrue(waitFor(() -> count(grid) == 2));
        SearchPostAdapter cells = (SearchPostAdapter) grid.getAdapter();
        assertEquals(5, cells.getItem(0).getT().size());
        assertEquals(2, cells.getItem(0).getBigIndex());
        assertTrue(activity.isCheckSearch());
    }

    /** A rotation on the search tab: the discover page that the system makes again holds its screen. */
    @Test
    public void theDiscoverPageIsMadeAgainWhenTheLauncherIsRecreated() throws Exception {
        activity.findViewById(R.id.btn_2).performClick();
        HomeSearchFragment home = (HomeSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Laying out the whole decor view binds the grid's rows, which is what lets the first post
        // start playing before the rotation.
        layout(activity.getWindow().getDecorView());
        assertTrue(waitFor(() -> home.getView() != null && count(home.getView().findViewById(com.mirato.tg.search.R.id.rlv_list)) == 2));
        // Runs 100 ms of main-looper time so the delayed autoplay work fires before recreate.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the first post's autoplay

        // recreate replaces the activity, so the old activity and home fragment are stale; the
        // test fetches the restored ones through launch.get().
        launch.recreate();

        HomeSearchFragment restored = (HomeSearchFragment) launch.get().getSupportFragmentManager().getFragments().stream()
                .filter(HomeSearchFragment.class::isInstance).findFirst().get();
        // The discover page sits in the restored HomeSearchFragment's child manager as a
        // ContainerFragment. Exactly one child fails both when its content is missing and when a
        // second copy is added.
        View discover = restored.getChildFragmentManager().getFragments().stream()
                .filter(ContainerFragment.class::isInstance).findFirst().get().getView();
        assertEquals(1, ((ViewGroup) discover).getChildCount());
    }

    /** The search bar opens the search page: posts and accounts, channels and groups of the keyword typed. */
    @Test
    public void searchPageFindsPostsAccountsChannelsAndGroups() throws Exception {
        activity.findViewById(R.id.btn_2).performClick();
        HomeSearchFragment home = (HomeSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(waitFor(() -> home.getView() != null));
        // The home page's search bar pushes MutableSearchFragment onto the action bar stack, and
        // idling lets that presentation finish.
        home.getView().findViewById(com.mirato.tg.search.R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
        MutableSearchFragment page = (MutableSearchFragment) top();
        View root = page.getFragmentView();
        EditText field = root.findViewById(com.mirato.tg.search.R.id.tv_search);
        ViewPager tabs = root.findViewById(com.mirato.tg.search.R.id.viewpager);
        // The text is set before layout(root) creates the tab views, so the enter key below must
        // make the post tab read a keyword it never saw typed.
        field.setText("leo"); // before the tabs' views exist
        layout(root);
        // Enter key-up submits "leo": the post tab shows one cell of three posts, and the keyword
        // is stored in MMKV as a one-element JSON array.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView posts = tab(TabSearchPostFragment.class).findViewById(com.mirato.tg.search.R.id.rlv_list);
        assertTrue(waitFor(() -> count(posts) == 1 && ((SearchPostAdapter) posts.getAdapter()).getItem(0).getT().size() == 3));
        assertEquals("[\"leo\"]", MMKV.defaultMMKV().decodeString("searchKeywordHistory"));

        // Child 3 of the tab layout is the Account label; the viewpager positions used later are 1
        // for channels and 2 for groups.
        TextView accountTab = (TextView) ((ViewGroup) root.findViewById(com.mirato.tg.search.R.id.tablayout)).getChildAt(3);
        assertEquals("Account", accountTab.getText().toString());
        accountTab.performClick();
        RecyclerView accounts = tab(TabSearchAccountFragment.class).findViewById(com.mirato.tg.search.R.id.rlv_list);
        assertTrue(waitFor(() -> count(accounts) == 1));
        assertEquals("Leo Park", ((SearchAccountAdapter) accounts.getAdapter()).getItem(0).getNickName());
        // Layout gives the account list a child view to click. The tap pushes a
        // TgFragmentContainer, and back must return to the very same search page instance.
        layout(accounts);
        accounts.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top() instanceof TgFragmentContainer);
        activity.onBackPressed();
        assertSame(page, top());

        // The field changes to "tech" without enter; the waits below rely on the channel and group
        // tabs using the current text when they are selected.
        field.setText("tech");
        tabs.setCurrentItem(1);
        RecyclerView channels = ((PreLoadRecyclerView) tab(TabSearchChannelFragment.class).findViewById(com.mirato.tg.search.R.id.search_tab_rv)).getRecyclerView();
        assertTrue(waitFor(() -> count(channels) == 1));
        tabs.setCurrentItem(2);
        RecyclerView groups = ((PreLoadRecyclerView) tab(TabSearchGroupFragment.class).findViewById(com.mirato.tg.search.R.id.search_tab_rv)).getRecyclerView();
        assertTrue(waitFor(() -> count(groups) == 1));
        assertEquals("Tech Talk Group", ((SearchTabContentAdapter) groups.getAdapter()).getMDataList().get(0).getName());
        // Destroys the activity while the search page is still on the stack, so the page's
        // teardown runs as part of activity destruction.
        launch.pause().stop().destroy(); // the app closes with the page open
    }

    /** The channel/group search of the discover lists' search icon: a tap opens the link and keeps it as a recent. */
    @Test
    public void channelGroupSearchOpensALinkAndKeepsItsRecents() throws Exception {
        // A DiscoverActivity pushed on the launcher's stack; the first ActionBarMenuItem in its
        // action bar opens SearchFragment.
        DiscoverActivity discover = new DiscoverActivity(0);
        activity.presentFragment(discover);
        find(discover.getActionBar(), ActionBarMenuItem.class).performClick();
        SearchFragment page = (SearchFragment) top();
        layout(page.getFragmentView());
        // The search field belongs to the page's action bar item; typing "tech" alone, with no
        // enter, yields two result rows.
        EditText field = find(page.getActionBar(), ActionBarMenuItem.class).getSearchField();
        field.setText("tech");
        RecyclerView all = find(page.getFragmentView(), PreLoadRecyclerView.class).getRecyclerView();
        assertTrue(waitFor(() -> count(all) == 2));
        // Both rows are tapped in turn, each start being one second apart. Row 0 is Daily Tech
        // News and row 1 is Tech Talk Group, so the group becomes the newest recent, as the later
        // ordering checks.
        for (int row = 0; row < 2; row++) {
            layout(all);
            all.getChildAt(row).performClick();
            Thread.sleep(1000); // recents are dated in seconds
            ShadowLooper.idleMainLooper();
        }
        // A tap starts an activity whose data string is the row's link.
        assertEquals("https://t.me/techtalk", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // Emptying the field clears the results at once, with no wait.
        field.setText("");
        assertEquals(0, count(all));
        activity.onBackPressed();

        // the unified search page's Channel tab keeps showing the channel recent when chosen
        activity.findViewById(R.id.btn_2).performClick();
        HomeSearchFragment home = (HomeSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(waitFor(() -> home.getView() != null));
        home.getView().findViewById(com.mirato.tg.search.R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
        layout(top().getFragmentView());
        // With no keyword typed, the Channel tab lists recents, and only the one channel tapped
        // earlier appears there, not the group.
        RecyclerView channels = ((PreLoadRecyclerView) tab(TabSearchChannelFragment.class).findViewById(com.mirato.tg.search.R.id.search_tab_rv)).getRecyclerView();
        assertTrue(waitFor(() -> count(channels) == 1));
        ((ViewPager) top().getFragmentView().findViewById(com.mirato.tg.search.R.id.viewpager)).setCurrentItem(1);
        // Selecting the Channel position again must not reset that one-row list.
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(channels));
        activity.onBackPressed();

        // Reopening the discover search with an empty field shows both recents, newest first, so
        // Tech Talk Group leads.
        find(discover.getActionBar(), ActionBarMenuItem.class).performClick();
        View recents = top().getFragmentView();
        layout(recents);
        RecyclerView shown = find(recents, PreLoadRecyclerView.class).getRecyclerView();
        assertTrue(waitFor(() -> count(shown) == 2));
        SearchTabContentAdapter rows = (SearchTabContentAdapter) shown.getAdapter();
        assertEquals("Tech Talk Group", rows.getMDataList().get(0).getName());
        layout(shown);
        // A long press plus confirm deletes only that recent, leaving Daily Tech News first; clear
        // plus confirm then empties the list.
        shown.getChildAt(0).performLongClick();
        confirm();
        assertEquals("Daily Tech News", rows.getMDataList().get(0).getName());
        recents.findViewById(com.mirato.tg.search.R.id.clear).performClick();
        confirm();
        assertEquals(0, count(shown));
    }

    /**
     * Measures exactly 1080x1920 and lays out at the origin, giving views real bounds without a
     * window so RecyclerViews create their child rows for getChildAt.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first view of the type in the tree, depth first. */
    private static <T> T find(View view, Class<T> type) {
        // Checks the node itself before its children, which makes the search pre-order. It returns
        // null when nothing matches, and callers dereference the result directly.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the positive button of the confirm dialog on screen. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the button's handling and any work it posts, such as deleting and refreshing
        // rows, finish before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void discoverListsPageUntilAShortPageAndOpenChannels() throws Exception {
        // The discover page's recommended list fills with five rows; tapping the first row's
        // channels button shows the channels list, which pages to six rows before it stops.
        DiscoverActivity discover = new DiscoverActivity(0);
        activity.presentFragment(discover);
        View root = discover.getFragmentView();
        PreLoadRecyclerView recommend = root.findViewById(R.id.dis_recommend_rv);
        assertTrue(waitFor(() -> count(recommend.getRecyclerView()) == 5));
        // A measure spec of 0 is UNSPECIFIED with size 0, which is enough for layout to bind
        // position 0 so findViewHolderForAdapterPosition does not return null.
        recommend.getRecyclerView().measure(0, 0);
        recommend.getRecyclerView().layout(0, 0, 1080, 1920);
        recommend.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dis_channels).performClick();
        PreLoadRecyclerView channels = root.findViewById(R.id.dis_channels_rv);
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertTrue(waitFor(() -> count(channels.getRecyclerView()) == 6));
    }
}
