package org.telegram.tgnet;

/**
 * Stand-in for the messaging client's base of protocol objects, which the phone privacy names;
 * TLRPC's objects are of this type.
 */
public class TLObject {
}
