/*
 * Tests the keyword history of TabSearchPostFragment, attached straight into the launcher's
 * fl_container rather than reached through navigation. Keywords arrive through setArguments as a
 * bundle from keywords, first unsubmitted and then submitted. Each check compares both the
 * adapter's list and the JSON array MMKV keeps under searchKeywordHistory. A second, fresh
 * fragment shows that the history is read back from storage and that deleting one entry or all of
 * them updates both places.
 */
package com.mirato.tg.search;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirato.tg.search.home.adapter.SearchPostAdapter;
import com.mirato.tg.search.tab.SearchAccountAdapter;
import com.mirato.tg.search.tab.TabSearchAccountFragment;
import com.mirato.tg.search.tab.TabSearchPostFragment;
import com.mirato.tg.search.tab.adapter.SearchHistoryAdapter;
import com.obleria.base.model.UserInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;

import backend.LauncherTest;


/**
 * The search pages in the launcher, against the backend stand-in, which searches what it stores
 * (stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest extends LauncherTest {

    /**
     * Builds the bundle the tab reads: "keywords" holds the text and "enter" set to true marks it
     * as submitted.
     */
    static Bundle keywords(String keywords, boolean enter) {
        Bundle bundle = new Bundle();
        bundle.putString("keywords", keywords);
        bundle.putBoolean("enter", enter);
        return bundle;
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists when this
     * returns.
     */
    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(org.telegram.messenger.R.id.fl_container, fragment).commitNow();
        return fragment;
    }

    /**
     * Looks the id up in the fragment's view; a fragment without a view makes this throw.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Presses the positive button of the confirm dialog on screen. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyKeepsEntriesNewestFirstOnceEachAndDeletesOneOrAll() throws Exception {
        TabSearchPostFragment typing = show(new TabSearchPostFragment());
        SearchHistoryAdapter shown = (SearchHistoryAdapter) list(typing, R.id.history_rv).getAdapter();
        // Trace of the input: "run" gives [run]; "market" gives [market, run]; "run" again moves
        // to the front as [run, market]; the empty keyword is not stored. So each keyword is kept
        // once, newest first.
        for (String keyword : new String[]{"run", "market", "run", ""}) {
            typing.setArguments(keywords(keyword, false));
            typing.setArguments(keywords(keyword, true));
        }
        assertEquals("[run, market]", shown.getDataList().toString());
        assertEquals("[\"run\",\"market\"]", MMKV.defaultMMKV().decodeString("searchKeywordHistory"));

        // The new fragment has no in-memory list, so its two rows must come from what MMKV stored.
        TabSearchPostFragment reopened = show(new TabSearchPostFragment());
        RecyclerView history = list(reopened, R.id.history_rv);
        assertTrue(waitFor(() -> history.getChildCount() == 2));
        assertTrue(history.isShown());
        // Child 1 is "market"; its close icon plus confirm removes only that entry, from both the
        // adapter and storage.
        View market = history.getChildAt(1);
        assertEquals("market", ((TextView) market.findViewById(R.id.text)).getText().toString());
        market.findViewById(R.id.iv_close).performClick();
        confirm();
        assertEquals("[run]", ((SearchHistoryAdapter) history.getAdapter()).getDataList().toString());
        assertEquals("[\"run\"]", MMKV.defaultMMKV().decodeString("searchKeywordHistory"));

        // Clear plus confirm empties the adapter and removes the stored key entirely, so
        // decodeString returns null.
        reopened.getView().findViewById(R.id.clear).performClick();
        confirm();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(null, MMKV.defaultMMKV().decodeString("searchKeywordHistory"));
        // the next keyword starts a new history
        reopened.setArguments(keywords("sea", false));
        reopened.setArguments(keywords("sea", true));
        assertEquals("[\"sea\"]", MMKV.defaultMMKV().decodeString("searchKeywordHistory"));
    }
}
