package com.soldanor.subscription3;

import com.soldanor.control.sockets.DataStore;
import com.soldanor.common.StatusMessage;
import com.soldanor.data.tables.TableInfo;
import com.soldanor.data.tables.TableManager;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ItemList;
import com.soldanor.dispatch.Session;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.item.ItemDescriptor;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.session.cache.PacketSink;
import com.soldanor.subscription2.Scheduler;
import com.soldanor.subscription2.SubscribeItem;
import com.soldanor.subscription2.util.LogHelper;
import com.soldanor.logging.api.Logger;

public class SubscriptionEntry2 {

	/** Told how the subscription of an entry goes. */
	public interface Listener {

		void onTableInfo(TableInfo info);

		void onNotice(StatusMessage message, Object detail);

		void onSubscribed(String name);

		void onAccepted(String name);

		void onError(String name, ErrorCode code, String message);

		void onDataError(String name, boolean retryable);

		/** @return whether it takes the errors of items, not failing the command */
		boolean handlesErrors();

		boolean isStrict();
	}

	/** Told whether the subscription of an entry succeeded. */
	public interface Channel {

		void notifySuccess();

		void notifyFailure();
	}

	/** The group of an entry's item: its id, its tables and what it tells of them. */
	public interface Group {

		String getId();

		void activate();

		TableInfo getInfo();

		TableManager getTableManager();

		ItemDescriptor getDescriptor();
	}

	public StreamBuffer connection;
	public Session session;

	public DataStore dataStore;
	public Scheduler scheduler;
	public Listener listener;               
	public PacketSink packetSink;

	public LogHelper logger;

	public ItemList item;
	public RequestContext.Options options;
	public SubscribeItem subscription;
	public Exception error;
	public ConfigContext context;
	public Group group;
	public Channel channel;

	public LoggerFactory getLogger() {
		return session.getLoggerFactory();
	}
}
