/*
 * Tests the personal space inside LauncherTest's activity and server. Data is set up and checked
 * through the server's JSON stores, "users", "home" and "personal", via load and save. Setup adds
 * two users and logs in as a new user, keeping the own id in me. Helpers open a space by router or
 * by the profile tab, find the newest dialog and tap list rows by label. Each test waits for
 * visible text, then compares the stores with what the screen showed.
 */
package com.mirato.tg.personal;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirato.tg.personal.avatar.AvatarEditMainFragment;
import com.mirato.tg.personal.avatar.PhotoSelectFragment;
import com.mirato.tg.personal.edit.EditProfileFragment;
import com.mirato.tg.personal.edit.EditUserFieldFragment;
import com.mirato.tg.personal.setting.SettingPrivacyFragment;
import com.mirato.tg.publish.DeviceMedia;
import com.mirato.tg.personal_space.R;
import com.mirato.tg.publish.PublishPickerTestKt;
import com.obleria.base.manage.LoginManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mmkv.MMKV;
import com.vv51.base.arouter.RouterManager;
import com.vv51.base.ui.titlebar.TitleBar;
import com.vv51.imageloader.ImageContentView;
import com.vv51.ins.ui.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.TgActivityExtlKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.LauncherTest;
import backend.LocalBackend;
import kotlin.Unit;

