package com.soldanor.async.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.runtime.scheduler.ScheduledTask;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BatchTest {

    /** Processes its items in turn: an item fails with its error, if any; the last one ends later. */
    static class Items extends ProcessTask<IOException> {
        final List<Integer> processed = new ArrayList<>();
        final IOException[] failures;
        ErrorAdapter adapter;

        Items(IOException... errors) {
            super(errors.length);
            this.failures = errors;
        }

        @Override
        public boolean process(int index, ErrorAdapter errors) throws IOException {
            processed.add(index);
            if (this.failures[index] != null) {
                throw this.failures[index];
            }
            adapter = errors;
            // the last item ends later, through its adapter
            return index < this.failures.length - 1;
        }

        @Override
        public ScheduledTask getTask(int index) {
            return Runnable::run;
        }
    }

    /** Submits {@code items} to a new request; returns where its listener writes. */
    static Throwable[] run(Items items) {
        Throwable[] told = { new Throwable() };
        Request.dispatch(new AsyncHandler() {
            @Override
            public Outcome begin(Request request) {
                request.setErrorListener(t -> told[0] = t);
                return request.submit(items);
            }

            @Override
            public void onError(Throwable throwable) {
                told[0] = throwable;
            }
        });
        return told;
    }

    @Test
    void aBatchEndsWithItsFirstFailure() {
        IOException first = new IOException();
        Items items = new Items(null, first, new IOException(), null);
        assertSame(first, run(items)[0]);
        assertEquals(List.of(0, 1, 2, 3), items.processed);
    }

    @Test
    void aBatchEndsWhenItsLastItemIsDone() {
        Items items = new Items(null, null, null);
        Throwable[] told = run(items);
        assertEquals(List.of(0, 1, 2), items.processed);
        assertEquals(Throwable.class, told[0].getClass());
        items.adapter.done();
        assertNull(told[0]);
    }
}
