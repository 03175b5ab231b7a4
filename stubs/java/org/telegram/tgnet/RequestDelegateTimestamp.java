package org.telegram.tgnet;

/**
 * Stand-in for the messaging client's request callback that also gets the answer's time.
 */
public interface RequestDelegateTimestamp {
    void run(TLObject response, TLRPC.TL_error error, long responseTime);
}
