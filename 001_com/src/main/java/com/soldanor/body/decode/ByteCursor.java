/*
 * Holds a byte array with a read position and limit for its BodyDecoder owner. Static getters
 * expose those fields, and the marker constructor lets package code open a cursor over any slice.
 */
package com.soldanor.body.decode;

final class ByteCursor {
	
	final BodyDecoder owner;

	private final byte[] data;
	private int position;
	private int limit;

	private ByteCursor(BodyDecoder owner, byte[] data) {
		this.owner = owner;
		this.data = data;
		this.position = 0;
		this.limit = data.length;
	}

	/**
	 * Takes pos and limit as given, with no check against each other or against the array length.
	 */
	private ByteCursor(BodyDecoder owner, byte[] data, int pos, int limit) {
		this.owner = owner;
		this.data = data;
		this.position = pos;
		this.limit = limit;
	}

	static byte[] getData(ByteCursor cursor) {
		return cursor.data;
	}

	static int getPosition(ByteCursor cursor) {
		return cursor.position;
	}

	static int getLimit(ByteCursor cursor) {
		return cursor.limit;
	}

	// Package-level entry point to the private constructor; the marker is unused.
	ByteCursor(BodyDecoder owner, byte[] data, int pos, int limit, CharsetParser marker) {
		this(owner, data, pos, limit);
	}
}
