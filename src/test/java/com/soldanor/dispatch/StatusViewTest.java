package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.soldanor.logging.StreamResult;
import com.soldanor.logging.api.StatusSource;
import org.junit.jupiter.api.Test;

class StatusViewTest {

    @Test
    void aStreamStillRunningHasNotFailed() {
        StatusSource running = new StatusSource() {
            public boolean isStarted() { return true; }
            public boolean isEnded() { return false; }
            public boolean isSucceeded() { return false; }
            public StreamResult getResult() { return null; }
        };
        assertFalse(StreamBuffer.newStatus(true, true, running).isFailed());
    }
}
