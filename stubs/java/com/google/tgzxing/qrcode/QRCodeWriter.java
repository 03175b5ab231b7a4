package com.google.tgzxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.tgzxing.EncodeHintType;
import com.google.tgzxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the client framework's copy of ZXing's QR writer, which draws straight into a
 * bitmap: the real ZXing encodes the text, and each dark module becomes black pixels on white,
 * with the logo, if one is given, in the middle.
 */
public class QRCodeWriter {

    public Bitmap encode(String contents, int width, int height, Map<EncodeHintType, ?> hints, Bitmap logo) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                Object value = hint.getValue() instanceof ErrorCorrectionLevel ? ((ErrorCorrectionLevel) hint.getValue()).zxing() : hint.getValue();
                zxingHints.put(hint.getKey().zxing(), value);
            }
        }
        BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, zxingHints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(mutable).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
            return mutable;
        }
        return bitmap;
    }
}
