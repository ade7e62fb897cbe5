package com.soldanor.codec.bytes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DeferredTest {

    @Test
    void deliversTheLastCheckedErrorItsTaskSetToALateHandler() {
        TwoErrorDeferred<IOException, InterruptedException> deferred = new TwoErrorDeferred<>("read");
        InterruptedException interrupted = new InterruptedException();
        new TaskRunner(deferred, new Task(deferred) {
            @Override
            public void execute() {
                deferred.setFirstError(new IOException());
                deferred.setSecondError(interrupted);
            }
        }).run();

        List<Object> got = new ArrayList<>();
        deferred.whenDone(new TwoErrorHandler(deferred) {
            @Override
            public void onResult(Exception error1, Exception error2, RuntimeException exception, Error failure) {
                got.addAll(Arrays.asList(error1, error2, exception, failure));
            }
        });
        assertEquals(Arrays.asList(null, interrupted, null, null), got);
    }

    @Test
    void resolvesWhenItsWorkEndsOrFails() {
        NoErrorDeferred done = new NoErrorDeferred("done");
        List<Object> got = new ArrayList<>();
        done.whenDone(new NoErrorHandler(done) {
            @Override
            public void onResult(RuntimeException exception, Error error) {
                got.addAll(Arrays.asList(exception, error));
            }
        });
        assertEquals(0, got.size());
        new DeferredRunnable(done, () -> { }).run();
        assertEquals(Arrays.asList(null, null), got);

        FourErrorDeferred<Exception, Exception, Exception, Exception> failed = new FourErrorDeferred<>("failed");
        RuntimeException boom = new IllegalStateException();
        List<Object> seen = new ArrayList<>();
        failed.whenDone(new FourErrorHandler(failed) {
            @Override
            public void onResult(Exception e1, Exception e2, Exception e3, Exception e4, RuntimeException exception, Error error) {
                seen.addAll(Arrays.asList(e1, e2, e3, e4, exception, error));
            }
        });
        new DeferredRunnable(failed, () -> { throw boom; }).run();
        assertEquals(Arrays.asList(null, null, null, null, boom, null), seen);
    }
}
