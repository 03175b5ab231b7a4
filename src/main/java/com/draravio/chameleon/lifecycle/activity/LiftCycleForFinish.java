/*
 * Subscriber contract for the finish event dispatched by LiftCycleActivityObserver.
 */
package com.draravio.chameleon.lifecycle.activity;

public interface LiftCycleForFinish {

	public void finish();

}
