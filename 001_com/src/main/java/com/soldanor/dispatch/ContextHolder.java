package com.soldanor.dispatch;

/**
 * Installs the listener shared by all StreamBuffer instances.
 */
public class ContextHolder {
    
    public void setHandler(StreamListener handler) {
        assert(StreamBuffer.handler==null);
        StreamBuffer.handler = handler;
    }
}
