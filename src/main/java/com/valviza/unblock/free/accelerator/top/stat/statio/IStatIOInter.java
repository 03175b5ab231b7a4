/*
 * Empty marker interface; StatIO stores one instance of it through init.
 */
package com.valviza.unblock.free.accelerator.top.stat.statio;

public interface IStatIOInter
{
}
