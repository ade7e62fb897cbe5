package com.soldanor.subscription3.output;

import com.soldanor.subscription3.RequestContext;

/**
 * A target that keeps the answers of a request (a tracked one). Nothing here implements it.
 */
public interface BufferedSink extends RequestContext.Target {
}
