/*
 * Declares the threading resources an implementation supplies: an asynchronous channel group, a
 * scheduler for timed tasks, a general executor, and a Dispatcher returned by getContext.
 */
package com.soldanor.mqtt_client.threading;

import com.soldanor.mqtt_client.events.Dispatcher;

import java.nio.channels.AsynchronousChannelGroup;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Provider interface for the main elements involved in threading
 */
public interface ExecutorProvider {
	
	AsynchronousChannelGroup getChannelGroup();
	ScheduledExecutorService getScheduler();
	ExecutorService getExecutor();
	Dispatcher getContext();

}
