package org.telegram.tgnet;

/**
 * Stand-in for the client framework's TLObject: a request or answer of the messaging server's
 * protocol.
 */
public class TLObject {
}
