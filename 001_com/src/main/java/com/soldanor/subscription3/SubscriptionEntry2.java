package com.soldanor.subscription3;

import com.soldanor.control.sockets.DataStore;
import com.soldanor.dispatch.Session;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.session.cache.PacketSink;
import com.soldanor.subscription2.Scheduler;
import com.soldanor.subscription2.util.LogHelper;
import com.soldanor.logging.api.Logger;

public class SubscriptionEntry2 {

	public StreamBuffer connection;
	public Session session;

	public DataStore dataStore;
	public Scheduler scheduler;
	public Logger listener;               
	public PacketSink packetSink;

	public LogHelper logger;

	public LoggerFactory getDescriptor() {
		return session.getLoggerFactory();
	}
}
