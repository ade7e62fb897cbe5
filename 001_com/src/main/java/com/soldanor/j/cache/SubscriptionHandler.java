/*
 * Contract for a session's subscription side. It takes subscription groups, opens on a transport
 * connection with an endpoint, flags, markers and an optional timestamp, starts, and attaches
 * connections. It also records a timestamp, accepts session events with three flags, and reports
 * readiness.
 */
package com.soldanor.j.cache;

import com.soldanor.item.core.ItemException;
import com.soldanor.item.metadata.MetadataException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.LogContext;
import com.soldanor.session.ProtocolException;
import com.soldanor.session.SessionException;
import com.soldanor.session.SessionStateException;
import com.soldanor.session.subscription.SubscriptionException;
import com.soldanor.session.transport.Endpoint;
import com.soldanor.session.transport.FlagSet;
import com.soldanor.session.transport.TransportConnection;
import com.soldanor.subscription2.SubscriptionGroup;
import com.soldanor.subscription2.errors.ActionException;
import com.soldanor.session.cache.SessionEvent;

public interface SubscriptionHandler {

    void bindLog(String str, LogContext logContext);

    void subscribe(SubscriptionGroup subscriptionGroup) throws SubscriptionException, SessionStateException, Checks, SessionException, ActionException, MetadataWrapException, MetadataException;

    /**
     * The timestamp is a boxed Long, so callers can pass null. Failures surface as
     * SessionException or ActionException.
     */
    void open(TransportConnection transportConnection, Endpoint endpoint, FlagSet flagSet, Markers markers, Long timestamp, boolean ack) throws SessionException, ActionException;

    void start() throws ActionException, SessionException;

    /**
     * This attach overload declares no checked exceptions, while the overload that takes a client
     * flag can throw ProtocolException or Checks.
     */
    void attach(TransportConnection transportConnection);

    void attach(TransportConnection transportConnection, boolean client) throws ProtocolException, Checks;

    void setTimestamp(long timestamp);

    boolean accept(SessionEvent event, boolean ack, boolean notify, boolean push) throws ItemException;

    boolean isReady();
}
