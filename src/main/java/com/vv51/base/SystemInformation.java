/*
 * Produces, caches and persists a 32-character mid built from device details, and exposes helpers
 * for model, OS version, serial number and Wi-Fi MAC address. getMid is the entry point: it
 * returns the static MID if set, otherwise _getMid tries a remote pcId (non-main processes only),
 * then the encrypted accelerator_mid.dat in the config directory, then generation in the main
 * process. Only values passing isMidValid are cached in MID, and only freshly generated ones are
 * written back to the file, under a file lock, by the main process.
 */
package com.vv51.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dalbemex.ToolKit;
import com.vv51.base.net.OkHttpTools;
import com.vv51.base.util.DataDiskCacheUtil;
import com.vv51.base.util.FileHelper;
import com.vv51.base.util.Md5;
import com.vv51.base.util.RootDirectoryStrategy;
import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class SystemInformation {
	private static Logger sLog = Logger.createOnlineDebugLogger(SystemInformation.class);

    /**
     * Monitor that serializes the slow lookup in getMid so concurrent callers do not each generate
     * a different mid.
     */
    private static final Object[] sMIDLock = new Object[0];
    /**
     * Assigned only with a value that passed isMidValid; the shown code never changes it once set.
     */
    private static String MID;
    /**
     * Holds the first result of getMacAddress, including its fallback, for the life of the
     * process.
     */
    private static String MAC;
	/**
	 * Reassigned on every getMidFromFileSystem call; it always points at accelerator_mid.dat in
	 * the current config directory.
	 */
	private static File romMidFile = null;

    public static String getMid(Context context) {
        // Lock-free fast path for the common case where a valid mid is already cached.
        String memoryCache = MID;
        if (memoryCache != null) {
            return memoryCache;
        }

        synchronized (sMIDLock) {
            // Checked again under the lock because another thread may have filled MID while this
            // one was waiting.
            String doubleMemCache = MID;
            if (doubleMemCache != null) {
                return doubleMemCache;
            }

            //mid:本地保存在 accelerator_mid.dat 中
            GetMidRet ret = _getMid(context);

            String newMid = ret.mNewMid;
            if (isMidValid(newMid)) {
                MID = newMid;
                doValidSaveOrReport(context, ret);
			} else {
                sLog.i("notSaveToFile", "invalid Mid: " + newMid + " isMainProcess: " + ApplicationHolder.isMainProcess());
			}
            // An invalid value is still returned but not cached, so the next call repeats the
            // whole lookup.
            return newMid;
        }
    }

	//mid:非主进程先取远端的pcId，再从本地文件读取，否则主进程生成新的mid
	private static GetMidRet _getMid(Context context) {
        GetMidRet ret = new GetMidRet();
		if (!ApplicationHolder.isMainProcess()) { //非主进程
            // A remote pcId is used only if it passes isMidValid; mMidFrom stays empty, so
            // doValidSaveOrReport does not write it to disk.
            String remoteMid = OkHttpTools.getInstance().getPcId();
            if (isMidValid(remoteMid)) {
                ret.mNewMid = remoteMid;
                return ret;
            }
		}

		//从全局配置文件中获取mid
        String midFromRomFile = getMidFromFileSystem();
        // Only emptiness is checked here; getMid applies isMidValid before caching, so a malformed
        // file value is returned but not cached.
        if (!StringUtil.isEmpty(midFromRomFile)) {
			ret.mNewMid = midFromRomFile;
            ret.mMidFrom = "from_rom";
			return ret;
		}

        //非主进程不生成mid，直接返回全0的mid
		if (!ApplicationHolder.isMainProcess()) {
            ret.mNewMid = "00000000000000000000000000000000";
            ret.mMidFrom = "from_sub_process";
			return ret;
        }
        ret.mNewMid = genMid(context);
        ret.mMidFrom = "from_generate";
		return ret;
	}

    public static boolean isMidValid(String mid) {
        // For example, a 31-character string or null fails, while any other 32-character string
        // passes.
        return !StringUtil.isEmpty(mid) && !"00000000000000000000000000000000".equals(mid) && mid.length() == 32;
	}

    private static void doValidSaveOrReport(Context context, GetMidRet ret) {
        String newMid = ret.mNewMid;
        sLog.i("doValidSaveOrReport newMid=%s, midFrom=%s", newMid, ret.mMidFrom);
        // Mids read from the file or received remotely are not written back; only a newly
        // generated one is persisted.
        if ("from_generate".equals(ret.mMidFrom)) { //首次生成则保存到本地
            save2SdcardIfNeeded(context, newMid);
            sLog.i("saveToFile", "nMid: " + newMid + " isMainProcess: " + ApplicationHolder.isMainProcess());
        }
    }

    private static String getMidFromFileSystem() {
        romMidFile = new File(RootDirectoryStrategy.getFilesConfigDir(), "accelerator_mid.dat");
        if (romMidFile.exists()) {
            String romMid = _getFromFile(romMidFile);
            if (!StringUtil.isEmpty(romMid)) {
                return romMid;
            }
            sLog.i("getMidFromFileSystem romMid is empty");
        } else {
            sLog.i("getMidFromFileSystem romMidFile is not exists");
        }
        // Null covers both a missing file and one whose decrypted content is empty or could not be
        // read.
        return null;
}

	private static String genMid(Context context) {
		String mid = "";
		try {
            String guid = getGUID();
            // The model has "+" removed, e.g. "ABC+" becomes "ABC", before concatenation.
            String model = getMobileModel().replace("+", "");
            String serialNumber = getSerialNumber();
            String mac = getMacAddress(context);
            // The random UUID part makes each generation differ even on the same device, which is
            // why the result must be persisted.
            String user = guid + model + serialNumber + mac;
            user = Md5.getMd5(user);

			mid = ToolKit.getInstance(context).makeMid(user);
            sLog.d("mid=%s, model=%s, serialNumber=%s, mac=%s, mid=%s", guid, model, serialNumber, mac, mid);

        } catch (Exception e) {
            // Any failure, including in ToolKit, yields a value isMidValid rejects, so getMid will
            // not cache or save it.
            sLog.e(e);
            mid = "00000000000000000000000000000000";
        }
		return mid;
    }

    private static void save2SdcardIfNeeded(Context context, String newMid) {
		if (StringUtil.isEmpty(newMid)) {//不处理原始无效mid
            sLog.i("save2SdcardIfNeeded newMid is empty");
            sLog.i("save2SdcardIfNeeded", "newMid is empty");
			return;
		}
        // Only the main process writes the file, keeping other processes from racing on it.
        if (!ApplicationHolder.isMainProcess()) {
            sLog.i("save2SdcardIfNeeded isMainProcess false");
            sLog.i("save2SdcardIfNeeded", "not mainProcess: " + !ApplicationHolder.isMainProcess());
            return;
        }
        String configPath = RootDirectoryStrategy.getFilesConfigDir();
        if (StringUtil.isEmpty(configPath)) {
            sLog.i("save2SdcardIfNeeded configPath is empty");
            sLog.i("save2SdcardIfNeeded", "configPath is null");
            return;
        }
        File sdcardPath = new File(configPath);
        // mkdir creates just the last directory level; if it fails, the write attempt below fails
        // and is logged by _saveToFile.
        if (!sdcardPath.exists()) {
            sdcardPath.mkdir();
        }
        File sdConfigFile = new File(configPath, "accelerator_mid.dat");
        if (!sdConfigFile.exists()) {
            sLog.i("save2SdcardIfNeeded sdConfigFile is not exists");
            _saveToFile(newMid, sdConfigFile);
        } else {
            String midFromSDCard = null;
            try {
                // The throwing reader is used so an unreadable file is left untouched here rather
                // than treated as empty and overwritten.
                midFromSDCard = _getFromFileAndThrowException(sdConfigFile);
            } catch (Exception e) {
                sLog.e(e, "save2SdcardIfNeeded _getFromFileAndThrowException");
                sLog.i("_getFromFileAndThrowException", e.getMessage() + "\n" + sdConfigFile.getAbsolutePath());
                return;
            }
			// An empty decrypted value counts as no mid: the file is deleted and rewritten with
			// newMid.
			if (StringUtil.isEmpty(midFromSDCard)) { //文件中的mid为空，删除后重新写入
                boolean deleteResult = false;
                try {
                    deleteResult = sdConfigFile.delete();
                    sLog.i("save2SdcardIfNeeded midFromSDCard is empty, sdConfigFile deleteResult=%s", deleteResult);
                    sLog.i("save2SdcardIfNeeded", "midFromSDCard is empty, deleteResult:" + deleteResult);
                } catch (Exception e) {
                    sLog.e(e);
                    sLog.i("save2SdcardIfNeeded", "midFromSDCard is empty, delete error");
                }
                _saveToFile(newMid, sdConfigFile);
            } else if (!StringUtil.equalsContainsEmpty(newMid, midFromSDCard)) {
                sLog.i("save2SdcardIfNeeded newMid not equals to midFromSDCard");
            }
        }
	}


    private static String _getFromFile(File idFile) {
        String mid = null;
        BufferedReader sdBffrdReader = null;
        FileReader sdFileReader = null;
        try {
            sdFileReader = new FileReader(idFile);
            sdBffrdReader = new BufferedReader(sdFileReader);
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators, so the stored ciphertext is read back as one
            // string.
            while ((line = sdBffrdReader.readLine()) != null) {
                builder.append(line);
            }
            // The file holds the encrypted form written by _saveToFile, so it is decrypted before
            // use.
            mid = DataDiskCacheUtil.getInstance().decryptString(builder.toString());
            sLog.i("_getFromFile success");
        } catch (Exception e) {
            sLog.e(e, "_getFromFile");
            sLog.i("_getFromFileError", e.getMessage() + "\n" + idFile.getAbsolutePath());
        } finally {
            if (sdFileReader != null) {
                try {
                    sdFileReader.close();
                } catch (IOException e) {
                    sLog.e(e, "_getFromFile");
                    sLog.i("_getFromFileErrorReaderClose", e.getMessage() + "\n" + idFile.getAbsolutePath());
                }
            }
            if (sdBffrdReader != null) {
                try {
                    sdBffrdReader.close();
                } catch (IOException e) {
                    sLog.e(e, "_getFromFile");
                    sLog.i("_getFromFileErrorBufferReaderClolse", e.getMessage() + "\n" + idFile.getAbsolutePath());
                }
            }
        }
        return mid;
    }

    private static void _saveToFile(String mid, File file) {
        FileWriter writer = null;
        FileHelper.GFileLock lock = null;
        try {
            // createNewFile is attempted only when the file is absent; a false result aborts
            // without writing.
            if (!file.exists() && !file.createNewFile()) {
                sLog.i("_saveToFile createNewFile false");
                sLog.i("_saveToFile", "file create false, " + file.getAbsolutePath());
                return;
            }
            //加文件锁后再写入加密的mid
            lock = FileHelper.lockFile(file.getAbsolutePath());
            // If the lock cannot be taken, nothing is written and the file keeps its current
            // content.
            if (lock.lock()) {
                writer = new FileWriter(file);
                writer.write(DataDiskCacheUtil.getInstance().encryptString(mid));
                sLog.i("_saveToFile", "writer success, " + file.getAbsolutePath());
            } else {
                sLog.w("_saveToFile file(%s) locked", file.getName());
                sLog.i("_saveToFile", "file locked " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            sLog.e(e, "_saveToFile");
            sLog.i("_saveToFile", "file: " + file.getAbsolutePath() + " e: " + e.getMessage());
        } finally {
            // The writer is closed, flushing its data, before the lock is released in the next
            // step, so the write finishes while the lock is still held.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    sLog.e(e, "_saveToFile");
                    sLog.i("_saveToFile", "writer close error " + file.getAbsolutePath() + " e: " + e.getMessage());
                }
            }
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    /**
     * Same read and decrypt as _getFromFile, but exceptions propagate so save2SdcardIfNeeded can
     * tell an unreadable file from an empty one.
     */
    private static String _getFromFileAndThrowException(File idFile) throws Exception {
        BufferedReader sdBffrdReader = null;
        FileReader sdFileReader = null;
        try {
            sdFileReader = new FileReader(idFile);
            sdBffrdReader = new BufferedReader(sdFileReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = sdBffrdReader.readLine()) != null) {
                builder.append(line);
            }
            String mid = DataDiskCacheUtil.getInstance().decryptString(builder.toString());
            sLog.i("_getFromFileAndThrowException success");
            return mid;
        } finally {
            if (sdFileReader != null) {
                try {
                    sdFileReader.close();
                } catch (IOException e) {
                    sLog.e(e, "_getFromFile");
                    sLog.i("_getFromFileErrorReaderClose", e.getMessage() + "\n" + idFile.getAbsolutePath());
                }
            }
            if (sdBffrdReader != null) {
                try {
                    sdBffrdReader.close();
                } catch (IOException e) {
                    sLog.e(e, "_getFromFile");
                    sLog.i("_getFromFileErrorBufferReaderClolse", e.getMessage() + "\n" + idFile.getAbsolutePath());
                }
            }
        }
    }

	private static String getGUID(){
		// A UUID like 123e4567-e89b-12d3-a456-426614174000 becomes the 32 characters
		// 123e4567e89b12d3a456426614174000.
		String id = UUID.randomUUID().toString();
	    return id.replace("-", "");
    }
    /***
     * @return 获取手机型号 如LG-AA
     */
    public static String getMobileModel() {
        // The default is returned only when Build.SERIAL is null.
        String model = "00000000";
        if (Build.SERIAL != null) {
            model = Build.MODEL;
        }
        return model;
	}
    /***
     * @return 获取 手机系统版本
     */
    public static String getOSVersion() {
        String osVersion = "00000000";
        if (Build.SERIAL != null) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
	}

    /***
     * @return 获取手机序列号
     */
    public static String getSerialNumber() {
        String serial = "00000000";
        if (Build.SERIAL != null) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // After the first call the cached value is returned without consulting WifiManager again.
        if (MAC != null) {
            return MAC;
        }

        String macAd = null;
        try {
            // Without ACCESS_WIFI_STATE the lookup is skipped and the fallback is used.
            if (ApplicationInformation.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                macAd = info.getMacAddress();
            }
        }catch(Exception e)
        {
          sLog.e(e);
        }
        // A null address, from missing permission, an exception or WifiInfo, is replaced by the
        // fixed fallback.
        if(macAd==null)
        {
            if(sReportFailMac>0)
            {
                sReportFailMac--;
            }
            macAd = "00FF00FF00FF";
        }
        else
        {
            // Colons are stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            macAd = macAd.replace(":", "");
        }
        MAC = macAd;
        if(sReportFailMac>0&&"020000000000".equals(MAC))
        {
            --sReportFailMac;
        }
        return MAC;
    }
    /**
     * Starts at 3; getMacAddress lowers it by one, never below zero, when the lookup yields no
     * address or the address 020000000000.
     */
    private static int sReportFailMac = 3;

    /**
     * Result holder for _getMid: the mid plus a source tag that is empty unless set to from_rom,
     * from_sub_process or from_generate.
     */
    private static class GetMidRet {
        private String mNewMid;
        private String mMidFrom = "";
    }
}
