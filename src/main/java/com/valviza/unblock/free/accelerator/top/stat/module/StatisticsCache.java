/*
 * Buffers statistics lines into per-module text files on external storage, deflates them into
 * ".zip" files and uploads each as a multipart POST, deleting a file once the server answers with
 * success. init must run first; toBuffer and OnNetTypeChange do nothing until it has. toBuffer
 * appends a line under a file lock and then calls checkBufferCache, which compresses a module's
 * buffer once 30 s have passed since sBufferWaitBeginTime and uploads every zip in the buffer
 * folder, oldest first. renameCacheFile instead compresses into the cache root under timestamped
 * names and trims that folder by total size and free space. init starts a background thread, and
 * OnNetTypeChange prods it on Wi-Fi.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.base.FileHelper;
import com.valviza.unblock.free.accelerator.top.base.NetInformation;
import com.vv51.base.net.OkHttpHelper;
import com.valviza.unblock.free.accelerator.top.util.FileUtil;
import com.valviza.unblock.free.accelerator.top.util.Pair;
import com.valviza.unblock.free.accelerator.top.util.RootDirectoryStrategy;
import com.valviza.unblock.free.accelerator.top.util.SystemUtil;
import com.vv51.base.SystemInformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatisticsCache {


    private static final Logger sLog = Logger.createOnlineDebugLogger(StatisticsCache.class);
    /**
     * Gates toBuffer and OnNetTypeChange; set only after the folder exists and the thread has
     * started.
     */
    static boolean sIsInited = false;
    /**
     * File names and "wb/" are appended directly to this path, so it needs a trailing separator
     * for them to land inside the folder.
     */
    private static final String sCacheFolder = RootDirectoryStrategy.getStatDir();
    private static final String sBufferCacheFolder = sCacheFolder + "wb/";
    /**
     * Wall-clock ms when a new cache_buffer_ file was created or last compressed; it is shared by
     * all modules and starts at 0. With 0, a buffer file left from an earlier run is compressed on
     * the first check, since now - 0 exceeds 30000.
     */
    private static long sBufferWaitBeginTime = 0;

    private final static StatisticsUpCacheThread mUpCacheThread = new StatisticsUpCacheThread();

    /**
     * Repeat calls return at once, which also keeps start from being called twice on the same
     * thread. A plain file occupying the cache path is deleted so mkdirs can create the directory.
     */
    public static void init() {
        if (sIsInited) {
            return;
        }
        sLog.i("sCacheFolder: " + sCacheFolder);
        File folder = new File(sCacheFolder);
        if (folder.exists() && !folder.isDirectory()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mUpCacheThread.start();

        sIsInited = true;
    }

    /**
     * Only Wi-Fi wakes the thread, and only when the cache root holds at least one .stat or .zip
     * file. The "wb" subfolder is a directory and is not counted.
     */
    public static void OnNetTypeChange(NetInformation.NetType type) {

        if (!sIsInited) {
            return;
        }

        if (type == NetInformation.NetType.NET_TYPE_WIFI) {
            int count = GetFileCount();
            if (count > 0) {
                mUpCacheThread.netTypeChange();
            }
        }
    }

    /**
     * Uses "cache_buffer_", the one prefix that restarts the 30 s wait when its file is created.
     */
    public static boolean toBuffer(String mModule, String content) {
        return toBuffer(mModule, content, "cache_buffer_");
    }

    /**
     * Returns false when not initialized, when storage is not mounted, or when free space is at
     * most 50 MiB. Otherwise it returns the result of the append, even though checkBufferCache
     * runs afterwards.
     */
    public static boolean toBuffer(String mModule, String content, String m_prefix) {

        if (!sIsInited) {
            return false;
        }

        boolean mounted = false;

        try {
            // An exception while reading the storage state counts as not mounted.
            mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            sLog.e(e);
        }

        if (!mounted) {
            return false;
        }

        // 50 * 1024 * 1024 = 52,428,800 bytes, which fits in int arithmetic.
        long sUsableSize = 50 * 1024 * 1024;//50M

        long usableSpace = Environment.getExternalStorageDirectory().getUsableSpace();
        if (usableSpace <= sUsableSize) {
            return false;
        }

        File folder = new File(sBufferCacheFolder);
        if (folder.exists() && folder.isFile()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Each module and each app version name gets its own file; e.g. module "ad" and version
        // "1.2.0" give wb/cache_buffer_ad_1.2.0.stat.
        String cachePath = getCacheFilePath(mModule, m_prefix);
        File cacheFile = new File(cachePath);
        if (!cacheFile.exists()) {
            // The wait window starts when the first line of a new cache_buffer_ file is written,
            // not at each append.
            if (m_prefix.startsWith("cache_buffer_")) {
                sBufferWaitBeginTime = System.currentTimeMillis();
            }

            try {
                // A failed create is only logged; the lock and write below may then fail and make
                // the method return false.
                cacheFile.createNewFile();
            } catch (IOException e) {
                sLog.e(e);
            }
        }

        // The append happens only if lock() succeeds, and unlock runs in finally even when the
        // write throws.
        FileHelper.GFileLock mlock = FileHelper.lockFile(cacheFile);
        boolean write = false;
        try {
            if (mlock.lock()) {
                sLog.i("StatisticsCache write, " + content);
                // One record per line, which CompressFile relies on because it reads line by line.
                write = FileUtil.writeByChannel(cachePath, content + "\n", true);
            }
        } finally {
            mlock.unlock();
        }
        // Always checks this module's cache_buffer_ file, whatever m_prefix was used for the
        // write.
        checkBufferCache(mModule);
        return write;
    }

    private static String getCacheFilePath(String mModule, String m_prefix) {
        return sBufferCacheFolder + m_prefix + mModule + "_" + SystemUtil.getVersionName(AcceleratorApplication.getApplicationLike().getApplicationContext()) + ".stat";
    }

    /**
     * Only the main process compresses and uploads. Other processes just leave their lines in the
     * buffer file.
     */
    public static void checkBufferCache(String mModule) {

        if (!AcceleratorApplication.getInstance().isMainProcess()) {
            return;
        }

        File cacheFlie = new File(getCacheFilePath(mModule, "cache_buffer_"));
        if (!cacheFlie.exists()) {
            return;
        }

        sLog.i("checkBufferCache, module: " + mModule);
        // Takes the last underscore segment without its extension: "cache_buffer_ad_1.2.0.stat"
        // gives "1.2.0".
        String cver = getVersionByFileName(cacheFlie.getName());
        sLog.i("checkBufferCache cver: " + cver);
        long sTimeStamp = StatisticsBean.getTimeStamp();

        // The timestamp from getTimeStamp increases within the process, giving names such as
        // cache_buffer_ad_1000_1.2.0.zip, then cache_buffer_ad_1001_1.2.0.zip.
        File bufferFile = new File(sBufferCacheFolder + "cache_buffer_" + mModule + String.format(Locale.US, "_%d", sTimeStamp) + "_" + cver + ".zip");
        sLog.i("checkBufferCache zipFilePath: " + bufferFile.getAbsolutePath());
        FileHelper.GFileLock mlock = new FileHelper.GFileLock(cacheFlie);
        try {
            if (mlock.lock()) {
                long currentTime = System.currentTimeMillis();
                // Checked again after locking, since the file may have been removed between the
                // first check and the lock.
                if (cacheFlie.exists()) {
                    if (bufferFile.exists()) {
                        bufferFile.delete();
                    }
                    // 30000 ms = 30 s. A file started at t=0 and checked at t=10 s is left to
                    // grow; at t=31 s it is compressed. On success the source is deleted and the
                    // timer restarts; on failure the partial zip is deleted and the .stat file
                    // kept for a later pass.
                    if (currentTime - sBufferWaitBeginTime > 30000) {
                        if (CompressFile(cacheFlie, bufferFile)) {
                            cacheFlie.delete();
                            sBufferWaitBeginTime = currentTime;
                        } else {
                            bufferFile.delete();
                        }
                    }
                }
            }
        } finally {
            mlock.unlock();
        }


        // Uploads run whether or not anything was compressed just now, covering every zip in the
        // buffer folder on the calling thread.
        File[] files = GetZipFileList(sBufferCacheFolder);
        uploadZipFiles(files);
    }

    /**
     * A null array does nothing. Empty files are deleted without upload; others are uploaded one
     * at a time, and those that fail stay on disk for the next pass.
     */
    public static void uploadZipFiles(File[] files) {
        if (files == null) {
            return;
        }

        sLog.d(Arrays.toString(files));
        for (File file : files) {
            if (file.exists()) {
                if (file.length() == 0) {
                    file.delete();
                } else {
                    uploadFile(file);
                }
            }
        }
    }


    /**
     * Unlike the one-argument form, there is no main-process check and no 30 s wait: an existing
     * file is compressed at once.
     */
    public static void checkBufferCache(String mModule, String m_prefix) {
        File cacheFlie = new File(getCacheFilePath(mModule, m_prefix));
        if (!cacheFlie.exists()) {
            return;
        }
        sLog.i("checkBufferCache, module: " + mModule + " fileName: " + m_prefix);
        long sTimeStamp = StatisticsBean.getTimeStamp();

        String cver = getVersionByFileName(cacheFlie.getName());
        sLog.i("checkBufferCache cver: " + cver);

        File bufferFile = new File(sBufferCacheFolder + m_prefix + mModule + String.format(Locale.US, "_%d", sTimeStamp) + "_" + cver + ".zip");
        sLog.i("checkBufferCache: " + bufferFile.getAbsolutePath());
        FileHelper.GFileLock mlock = new FileHelper.GFileLock(cacheFlie);
        try {
            if (mlock.lock()) {
                if (cacheFlie.exists()) {
                    if (bufferFile.exists()) {
                        bufferFile.delete();
                    }

                    if (CompressFile(cacheFlie, bufferFile)) {
                        cacheFlie.delete();
                    } else {
                        bufferFile.delete();
                    }
                }
            }
        } finally {
            mlock.unlock();
        }

        File[] files = GetZipFileList(sBufferCacheFolder);
        uploadZipFiles(files);
    }

    public static void removeBufferCache(String mModule, String m_prefix) {
        File cacheFile = new File(getCacheFilePath(mModule, m_prefix));
        // Matches only prefix + module + ".zip"; the timestamped zips made by checkBufferCache
        // have other names and are not removed here.
        File zipFile = new File(sBufferCacheFolder + m_prefix + mModule + ".zip");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    static Pair<String, Boolean> renameCacheFile(File cacheFile, String module) {
        String version = SystemUtil.getVersionName(AcceleratorApplication.getInstance().getApplication());
        // A null version name becomes "", which drops the version part from the zip name.
        String safeVersion = (version == null) ? "" : version;
        return CompressFileContent(cacheFile, module, safeVersion);
    }

    @SuppressLint("DefaultLocale")
    private static Pair<String, Boolean> CompressFileContent(File cacheFile, String module, String version) {

        // The current millis is the base name; if that zip exists, _0, _1, … are appended, e.g.
        // 1000_ad_1.2.0.zip taken gives 1000_0_ad_1.2.0.zip.
        String tname = String.valueOf(System.currentTimeMillis());

        String zfileName = sCacheFolder + tname + "_" + module;
        if (!TextUtils.isEmpty(version)) {
            zfileName = sCacheFolder + tname + "_" + module + "_" + version;
        }

        int i = 0;

        File zipFile = new File(zfileName + ".zip");
        while (zipFile.exists()) {
            String indexedName = String.format(Locale.US, "%s_%d", tname, i++);
            zfileName = sCacheFolder + indexedName + "_" + module;
            if (!TextUtils.isEmpty(version)) {
                zfileName = sCacheFolder + indexedName + "_" + module + "_" + version;
            }
            zipFile = new File(zfileName + ".zip");
        }

        // On success the source is deleted; on failure the partial zip is deleted and the source
        // kept. Either way the folder is trimmed, and the zip name is returned with the success
        // flag.
        boolean compressed = CompressFile(cacheFile, zipFile);
        if (compressed) {
            cacheFile.delete();
        } else {
            zipFile.delete();
        }

        DeleteOldCache();
        return new Pair<>(zipFile.getName(), compressed);
    }


    /**
     * Streams src line by line through replaceDefaultMid into a DeflaterOutputStream, so the
     * target holds zlib-deflated text rather than a zip archive. Any exception, including one
     * while closing, yields false, and callers then delete the target. Reader and writer both use
     * the platform default charset.
     */
    private static boolean CompressFile(File src, File target) {
        boolean res = false;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
            writer = new BufferedWriter(new OutputStreamWriter(new DeflaterOutputStream(new FileOutputStream(target))));

            String lineString;
            while ((lineString = reader.readLine()) != null) {
                writer.write(replaceDefaultMid(lineString, target));
                writer.append(System.getProperty("line.separator"));
            }
            res = true;
        } catch (Exception ex) {
            sLog.e("compress content fail :" + ex.getMessage());
            res = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    sLog.e(e);
                    res = false;
                }
            }

            // Closing the writer flushes and finishes the deflater, which is why a close error
            // counts as failure.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    sLog.e(e);
                    res = false;
                }
            }
        }

        return res;
    }

    /**
     * Every occurrence of searchMid in a line is replaced by the value from
     * SystemInformation.getMid at compression time; other lines pass through unchanged.
     */
    private static String replaceDefaultMid(String lineString, File target) {
        String searchMid = "00000000000000000000000000000000";
        if (lineString.contains(searchMid)) {
            sLog.e("replaceDefaultMid str: " + lineString + " path: " + target.getAbsolutePath());
            lineString = lineString.replace(searchMid, SystemInformation.getMid(AcceleratorApplication.getApplicationLike().getApplicationContext()));
        }
        return lineString;
    }

    /**
     * Lists .stat and .zip files directly in the cache root, oldest modified first. Returns null
     * if the folder is missing or cannot be listed.
     */
    public static File[] GetFileList() {
        File folder = new File(sCacheFolder);
        if (folder.exists() && folder.isDirectory()) {
            File[] listFiles = folder.listFiles(pathname -> pathname.exists() && pathname.isFile() && (pathname.getName().endsWith(".stat") || pathname.getName().endsWith(".zip")));
            if (listFiles == null) {
                return null;
            }

            Arrays.sort(listFiles, (o1, o2) -> {
                long d = o1.lastModified() - o2.lastModified();
                // Maps the long difference to -1, 0 or 1 instead of casting it to int, which could
                // overflow and flip the sign.
                return (d >= 0) ? ((d == 0) ? 0 : 1) : -1;
            });
            return listFiles;
        }
        return null;
    }

    public static File[] GetZipFileList() {
        return GetZipFileList(sCacheFolder);
    }

    /**
     * Same as the listing above but for .zip only, in any folder; callers pass either the root or
     * the buffer folder.
     */
    public static File[] GetZipFileList(String m_cacheFolder) {
        File folder = new File(m_cacheFolder);
        if (folder.exists() && folder.isDirectory()) {
            File[] listFiles = folder.listFiles(pathname -> pathname.exists() && pathname.isFile() && pathname.getName().endsWith(".zip"));
            if (listFiles == null) {
                return null;
            }

            sortFilesByLastModifiedTime(listFiles);

            return listFiles;
        }
        return null;
    }

    /**
     * Reads lastModified once per file before sorting, so the comparator sees fixed values even if
     * a file changes mid-sort.
     */
    private static void sortFilesByLastModifiedTime(File[] files) {
        // 使用 HashMap 来存储文件和其最后修改时间
        Map<File, Long> lastModifiedMap = new HashMap<>();
        for (File file : files) {
            lastModifiedMap.put(file, file.lastModified());
        }

        // 对 File[] 数组进行排序
        Arrays.sort(files, (f1, f2) -> {
            Long time1 = lastModifiedMap.get(f1);
            Long time2 = lastModifiedMap.get(f2);
            if (time1 == null && time2 == null) {
                return 0;
            }
            if (time1 == null) {
                return -1;
            }
            if (time2 == null) {
                return 1;
            }
            return time1.compareTo(time2);
        });
    }

    /**
     * Sums .zip sizes in the cache root only, returning 0 when the folder is missing or cannot be
     * listed.
     */
    public static long GetZipFileTotalSize() {

        long totalSize = 0;
        File folder = new File(sCacheFolder);
        if (folder.exists() && folder.isDirectory()) {
            File[] listFiles = folder.listFiles(pathname -> pathname.exists() && pathname.isFile() && pathname.getName().endsWith(".zip"));
            if (listFiles == null) {
                return 0;
            }

            for (File file : listFiles) {
                if (file.exists() && file.isFile()) {
                    totalSize += file.length();
                }
            }
        }
        return totalSize;
    }

    public static int GetFileCount() {
        File folder = new File(sCacheFolder);
        if (folder.exists() && folder.isDirectory()) {
            File[] listFiles = folder.listFiles(pathname -> pathname.exists() && pathname.isFile() && (pathname.getName().endsWith(".stat") || pathname.getName().endsWith(".zip")));
            if (listFiles == null) {
                return 0;
            }

            return listFiles.length;
        }
        return 0;
    }

    /**
     * Two passes over one oldest-first list of zips. The first deletes until the total is at most
     * 1000 MiB, e.g. 600 + 500 MiB deletes the oldest and stops at 500. The second continues
     * through the list while free space is under 50 MiB. Both stop when the list runs out or a
     * delete fails.
     */
    public static void DeleteOldCache() {

        File files[] = GetZipFileList();
        if (files == null) {
            return;
        }

        // 1000 * 1024 * 1024 = 1,048,576,000, which still fits in int before widening.
        long zTotalSize = 1000 * 1024 * 1024;
        List<File> oldFiles = new ArrayList<>(Arrays.asList(files));
        sLog.i("oldFiles:" + oldFiles);
        long totalSize = GetZipFileTotalSize();
        sLog.i("totalSize:" + totalSize);
        while (totalSize > zTotalSize) {
            if (oldFiles.size() <= 0) {
                break;
            }
            File f = oldFiles.remove(0);
            if (!deleteFile(f)) {
                break;
            }

            totalSize = GetZipFileTotalSize();
        }

        long sUsableSize = 50 * 1024 * 1024;//50M
        long usableSpace = Environment.getExternalStorageDirectory().getUsableSpace();
        sLog.i("usableSpace:" + usableSpace + "sUsableSize:" + sUsableSize);

        // Free space is read again each time, so every deletion counts; this uses <, while
        // toBuffer refuses at <=.
        while (Environment.getExternalStorageDirectory().getUsableSpace() < sUsableSize) {
            if (oldFiles.size() <= 0) {
                break;
            }
            File f = oldFiles.remove(0);
            if (!deleteFile(f)) {
                break;
            }
        }
    }

    /**
     * Returns false for null, missing or undeletable files, which ends the calling loop.
     */
    private static boolean deleteFile(File file) {
        boolean deleted = false;
        if (file == null || !file.exists()) {
            return false;
        }

        try {
            deleted = file.delete();
        } catch (Exception e) {
            sLog.e("file delete error:" + e.getMessage());
        }
        return deleted;
    }

    /**
     * Posts a multipart form with the file as "file" (application/zip) and the current millis as
     * "report_time", plus the headers from FillPostAtOnce. The file is deleted only on a
     * successful response; failures and exceptions are logged and the file is left for a retry.
     * The response body is closed in finally.
     */
    private static void uploadFile(File zFile) {
        if (!zFile.exists()) {
            return;
        }
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder();
            MultipartBody.Builder bbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", zFile.getName()
                            ,
                            RequestBody.create(MediaType.parse("application/zip"), zFile)
                    );

            bbuilder.addFormDataPart("report_time", String.valueOf(System.currentTimeMillis()));

            // cache_buffer_ names give "", so FillPostAtOnce falls back to the installed version
            // name.
            String cver = getVersionByFileName(zFile);
            sLog.i("uploadFile cver: " + cver);

            StatisticsConfig.FillPostAtOnce(builder, cver, AcceleratorApplication.getInstance().getApplication());
            builder.url("https://stats.example/livestatistics").post(bbuilder.build());
            Request request = builder.build();
            response = OkHttpHelper.StatOkHttpClient.query(request);
            if (null != response) {
                if (response.isSuccessful()) {
                    zFile.delete();
                    sLog.i("upload File succes, file delete %s", zFile.getAbsolutePath());
                } else {
                    sLog.i("upload File fail: %d", response.code());
                }
            }
        } catch (Exception e) {
            sLog.e(e, "uploadFile");
        } finally {
            try {
                if (null != response && null != response.body()) {
                    response.body().close();
                }
            } catch (Exception e) {
                sLog.e(e, "uploadFile");
            }
        }
    }

    /**
     * Needs an existing regular file; anything else, or a name starting with "cache_buffer_",
     * yields "".
     */
    private static String getVersionByFileName(File zFile) {
        String cver = "";
        if (zFile != null && zFile.exists() && zFile.isFile()) {
            if (zFile.getName().startsWith("cache_buffer_")) {
                return "";
            }

            cver = getVersionByFileName(zFile.getName());
        }
        return cver;
    }

    /**
     * "1000_ad_1.2.0.zip" splits to a last segment of "1.2.0.zip", giving "1.2.0". A segment with
     * no dot, or only a leading one, is returned as is.
     */
    private static String getVersionByFileName(String fileName) {
        String cver = "";
        try {
            String[] split = fileName.split("_");
            if (split.length < 1) {
                return "";
            }
            cver = split[split.length - 1];
            if (cver.length() > 0) {
                if (cver.lastIndexOf(".") > 0) {
                    cver = cver.substring(0, cver.lastIndexOf("."));
                }
            }
        } catch (Exception e) {
            sLog.e(e);
        }
        return cver;
    }

}
