package com.google.tgzxing;

/**
 * Stand-in for the client framework's copy of ZXing (its QR library, which can't be had): the
 * hints the login sheet sets, each handing on to the real ZXing hint of the same name.
 */
public enum EncodeHintType {
    ERROR_CORRECTION,
    MARGIN;

    public com.google.zxing.EncodeHintType zxing() {
        return com.google.zxing.EncodeHintType.valueOf(name());
    }
}
