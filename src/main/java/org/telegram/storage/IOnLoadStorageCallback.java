/*
 * Callback interface receiving the list of items a storage load produced.
 */
package org.telegram.storage;

import java.util.List;

/**
 * load 完成后的业务回调
 *
 */
public interface IOnLoadStorageCallback<T> {

    void onLoad(List<T> list);
}
