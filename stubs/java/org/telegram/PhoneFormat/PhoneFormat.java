package org.telegram.PhoneFormat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Stand-in for the messaging client's phone-number formatter (the client can't be had): hands the
 * formatting on to libphonenumber (international format); a number it can't read stays as given.
 */
public class PhoneFormat {

    private static final PhoneFormat instance = new PhoneFormat();

    public static PhoneFormat getInstance() {
        return instance;
    }

    public String format(String phone) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(phone, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            return phone;
        }
    }
}
