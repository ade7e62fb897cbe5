/*
 * Single-method contract for running a subscription. Given the request context, a character sink
 * and the command, it returns an Outcome and may throw any of the listed dispatch, encoding or
 * subscription errors.
 */
package com.soldanor.subscription3;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.DispatchException;
import com.soldanor.dispatch.HandlerException;
import com.soldanor.dispatch.StreamException;
import com.soldanor.dispatch.encoding.EncodeException;
import com.soldanor.runtime.Checks;
import com.soldanor.codec.bytes.CharSink;

public interface Subscriber {
	Outcome subscribe( RequestContext context, CharSink sink, Request command) throws Checks, DispatchException, SubscriptionException, HandlerException, StreamException, EncodeException;
}
