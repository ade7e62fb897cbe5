package com.soldanor.mqtt_extender.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.holder.PacketHolder;
import com.soldanor.mqtt_extender.json.packet.JConnect;
import com.soldanor.mqtt_extender.json.packet.JDisconnect;
import com.soldanor.mqtt_extender.json.packet.JMessage;
import com.soldanor.mqtt_extender.json.packet.JPubAck;
import com.soldanor.mqtt_extender.json.packet.JPubComp;
import com.soldanor.mqtt_extender.json.packet.JPubRec;
import com.soldanor.mqtt_extender.json.packet.JPubRel;
import com.soldanor.mqtt_extender.json.packet.JPublish;
import com.soldanor.mqtt_extender.json.packet.JSubAck;
import com.soldanor.mqtt_extender.json.packet.JSubscribe;
import com.soldanor.mqtt_extender.json.packet.JUnsubAck;
import com.soldanor.mqtt_extender.json.packet.JUnsubscribe;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacketType;

import cool.mqtt.hooks.HookException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class JsonCodecTest {

    @Test
    void everyPacketComesBackFromItsJson() {
        JMessage message = new JMessage("a/b", new byte[] { 0, 1, -1 }, QoS.AT_LEAST_ONCE, true, false);
        JConnect connect = new JConnect();
        connect.setCleanSession(false);
        connect.setWillMessage(message);
        connect.setUserName("user");
        connect.setPassword("secret");
        List<JsonControlPacket> packets = Arrays.asList(connect, new JDisconnect(), new JPublish(7, message),
                new JPubAck(1), new JPubRec(2), new JPubRel(3, true), new JPubComp(4),
                new JSubscribe(5, "a/#", QoS.EXACTLY_ONCE), new JSubAck(5, 2, 0x80), new JUnsubscribe(6, "a/#"),
                new JUnsubAck(6));
        Set<JsonControlPacketType> types = new HashSet<>();
        for (JsonControlPacket packet : packets) {
            String json = JsonCodec.toJson(packet);
            JsonControlPacket back = JsonCodec.fromJson(json, JsonControlPacket.class);
            assertEquals(packet.getClass(), back.getClass());
            assertEquals(json, JsonCodec.toJson(back));
            types.add(back.getType());
        }
        assertEquals(JsonControlPacketType.values().length, types.size());
    }

    @Test
    void documentedFormsBecomeTheClientsPackets() {
        JPublish publish = (JPublish) JsonCodec.fromJson("{ \"type\":\"PUBLISH\", \"packetId\":1, \"message\":{\"qos\":2, "
                + "\"duplicate\":false, \"retained\":true, \"destinationName\":\"/hello\", \"payload\":\"aGVsbG8gdGhlcmU=\"} }",
                JsonControlPacket.class);
        Publish p = JPublish.to(publish);
        assertEquals(1, p.getPacketId());
        assertEquals("/hello", p.getMessage().getDestinationName());
        assertEquals("hello there", new String(p.getMessage().getPayload(), StandardCharsets.UTF_8));
        assertEquals(QoS.EXACTLY_ONCE, p.getMessage().getQos());
        assertEquals(true, p.getMessage().isRetained());
        assertEquals(JsonCodec.toJson(publish), JsonCodec.toJson(JPublish.from(p)));
        assertEquals(new JSubscribe(1, "#", QoS.EXACTLY_ONCE),
                JsonCodec.fromJson("{ \"type\":\"SUBSCRIBE\", \"packetId\":1, \"qos\":2, \"topicFilter\":\"#\" }", JsonControlPacket.class));
    }

    @Test
    void holdersAndResultsInJson() {
        PacketHolder holder = JsonCodec.createWithValue(JsonCodec.toJson(PacketHolder.create("v", 3, "n", new JPubAck(9))), "w");
        assertEquals(3, holder.getIndex());
        assertEquals("n", holder.getName());
        assertEquals(9, ((JPubAck) holder.getPacket()).getPacketId());
        assertEquals("w", holder.getValue());
        assertThrows(IllegalArgumentException.class, () -> PacketHolder.create(null, 0, "n", new JPubAck(1)));

        assertEquals("{\"packetId\":9,\"type\":\"PUBACK\"}", Result.encode(new JPubAck(9)));
        assertEquals("{\"error\":{\"message\":\"refused\"}}", Result.encode(new HookException("refused")));
        assertEquals("{\"error\":{\"exception\":\"IllegalStateException\",\"message\":\"failed\"}}",
                Result.encode(new IllegalStateException("failed")));
    }

    @Test
    void refusalsReachTheServerWithCodesOfTheirOwn() {
        List<Executable> refusals = Arrays.asList(ErrorThrower::throwBrokerReferenceNotValid,
                ErrorThrower::throwUnauthorizedSession, ErrorThrower::throwUnauthorizedConnection,
                ErrorThrower::throwUnauthorizedPublishing, ErrorThrower::throwUnauthorizedSubscription,
                ErrorThrower::throwConflictingSelector);
        Set<Integer> codes = new HashSet<>();
        for (Executable refusal : refusals) {
            codes.add(assertThrows(CreditsException.class, refusal).getClientErrorCode());
        }
        assertEquals(refusals.size(), codes.size());
        Exception cause = new Exception();
        assertSame(cause, assertThrows(CreditsException.class, () -> ErrorThrower.throwUnauthorizedConnection(cause)).getCause());
    }
}
