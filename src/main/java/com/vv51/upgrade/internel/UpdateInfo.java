/*
 * Carries the server's description of an available app update and derives from it the values the
 * upgrade flow needs. The download address and checksum are picked by CPU: the arm64 or 32-bit
 * variant first, and the shared one when that variant is empty. The release-note text is looked up
 * by the current locale's name, falling back to the default locale. Fields start as empty strings
 * and zero, so unset fields read as empty rather than null.
 */
package com.vv51.upgrade.internel;

import androidx.annotation.Keep;

import com.vv51.base.locale.ILocaleInfoProvider;
import com.vv51.base.locale.LocaleInfo;
import com.vv51.base.locale.LocaleInfoProviderHolder;
import com.vv51.base.util.StringUtil;
import com.vv51.base.util.os.OSUtils;

import java.util.Collections;
import java.util.Map;

// 用到反射
@Keep
public class UpdateInfo {
    String updateVersion = "";

    long updateVersionCode = 0;

    String updateUrl = "";

    String updateFileSign = "";

    String updateUrl64Bit = "";

    String updateFileSign64Bit = "";

    String updateUrl32Bit = "";

    String updateFileSign32Bit = "";

    String updateChannerlID = "";

    int forceUpdate = 0; // 是否是强制更新 0: 不是，1：是

    /**
     * Keyed by locale name as returned by LocaleInfo.getName(); it may stay null, which
     * getUpdateDescMap turns into an empty map.
     */
    private Map<String, UpdateInfoDesc> updateDescMap;

    public boolean isForceUpdate() {
        // Only the exact value 1 counts as forced; any other number, such as 2 or -1, means
        // optional.
        return forceUpdate == 1;
    }

    //更新url 根据系统是否支持arm-64 先取 64 再取32 都无则取共用
    public String getDownloadUrl() {
        String url = OSUtils.isSupportArm64() ? getUpdateUrl64Bit() : getUpdateUrl32Bit();
        // An empty variant URL falls back to the shared updateUrl. For example, an arm64 device
        // whose updateUrl64Bit is "" gets updateUrl and never tries the 32-bit address.
        return !StringUtil.isEmpty(url) ? url : getUpdateUrl();
    }

    //更新md5 根据系统是否支持arm-64 先取 64 再取 32 都无则取共用
    public String getDownloadMd5() {
        String md5 = OSUtils.isSupportArm64() ? getUpdateFileSign64Bit() : getUpdateFileSign32Bit();
        // Uses the same arm64 test as getDownloadUrl, but the two fall back independently, each
        // only on its own field being empty.
        return !StringUtil.isEmpty(md5) ? md5 : getUpdateFileSign();
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateFileSign() {
        return updateFileSign;
    }

    public void setUpdateFileSign(String updateFileSign) {
        this.updateFileSign = updateFileSign;
    }

    public String getUpdateUrl64Bit() {
        return updateUrl64Bit;
    }

    public void setUpdateUrl64Bit(String updateUrl64Bit) {
        this.updateUrl64Bit = updateUrl64Bit;
    }

    public String getUpdateFileSign64Bit() {
        return updateFileSign64Bit;
    }

    public void setUpdateFileSign64Bit(String updateFileSign64Bit) {
        this.updateFileSign64Bit = updateFileSign64Bit;
    }

    public String getUpdateUrl32Bit() {
        return updateUrl32Bit;
    }

    public void setUpdateUrl32Bit(String updateUrl32Bit) {
        this.updateUrl32Bit = updateUrl32Bit;
    }

    public String getUpdateFileSign32Bit() {
        return updateFileSign32Bit;
    }

    public void setUpdateFileSign32Bit(String updateFileSign32Bit) {
        this.updateFileSign32Bit = updateFileSign32Bit;
    }

    public String getUpdateChannerlID() {
        return updateChannerlID;
    }

    public void setUpdateChannerlID(String updateChannerlID) {
        this.updateChannerlID = updateChannerlID;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public long getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(long updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public Map<String, UpdateInfoDesc> getUpdateDescMap() {
        // Returns an immutable empty map instead of null, so getUpdateDescStringFromLocaleInfo can
        // look up keys without a null check.
        return updateDescMap == null ? Collections.<String, UpdateInfoDesc>emptyMap() : updateDescMap;
    }

    public void setUpdateDescMap(Map<String, UpdateInfoDesc> updateDescMap) {
        this.updateDescMap = updateDescMap;
    }

    public String getUpdateDescString() {
        // Tries the current locale first. If that has no entry or an empty text, the default
        // locale is tried, and null is returned when neither has one.
        LocaleInfo current = LocaleInfoProviderHolder.getLocaleInfoProvider().getCurrent();
        String currentDesc = getUpdateDescStringFromLocaleInfo(current);
        if (StringUtil.isEmpty(currentDesc)) {
            currentDesc = getUpdateDescStringFromLocaleInfo(ILocaleInfoProvider.DEFAULT);
        }
        return currentDesc;
    }

    private String getUpdateDescStringFromLocaleInfo(LocaleInfo localeInfo) {
        // The map key is the locale's name, so keys sent by the server must match LocaleInfo names
        // exactly.
        UpdateInfoDesc updateInfoDesc = getUpdateDescMap().get(localeInfo.getName());
        return updateInfoDesc != null ? updateInfoDesc.getDesc() : null;
    }
}
