/*
 * Manufacturer rule whose version is read from the ro.build.version.bbk property.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

public class VivoRom extends BaseJudgeRomVersion {

    public VivoRom() {
        super("vivo");
    }

    @Override
    public String getPropStr() {
        return "ro.build.version.bbk";
    }
}
