/*
 * Holds a single static IStatIOInter set by init, where each later call overwrites the earlier
 * reference.
 */
package com.valviza.unblock.free.accelerator.top.stat.statio;

final public class StatIO
{
    private static IStatIOInter		mStat;
        
    public static void init(IStatIOInter stat)
    {
        mStat = stat;
    }
    
    public static void uninit()
    {

    }
}
