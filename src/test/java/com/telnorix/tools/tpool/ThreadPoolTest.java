/*
 * Checks that the shared default pool runs a second task while the first is still blocked on a
 * latch.
 */
package com.telnorix.tools.tpool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolTest {
	/** Tasks that never end (savers, clocks) must not hold up the next task. */
	@Test
	void secondTaskRunsWhileFirstBlocks() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch second = new CountDownLatch(1);
		ThreadPool pool = ThreadPool.getDefaultThreadPool();
		pool.allocateThread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});
		pool.allocateThread(second::countDown);
		// The 5-second bound turns a queued second task into a failure instead of a hang.
		assertTrue(second.await(5, TimeUnit.SECONDS));
		// Releasing the first task frees its thread in the shared pool for later tests.
		release.countDown();
	}
}
