/*
 * Robolectric checks of two debug screens: the test-video pager activity, whose first page must
 * hold a player view, and the title bar's view model, whose title moves from its initial value to
 * a placeholder and then to the loaded title.
 */
package org.telegram.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ChangeTitleUiIntent;
import org.telegram.ui.ActionBar.TitlebarViewModel;

import java.util.Collections;

import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /** The debug pager gets its 20 test videos; the first, in view, gets a player of the pool. */
    @Test
    public void flowScreenPagesTheTestVideos() {
        TestFlowActivity activity = Robolectric.buildActivity(TestFlowActivity.class).setup().get();
        // Runs posted main-thread work so the pager's adapter and first page are in place before
        // they are read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        VideoPageAdapter adapter = (VideoPageAdapter) pager.getAdapter();
        ViewGroup page = (ViewGroup) adapter.getFragmentByPosition(0).getView();
        boolean playing = false;
        // A player counts as present when any direct child of the page is an
        // AspectRatioFrameLayout; nested views are not searched.
        for (int i = 0; i < page.getChildCount(); i++) {
            playing |= page.getChildAt(i) instanceof AspectRatioFrameLayout;
        }
        assertTrue(playing);
    }

    /** The title bar's intent shows the placeholder, then the loaded title. */
    @Test
    public void titleIntentLoadsTheNewTitle() throws InterruptedException {
        TitlebarViewModel model = new TitlebarViewModel(Collections.emptyMap());
        assertEquals("这是title", model.getUiStateFlow().getValue().getTitle());

        model.handleUiIntent(new ChangeTitleUiIntent(""));
        // The placeholder must be set by the time handleUiIntent returns, while the new title
        // arrives later, so only the latter is polled with waitFor.
        assertEquals("loading...", model.getUiStateFlow().getValue().getTitle());
        assertTrue(LocalBackend.waitFor(() -> "new title".equals(model.getUiStateFlow().getValue().getTitle())));
    }
}
