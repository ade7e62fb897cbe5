package com.soldanor.body.decode;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseInfo;

import java.io.IOException;

/**
 * What a {@link ResultHandle} reads: the state of a reply and what was read of it. Nothing in the
 * code fills one in; it holds only what the handle reads.
 */
public class ResultSource {

    LoggerFactory session;
    boolean complete;
    boolean settled;
    byte[] payload;
    Response[] items;
    ClientSession result;
    final Frame frame = new Frame();

    /** The status line of the reply. */
    static final class Frame {

        String message;
        ResponseInfo info;

        String getMessage() {
            return message;
        }

        ResponseInfo getInfo() {
            return info;
        }
    }

    public boolean isSettled() {
        return settled;
    }

    static LoggerFactory getSession(ResultSource source) {
        return source.session;
    }

    static boolean isComplete(ResultSource source) {
        return source.complete;
    }

    static byte[] getPayload(ResultSource source) {
        return source.payload;
    }

    static Response[] getItems(ResultSource source) {
        return source.items;
    }

    static ClientSession getResult(ResultSource source)
            throws IOException, PayloadException, com.soldanor.c.a.a.FieldException, Checks {
        return source.result;
    }

    static Frame getFrame(ResultSource source) {
        return source.frame;
    }
}
