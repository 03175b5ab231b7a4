/*
 * Holds two values of independent types, read through getX and getY; the no-argument constructor
 * leaves both null.
 */
package com.vv51.base.util;

/**
 * 二元Tuple类
 * 
 * @param <X>
 * @param <Y>
 *
 */
public class Pair<X, Y> {

	private X m_X = null;
	
	private Y m_Y = null;
	
	public Pair() {}
	
	public Pair(X x, Y y) {
		this.m_X = x;
		this.m_Y = y;
	}
	
	public X getX() {
		return this.m_X;
	}
	
	public Y getY() {
		return this.m_Y;
	}
	
}
