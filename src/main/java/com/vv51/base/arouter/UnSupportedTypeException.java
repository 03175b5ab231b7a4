/*
 * Unchecked exception carrying a fixed message for an unsupported data type.
 */
package com.vv51.base.arouter;

/**
 * 不支持的数据类型
 */
public class UnSupportedTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnSupportedTypeException() {
        super("不支持的数据类型");
    }
}
