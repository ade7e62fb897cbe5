/*
 * Shared event filters for five message types, plus two predicates on the type in an event's
 * header.
 */
package com.soldanor.session.transport;

import com.soldanor.session.cache.EventFilter;
import com.soldanor.j.cache.SessionErrorCodes;
import com.soldanor.session.cache.SessionEvent;
import com.soldanor.subscription2.MessageType;

public class SubscriptionFilters extends SessionErrorCodes {

    /**
     * Each filter is built once when the class loads and is shared by every user of these
     * constants.
     */
    public static final EventFilter ACCEPTED_FILTER = new EventFilter(MessageType.ACCEPTED);

    public static final EventFilter REJECTED_FILTER = new EventFilter(MessageType.REJECTED);

    public static final EventFilter STREAM_FILTER = new EventFilter(MessageType.STREAM);

    public static final EventFilter GRANT_FILTER = new EventFilter(MessageType.GRANT);

    public static final EventFilter HEADER_FILTER = new EventFilter(MessageType.HEADER);

    /**
     * True for DATA, ACCEPTED, REJECTED and STREAM; any other type, GRANT and HEADER included,
     * gives false.
     */
    public static boolean isDataEvent(SessionEvent event) {
        return (event.header.type == MessageType.DATA ||
                event.header.type == MessageType.ACCEPTED ||
                event.header.type == MessageType.REJECTED ||
                event.header.type == MessageType.STREAM);
    }

    /**
     * False only for ACCEPTED and REJECTED, so DATA and STREAM both pass. A null header throws
     * NullPointerException in both predicates.
     */
    public static boolean isNotControl(SessionEvent event) {
        return (event.header.type != MessageType.ACCEPTED &&
                event.header.type != MessageType.REJECTED);
    }
}
