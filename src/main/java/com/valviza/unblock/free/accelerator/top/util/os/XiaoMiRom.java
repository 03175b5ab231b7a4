/*
 * Manufacturer rule that uses the base class's default version property.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

/**
 * 小米 ROM 版本
 */
public class XiaoMiRom extends BaseJudgeRomVersion {

    public XiaoMiRom() {
        super("Xiaomi");
    }
}
