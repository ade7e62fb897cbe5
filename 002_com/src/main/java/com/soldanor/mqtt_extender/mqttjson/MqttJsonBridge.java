package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.mqtt_client.ConnectParams;
import com.soldanor.mqtt_client.DefaultCodec;
import com.soldanor.mqtt_client.MqttClientImpl;
import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscribe;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_client.packet.Unsubscribe;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.jmx.ConfiguredMqttBroker;
import com.soldanor.mqtt_extender.json.JsonCodec;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.packet.JConnect;
import com.soldanor.mqtt_extender.json.packet.JDisconnect;
import com.soldanor.mqtt_extender.json.packet.JMessage;
import com.soldanor.mqtt_extender.json.packet.JPubAck;
import com.soldanor.mqtt_extender.json.packet.JPubComp;
import com.soldanor.mqtt_extender.json.packet.JPubRec;
import com.soldanor.mqtt_extender.json.packet.JPubRel;
import com.soldanor.mqtt_extender.json.packet.JPublish;
import com.soldanor.mqtt_extender.json.packet.JSubscribe;
import com.soldanor.mqtt_extender.json.packet.JUnsubscribe;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacketType;
import com.soldanor.mqtt_extender.session.PacketCallback;
import com.soldanor.mqtt_extender.session.PublishRequest;
import com.soldanor.mqtt_extender.session.SubscribeRequest;
import com.soldanor.mqtt_extender.session.UnsubscribeRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridges a client's session to a broker: the client's JSON control packets become the MQTT
 * packets of a connection of its own to the broker, and what the broker sends back reaches the
 * client as JSON, in the "value" field of the updates of the session's item.
 * <p>
 * A CONNECT asking for a clean session makes the client take part in the QoS 1 and 2 exchanges
 * (its PUBACK, PUBREC, PUBREL and PUBCOMP go to the broker); otherwise the extension completes them
 * and keeps the session, and tells the client of each completed publish by sending it back. A
 * completed CONNECT, SUBSCRIBE and UNSUBSCRIBE come back as the request itself, a SUBACK and an
 * UNSUBACK; the end of the connection as a DISCONNECT. A packet other than CONNECT before the
 * first CONNECT, or after a DISCONNECT, comes back as an error, as a failure of the connection does.
 */
public final class MqttJsonBridge implements ClientListener {

    private final JsonSession session;
    final ConfiguredMqttBroker broker;
    private final ItemEventListener listener;
    private final Object itemHandle;

    // what completes the requests of the client, by packet id
    private final Map<Integer, PacketCallback<?>> callbacks = new ConcurrentHashMap<>();
    // what the client's answers complete, by type and packet id
    final Map<String, JsonPacketHandler<?>> awaiting = new ConcurrentHashMap<>();
    // the topic filters the client subscribed, once for each subscription
    private final List<String> topics = new CopyOnWriteArrayList<>();

    private volatile boolean sessionHandler;
    private volatile JConnect connect;
    private volatile String clientId;
    private volatile MqttClientImpl client;

    public MqttJsonBridge(JsonSession session, ConfiguredMqttBroker broker, ItemEventListener listener,
            Object itemHandle) {
        this.session = session;
        this.broker = broker;
        this.listener = listener;
        this.itemHandle = itemHandle;
        broker.connectionIds.add(session.context.getExecutionKey());
        broker.getMetrics().onClientConnection(1);
    }

    boolean usesSessionHandler() {
        return sessionHandler;
    }

    /**
     * Takes a control packet of the client, in JSON; the session runs it in its turn.
     */
    public void onMessage(String json) {
        JsonControlPacket packet = JsonCodec.fromJson(json, JsonControlPacket.class);
        session.runner.submit(() -> receive(packet));
    }

    /**
     * Ends the session: its connection to the broker is closed and its topic filters leave the broker's.
     */
    public void close() {
        if (client != null) {
            client.sendDisconnect();
        }
        topics.forEach(broker.topics::remove);
        broker.connectionIds.remove(session.context.getExecutionKey());
        broker.getMetrics().onClientConnection(-1);
    }

