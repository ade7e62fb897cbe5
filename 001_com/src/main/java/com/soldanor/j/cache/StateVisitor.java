/*
 * Callbacks on a session's lifecycle: creation, a change between two endpoint and page-window
 * pairs, activity flags, reconnect, and close.
 */
package com.soldanor.j.cache;

import com.soldanor.session.transport.Endpoint;

public interface StateVisitor {

    void onCreated();

    void onTransportChanged(Endpoint endpoint, Endpoint endpoint2, PageWindowHandle page, PageWindowHandle page2);

    void onActivity(boolean secure, boolean closing, boolean logging);

    void onReconnect();

    void onClosed(Endpoint endpoint, PageWindowHandle page);
}
