/*
 * Collects the log files under the xlog root, zips them into the zip directory and passes the
 * archive to StorageMaster for upload, reporting progress through ILogUploadCallback. uploadLog
 * flushes buffered logs, checks that there is something to send, builds the zip, and then either
 * starts the upload or reports completion or an error. The stored current folder name can act as a
 * filter: when it is passed, directories whose names contain it are left out of both listing and
 * deletion. When every folder is zipped, logging is restarted before the upload begins.
 */
package com.valviza.unblock.free.accelerator.top.log;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.base.FileHelper;
import com.valviza.unblock.free.accelerator.top.firebase.storage.StorageMaster;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.belvetec.ang.util.MessageUtil;
import com.vv51.base.SystemInformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

public class LoggerUploadManager {

    private static final Logger sLog = Logger.createOnlineDebugLogger(LoggerUploadManager.class);

    /**
     * When isZipCurrentLogFolder is true, the stored current folder name becomes the skip filter,
     * so that folder is left out of the zip. When it is false, the filter is empty, every file is
     * zipped and the logger is restarted.
     */
    public static void uploadLog(boolean isZipCurrentLogFolder, ILogUploadCallback callback) {
        sLog.i("path = %s,", String.valueOf(LoggerSpecter.getLogLevel()));
        // Flushing first writes buffered entries to disk, so the listing below sees them.
        AcceleratorApplication.getInstance().flushLog();
        String currentLogFolderName = isZipCurrentLogFolder? MmKvManagerXpn.CONFIG.getLoggerDirCurrent(): "";
        if (hasNoFileToUpload(currentLogFolderName)) {
            sLog.i("no file to upload");
            // An empty log tree is reported as onComplete(false) rather than as an error.
            uploadComplete(callback);
            return;
        }
        String zipFolder = LoggerSpecter.getZipPath();
        sLog.i("zipFolder = %s", zipFolder);
        if (zipFolder == null) {
            sLog.i("no zip exist");
            uploadComplete(callback);
            return;
        }
        File zipFolderFile = new File(zipFolder);
        if (!zipFolderFile.exists()) {
            zipFolderFile.mkdirs();
        }
        String zipName = getZipName();
        // getZipPath ends with a separator, so plain concatenation forms the full archive path.
        String zipFile  = zipFolder + zipName;
        // The file list is built again here with the same filter, so files written since the
        // emptiness check are included.
        boolean result = createLogFileZip(getAllFilePaths(LoggerSpecter.getFileLogPath(), currentLogFolderName), zipName, zipFile);
        if(result){
            sLog.i("createZip success");
            File zipFileFile = new File(zipFile);
            // A reported success with no file on disk is handled like having nothing to upload.
            if(isZipFileInvalid(zipFileFile)){
                uploadComplete(callback);
                return;
            }
            if (callback != null) {
                callback.onUploadStart();
            }
            if (!isZipCurrentLogFolder) {
                // Only the full-zip path restarts logging; the filtered path leaves the running
                // logger as it is.
                initLogger();
            }
            StorageMaster.updateLog(zipFileFile, callback);
        }else{
            sLog.i("createZip false");
            if(callback != null){
                // A failed zip is reported through onError with a ZipException that carries no
                // message, and onComplete is not called on this path.
                callback.onError(new ZipException());
            }
        }
    }

    /**
     * Buffered output is flushed and a closing entry appended before the logger is initialized
     * again. Only the main process then sends message code 50 to the service through MessageUtil.
     */
    private static void initLogger() {
        AcceleratorApplication.getInstance().flushLog();
        AcceleratorApplication.getInstance().appendCloseLog();
        AcceleratorApplication.getInstance().initLogger();
        if (AcceleratorApplication.getInstance().isMainProcess()) {
            MessageUtil.INSTANCE.sendMsg2Service(AcceleratorApplication.getApplicationLike(), 50, "");
        }
    }

