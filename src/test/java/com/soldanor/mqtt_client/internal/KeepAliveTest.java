package com.soldanor.mqtt_client.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.PingReq;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class KeepAliveTest {

    @Test
    void failsTheConnectionWhenThePingsGoUnanswered() throws Exception {
        BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
        Connection unanswering = new Connection() {

            @Override
            public void send(ControlPacket packet) {
            }

            @Override
            public void receive(ControlPacket packet) {
                seen.add(packet);
            }

            @Override
            public void fail(ErrorInfo errorInfo) {
                seen.add(errorInfo);
            }

            @Override
            public String getClientId() {
                return "";
            }
        };
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        KeepAlive keepAlive = new KeepAlive(unanswering, 1, scheduler);
        keepAlive.start();
        assertInstanceOf(PingReq.class, seen.poll(2, TimeUnit.SECONDS));
        // a ping each half keep-alive, until twice the keep-alive passed with none answered
        Object event = seen.poll(3, TimeUnit.SECONDS);
        for (int pings = 0; pings < 4 && event instanceof PingReq; pings++) {
            event = seen.poll(3, TimeUnit.SECONDS);
        }
        assertEquals(ErrorInfo.noPingResponse(), event);
        keepAlive.stop();
        scheduler.shutdown();
    }
}
