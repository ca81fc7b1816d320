/*
 * Maps each event to one of 25 lazily created, weakly held locks; equal events always share a
 * lock, and unequal ones may collide.
 */
package com.tortara.fusioncloud.model;

import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.Lock;

public final class LockRegistry {

	private LockRegistry() {
	}

	private static Striped<Lock> locks = Striped.lazyWeakLock(25);

	public static Lock getLock(Event event) {
		return locks.get(event);
	}
}