/**
 * The personal space against the backend stand-in: the own space from the launcher's profile tab,
 * another user's space with follow, block and unblock, the follow lists with removing a fan, the
 * profile editor with its field limits, the avatar upload and the blocked accounts, logged in
 * through the login sheet's flow as a new user, beside two users the test adds.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceTest extends LauncherTest {

    /**
     * Ids of the two users that setup adds to the users store.
     */
    static final long OTTO = 2002;
    static final long LIA = 2003;

    /**
     * The own id from the login, used as the key in the follows and blocks stores.
     */
    private long me;

    @Before
    public void logIn() throws Exception {
        // Both users are added before the login.
        addUser(OTTO, "otto_b", "Otto Brandt");
        addUser(LIA, "lia.ferro", "Lia Ferro");
        LoginManager.INSTANCE.gotoTelegramLogin();
        assertTrue(LocalBackend.waitFor(LoginManager.INSTANCE::isLogin));
        me = LoginManager.INSTANCE.getUserInfo().getUserId();
    }

    private void addUser(long userId, String uname, String nickName) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("uname", uname);
        user.addProperty("nickName", nickName);
        // Users are keyed by their decimal id as a string, so OTTO sits under "2002".
        server.load("users").getAsJsonObject().getAsJsonObject("users").add(String.valueOf(userId), user);
        // save writes the store back so the server's handlers see the new user.
        server.save("users");
    }

    private JsonObject user(long userId) throws Exception {
        // Returns the object that load gives, so changes to it act without save (see the refresh
        // test).
        return server.load("users").getAsJsonObject().getAsJsonObject("users").getAsJsonObject(String.valueOf(userId));
    }

    /** The ids a user follows (home.json) or blocks (personal.json). */
    private List<Long> targets(String store, long userId) throws Exception {
        // Follows live in home, anything else in personal; for example targets("blocks", me) reads
        // personal's blocks entry for me.
        JsonObject data = server.load(store.equals("follows") ? "home" : "personal").getAsJsonObject();
        List<Long> ids = new ArrayList<>();
        // A missing store or a missing user yields an empty list.
        if (data.has(store) && data.getAsJsonObject(store).has(String.valueOf(userId))) {
            data.getAsJsonObject(store).getAsJsonArray(String.valueOf(userId)).forEach(id -> ids.add(id.getAsLong()));
        }
        return ids;
    }

    /**
     * Replaces from's whole list with [to] rather than appending, and creates the store object
     * when absent.
     */
    private void store(String store, long from, long to) throws Exception {
        String file = store.equals("follows") ? "home" : "personal";
        JsonObject data = server.load(file).getAsJsonObject();
        if (!data.has(store)) {
            data.add(store, new JsonObject());
        }
        JsonArray ids = new JsonArray();
        ids.add(to);
        data.getAsJsonObject(store).add(String.valueOf(from), ids);
        server.save(file);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Null when the view is missing, so callers make sure the header exists before using the
        // text.
        return view == null ? null : view.getText().toString();
    }

    /** The header of the space page shown in the view. */
    private static View header(View page) {
        return page.findViewById(R.id.header_view);
    }

    /** The page on top of the launcher's page stack. */
    private View top() {
        ViewGroup pages = activity.getActionBarLayout();
        // The last child of the action bar layout is the page drawn on top.
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    private View openSpace(long userId) throws Exception {
        Fragment space = RouterManager.getService("/personal/main_fragment");
        Bundle args = new Bundle();
        // The space reads the user id as a string argument.
        args.putString("userId", String.valueOf(userId));
        space.setArguments(args);
        TgActivityExtlKt.presentFragment(activity, space);
        // Waits until the header exists and shows a name, so the space has loaded.
        assertTrue("the loaded header", waitFor(() -> header(top()) != null && !text(header(top()), R.id.uname_tv).isEmpty()));
        return top();
    }

    private View openOwnSpace() throws Exception {
        // btn_5 opens the profile tab, whose page sits in fl_container.
        activity.findViewById(org.telegram.messenger.R.id.btn_5).performClick();
        View page = activity.findViewById(org.telegram.messenger.R.id.fl_container);
        // "Telegram user" is the nickname this login gives, so it marks the own header as loaded.
        assertTrue("the own header", waitFor(() -> header(page) != null && "Telegram user".equals(text(header(page), R.id.uname_tv))));
        return page;
    }

    /** The window of the dialog on top. */
    private View dialog() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Walks from the last fragment back, so the newest DialogFragment is the one searched.
        for (int i = fragments.getFragments().size() - 1; i >= 0; i--) {
            if (fragments.getFragments().get(i) instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragments.getFragments().get(i)).getDialog();
                return dialog.getWindow().getDecorView();
            }
        }
        // Fails the test when no dialog is open.
        throw new AssertionError("no dialog");
    }

    private void tapListItem(String label) {
        RecyclerView list = dialog().findViewById(com.vv51.base.R.id.dialog_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i), com.vv51.base.R.id.item_left_tv))) {
                list.getChildAt(i).performClick();
                // Idles the main looper so the work posted by the click has run before the next
                // step.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no row carries the label.
        throw new AssertionError("no item " + label);
    }

    private void confirm() {
        dialog().findViewById(com.vv51.base.R.id.dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileTabOpensTheOwnSpace() throws Exception {
        View page = openOwnSpace();

        // The own space offers "Edit profile", uses the own title bar and hides the second action.
        assertEquals("Edit profile", text(page, R.id.tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.myself_titlebar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.other_user_titlebar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.action_btn_2).getVisibility());
    }

    @Test
    public void followFromAnotherSpaceCountsInTheOwnOne() throws Exception {
        View own = openOwnSpace();
        // The following count starts at 0 for the new user.
        assertEquals("0", text(own, R.id.attentionAmount_tv));
        View space = openSpace(OTTO);
        assertEquals("Otto Brandt", text(header(space), R.id.uname_tv));
        assertEquals("Follow", text(space, R.id.tv));

        space.findViewById(R.id.action_btn_1).performClick();

        assertTrue("following", waitFor(() -> "Following".equals(text(space, R.id.tv))));
        // The follow is stored as a list holding only OTTO under the own id.
        assertEquals(List.of(OTTO), targets("follows", me));
        // The own space, still open below, updates to 1 without being reopened.
        assertEquals("1", text(own, R.id.attentionAmount_tv));

        // On a followed user the button opens a menu instead of acting at once.
        space.findViewById(R.id.action_btn_1).performClick();
        ShadowLooper.idleMainLooper();
        tapListItem("Unfollow");

        assertTrue("unfollowed", waitFor(() -> "Follow".equals(text(space, R.id.tv))));
        assertTrue(targets("follows", me).isEmpty());
        assertEquals("0", text(own, R.id.attentionAmount_tv));

        // blocking the user no longer followed leaves the count
        ((TitleBar) space.findViewById(R.id.other_user_titlebar)).getEndContainer().performClick();
        ShadowLooper.idleMainLooper();
        tapListItem("Block");
        assertTrue("blocked", waitFor(() -> "Unblock".equals(text(space, R.id.tv))));
        // Blocking someone no longer followed leaves the following count unchanged.
        assertEquals("0", text(own, R.id.attentionAmount_tv));
    }

    @Test
    public void pullToRefreshStopsWhenTheSpaceHasReloaded() throws Exception {
        View space = openSpace(OTTO);
        SmartRefreshLayout refresh = space.findViewById(R.id.srl);
        // Changed on the loaded object without save; the refreshed header showing "Otto B." relies
        // on the server answering from that same object.
        user(OTTO).addProperty("nickName", "Otto B.");
        // a pull while the posts' first page is still loading is dropped, so the pull waits for it
        assertTrue("the posts' first page", waitFor(() -> {
            View posts = space.findViewById(R.id.error_layout);
            return posts != null && posts.getVisibility() == View.VISIBLE;
        }));

        // Starts the refresh with no delay.
        refresh.autoRefresh(0);

        assertTrue("the new name", waitFor(() -> "Otto B.".equals(text(header(space), R.id.uname_tv))));
        assertTrue("the spinner to stop", waitFor(() -> {
            // Idles the looper in 100 ms steps inside the wait, so the layout's finishing
            // animation can end and its state return to None.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return refresh.getState() == RefreshState.None;
        }));
    }

    @Test
    public void removingAFanLeavesTheFollowersList() throws Exception {
        // Lia follows me, so the own space shows one fan.
        store("follows", LIA, me);
        View own = openOwnSpace();
        assertTrue("one follower", waitFor(() -> "1".equals(text(own, R.id.fansAmount_tv))));

        ((View) own.findViewById(R.id.fansAmount_tv).getParent()).performClick();
        assertTrue("the fan's row", waitFor(() -> {
            RecyclerView rows = top().findViewById(R.id.rv);
            // The list has loaded once its first row shows Lia's username.
            return rows != null && rows.getChildCount() > 0 && "lia.ferro".equals(text(rows.getChildAt(0), R.id.uname_tv));
        }));
        RecyclerView rows = top().findViewById(R.id.rv);
        // The row's remove button opens a dialog, whose own remove_tv confirms the removal.
        rows.getChildAt(0).findViewById(R.id.remove_tv).performClick();
        ShadowLooper.idleMainLooper();
        dialog().findViewById(R.id.remove_tv).performClick();

        assertTrue("the fan removed", waitFor(() -> {
            // The check can throw a checked exception, which the lambda wraps in a
            // RuntimeException.
            try {
                return targets("follows", LIA).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        assertTrue("no follower", waitFor(() -> "0".equals(text(own, R.id.fansAmount_tv))));
    }

    @Test
    public void blockingHidesTheSpaceUntilUnblockedWithConfirmation() throws Exception {
        // Me follows Otto before the block, to check that blocking drops the follow.
        store("follows", me, OTTO);
        View space = openSpace(OTTO);
        ViewPager pages = space.findViewById(R.id.view_pager);
        // One tab of content before the block.
        assertEquals(1, pages.getAdapter().getCount());

        ((TitleBar) space.findViewById(R.id.other_user_titlebar)).getEndContainer().performClick();
        ShadowLooper.idleMainLooper();
        tapListItem("Block");

        assertTrue("blocked", waitFor(() -> "Unblock".equals(text(space, R.id.tv))));
        assertEquals(List.of(OTTO), targets("blocks", me));
        // Blocking also removes the own follow of the user.
        assertTrue(targets("follows", me).isEmpty());
        // The block empties the pager's tabs.
        assertEquals(0, pages.getAdapter().getCount());

        space.findViewById(R.id.action_btn_1).performClick();
        ShadowLooper.idleMainLooper();
        // The unblock confirmation names the user by uname.
        assertEquals("Unblock otto_b?", text(dialog(), com.vv51.base.R.id.dialog_title));
        confirm();

        assertTrue("unblocked", waitFor(() -> "Follow".equals(text(space, R.id.tv))));
        assertTrue(targets("blocks", me).isEmpty());
        // Unblocking brings the tab back and offers Follow again.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void aUserWhoBlockedMeShowsAsNotFound() throws Exception {
        // Otto blocks me, so his space is hidden from me.
        store("blocks", OTTO, me);
        View space = openSpace(OTTO);

        assertEquals("User not found", text(space, R.id.tv));
        // The action button shows "User not found" and cannot be clicked.
        assertFalse(space.findViewById(R.id.action_btn_1).isClickable());
        assertEquals(0, ((ViewPager) space.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Asks the server directly, with the X-TOKEN header set to token-me, to check that the
        // blocker's posts also come back empty.
        JsonObject posts = JsonParser.parseString(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://" + server.httpsDomain() + "/vsp/space/insPostList.htm?otherUserId=" + OTTO + "&postType=0")
                .header("X-TOKEN", "token-me").build()).execute().body().string()).getAsJsonObject();
        assertEquals(0, posts.getAsJsonObject("result").getAsJsonArray("insPostList").size());
    }

    @Test
    public void blockedAccountsListUnblocks() throws Exception {
        // Lia is the only blocked account.
        store("blocks", me, LIA);
        activity.presentFragment(new SettingPrivacyFragment());
        top().findViewById(R.id.block_account_ll).performClick();
        assertTrue("the blocked row", waitFor(() -> {
            RecyclerView rows = top().findViewById(com.vv51.base.R.id.rlv_list);
            // The list has loaded once it holds exactly one row, Lia's.
            return rows != null && rows.getChildCount() == 1 && "lia.ferro".equals(text(rows.getChildAt(0), R.id.name_tv));
        }));
        RecyclerView rows = top().findViewById(com.vv51.base.R.id.rlv_list);

        // The row's follow_tv is the unblock button, and it asks for confirmation.
        rows.getChildAt(0).findViewById(R.id.follow_tv).performClick();
        ShadowLooper.idleMainLooper();
        confirm();

        // The row leaves the list once the unblock is done.
        assertTrue("the row gone", waitFor(() -> rows.getChildCount() == 0));
        assertTrue(targets("blocks", me).isEmpty());
    }

    @Test
    public void messageButtonOpensTheChatNamingTheUser() throws Exception {
        // User 102 is not one that this test adds.
        View space = openSpace(102);
        View message = space.findViewById(R.id.action_btn_2);
        assertEquals("Message", text(message, R.id.tv));

        message.performClick();

        List<BaseFragment> pages = activity.getActionBarLayout().getFragmentStack();
        assertTrue("the chat", waitFor(() -> pages.get(pages.size() - 1) instanceof ChatActivity));
        // The chat opened on top must show the name Leo Park somewhere in its texts.
        assertTrue(PublishPickerTestKt.texts(top()).contains("Leo Park"));
    }

    @Test
    public void editedProfileReachesTheServerAndTheLogin() throws Exception {
        activity.presentFragment(new EditProfileFragment(() -> Unit.INSTANCE));
        View page = top();
        assertEquals("Telegram user", text(page, R.id.name_tv));
        ((TextView) page.findViewById(R.id.name_tv)).setText("Mia Rose");
        ((TextView) page.findViewById(R.id.bio_tv)).setText("Runner");

        ((TitleBar) page.findViewById(R.id.title_bar)).getEndContainer().performClick();

        // The new name reaches the login's cached user info.
        assertTrue("the saved name", waitFor(() -> "Mia Rose".equals(LoginManager.INSTANCE.getUserInfo().getNickName())));
        // The server's user store holds the saved name and bio.
        assertEquals("Mia Rose", user(me).get("nickName").getAsString());
        assertEquals("Runner", user(me).get("description").getAsString());
    }

    @Test
    public void profileFieldsKeepTheirLimits() throws Exception {
        AtomicReference<String> saved = new AtomicReference<>();
        // The title, hint, initial text and limit are the values under test; the last argument
        // records the saved value.
        activity.presentFragment(new EditUserFieldFragment("Username", "Username", "", "mia", 64, value -> {
            saved.set(value);
            return Unit.INSTANCE;
        }));
        EditText username = top().findViewById(R.id.content_et);
        username.setText("mia rose!");
        // The username field drops the space and the "!", so "mia rose!" becomes "miarose".
        assertEquals("miarose", username.getText().toString());
        username.setText("");
        // An empty username cannot be saved.
        assertFalse(((TitleBar) top().findViewById(R.id.title_bar)).getEndContainer().isClickable());

        activity.presentFragment(new EditUserFieldFragment("Name", "Name", "", "", 30, value -> Unit.INSTANCE));
        EditText name = top().findViewById(R.id.content_et);
        name.setText("x".repeat(40));
        // The name field cuts 40 characters down to its limit of 30.
        assertEquals(30, name.getText().length());

        activity.presentFragment(new EditUserFieldFragment("Bio", "Bio", "", "", 150, value -> Unit.INSTANCE));
        EditText bio = top().findViewById(R.id.content_et);
        bio.setText("y".repeat(151));
        // The bio field accepts 151 characters, shows the count 150 minus 151 as "-1" and disables
        // saving.
        assertEquals("-1", text(top(), R.id.max_count_tv));
        assertFalse(((TitleBar) top().findViewById(R.id.title_bar)).getEndContainer().isClickable());

        // The server itself, asked directly with the same 151-character bio, must refuse it.
        JsonObject answer = JsonParser.parseString(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://" + server.httpsDomain() + "/sodin/account/updateUser.htm").header("X-TOKEN", "token-me")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{\"description\":\"" + "y".repeat(151) + "\"}"))
                .build()).execute().body().string()).getAsJsonObject();
        // The answer's retCode must be neither 0 nor 1000.
        assertTrue(answer.get("retCode").getAsInt() != 0 && answer.get("retCode").getAsInt() != 1000);
        // The refused bio leaves the user without a description.
        assertFalse(user(me).has("description"));
    }

    @Test
    public void croppedAvatarIsUploadedInBlocks() throws Exception {
        // Installs three device media items for the gallery to list.
        DeviceMedia.Companion.install(3);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AtomicReference<Uri> uploaded = new AtomicReference<>();
        AvatarEditMainFragment avatar = new AvatarEditMainFragment(0, (url, local) -> {
            uploaded.set(url);
            return Unit.INSTANCE;
        });
        TgActivityExtlKt.presentFragment(activity, avatar);
        // The avatar page's child fragments reach two once the gallery is in place, and the
        // gallery is the first of them.
        assertTrue("the gallery", waitFor(() -> avatar.getChildFragmentManager().getFragments().size() == 2));
        PhotoSelectFragment gallery = (PhotoSelectFragment) avatar.getChildFragmentManager().getFragments().get(0);
        View root = activity.getWindow().getDecorView();
        // The window's size is kept so it can be restored after the gallery check.
        int width = root.getWidth();
        int height = root.getHeight();
        RecyclerView grid = gallery.requireView().findViewById(R.id.rv);
        assertTrue("the device's photos", waitFor(() -> {
            // Measured and laid out at 1080 by 1920 on every check, so the grid lays out its rows
            // while the thumbnails load.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageContentView thumbnail = grid.getChildAt(i).findViewById(R.id.iv);
                // A row whose drawee has no image yet makes the check fail for now.
                if (!((SimpleDraweeView) thumbnail.getChildAt(0)).getHierarchy().hasImage()) {
                    return false;
                }
            }
            // All three photos must be shown, and each must have its image.
            return grid.getChildCount() == 3;
        }));
        // back to the window's size, within which the crop view's drawing cache fits
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // A 300 by 300 red bitmap is placed straight into the photo view, with a content uri as
        // the current photo.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ((PhotoView) gallery.requireView().findViewById(R.id.photo_view)).setImageBitmap(photo);
        gallery.setCurrentPhotoUri(Uri.parse("content://media/external/images/media/1"));

        // The title bar's end button crops and uploads the avatar.
        avatar.getTitleBar().getEndContainer().performClick();

        assertTrue("the upload", waitFor(() -> uploaded.get() != null));
        // The callback receives an https url, and the server logged a block merge, so the upload
        // went through the block flow.
        assertTrue(uploaded.get().toString().startsWith("https://"));
        assertTrue(server.calls.contains("/upins/up_file/block_merge.htm"));
    }
}
