/*
 * Wraps an ArrayList whose last element is the top of the stack.
 */
package com.telnorix.util;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;

/**
 * A last-in first-out stack. The iterator walks from the bottom to the top.
 * It is not synchronized: callers lock it themselves.
 */
public class Stack {
	private ArrayList items = new ArrayList();

	public void push(Object o) {
		items.add(o);
	}

	/**
	 * Removes and returns the top element. An empty stack throws
	 * EmptyStackException.
	 */
	public Object pop() {
		if (items.isEmpty()) {
			throw new EmptyStackException();
		}
		return items.remove(items.size() - 1);
	}

	public int size() {
		return items.size();
	}

	public Iterator iterator() {
		// The iterator's remove takes items out of the stack itself.
		return items.iterator();
	}
}
