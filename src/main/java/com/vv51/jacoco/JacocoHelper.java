/*
 * Dumps JaCoCo coverage data from the running app into files, records each file with build
 * metadata in a database, and uploads pending files as zip archives to a coverage server, grouped
 * by branch and build number. init must run first: it sets the context, metadata bean, storage
 * folders and database in static fields that every later step reads. A dump-and-upload pass runs
 * off the main thread through generateAndUploadSync. Files and rows whose upload fails are kept
 * and resent with the next pass, and a static flag records whether an upload has failed.
 */
package com.vv51.jacoco;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vv51.base.SystemInformation;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.FileUtil;
import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Keep
final class JacocoHelper {
    /**
     * Upload endpoints chosen by checkEnvironment; the release endpoint is used until that method
     * selects another.
     */
    public final static String TEST_UPLOAD_URL = "http://coverage-test.example/api/upload";
    public final static String DEV_UPLOAD_URL = "http://coverage-dev.example/api/upload";
    public final static String RELEASE_UPLOAD_URL = "http://coverage-release.example/api/upload";

    private static final Logger LOGGER = Logger.createOnlineDebugLogger(JacocoHelper.class);
    private static Context sContext;
    private static String sEcFilePath;
    private static String sZipFilePath;
    private static String sUploadUrl = RELEASE_UPLOAD_URL;
    private static JacocoDatabaseHelper sDataBaseHelper;
    private static UploadBean sUploadBean;
    /**
     * Set by any failed upload and cleared by the next successful one, which then also reports a
     * retry; it is volatile because passes run on background threads.
     */
    private static volatile boolean sUploadFail = false;

    /**
     * Creates the ec and zip subfolders under the app's external "jacoco" files folder and places
     * the database file beside them. This must be called before any generate method, because those
     * read the statics set here.
     */
    public static void init(Context context, UploadBean uploadBean) {
        sContext = context;
        sUploadBean = uploadBean;
        File saveFileDir = context.getExternalFilesDir("jacoco");
        String saveFileDirPath = saveFileDir.getAbsolutePath();
        File ecFile = new File(saveFileDirPath, "ec");
        if (!ecFile.exists()) {
            ecFile.mkdirs();
        }
        sEcFilePath = ecFile.getAbsolutePath();
        File zipFile = new File(saveFileDirPath, "zip");
        if (!zipFile.exists()) {
            zipFile.mkdirs();
        }
        sZipFilePath = zipFile.getAbsolutePath();

        String databaseFilePath = saveFileDirPath + File.separator + "jacoco.db";
        sDataBaseHelper = new JacocoDatabaseHelper(context,databaseFilePath);
    }

    public static void checkEnvironment(int environment) {
        // Values other than 1, which selects test, and 2, which selects dev, including 0, select
        // the release endpoint.
        switch (environment) {
            case 0:
            default:
                sUploadUrl = RELEASE_UPLOAD_URL;
                break;
            case 1:
                sUploadUrl = TEST_UPLOAD_URL;
                break;
            case 2:
                sUploadUrl = DEV_UPLOAD_URL;
                break;
        }
    }

    private JacocoHelper() {
    }

    /**
     * 生成ec文件，保存本地，然后根据已保存的文件生成zip，通过http上传
     *
     * @param desc 本次上传的说明
     * @return 是否有需要上传的ec文件
     */
    public static boolean generateAndUploadSync(String desc) {
        // Compares thread ids with the main looper's thread, because this method does file I/O and
        // blocking network calls.
        long mainThreadId = Looper.getMainLooper().getThread().getId();
        // 不允许在主线程调用
        if (mainThreadId == Thread.currentThread().getId()) {
            throw new RunInMainThreadException("method can not run in main thread");
        }
        // 生成ec文件
        File ecFile = generateCoverageFile();
        // 存入数据库
        saveUploadInfo(ecFile, desc);
        // 查询数据库，上传
        Map<String, List<UploadBean>> uploadInfoMap = sDataBaseHelper.queryData();
        // Returns true whenever any rows are pending, including older ones from failed passes.
        // This holds even if this pass produced no file or every upload fails.
        if (uploadInfoMap == null || uploadInfoMap.isEmpty()) {
            // 是否有需要上传的文件
            return false;
        }
        Set<Map.Entry<String, List<UploadBean>>> uploadInfoEntries = uploadInfoMap.entrySet();
        // Each branch-and-build group is uploaded separately; realStartUpload catches exceptions
        // from the HTTP call, so a failed call does not stop later groups.
        for (Map.Entry<String, List<UploadBean>> entry : uploadInfoEntries) {
            realStartUpload(entry);
        }
        return true;
    }

