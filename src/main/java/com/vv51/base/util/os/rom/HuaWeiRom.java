/*
 * ROM descriptor matched by its manufacturer string, reading the inherited default version
 * property.
 */
package com.vv51.base.util.os.rom;

import com.vv51.base.util.os.IJudgeROMVersion;

public class HuaWeiRom extends IJudgeROMVersion {
    public HuaWeiRom() {
        super("HUAWEI");
    }
}
