package com.valviza.unblock.free.accelerator.top;

public final class BuildConfig {

    public static final Boolean IS_DEBUG = true;
}
