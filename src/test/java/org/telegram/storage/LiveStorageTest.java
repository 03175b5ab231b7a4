/*
 * Checks that LiveStorage rebuilds a live4.db file that exists but was never versioned. The empty
 * file is created first; once the storage opens it, the search_recent table must exist with no
 * rows and user_version must read 1. Both queries run on the storage's own queue, and their
 * results come back through one-element arrays released by a latch.
 */
package org.telegram.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ApplicationLoader;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveStorageTest {

    @Test
    public void databaseWithoutVersionIsRebuiltWithTheSearchTable() throws Exception {
        File file = new File(ApplicationLoader.getFilesDirFixed(), "live4.db");
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).close();

        LiveStorage storage = LiveStorage.getInstance(0);
        CountDownLatch done = new CountDownLatch(1);
        int[] rows = {-1};
        int[] version = {-1};
        storage.getStorageQueue().postRunnable(() -> {
            rows[0] = storage.getDatabase().executeInt("SELECT COUNT(*) FROM search_recent");
            version[0] = storage.getDatabase().executeInt("PRAGMA user_version");
            done.countDown();
        });

        done.await(10, TimeUnit.SECONDS);
        assertEquals(0, rows[0]);
        assertEquals(1, version[0]);
    }
}
