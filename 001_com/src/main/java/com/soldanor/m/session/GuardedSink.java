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
	public void begin(int destinationId, boolean compressed) {
		writer.begin(destinationId, compressed);
	}

	@Override
	public void advance(int byteCount) {
		writer.advance(byteCount);
	}

	@Override
	public void end() {
		writer.end();
	}

	@Override
	public boolean isOpen() {
		return writer.isOpen();
	}

	@Override
	public void close() {
		writer.close();
	}

	@Override
	public void flush() {
		writer.flush();
	}

	@Override
	public void fail(IOException cause) {
		writer.fail(cause);
	}

	@Override
	public void fail(Throwable error) {
		writer.fail(error);
	}

	@Override
	public void release() {
		if (guard == null) {
			assert false;
			return;
		}
		
		guard.release();
	}

	@Override
	public boolean isReleased() {
		if (guard == null) {
			return false;
		}
		
		return guard.isReleased();
	}
}
