/*
 * Catch-all descriptor whose isCurrentRom always returns true, so it matches any device that
 * reaches it.
 */
package com.vv51.base.util.os.rom;

import com.vv51.base.util.os.IJudgeROMVersion;

public class OtherRom extends IJudgeROMVersion {
    public OtherRom() {
        super("");
    }

    @Override
    public boolean isCurrentRom() {
        return true;
    }
}
