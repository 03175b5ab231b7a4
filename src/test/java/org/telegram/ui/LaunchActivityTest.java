package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.vv51.base.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.TgLifecycleFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    static class Page extends TgLifecycleFragment {
        @Override
        public View createView(Context context) {
            return new View(context);
        }
    }

    @Test
    public void startsTheAppAndShowsTheBottomBar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationLoader);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationHolder.getApplicationLike());

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertSame(activity, ApplicationHolder.getCurrentActivity());
        assertSame(activity, TelegramActivity.instance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_1).isSelected());

        activity.findViewById(R.id.btn_2).performClick();

        assertTrue(activity.findViewById(R.id.btn_2).isSelected());
        assertFalse(activity.findViewById(R.id.btn_1).isSelected());
    }

    @Test
    public void presentedPageCoversTheTabsUntilBack() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        FrameLayout other = activity.findViewById(R.id.fl_container_tele_other);
        Page page = new Page();

        assertTrue(activity.presentFragment(page));

        assertEquals(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());
        assertSame(activity, page.getParentActivity());
        assertEquals(1, activity.getActionBarLayout().getFragmentStack().size());

        activity.onBackPressed();

        assertEquals(Lifecycle.State.DESTROYED, page.getLifecycle().getCurrentState());
        assertTrue(activity.getActionBarLayout().getFragmentStack().isEmpty());
        assertEquals(0, activity.getActionBarLayout().getChildCount());
        assertFalse(activity.isFinishing());
    }
}
