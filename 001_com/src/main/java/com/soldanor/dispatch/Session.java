package com.soldanor.dispatch;

import com.soldanor.logging.LoggerFactory;

/**
 * A client session, as the dispatch rules see it.
 */
public interface Session {

    ProtocolInfo getProtocol();

    ConfigContext getConfig();

    LoggerFactory getLoggerFactory();
}
