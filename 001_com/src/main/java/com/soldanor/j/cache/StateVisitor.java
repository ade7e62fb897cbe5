package com.soldanor.j.cache;

import com.soldanor.session.transport.Endpoint;

public interface StateVisitor {

    void onEnter();

    void onTransition(Endpoint endpoint, Endpoint endpoint2, PageWindowHandle page, PageWindowHandle page2);

    void onFlags(boolean secure, boolean closing, boolean logging);

    void onExit();

    void onEndpoint(Endpoint endpoint, PageWindowHandle page);
}
