package com.soldanor.body.decode;

public class FrameFlags {

	public final boolean enabled;
	public final boolean valid;
	public final boolean closed;
	public final boolean pending;

	private FrameFlags(boolean enabled, boolean valid, boolean closed, boolean pending) {
		this.enabled = enabled;
		this.valid = valid;
		this.closed = closed;
		this.pending = pending;

		// check flags consistency
		assert !pending || valid;
	}

	// Package-level entry point to the private constructor; the marker is unused.
	FrameFlags(boolean enabled, boolean valid, boolean closed, boolean pending, FlagsMarker marker) {
		this(enabled, valid, closed, pending);
	}
}
