/*
 * Lays the chat panel out at 1080 by 1920 and checks that its content starts at 400dp. It then
 * checks that a 100 px drag up of the handle grows it by 100 px, and that a long drag down stops
 * at the 180dp floor.
 */
package com.mirato.tg.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.AndroidUtilities;

/**
 * The live chat panel's height follows the drag of its handle, between 180dp and the room it has.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatHeightExtendViewTest {

    /**
     * Sends only DOWN and MOVE, with no UP, at x 10, so the height must already change on the
     * move.
     */
    private static void drag(View handle, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    @Test
    public void draggingTheHandleResizesThePanelWithinItsBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveChatHeightExtendView panel = new LiveChatHeightExtendView(activity);
        activity.setContentView(panel);
        // Measured and laid out explicitly so that getHeight returns the laid-out size before the
        // first drag.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1920);
        View handle = panel.findViewById(R.id.live_chat_touch_view);
        // The handle's parent is the view whose layout height the drag changes.
        View content = (View) handle.getParent();
        int start = content.getHeight();
        assertEquals(AndroidUtilities.dp(400), start);

        drag(handle, 1000, 900);
        // Dragging from y 1000 to y 900 moves the finger up by 100 px and adds exactly 100 px to
        // the height.
        assertEquals(start + 100, content.getLayoutParams().height);
        drag(handle, 1000, 5000);
        // A 4000 px drag downward would shrink the panel below its floor, so the height stops at
        // dp(180).
        assertEquals(AndroidUtilities.dp(180), content.getLayoutParams().height);
    }
}
