/*
 * ROM descriptor matched by its manufacturer string, using the default incremental build property.
 */
package com.vv51.base.util.os.rom;

import com.vv51.base.util.os.IJudgeROMVersion;

public class XiaomiRom extends IJudgeROMVersion {
    public XiaomiRom() {
        super("Xiaomi");
    }
}
