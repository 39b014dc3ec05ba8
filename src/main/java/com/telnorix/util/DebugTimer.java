/*
 * Keeps, for each thread, a list used as a stack of pairs of label and start time. push adds a
 * pair; pop removes the top pair and reports it; print reports against the top pair without
 * removing it. Each report is indented two spaces for every step that is still open beneath the
 * one reported.
 */
package com.telnorix.util;

import java.util.ArrayList;

/**
 * Times nested steps. push starts a step, pop ends it and reports how long
 * it took, print reports a message with the time since the current step
 * began. Each thread has its own steps. It is silent unless the system
 * property debugTimer is "true"; the reports go to System.out.
 */
public class DebugTimer {
	/**
	 * The property is read once, when the class loads, so setting it later has no effect.
	 */
	private static final boolean ENABLED = Boolean.getBoolean("debugTimer");

	private static DebugTimer instance = new DebugTimer();

	private ThreadLocal steps = new ThreadLocal() {
		protected Object initialValue() {
			return new ArrayList();
		}
	};

	private DebugTimer() {
	}

	public static DebugTimer getInstance() {
		return instance;
	}

	public void push(String label) {
		if (ENABLED) {
			((ArrayList) steps.get()).add(new Object[] { label, new Long(System.currentTimeMillis()) });
		}
	}

	/**
	 * Ends the current step. Without a step it does nothing.
	 */
	public void pop() {
		ArrayList list = (ArrayList) steps.get();
		if (ENABLED && !list.isEmpty()) {
			// The depth is taken after the removal. With a and b pushed, pop reports b at depth 1,
			// the same indent that print gives b.
			Object[] step = (Object[]) list.remove(list.size() - 1);
			report(list.size(), step, "done");
		}
	}

	public void print(String message) {
		ArrayList list = (ArrayList) steps.get();
		if (ENABLED && !list.isEmpty()) {
			report(list.size() - 1, (Object[]) list.get(list.size() - 1), message);
		}
	}

	private void report(int depth, Object[] step, String message) {
		long elapsed = System.currentTimeMillis() - ((Long) step[1]).longValue();
		StringBuffer buf = new StringBuffer("DebugTimer ");
		for (int i = 0; i < depth; i++) {
			buf.append("  ");
		}
		buf.append(step[0]).append(": ").append(message).append(" after ").append(elapsed).append(" ms");
		System.out.println(buf.toString());
	}
}
