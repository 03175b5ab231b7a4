package org.telegram.messenger;

import com.vv51.base.IEnvService;
import com.vv51.base.factory.IServiceProvider$_CC;
import com.vv51.base.factory.IServiceProviderSingle;
import com.vv51.base.factory.IServiceProviderSingle$_CC;

/**
 * Single process-wide environment service. Both flags are read from the BuildConfig in
 * org.telegram.messenger.regular.
 */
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

    /**
     * The arguments are ignored, so every lookup returns the same INSTANCE.
     */
    @Override
    public IEnvService getSingle(String s, Object... os) {
        return INSTANCE;
    }

    // Default-method bridges of the service provider interfaces
    public <T> T get(Class<T> c) {
        // Forwards to the interface's default implementation. The cast is unchecked, so a wrong
        // Class only fails at the caller.
        return (T) IServiceProvider$_CC.$default$get(this, c);
    }

    @Override
    public <T> T get(Class<T> c, String s) {
        return (T) IServiceProvider$_CC.$default$get(this, c, s);
    }

    @Override
    public <T> T get(Class<T> c, String s, Object... os) {
        return (T) IServiceProviderSingle$_CC.$default$get(this, c, s, os);
    }

    @Override
    public <T> T get(Class<T> c, Object... os) {
        return (T) IServiceProviderSingle$_CC.$default$get(this, c, os);
    }
}
