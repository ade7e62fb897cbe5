package com.soldanor.client.errors;

import com.soldanor.runtime.Response;

public class ItemPair {

	public static final ItemPair EMPTY = new ItemPair(Response.EMPTY, Response.EMPTY);

	private final Response first;

	private final Response second;

	/**
	 * Creates a pair.
	 * 
	 * @param first
	 *            the first item. {@code null} is considered as {@code Response.EMPTY}.
	 * @param second
	 *            the second item. {@code null} is considered as {@code Response.EMPTY}.
	 */
	public ItemPair(Response first, Response second) {
		this.first = first != null ? first : Response.EMPTY;
		this.second = second != null ? second : Response.EMPTY;
	}

	public ItemPair(String first, String second) {
		this(Response.valueOf(first), Response.valueOf(second));
	}

	public Response getFirst() {
		return first;
	}

	public Response getSecond() {
		return second;
	}

	// if both have values
	public boolean isComplete() {
		return !first.equals(Response.EMPTY) && !second.equals(Response.EMPTY);
	}

	// match against the second value
	public boolean matches(String item2) {
		if (!isComplete()) {
			return false;
		}

		else if (item2 == null || item2.isEmpty()) {
			return false;
		}

		return second.equals(item2);
	}
}
