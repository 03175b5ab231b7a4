/*
 * Fixes r0's three type parameters to Ud.a, ee and Ud, and passes all ten constructor arguments,
 * including the ProtobufStateStorage, straight to r0 without adding any behaviour.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

import com.yandex.metrica.core.api.ProtobufStateStorage;

public final class I1 extends r0<Ud.a, ee, Ud> {
    public I1(Context context,
              ProtobufStateStorage storage,
              t0<ee> stateSupplier,
              z2<Ud.a, ee> stateConverter,
              r2<Ud.a, ee, Ud> stateMapper,
              b2<ee> stateObserver,
              Y1 settings,
              e0 environment,
              Ud initialState,
              String name) {
        super(context, storage, stateSupplier, stateConverter, stateMapper, stateObserver, settings, environment, initialState, name);
    }
}
