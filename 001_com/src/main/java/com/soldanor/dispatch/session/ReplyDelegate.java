package com.soldanor.dispatch.session;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.body.decode.ResultHandle;
import com.soldanor.runtime.StreamException;

/**
 * What the replies of a request are handed on to. Nothing in the code sets one.
 */
public interface ReplyDelegate {

    Outcome forward(ResultHandle reply, Request request) throws StreamException;
}
