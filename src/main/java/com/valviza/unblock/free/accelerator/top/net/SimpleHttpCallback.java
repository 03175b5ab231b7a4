package com.valviza.unblock.free.accelerator.top.net;

/**
 * Declares nothing itself; subclasses implement HttpResultCallback directly.
 */
public abstract class SimpleHttpCallback implements HttpResultCallback{

}
