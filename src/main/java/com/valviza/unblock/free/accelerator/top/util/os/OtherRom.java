/*
 * Fallback rule that matches every device, so OsUtil lists it last.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

/**
 * 其它厂商ROM版本
 */
public class OtherRom extends BaseJudgeRomVersion {

    public OtherRom() {
        super("");
    }

    @Override
    public boolean isCurrentRom() {
        return true;
    }
}
