/*
 * ROM descriptor matched by its manufacturer string, overriding the version property with
 * ro.build.version.bbk.
 */
package com.vv51.base.util.os.rom;

import com.vv51.base.util.os.IJudgeROMVersion;

public class VIVORom extends IJudgeROMVersion {
    public VIVORom() {
        super("vivo");
    }

    @Override
    public String getPropStr() {
        return "ro.build.version.bbk";
    }
}
