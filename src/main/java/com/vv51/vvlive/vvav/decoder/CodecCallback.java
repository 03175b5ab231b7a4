/*
 * Declares the callback through which a decoder reports a numeric error code and message.
 */
package com.vv51.vvlive.vvav.decoder;

/**
 * 错误回调接口
 * 
 */
public interface CodecCallback {
	abstract void onCodecError(int iCoder, int decodeErr, String decodeErrMsg);
}
