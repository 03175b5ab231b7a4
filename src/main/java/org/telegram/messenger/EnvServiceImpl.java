/*
 * A single shared environment service whose debug and white-list flags come from compile-time
 * BuildConfig constants, so their values are fixed for each build. getSingle ignores its arguments
 * and always returns INSTANCE, and supportClass reports IEnvService as the type it provides.
 */
package org.telegram.messenger;

import com.vv51.base.IEnvService;
import com.vv51.base.factory.IServiceProviderSingle;

class EnvServiceImpl implements IEnvService, IServiceProviderSingle<IEnvService> {

    public static final EnvServiceImpl INSTANCE = new EnvServiceImpl();

    private EnvServiceImpl() {
    }

    @Override
    public boolean isDebug() {
        return org.telegram.messenger.regular.BuildConfig.IS_DEBUG;
    }

    @Override
    public boolean isWhiteListApk() {
        return org.telegram.messenger.regular.BuildConfig.IS_WHITE_LIST;
    }

    @Override
    public Class<IEnvService> supportClass() {
        return IEnvService.class;
    }

    @Override
    public IEnvService getSingle(String s, Object... os) {
        return INSTANCE;
    }
}
