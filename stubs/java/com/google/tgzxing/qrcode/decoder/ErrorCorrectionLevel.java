package com.google.tgzxing.qrcode.decoder;

/**
 * Stand-in for the client framework's copy of ZXing: the QR error-correction levels, handing on
 * to the real ZXing level of the same name.
 */
public enum ErrorCorrectionLevel {
    L, M, Q, H;

    public com.google.zxing.qrcode.decoder.ErrorCorrectionLevel zxing() {
        return com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(name());
    }
}
