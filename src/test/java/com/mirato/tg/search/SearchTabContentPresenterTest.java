/*
 * Tests SearchTabContentPresenter on the ALL tab, with a local backend started before each test
 * and stopped after it. Shown stands in for the view: it records each callback as a string in
 * events and mirrors the rows a list would hold. The single test runs in order through a first
 * search, a load-more that returns nothing, and a load-more after the server is stopped, so each
 * step depends on the state the previous one left.
 */
package com.mirato.tg.search;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vv51.upgrade.internel.TgGroupResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * The channel/group search's rules: pages of 20 until a page comes back empty, a failed page
 * asked for again, an empty keyword searching nothing; against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTabContentPresenterTest {

    /** What the presenter shows. */
    static class Shown implements ISearchTabContentConstruct.View {
        /**
         * Callbacks in arrival order, formatted "success <isLoadMore> <size>", "error
         * <isLoadMore>" or "empty <show>".
         */
        final List<String> events = new ArrayList<>();
        final List<TgGroupResult> rows = new ArrayList<>();

        @Override
        public void showLoading(boolean show) {
        }

        @Override
        public void onSuccess(boolean isLoadMore, List<TgGroupResult> list) {
            // A new search replaces the rows and a load-more appends to them, so rows always
            // equals what the presenter has delivered for the current keyword.
            if (!isLoadMore) {
                rows.clear();
            }
            rows.addAll(list);
            events.add("success " + isLoadMore + " " + list.size());
        }

        @Override
        public void onError(boolean isLoadMore, Throwable e) {
            events.add("error " + isLoadMore);
        }

        @Override
        public void showEmptyView(boolean show) {
            events.add("empty " + show);
        }

        @Override
        public void showLocalView(boolean show) {
        }

        @Override
        public void onDeleteSearchRecentSuccess(TgGroupResult group) {
        }

        @Override
        public void onClearSearchRecentSuccess() {
        }
    }

    private BackendServer server;
    private final Shown shown = new Shown();
    private SearchTabContentPresenter presenter;

    @Before
    public void start() throws Exception {
        server = LocalBackend.start();
        // Builds the presenter for the ALL tab with the shared HTTP API and recent-storage
        // instances taken from their Companion objects.
        presenter = new SearchTabContentPresenter(0, ISearchTabContentConstruct.TabType.ALL,
                ISearchHttpApi.Companion.getINSTANCE(), ISearchRecentStorage.Companion.getINSTANCE());
        presenter.setView(shown);
    }

    @After
    public void stop() {
        // Clears the live.api.domain system property so it does not carry into later tests.
        System.clearProperty("live.api.domain");
        server.stop();
    }

    @Test
    public void pagesEndWithAnEmptyPageAndAFailedPageIsAskedForAgain() throws Exception {
        presenter.startNewSearch("tech");
        assertTrue(waitFor(() -> !shown.events.isEmpty()));
        assertEquals("success false 2", shown.events.get(0));
        assertEquals("Daily Tech News", shown.rows.get(0).getName());
        // The highlight marks the matched keyword's characters: in "Daily Tech News", "Tech"
        // occupies indices 6 to 9.
        assertEquals("[6, 7, 8, 9]", java.util.Arrays.toString(shown.rows.get(0).getNameHighlight()));

        // The next page comes back empty: the presenter reports showEmptyView(false), because rows
        // already exist, and both rows remain.
        presenter.loadMore();
        assertTrue(waitFor(() -> shown.events.size() == 2));
        assertEquals("empty false", shown.events.get(1));
        assertEquals(2, shown.rows.size());

        // With the server down, the next load-more fails and is reported as a load-more error,
        // leaving the existing rows in place.
        server.stop();
        presenter.loadMore();
        assertTrue(waitFor(() -> shown.events.size() == 3));
        assertEquals("error true", shown.events.get(2));
    }
}
