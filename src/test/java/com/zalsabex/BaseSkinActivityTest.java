/*
 * Launches BaseSkinActivity under Robolectric, after SkinManager.init, with the launch layout as
 * content. The third argument to init is a lambda. When it returns false, the layout inflates as
 * usual; when it returns true, view groups are laid out right to left. Inflated text views also
 * stay reachable by the skin manager, so a font update changes their typeface.
 */
package com.zalsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vv51.base.ApplicationHolder;
import com.zalsabex.loader.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.telegram.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class BaseSkinActivityTest {

    @Before
    public void setUp() {
        // The application is set before launch; the first test then checks that the launched
        // activity is recorded as current.
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    private BaseSkinActivity launch() {
        BaseSkinActivity activity = Robolectric.buildActivity(BaseSkinActivity.class).setup().get();
        activity.setContentView(R.layout.activity_launch);
        return activity;
    }

    @Test
    public void inflatesLayoutFromResourcesThroughTheSkinFactory() {
        // The lambda returns false, so the layout keeps its left-to-right direction.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false, () -> false);
        BaseSkinActivity activity = launch();

        assertTrue(activity.findViewById(R.id.btn_3) instanceof TextView);
        assertTrue(activity.findViewById(R.id.fl_container) instanceof FrameLayout);
        assertEquals(0x7f0a015d, R.id.fl_container);
        assertSame(activity, ApplicationHolder.getCurrentActivity());
    }

    @Test
    public void rightToLeftLocaleLaysOutGroupsFromTheRight() {
        // The lambda returns true, so inflated groups such as the bottom bar get the RTL
        // direction.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false, () -> true);
        BaseSkinActivity activity = launch();

        View bar = activity.findViewById(R.id.ll_bottom_bar);
        assertEquals(View.LAYOUT_DIRECTION_RTL, bar.getLayoutDirection());
    }

    @Test
    public void fontUpdateReachesInflatedTextViews() {
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false, () -> false);
        BaseSkinActivity activity = launch();
        TextView text = activity.findViewById(R.id.btn_3);
        // The typeface before the update is kept so the test can compare it with the one after
        // notifyFontUpdate.
        Typeface before = text.getTypeface();

        SkinManager.getInstance().notifyFontUpdate();

        assertNotEquals(before, text.getTypeface());
    }
}
