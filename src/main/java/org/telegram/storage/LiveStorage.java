package org.telegram.storage;

import com.draravio.kangaroo.logger.Logger;

import java.io.File;

import org.telegram.SQLite.SQLiteDatabase;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.DispatchQueue;

/**
 * 数据存储仓库
 *
 */
public class LiveStorage {

    private final Logger mLogger = Logger.createLogger(LiveStorage.class);

    /**
     * Slots are indexed by account number, so getInstance only accepts 0 to 4; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private final static LiveStorage[] INSTANCE = new LiveStorage[5];
    private final static Object[] LOCK_OBJECTS = new Object[5];

    static {
        // There is one lock per slot, so building one account's instance never waits on another
        // account.
        for (int i = 0; i < 5; i++) {
            LOCK_OBJECTS[i] = new Object();
        }
    }

    private final DispatchQueue storageQueue;
    private final int currentAccount;
    private File cacheFile;
    private File walCacheFile;
    private File shmCacheFile;
    private SQLiteDatabase database;

    public LiveStorage(int account) {
        currentAccount = account;
        storageQueue = new DispatchQueue("liveStorageQueue_" + account);
        // Opening runs on the storage queue rather than on the caller's thread.
        storageQueue.postRunnable(() -> openDatabase(1));
    }

    public static LiveStorage getInstance(int num) {
        // Reads first without locking, then rechecks under the slot's lock, so concurrent first
        // calls build only one instance per slot.
        LiveStorage localInstance = INSTANCE[num];
        if (localInstance == null) {
            synchronized (LOCK_OBJECTS[num]) {
                localInstance = INSTANCE[num];
                if (localInstance == null) {
                    INSTANCE[num] = localInstance = new LiveStorage(num);
                }
            }
        }
        return localInstance;
    }

    public SQLiteDatabase getDatabase() {
        // Returns null before the open task runs, or after a failed open that ended in cleanup.
        return database;
    }

    public DispatchQueue getStorageQueue() {
        return storageQueue;
    }

    // 重点：数据库创建、版本更新
    //##########################################当前版本号##########################################
    //##########################################当前版本号##########################################
    private static final int CURRENT_DB_VERSION = 1;
    //##########################################当前版本号##########################################
    //##########################################当前版本号##########################################

    /**
     * openDatabase
     *
     * @param tryCount init possible = 1, maybe call recursion = 3
     */
    public void openDatabase(int tryCount) {
        File filesDir = ApplicationLoader.getFilesDirFixed();
        // Account 0 uses the files directory itself; any other account gets a subfolder, for
        // example account 2 uses files/account2/live4.db.
        if (currentAccount != 0) {
            filesDir = new File(filesDir, "account" + currentAccount + "/");
            filesDir.mkdirs();
        }
        cacheFile = new File(filesDir, "live4.db");
        walCacheFile = new File(filesDir, "live4.db-wal");
        shmCacheFile = new File(filesDir, "live4.db-shm");
        // This is checked before the SQLiteDatabase constructor runs, because opening creates the
        // file.
        boolean createTable = !cacheFile.exists();
        try {
            database = new SQLiteDatabase(cacheFile.getPath());
            // 删除数据时用零覆盖被删除的内容
            database.executeFast("PRAGMA secure_delete = ON").stepThis().dispose();
            // 允许内部临时表存放在内存里
            database.executeFast("PRAGMA temp_store = MEMORY").stepThis().dispose();
            // 写入数据时，不再写到原始数据库中，而是写到另一个日志文件中, 查询时会同时查询主数据库和日志数据库, 是一种读写分离，读不加锁，写不阻塞读
            database.executeFast("PRAGMA journal_mode = WAL").stepThis().dispose();
            // 限制WAL日志文件不能超过10M
            database.executeFast("PRAGMA journal_size_limit = 10485760").stepThis().dispose();
            if (createTable) {
                if (BuildVars.LOGS_ENABLED) {
                    mLogger.i("create new database start");
                }

                // 表结构创建
                database.executeFast("CREATE TABLE search_recent(id INTEGER, type INTEGER, subtype INTEGER, content TEXT, date INTEGER, PRIMARY KEY(id, type));").stepThis().dispose();

                // The version is stamped at creation so later opens can tell the file's schema
                // version and whether it needs an upgrade.
                database.executeFast("PRAGMA user_version = " + CURRENT_DB_VERSION).stepThis().dispose();

                if (BuildVars.LOGS_ENABLED) {
                    mLogger.i("create new database end");
                }
            } else {
                // An existing file with user_version 0 raises a "malformed" exception, which sends
                // it into the retry path below.
                int version = database.executeInt("PRAGMA user_version");
                if (BuildVars.LOGS_ENABLED) {
                    mLogger.i("current db version = " + version);
                }

                // 没有版本号的数据库视为已损坏
                if (0 == version) {
                    throw new Exception("malformed");
                }

                // update db
                if (CURRENT_DB_VERSION > version) {
                    try {
                        updateDbToLastVersion(version);
                    } catch (Exception e) {
                        if(BuildVars.DEBUG_PRIVATE_VERSION){
                            throw e;
                        }else{
                            mLogger.e(e);
                            throw new RuntimeException("malformed");
                        }
                    }
                }
            }
        } catch (Exception e) {
            mLogger.e(e);
            // The retry depth is 1 → 2 → 3. At depth 1 the database is only closed before
            // retrying; at depth 2 it is closed and its main, WAL and SHM files are deleted so the
            // retry creates a new database. At depth 3, or for errors whose message lacks
            // "malformed", the error is only logged.
            if (tryCount < 3) {
                if (e.getMessage() != null && e.getMessage().contains("malformed")) {
                    if (tryCount == 2) {
                        cleanupInternal(true);
                    } else {
                        cleanupInternal(false);
                    }
                    int nextCount = tryCount == 1 ? 2 : 3;
                    openDatabase(nextCount);
                }
            }
        }
    }

    // db版本更新操作
    private void updateDbToLastVersion(int currentVersion) throws Exception {
    }

    /**
     * 清空、删除数据库及文件
     *
     * @param removeFiles        true:删除
     */
    private void cleanupInternal(boolean removeFiles) {
        // The file fields are nulled here, but openDatabase sets them again at its start, so a
        // retry still gets valid paths.
        if (database != null) {
            database.close();
            database = null;
        }
        if (removeFiles) {
            if (cacheFile != null) {
                cacheFile.delete();
                cacheFile = null;
            }
            if (walCacheFile != null) {
                walCacheFile.delete();
                walCacheFile = null;
            }
            if (shmCacheFile != null) {
                shmCacheFile.delete();
                shmCacheFile = null;
            }
        }
    }
}
