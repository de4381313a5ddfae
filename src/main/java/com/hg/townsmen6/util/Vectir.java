/*
 * Stores ints in the prefix data[0..count) of an array; slots past count are never read. When
 * full, addElement and insertElementAt call grow, which copies that prefix into a longer array.
 */
package com.hg.townsmen6.util;

/**
 * Growable list of ints with the methods and argument order of java.util.Vector.
 */
public class Vectir {
	private int[] data;
	private int count = 0;
	/** Added capacity when full; 0 doubles the capacity. */
	private int capacityIncrement;

	public Vectir() {
		this(10, 0);
	}

	public Vectir(int initialCapacity) {
		this(initialCapacity, 0);
	}

	public Vectir(int initialCapacity, int capacityIncrement) {
		data = new int[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	private void grow() {
		// Capacity 10 grows to 20 with increment 0, or to 15 with increment 5; Math.max lets an
		// empty array grow to 1.
		int[] bigger = new int[data.length + (capacityIncrement > 0 ? capacityIncrement : Math.max(data.length, 1))];
		System.arraycopy(data, 0, bigger, 0, count);
		data = bigger;
	}

	public void addElement(int value) {
		if (count == data.length) {
			grow();
		}
		data[count++] = value;
	}

	/** index may equal size(), which appends. */
	public void insertElementAt(int value, int index) {
		if (index > count) {
			throw new ArrayIndexOutOfBoundsException(index + " > " + count);
		}
		if (count == data.length) {
			grow();
		}
		// Shifts data[index..count) up one slot; for index == count nothing moves, so this
		// appends.
		System.arraycopy(data, index, data, index + 1, count - index);
		data[index] = value;
		count++;
	}

	public int elementAt(int index) {
		if (index >= count) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		}
		return data[index];
	}

	public int firstElement() {
		return elementAt(0);
	}

	public void setElementAt(int value, int index) {
		if (index >= count) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		}
		data[index] = value;
	}

	/** @return the first index holding value, or -1. */
	public int indexOf(int value) {
		for (int i = 0; i < count; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public void removeElementAt(int index) {
		if (index >= count) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		}
		// Closes the gap; the old last slot now lies past count.
		System.arraycopy(data, index + 1, data, index, count - index - 1);
		count--;
	}

	public void removeAllElements() {
		// Keeps the array and its capacity; old values lie past count.
		count = 0;
	}

	public int size() {
		return count;
	}
}
