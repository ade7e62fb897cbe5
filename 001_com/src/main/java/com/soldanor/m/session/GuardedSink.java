/*
 * Adapts a Writer so it can also be treated as Guarded. Every Writer call passes straight to the
 * wrapped writer, while release and isReleased go to the IoGuard.
 */
package com.soldanor.m.session;

import com.soldanor.control.sockets.Guarded;
import com.soldanor.control.sockets.IoGuard;
import com.soldanor.session.transport.Writer;

import java.io.IOException;

public class GuardedSink implements Guarded, Writer {

	private final Writer writer;
	private final IoGuard guard;

	public GuardedSink(Writer writer, IoGuard guard) {
		this.writer = writer;
		this.guard = guard;
	}
	
	@Override
	public void write(int destinationId, boolean compressed) {
		writer.write(destinationId, compressed);
	}

	@Override
	public void write(int byteCount) {
		writer.write(byteCount);
	}

	@Override
	public void end() {
		writer.end();
	}

	@Override
	public boolean hasPending() {
		return writer.hasPending();
	}

	@Override
	public void begin() {
		writer.begin();
	}

	@Override
	public void flush() {
		writer.flush();
	}

	@Override
	public void onIoError(IOException cause) {
		writer.onIoError(cause);
	}

	@Override
	public void onError(Throwable error) {
		writer.onError(error);
	}

	@Override
	public void release() {
		// A null guard is not expected here: with assertions on, release fails; otherwise it
		// returns without doing anything.
		if (guard == null) {
			assert false;
			return;
		}
		
		guard.release();
	}

	@Override
	public boolean isReleased() {
		// With no guard the sink always reports itself as not released.
		if (guard == null) {
			return false;
		}
		
		return guard.isReleased();
	}
}
