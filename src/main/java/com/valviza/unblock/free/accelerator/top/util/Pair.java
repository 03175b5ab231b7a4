/*
 * Holds two values that can only be read after construction; the no-argument constructor leaves
 * both null.
 */
package com.valviza.unblock.free.accelerator.top.util;

public class Pair<X, Y>
{
    private X		m_X = null;
    private Y		m_Y = null;

    public Pair()
    {
        
    }

    public Pair(X x, Y y)
    {
        m_X = x;
        m_Y = y;
    }

    public X getX() {
        return m_X;
    }

    public Y getY() {
        return m_Y;
    }
}
