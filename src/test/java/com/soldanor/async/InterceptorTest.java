package com.soldanor.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

public class InterceptorTest {

    public static class Subject implements Interceptable {
        final List<String> calls = new ArrayList<>();

        public Outcome call(String value, Request request) throws IOException {
            if (value == null) {
                throw new IOException();
            }
            calls.add(value);
            return null;
        }
    }

    static class Deferred extends TaskBase {
        boolean executed;

        @Override
        protected void execute() {
            executed = true;
        }
    }

    private final Subject subject = new Subject();

    private final Throwable[] told = { new Throwable() };

    /** A new request whose listener fills {@link #told}. */
    private Request request() {
        Request[] made = new Request[1];
        Request.dispatch(new AsyncHandler() {
            @Override
            public Outcome begin(Request request) {
                request.setErrorListener(t -> told[0] = t);
                made[0] = request;
                return Outcome.DONE;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        return made[0];
    }

    private Outcome call(Request request, String value) throws Throwable {
        return request.call(subject, Subject.class.getMethod("call", String.class, Request.class),
            new Object[] { value, request });
    }

    @Test
    void dispatchedCallsCompleteTheirRequestWithTheirError() {
        Invoker target = (s, args) -> ((Subject) s).call((String) args[0], (Request) args[1]);
        Request request = request();
        new Dispatcher(new NoopInterceptor()).dispatch(subject, target, null, new Object[] { "a", request }, request);
        assertEquals(List.of("a"), subject.calls);
        assertNull(told[0]);

        request = request();
        Throwable[] added = new Throwable[1];
        request.add(t -> added[0] = t);
        new Dispatcher(new NoopInterceptor()).dispatch(subject, target, null, new Object[] { null, request }, request);
        assertTrue(told[0] instanceof IOException);
        assertSame(told[0], added[0]);
    }

    @Test
    void aPendingCallWaitsForItsTask() throws Throwable {
        Deferred task = new Deferred();
        Request request = request();
        request.schedule(task);
        assertSame(Outcome.DONE, call(request, "b"));
        assertTrue(task.executed);
        assertTrue(subject.calls.isEmpty());

        task.complete();
        assertEquals(List.of("b"), subject.calls);
        assertNull(told[0]);
        // the first call took the task: the next one runs at once
        assertNull(call(request, "c"));
        assertEquals(List.of("b", "c"), subject.calls);
    }
}