    /**
     * Handles one group: the ec files of all its rows go into one zip, which is sent with the
     * metadata of the first row. That row shares branch and build number with the rest, and its
     * other fields are used as they stand.
     */
    private static void realStartUpload(Map.Entry<String, List<UploadBean>> entry) {
        // 获取key下的上传信息集合
        List<UploadBean> uploadBeans = entry.getValue();
        if (uploadBeans == null || uploadBeans.isEmpty()) {
            return;
        }
        // 压缩文件
        List<String> ecFilePathList = new ArrayList<>(uploadBeans.size());
        for (UploadBean uploadBean : uploadBeans) {
            ecFilePathList.add(uploadBean.getFilePath());
        }
        // 用第一个的信息去上传，其他的都一样
        UploadBean firstUploadBean = uploadBeans.get(0);
        // 如果是debug包生成的ec文件，直接删除
        if ("0000".equals(firstUploadBean.getLastCommitId())) {
            LOGGER.i("ec file is generated by debug package");
            // These files and their rows are removed without being uploaded, so they do not
            // accumulate across passes.
            safeDeleteCoverageFileDir(ecFilePathList);
            sDataBaseHelper.deleteData(firstUploadBean);
            return;
        }
        // 生成zip文件
        File zipFile = generateCoverageZipFile(ecFilePathList);
        // 上传
        OkHttpClient client = new OkHttpClient();
        // Builds a multipart form with the zip under upload-file plus one text part per metadata
        // field; an empty or null app name is sent as an empty string.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload-file", zipFile.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), zipFile))
                .addFormDataPart("uploadDesc", firstUploadBean.getDesc())
                .addFormDataPart("uploadUserId", firstUploadBean.getUserId())
                .addFormDataPart("buildType", firstUploadBean.getBuildType())
                .addFormDataPart("branch", firstUploadBean.getBranch())
                .addFormDataPart("buildNumber", firstUploadBean.getBuildNumber())
                .addFormDataPart("lastCommitId", firstUploadBean.getLastCommitId())
                .addFormDataPart("appName", TextUtils.isEmpty(firstUploadBean.getAppName()) ? "" : firstUploadBean.getAppName())
                .build();
        // The setting coverage.upload.url, when given, takes the place of the environment's server
        Request request = new Request.Builder()
                .url(System.getProperty("coverage.upload.url", sUploadUrl))
                .post(requestBody)
                .build();
        // The synchronous execute blocks this worker thread until the response arrives or the
        // client's default timeouts expire.
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            //  判断是否成功
            String resultJson = response.body().string();
            LOGGER.d(resultJson);
            boolean uploadSuccess = false;
            // Success needs a non-empty JSON body whose status field is 200. A missing status
            // reads as 0 and counts as failure, as does an empty body.
            if (!TextUtils.isEmpty(resultJson)) {
                JSONObject jsonObject = JSON.parseObject(resultJson);
                if (jsonObject.getIntValue("status") == 200) {
                    uploadSuccess = true;
                }
            }
            // 上传成功
            if (uploadSuccess) {
                // An earlier failure in this process makes this success a retry, so it is reported
                // and the flag cleared.
                if (sUploadFail) {
                    reportRetryUpload(zipFile.getAbsolutePath());
                }
                // 删除coverage文件夹下的所有文件
                safeDeleteCoverageFileDir(ecFilePathList);
                // 删除数据库数据
                sDataBaseHelper.deleteData(firstUploadBean);
            } else {
                // Rows and ec files are left in place so the next pass tries this group again.
                reportUploadFail();
            }
        } catch (Exception e) {
            LOGGER.e("http call error", e.getMessage());
            // Any exception, including a JSON parse error, is treated like a rejected upload.
            reportUploadFail();
        } finally {
            // 删除zip文件
            safeDeleteFile(zipFile);
        }
    }

    /**
     * 存入数据库
     *
     * @param ecFile 生成的ec文件
     * @param desc   本次上传的说明
     */
    private static void saveUploadInfo(File ecFile, String desc) {
        // A failed dump returns null; then nothing is recorded and only rows that were already
        // pending get uploaded.
        if (ecFile == null) {
            return;
        }
        UploadBean uploadBean = new UploadBean();
        uploadBean.setFilePath(ecFile.getAbsolutePath());
        uploadBean.setDesc(desc);
        // Metadata comes from the bean given to init; only the file path and the description
        // change per call.
        uploadBean.setUserId(sUploadBean.getUserId());
        uploadBean.setBuildType(sUploadBean.getBuildType());
        uploadBean.setBranch(sUploadBean.getBranch());
        uploadBean.setBuildNumber(sUploadBean.getBuildNumber());
        uploadBean.setLastCommitId(sUploadBean.getLastCommitId());
        uploadBean.setAppName(sUploadBean.getAppName());
        sDataBaseHelper.insertData(uploadBean);
    }

    private static void reportUploadFail() {
        // Marks the failure and reports the ec files that are currently non-empty.
        sUploadFail = true;
        StatisticsUtil.reportSendCoverageFileError(getCoverageFileList());
    }

    private static void reportRetryUpload(String zipName) {
        // Clears the failure flag before reporting, so only the first success after a failure
        // counts as a retry.
        sUploadFail = false;
        StatisticsUtil.reportRetrySendCoverageFile(getCoverageFileList(), zipName);
    }

    public static void generateAndUpload(String desc) {
        // Runs the sync method on the io scheduler so its main-thread check passes. The boolean
        // result is dropped, and only errors are logged, on the main thread.
        Observable.just("")
                .map(s -> generateAndUploadSync(desc))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {


                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(e, "generateAndUpload error");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    private static File generateCoverageFile() {
        // The name joins branch, current milliseconds and the SystemInformation.getMid value; for
        // example, branch "main" at 123 ms with mid "abc" gives "main_123abc_coverage.ec".
        String ecFileName = sUploadBean.getBranch() + "_" + System.currentTimeMillis() + SystemInformation.getMid(sContext) + "_coverage.ec";
        File ecFile = new File(sEcFilePath, ecFileName);
        // An existing file of the same name is deleted first, so the dump starts from an empty
        // file even though the stream below opens in append mode.
        if (ecFile.exists()) {
            safeDeleteFile(ecFile);
        }
        if (!ecFile.exists()) {
            try {
                if (!ecFile.createNewFile()) {
                    LOGGER.e("create new file un success");
                    return null;
                }
            } catch (IOException e) {
                LOGGER.e("create new file fail", e.getMessage());
                return null;
            }
        }
        try (OutputStream out = new FileOutputStream(ecFile.getPath(), true)) {
            // Reaches the JaCoCo agent runtime by reflection, so this compiles without the agent.
            // In a build without it, Class.forName throws, the file is deleted and null is
            // returned.
            Class<?> rtClass = Class.forName("org.jacoco.agent.rt.RT");
            Method method = rtClass.getMethod("getAgent");
            Object agent = method.invoke(null);
            // If no agent is returned, the file stays empty but is still returned;
            // getCoverageFileList leaves out such zero-length files.
            if (agent != null) {
                method = agent.getClass().getMethod("getExecutionData", boolean.class);
                // Passing true asks the agent to reset its counters after the dump, so each file
                // holds only coverage gathered since the previous dump.
                byte[] data = (byte[]) method.invoke(agent, Boolean.TRUE);
                out.write(data);
            }
            return ecFile;
        } catch (Exception e) {
            safeDeleteFile(ecFile);
            LOGGER.e("write file error", e.getMessage());
            return null;
        }
    }

    private static File generateCoverageZipFile(List<String> fileList) {
        // Builds the archive path without an extension and passes that path to FileUtil.createZip.
        // The pre-delete check and the returned File use the same path plus ".zip", and the upload
        // reads the returned File.
        String zipFileName = sUploadBean.getBranch() + "_" + System.currentTimeMillis() + SystemInformation.getMid(sContext) + "_ec";
        File zipFile = new File(sZipFilePath, zipFileName);
        String zipFilePath = zipFile.getAbsolutePath();
        zipFile = new File(zipFilePath + ".zip");
        if (zipFile.exists()) {
            safeDeleteFile(zipFile);
        }
        FileUtil.createZip(zipFilePath,
                fileList,
                false);
        return zipFile;
    }

    private static void safeDeleteCoverageFileDir(Collection<String> dirList) {
        // Null or empty input does nothing; each path is deleted as a single file.
        if (dirList == null || dirList.isEmpty()) {
            return;
        }
        for (String path : dirList) {
            safeDeleteFile(new File(path));
        }
    }

    private static List<String> getCoverageFileList() {
        List<String> list = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list;
        // zero-length files are skipped.
        File[] files = listCoverageFileDir();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.length() != 0) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }

    private static File[] listCoverageFileDir() {
        File coverageFileDir = new File(sEcFilePath);
        return coverageFileDir.listFiles();
    }

    private static void safeDeleteFile(File file) {
        // Missing files are ignored. On Android O and later, Files.delete throws with the cause,
        // which is logged; older versions only get a false result from File.delete.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Files.delete(file.toPath());
                } catch (IOException e) {
                    LOGGER.e(e, "delete file fail Android O");
                }
            } else {
                if (!file.delete()) {
                    LOGGER.e("delete file fail Android old");
                }
            }
        }
    }
}
