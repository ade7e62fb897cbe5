package com.soldanor.async;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.Test;

class TaskTest {

    /** Submits {@code task} to a new request; returns what the request's listener was told. */
    static Throwable run(TaskBase task) {
        Throwable[] told = new Throwable[1];
        Request.dispatch(new AsyncHandler() {
            @Override
            public Outcome begin(Request request) {
                request.setErrorListener(t -> told[0] = t);
                return request.submit(task);
            }

            @Override
            public void onError(Throwable throwable) {
                told[0] = throwable;
            }
        });
        return told[0];
    }

    @Test
    void typedFailuresReachTheRequest() {
        IOException io = new IOException();
        assertSame(io, run(new QuadErrorTask<Exception, Exception, IOException, TimeoutException>() {
            @Override
            protected void execute() {
                onThirdFailure(io);
            }
        }));
        IllegalStateException bug = new IllegalStateException();
        assertSame(bug, run(new SingleErrorTask<IOException>() {
            @Override
            protected void execute() {
                fail((Throwable) bug);
            }
        }));
        assertNull(run(new DoubleErrorTask<IOException, TimeoutException>() {
            @Override
            protected void execute() {
                complete();
            }
        }));
    }
}
