/*
 * An I/O task whose attempt asks a StreamHandler to process data with a fixed flag, reporting
 * through the listener that IoTask.run supplies.
 */
package com.soldanor.async.internal;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.runtime.Endpoint;

public class FlaggedIoTask extends IoTask {
	private final StreamHandler source;
	private final boolean flag;
	
	public FlaggedIoTask(StreamHandler source, boolean flag) {
		this.source= source;
		this.flag= flag;
	}
	
	public FlaggedIoTask(StreamHandler source, boolean flag, Endpoint session, String name) {
		super(session, name);
		
		this.source= source;
		this.flag= flag;
	}
	
	/**
	 * IoTask.run ignores this return value; completion and failure arrive only through the
	 * listener.
	 */
	@Override
	final boolean attempt(ConnectionListener listener) {
		return this.source.processData(this.flag, listener);
	}
	
}
