package com.vv51.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Writes each Chinese character of the text as its lower-case pinyin without tones, and keeps
     * every other character, so that the result is plain ASCII where the text was Chinese.
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyin != null && pinyin.length > 0) {
                builder.append(pinyin[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