    private static void uploadComplete(ILogUploadCallback callback) {
        if (callback != null) {
            callback.onComplete(false);
        }
    }

    private static boolean isZipFileInvalid(File zipFileFile) {
        if(!zipFileFile.exists()){
            sLog.i("zipfile not exist");
            return true;
        } else {
            return false;
        }
    }

    private static boolean createLogFileZip(List<String> files, String zipName, String zipFile) {
        sLog.i("zipName = %s,zipFile = %s", zipName, zipFile);
        return FileHelper.createLogFileZip(zipFile, files);
    }

    /**
     * Lists with the same filter as the zip step, so true means the zip would contain no files.
     */
    private static boolean hasNoFileToUpload(String currentDir){
        List<String> allFiles = getAllFilePaths(LoggerSpecter.getFileLogPath(), currentDir);
        boolean hasNoFiles;
        if (allFiles == null || allFiles.isEmpty()) {
            hasNoFiles = true;
        } else {
            hasNoFiles = false;
        }
        return hasNoFiles;
    }

    /**
     * Walks the tree depth first and returns plain file paths only, in listFiles order. A missing
     * or non-directory folder makes listFiles return null, which gives an empty list. Directories
     * matched by isIgnoreDirName are skipped together with all their contents.
     */
    public static List<String> getAllFilePaths(String folder, String currentDir) {
        List<String> allFilePath = new ArrayList<>();
        File folderFile = new File(folder);
        File[] files = folderFile.listFiles();
        if (files == null) {
            return allFilePath;
        }
        for (File file : files) {
            if(file.isDirectory()){
                if (isIgnoreDirName(file.getName(), currentDir)) {
                    continue;
                }
                allFilePath.addAll(getAllFilePaths(file.getPath(), currentDir));
            }
            if(file.isFile()){
                allFilePath.add(file.getPath());
            }
            System.out.println(file);
        }
        return allFilePath;
    }

    /**
     * The name is the device mid, a twelve-digit yyMMddHHmmss stamp in the default locale, and a
     * _log.zip suffix, so a mid M gives M_<stamp>_log.zip.
     */
    private static String getZipName(){
        String format = "yyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String date = sdf.format(new Date());
        String mid = SystemInformation.getMid(AcceleratorApplication.getApplicationLike());
        return mid + "_" + date + "_log.zip";
    }

    /**
     * A missing path does nothing, and a plain file is deleted outright. For a directory, children
     * are removed except for ignored subdirectories, and the directory itself is deleted only when
     * includeSelfFolder is true.
     */
    public static void deleteLogFolder(String pathFolder, boolean includeSelfFolder, String currentDir) {
        File folder = new File(pathFolder);
        if (!folder.exists()) {
            return;
        }
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            deleteDirChildren(currentDir, files);
            if (includeSelfFolder) {
                deleteFile(folder);
            }
        } else {
            deleteFile(folder);
        }
    }

    /**
     * Subdirectories recurse with includeSelfFolder set to true, so each subtree that is not
     * ignored is removed entirely.
     */
    private static void deleteDirChildren(String currentDir, File[] files) {
        for (File file : files) {
            if (file.isDirectory()) {
                if (isIgnoreDirName(file.getName(), currentDir)) {
                    continue;
                }
                deleteLogFolder(file.getPath(), true, currentDir);
            } else {
                deleteFile(file);
            }
        }
    }

    // A directory is skipped when its name contains the current log folder name
    private static boolean isIgnoreDirName(String dirName, String currentDir) {
        // An empty filter ignores nothing. Matching is by substring, so the filter "a_b" also
        // skips a directory named "xa_by".
        return !StringUtil.isEmpty(currentDir) && dirName.contains(currentDir);
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * remaining siblings and the parent in place. A null file returns false.
     */
    private static boolean deleteFile(File file) {
        if (null == file) return false;
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String f : children) {
                    boolean success = deleteFile(new File(file, f));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        sLog.i("deleteFile file = %s", String.valueOf(file));
        return file.delete();
    }
}
