/*
 * Reports the current account's display name, formatted phone number and public username to the
 * statistics service once for each distinct set of values. The MD5 of the three values joined
 * together serves as both key and value in the global main settings. A non-empty stored value
 * means that set was already reported, so the report is skipped.
 */
package org.telegram.stat;

import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.Md5;
import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;

public class ReportUserInfoUtil
{
    private static final Logger sLog = Logger.createOnlineDebugLogger(ReportUserInfoUtil.class);

    public static void reportUserInfo()
    {
        TLRPC.User user = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        String nickName = UserObject.getUserName(user);
        String phone = "";
        // A phone is formatted only when one is present, with a "+" prefixed before formatting. A
        // missing or empty phone is replaced by the localized unknown-number text, and that text
        // is then part of the hash.
        if (user != null && user.phone != null && user.phone.length() != 0)
        {
            phone = PhoneFormat.getInstance().format("+" + user.phone);
        }
        else
        {
            phone  = LocaleController.getString("NumberUnknown", R.string.NumberUnknown);
        }

        String userName = UserObject.getPublicUsername(user);

        // Changing any of the three values yields a new key and so a fresh report.
        String md5 = Md5.getMd5(nickName + phone + userName);
        sLog.i("md5 " + md5 + " phone = " + phone);
        String s2 = getMd5(md5);
        // getMd5 returns "" for a key never stored, which marks the first sighting.
        if (StringUtil.isEmpty(s2))
        {
            // The key is written before the report call, so this set counts as reported even if
            // the report itself fails.
            saveMd5(md5);
            StatisticsUtil.reportUserInfo(nickName, phone, userName);
        }
        else
        {
            sLog.w("repeat report " + phone);
        }
    }

    private static void saveMd5(String md5)
    {
        MessagesController.getGlobalMainSettings().edit().putString(md5, md5).apply();
        sLog.i("saveMd5 md5 " + md5);
    }

    private static String getMd5(String md5)
    {
        String md5Value = MessagesController.getGlobalMainSettings().getString(md5, "");
        sLog.i("getMd5 md5 " + md5 + " value = " + md5Value);
        return md5Value;
    }
}
