/*
 * Drives the rating prompt of RaiseGradeManager on a launcher opened by LauncherTest. The first
 * test reaches the store link through the verify and rating dialogs after a seventh consecutive
 * login day. The second test feeds settings in directly and checks which filters and intervals let
 * the verify dialog appear. Login times, the login streak and the last store visit are kept in
 * MmKvManagerXpn and changed between checks.
 */
package org.telegram.ui.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.vv51.base.ServerTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.messenger.R;

import backend.LauncherTest;
import backend.LocalBackend;

/**
 * The rating prompt: asked on the launcher's resume once the start has reported the login and
 * fetched the prompt's settings from the backend stand-in; then the conditions of its filters.
 */
@RunWith(RobolectricTestRunner.class)
public class RaiseGradeTest extends LauncherTest {

    private static final long HOUR = 3600000L;

    private FragmentManager dialogs;
    private final RaiseGradeManager grade = RaiseGradeManager.Companion.getInstance();

    /** The launcher opens with no rating settings fetched yet. */
    @Before
    @Override
    public void openLauncher() throws Exception {
        // Starts from an empty settings bean and a login that is not the first, so the prompt's
        // state is known before the launcher opens.
        grade.setConfigBean(new GradeConfigBean());
        grade.setIsFirstLogin(false);
        super.openLauncher();
        dialogs = activity.getSupportFragmentManager();
    }

    private DialogFragment shown(String tag) {
        // Pending fragment transactions run on the main looper, so it is idled before the lookup.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) dialogs.findFragmentByTag(tag);
    }

    @Test
    public void seventhDayInARowAsksForARatingAndAHighOneOpensTheStore() throws Exception {
        // Last login a day ago with 6 days in a row, so onStart counts today as the seventh day.
        MmKvManagerXpn.USER.INSTANCE.updateLastLoginTime(ServerTime.getTime() - 24 * HOUR);
        MmKvManagerXpn.USER.INSTANCE.updateContinuousLoginDays(6);
        grade.onStart();
        // A grade-for-market of 4 shows the settings have come from the backend; pausing and
        // resuming the launcher then brings up the prompt.
        assertTrue(LocalBackend.waitFor(() -> grade.getGradeForMarket() == 4));
        launch.pause().resume();

        shown("GradeVerifyDialog").getView().findViewById(R.id.tv_praise_start).performClick();
        DialogFragment rating = shown("GradeDialogFragment");
        ((RatingBar) rating.getView().findViewById(R.id.rating_bar)).setRating(4);
        // A rating of 4 reaches the grade-for-market of 4 fetched above, so the Play Store page
        // opens and the score is sent to the backend.
        rating.getView().findViewById(R.id.tv_praise_start).performClick();

        String store = Shadows.shadowOf(activity).getNextStartedActivity().getDataString();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store);
        assertTrue(LocalBackend.waitFor(() -> scores().has("777000001")));
    }

    private JsonObject scores() {
        try {
            return server.load("grade").getAsJsonObject().getAsJsonObject("scores");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Settings as the backend's defaults have them; the prompt is asked when a filter says so. */
    private boolean asks(GradeConfigBean.Result settings, boolean joinGroup) {
        GradeConfigBean bean = new GradeConfigBean();
        bean.setData(settings);
        grade.setConfigBean(bean);
        grade.check2ShowGrade(activity, joinGroup);
        DialogFragment dialog = shown("GradeVerifyDialog");
        if (dialog != null) {
            dialog.dismissNow();
        }
        // Clears the stored store visit so a prompt from one call cannot hold back the next.
        MmKvManagerXpn.USER.INSTANCE.updateStartGooglePlayTime(0);
        return dialog != null;
    }

    @Test
    public void promptAskedOnlyWhenAFilterSaysSoOutsideTheIntervals() {
        GradeConfigBean.Result settings = new GradeConfigBean().new Result();
        // With default settings and no filter met there is no prompt, while joining a group is
        // enough to ask.
        assertFalse(asks(settings, false));
        assertTrue(asks(settings, true));

        settings.setEnable(false);
        assertFalse(asks(settings, true));
        settings.setEnable(true);
        // A grade time or a store visit an hour ago falls inside an interval, so even a group join
        // does not ask.
        settings.setGradeTime(ServerTime.getTime() - HOUR);
        assertFalse(asks(settings, true));
        settings.setGradeTime(0);
        MmKvManagerXpn.USER.INSTANCE.updateStartGooglePlayTime(ServerTime.getTime() - HOUR);
        assertFalse(asks(settings, true));

        MmKvManagerXpn.USER.INSTANCE.updateContinuousLoginDays(7);
        assertTrue(asks(settings, false));
        // Seven days in a row asks and resets the streak to 0, so the next two prompts come from
        // setting the use-hours and start-count filters to 0.
        assertEquals(0, MmKvManagerXpn.USER.INSTANCE.getContinuousLoginDays());
        settings.getShowCondition().setContinuousUseHours(0);
        assertTrue(asks(settings, false));
        settings.getShowCondition().setContinuousUseHours(2);
        settings.getShowCondition().setStartTimesOneDay(0);
        assertTrue(asks(settings, false));
    }
}
