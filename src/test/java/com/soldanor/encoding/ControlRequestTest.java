package com.soldanor.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.control.ControlReply;
import com.soldanor.engine.cache.TaskQueue;
import com.soldanor.runtime.bytes.ByteBuilder;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ControlRequestTest {

    @Test
    void aReplyJoinsTheBatchAsAMessageOfItsOwn() {
        BatchEncoder encoder = new BatchEncoder(1000, 100);
        ByteBuilder id = new ByteBuilder(4);
        id.append("req7".getBytes(StandardCharsets.US_ASCII));
        new ControlRequest(new ControlChannel(encoder), new TaskQueue("replies"), new ControlReply(id, 5)).execute();
        assertEquals(",req7,5\r\n", encoder.getBuffer().toString());
        assertEquals(1, encoder.getMessageCount());
    }
}
