/*
 * Manufacturer rule that keeps the base class's default version property.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

public class HuaWeiRom extends BaseJudgeRomVersion {

    public HuaWeiRom() {
        super("HUAWEI");
    }
}