    private void receive(JsonControlPacket packet) {
        if (client == null && packet.getType() != JsonControlPacketType.CONNECT) {
            forward(Result.encode(new IllegalStateException("No CONNECT before " + packet.getType())), false);
            return;
        }
        switch (packet.getType()) {
        case CONNECT:
            connect((JConnect) packet);
            break;
        case DISCONNECT:
            client.sendDisconnect();
            client = null;
            break;
        case PUBLISH:
            JPublish publish = (JPublish) packet;
            if (sessionHandler && publish.getPacketId() != null) {
                callbacks.put(publish.getPacketId(), new PublishForwarder(this, new PublishRequest(publish)));
            }
            broker.getMetrics().onUpstreamMessage();
            client.sendControlPacket(JPublish.to(publish));
            break;
        case SUBSCRIBE:
            JSubscribe subscribe = (JSubscribe) packet;
            callbacks.put(subscribe.getPacketId(), new SubAckForwarder(this, new SubscribeRequest(subscribe)));
            topics.add(subscribe.getTopicFilter());
            broker.topics.add(subscribe.getTopicFilter());
            client.sendControlPacket(new Subscribe(subscribe.getPacketId(),
                    new Subscription(subscribe.getTopicFilter(), subscribe.getQos())));
            break;
        case UNSUBSCRIBE:
            JUnsubscribe unsubscribe = (JUnsubscribe) packet;
            callbacks.put(unsubscribe.getPacketId(), new UnsubAckForwarder(this, new UnsubscribeRequest(unsubscribe)));
            topics.remove(unsubscribe.getTopicFilter());
            broker.topics.remove(unsubscribe.getTopicFilter());
            client.sendControlPacket(new Unsubscribe(unsubscribe.getPacketId(), new String[] { unsubscribe.getTopicFilter() }));
            break;
        case PUBACK:
            answer(((JPubAck) packet).getPacketId(), (JPubAck) packet);
            break;
        case PUBREC:
            answer(((JPubRec) packet).getPacketId(), (JPubRec) packet);
            break;
        case PUBREL:
            answer(((JPubRel) packet).getPacketId(), (JPubRel) packet);
            break;
        case PUBCOMP:
            answer(((JPubComp) packet).getPacketId(), (JPubComp) packet);
            break;
        default:
            break;
        }
    }

    private void connect(JConnect connect) {
        boolean cleanSession = !Boolean.FALSE.equals(connect.isCleanSession());
        BrokerSettings settings = broker.getSettings();
        this.sessionHandler = !cleanSession;
        this.connect = connect;
        this.clientId = settings.getClientIdPrefix() + session.context.getExecutionKey();
        this.client = new MqttClientImpl(settings.getClientOptions(), clientId,
                new ProtocolFactory(this),
                new DefaultCodec(),
                session.context.getMqttClient(),
                session.context.getConnectionManager());
        client.setConnectionHandler(this);
        client.connect(new ConnectParams(cleanSession, settings.getKeepAlive(), settings.getConnectionTimeout(),
                JMessage.to(connect.getWillMessage()), connect.getUserName(), connect.getPassword(), null));
    }

    void await(JsonControlPacketType type, int packetId, JsonPacketHandler<?> handler) {
        awaiting.put(type + "/" + packetId, handler);
    }

    @SuppressWarnings("unchecked")
    private <T extends JsonControlPacket> void answer(int packetId, T packet) {
        JsonPacketHandler<T> handler = (JsonPacketHandler<T>) awaiting.remove(packet.getType() + "/" + packetId);
        if (handler != null) {
            handler.onPacket(packet);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends ControlPacket> void complete(int packetId, T packet) {
        PacketCallback<T> callback = (PacketCallback<T>) callbacks.remove(packetId);
        if (callback != null) {
            callback.onPacket(packet);
        }
    }

    /**
     * Sends an encoded {@link Result} to the client.
     */
    void forward(String encoded, boolean isSnapshot) {
        listener.smartUpdate(itemHandle, Collections.singletonMap("value", encoded), isSnapshot);
    }

    static void forwardPublish(MqttJsonBridge bridge, String encoded, boolean isSnapshot) {
        bridge.forward(encoded, isSnapshot);
    }

    static void forwardSubAck(MqttJsonBridge bridge, String encoded, boolean isSnapshot) {
        bridge.forward(encoded, isSnapshot);
    }

    static void forwardUnsubAck(MqttJsonBridge bridge, String encoded, boolean isSnapshot) {
        bridge.forward(encoded, isSnapshot);
    }

    @Override
    public void onConnAck(ConnAck connAck) {
        if (ConnAck.ReturnCode.ACCEPTED.equals(connAck.getReturnCode())) {
            broker.clientIds.add(clientId);
            broker.getMetrics().onBrokerConnection(false, 1);
            forward(Result.encode(connect), false);
        }
    }

    @Override
    public void onSubAck(SubAck subAck, Subscription... ref) {
        complete(subAck.getPacketId(), subAck);
    }

    @Override
    public void onUnsubAck(UnsubAck unsubAck, String... ref) {
        complete(unsubAck.getPacketId(), unsubAck);
    }

    @Override
    public void onError(ErrorInfo error) {
        forward(Result.encode(new Exception(error.toString())), false);
    }

    @Override
    public void onFailure(ErrorInfo error) {
        forward(Result.encode(new Exception(error.toString())), false);
    }

    @Override
    public void onPublish(Publish publish) {
        broker.getMetrics().onDownstreamMessage();
        forwardPublish(this, Result.encode(JPublish.from(publish)), false);
    }

    /**
     * The broker completed a publish of the client (one at QoS 0, with no packet id, once written).
     */
    @Override
    public void onPublishFailed(Publish originalPublish) {
        if (originalPublish.getPacketId() != null) {
            complete(originalPublish.getPacketId(), originalPublish);
        }
    }

    @Override
    public void onDisconnect() {
        if (broker.clientIds.remove(clientId)) {
            broker.getMetrics().onBrokerConnection(false, -1);
        }
        forward(Result.encode(new JDisconnect()), false);
    }

    @Override
    public void onReconnect() {
    }
}
