/*
 * Callback interface receiving whether a storage delete operation succeeded.
 */
package org.telegram.storage;

/**
 * delete 完成后的业务回调
 *
 */
public interface IOnDeleteStorageCallback {

    void onDeleteResult(boolean result);
}
