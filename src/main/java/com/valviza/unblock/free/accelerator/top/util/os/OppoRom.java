/*
 * Manufacturer rule whose version is read from ro.build.display.id instead of the default
 * property.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

public class OppoRom extends BaseJudgeRomVersion {

    public OppoRom() {
        super("OPPO");
    }

    @Override
    public String getPropStr() {
        return "ro.build.display.id";
    }
}
