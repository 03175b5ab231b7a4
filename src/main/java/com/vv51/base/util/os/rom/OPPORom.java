/*
 * ROM descriptor matched by its manufacturer string that reads ro.build.display.id instead of the
 * default property.
 */
package com.vv51.base.util.os.rom;

import com.vv51.base.util.os.IJudgeROMVersion;

public class OPPORom extends IJudgeROMVersion {
    public OPPORom() {
        super("OPPO");
    }

    @Override
    public String getPropStr() {
        return "ro.build.display.id";
    }
}
