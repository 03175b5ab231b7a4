package org.telegram.tgnet;

/**
 * Stand-in for the messaging client's request callback: the answer, or the error.
 */
public interface RequestDelegate {
    void run(TLRPC.TLObject response, TLRPC.TL_error error);
}
