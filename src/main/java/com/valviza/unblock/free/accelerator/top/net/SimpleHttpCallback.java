/*
 * Abstract HttpResultCallback adding no members; concrete subclasses implement the interface.
 */
package com.valviza.unblock.free.accelerator.top.net;

import com.vv51.base.net.HttpResultCallback;

public abstract class SimpleHttpCallback implements HttpResultCallback{

}
