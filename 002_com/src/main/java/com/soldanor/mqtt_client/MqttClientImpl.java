/*
 * Drives one MQTT client connection. Public calls build CONNECT, PUBLISH, SUBSCRIBE, UNSUBSCRIBE
 * and DISCONNECT packets, and each outgoing packet is wrapped in a SendTask and handed to the task
 * executor together with the packet sink. Connect picks a secure or plain transport from the
 * options and schedules it with a timeout and a ConnectCallback. Incoming packets return through
 * handlePacket, which feeds the session handler and the dispatcher that reaches user listeners.
 * Every status change goes through the shared ConnectionState under its own lock, and
 * closeWithReason tears down session, ids, keep-alive and transport before reporting a failed or
 * lost connection. Log texts and the logger name are read from a static string table through
 * decrypt.
 */
package com.soldanor.mqtt_client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.soldanor.mqtt_client.events.Acknowledger;
import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.Dispatcher;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.IdProvider;
import com.soldanor.mqtt_client.events.PacketHandler;
import com.soldanor.mqtt_client.events.SslEngineFactory;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.Scheduler;
import com.soldanor.mqtt_client.events.handler.ProtocolHandler;
import com.soldanor.mqtt_client.events.handler.ProtocolProvider;
import com.soldanor.mqtt_client.internal.ConnectionState;
import com.soldanor.mqtt_client.internal.ConnectionStatus;
import com.soldanor.mqtt_client.internal.KeepAlive;
import com.soldanor.mqtt_client.internal.io.ReadConnection;
import com.soldanor.mqtt_client.internal.io.SecureConnection;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Connect;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.Disconnect;
import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.PacketWithId;
import com.soldanor.mqtt_client.packet.PubAck;
import com.soldanor.mqtt_client.packet.PubComp;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_client.packet.PubRel;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscribe;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_client.packet.Unsubscribe;
import com.soldanor.mqtt_client.persistence.StoreException;
import com.soldanor.mqtt_client.persistence.StoreProvider;
import com.soldanor.mqtt_client.threading.ExecutorProvider;

import java.net.URI;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

/**
 * Send, subscribe and unsubscribe calls do not consult the connection state in this class; they
 * only obtain an id and enqueue a task.
 */
public final class MqttClientImpl implements MqttClient {
    
    /**
     * Assigned at the end of the static initializer, after the string tables, because its name
     * comes from decrypt.
     */
    static final Logger logger;
    
    private final ClientOptions options;
    
    /**
     * The constructor turns a null or empty input into the empty string; the value goes into each
     * CONNECT and is passed to session.connect along with the store and server URI.
     */
    final String clientId;
    
    /**
     * Copied from the CONNECT packet on each connect and read when the CONNACK arrives, to choose
     * between clearing the session and resending pending packets.
     */
    private volatile boolean cleanSession;
    
    // SINK
    
    Connection packetSink;
    
    // SESSION PROVIDER
    
    private final ProtocolProvider sessionFactory;
    
    // SESSION HANDLER
    
    ProtocolHandler session;
    
    // SESSION DATA PROVIDER
    
    private final StoreProvider store;
    
    // PACKET DISPATCHER
    
    final com.soldanor.mqtt_client.internal.Dispatcher dispatcher;
    
    // TASK EXECUTOR
    
    protected Dispatcher taskExecutor;
    
    /**
     * Supplies the executor, channel group and scheduler read on each connect; the constructor
     * also takes the task executor from its context.
     */
    private final ExecutorProvider resources;
    
    // ACK ID PROVIDER (IN-FLIGHT TRACKER)
    
    private final InFlightTracker tracker;
    
    // KEEP-ALIVE MANAGER
    
    volatile KeepAlive keepAlive;

    /**
     * Also serves as the monitor for every status read and change, so a check such as canConnect
     * and the setStatus that follows it happen as one step.
     */
    final ConnectionState state;
    
    // BUFFER PROVIDER
    
    private final BufferSource bufferFactory;
    
    // TRANSPORT PROTOCOL
    
    volatile Scheduler transport;
    
    // CONNECTION PARAMETERS
    
    private volatile ConnectParams connectParams;

    /**
     * Starts true, and closeWithReason sets it true again.
     */
    final AtomicBoolean closing;

    /**
     * Delegates to a three-argument overload, which in turn fills in the default executor provider
     * and buffer source.
     */
    public MqttClientImpl(final ClientOptions options, final String clientId) {
        this(options, clientId, new DefaultCodec());
    }
    
    /**
     * Keeps the caller's executor and buffer providers and supplies the other two collaborators
     * itself.
     */
    public MqttClientImpl(final ClientOptions options, final String clientId,
            final ExecutorProvider env, final BufferSource bufferFactory) {
        this(options, clientId, new MemoryStore(), new DefaultCodec(), env, bufferFactory);
    }
    
    /**
     * Fills in the default executor provider and buffer source from ProviderFactory and
     * BufferFactories.
     */
    public MqttClientImpl(final ClientOptions options, final String clientId, final ProtocolProvider factory) {
        this(options, clientId, factory, new DefaultCodec(), ProviderFactory.getDefault(), BufferFactories.getDefault());
    }
    
    public MqttClientImpl(final ClientOptions options, final String clientId, final StoreProvider store) {
        this(options, clientId, new MemoryStore(), store, ProviderFactory.getDefault(), BufferFactories.getDefault());
    }
    
    /**
     * Only stores collaborators and builds empty state objects; no network or store access happens
     * until connect. The session handler and transport stay null until then, which is why
     * closeWithReason checks them for null.
     */
    public MqttClientImpl(final ClientOptions options, final String clientId,
            final ProtocolProvider factory,
            final StoreProvider store,
            final ExecutorProvider env,
            final BufferSource bufferFactory) {
        // configuration
        this.closing = new AtomicBoolean(true);
        this.options = options;
        this.clientId = StringUtils.defaultIfEmpty(clientId, "");
        // network handler
        this.packetSink = new PacketSinkImpl(this);
        // session factory
        this.sessionFactory = factory;
        // persistence factory
        this.store = store;
        // connection state machine
        this.state = new ConnectionState();
        // dispatcher for managed packets
        this.dispatcher = new com.soldanor.mqtt_client.internal.Dispatcher();
        // task executor
        this.resources = env;
        this.bufferFactory = bufferFactory;
        // enqueue hands every SendTask to this executor, so its threading decides where packets
        // are written.
        this.taskExecutor = env.getContext();
        // Default id provider for the send, subscribe and unsubscribe overloads that take none;
        // the CONNACK and close paths also mark and release ids in it.
        this.tracker = new InFlightTracker();
    }
    
    @Override
    public void disconnect() {
        // Closes locally with no error info and sends no DISCONNECT packet; sendDisconnect is the
        // path that queues one.
        logger.debug(decrypt(22769, 22177));
        closeWithReason(ErrorInfo.none());
    }
    
    @Override
    public void connect(final ConnectParams parameters) {
        logger.debug(decrypt(22772, 1295), parameters);
        // Stored before the state check, so reconnect replays these parameters even when this call
        // is rejected.
        this.connectParams = parameters;
        // check connection state
        synchronized (this.state) {
            if (!this.state.canConnect()) {
                logger.debug(decrypt(22757, -21414), this.state.getStatus());
                return;
            }
            this.state.setStatus(ConnectionStatus.CONNECTING);
        }
        // create connection message
        final Connect connect = new Connect(clientId,
                parameters.isCleanSession(),
                parameters.getKeepAlive(),
                parameters.getWill(),
                parameters.getUsername(),
                parameters.getPassword());
        // store clean session settings
        this.cleanSession = connect.isCleanSession();
        // create protocol state manager
        this.session = sessionFactory.getHandler();
        try {
            // A store or runtime failure here closes the client while the status is still
            // CONNECTING, so listeners receive connectionFailed rather than connectionLost.
            session.connect(this.store, this.clientId, this.options.getServerUri());
        }
        catch (StoreException | RuntimeException e) {
            // handle a persistence provider fault
            closeWithReason(ErrorInfo.ofGeneric(e));
            return;
        }
        // initialize packet dispatcher
        this.dispatcher.init();
        // get network resources
        final ExecutorService service = this.resources.getExecutor();
        final AsynchronousChannelGroup group = this.resources.getChannelGroup();
        final URI uri = this.options.getServerUri();
        // The transport kind comes from the client options, while the SSL engine factory comes
        // from the per-connect parameters.
        if (this.options.getTransport().isSecure()) {
            SslEngineFactory factory = parameters.getSslEngineFactory();
            if (factory == null) {
                // When the parameters give no factory, one is loaded through a KeyStoreLoader; any
                // exception is swallowed, so factory can still be null when it reaches
                // SecureConnection.
                try {
                    factory = new KeyStoreLoader(decrypt(22773, -18341)).createFactory();
                } catch (final Exception e1) {
                    // ignore
                }
            }
            // create transport connector
            this.transport = new SecureConnection(uri,
                    this.packetSink,
                    service,
                    group,
                    this.bufferFactory,
                    factory);
        }
        else {
            this.transport = new ReadConnection(uri,
                    this.packetSink,
                    service,
                    group,
                    this.bufferFactory);
        }
        // set timeout
        final ScheduledExecutorService scheduler = this.resources.getScheduler();
        // The timeout is in seconds, from the parameters; the ConnectCallback receives the CONNECT
        // packet and the same scheduler.
        final int seconds = parameters.getConnectTimeout();
        // perform connection
        this.transport.schedule(scheduler,
                seconds,
                TimeUnit.SECONDS,
                new ConnectCallback(this, connect, scheduler));
    }
    
    @Override
    public void sendDisconnect() {
        logger.debug(decrypt(22762, -25402));
        // Only the status change is guarded here. The DISCONNECT packet goes through the normal
        // send queue, and this method does not tear down the connection itself.
        synchronized (this.state) {
            if (!this.state.canDisconnect()) {
                logger.debug(decrypt(22763, -3894), this.state.getStatus());
                return;
            }
            this.state.setStatus(ConnectionStatus.DISCONNECTING);
        }
        enqueue(new SendTask(this, new Disconnect()));
        logger.debug(decrypt(22782, -2558));
    }
    
    @Override
    public boolean isConnecting() {
        // Status queries take the same lock as the transitions, so they see a status set by any
        // other thread.
        synchronized (this.state) {
            return this.state.isConnecting();
        }
    }
    
    @Override
    public boolean isConnected() {
        synchronized (this.state) {
            return this.state.isConnected();
        }
    }
    
    @Override
    public boolean isReconnecting() {
        synchronized (this.state) {
            return this.state.isReconnecting();
        }
    }
    
    @Override
    public void send(final Message message) {
        // Uses the internal tracker as id provider and passes no callback.
        sendWithListenerAndCallback(message, tracker, null);
    }
    
    @Override
    public void sendWithCallback(final Message message, final Acknowledger<Publish> callback) {
        sendWithListenerAndCallback(message, tracker, callback);
    }
    
    @Override
    public void sendWithListener(final Message message, final IdProvider idProvider) {
        sendWithListenerAndCallback(message, idProvider, null);
    }
   
    @Override
    public void sendWithListenerAndCallback(final Message message, final IdProvider idProvider, final Acknowledger<Publish> callback) {
        logger.debug(decrypt(22766, -26968), message);
        Publish publish = null;
        if (QoS.AT_MOST_ONCE.equals(message.getQos())) {
            // create publish
            publish = new Publish(message);
        }
        else {
            // generate a new identifier
            Integer id = idProvider.nextPacketId();
            if (id == -1) {
                logger.debug(decrypt(22764, 32603), message);
                return;
            }
            publish = new Publish(id, message);
            // The callback runs on the caller's thread before the packet is enqueued, so it sees
            // the packet before it is sent.
            if (callback != null) {
                callback.accept(publish);
            }
        }
        // create transmit task and enqueue
        sendControlPacket(publish);
        logger.debug(decrypt(22779, -19523), message);
    }
    
    @Override
    public void subscribeWithCallback(final Acknowledger<Subscribe> callback, final Subscription subscription) {
        subscribeWithListenerAndCallback(tracker, callback, subscription);
    }
    
    @Override
    public void subscribeWithListener(final IdProvider idProvider, final Subscription subscription) {
        subscribeWithListenerAndCallback( idProvider, null, subscription);
    }
    
    @Override
    public void subscribe(final Subscription subscription) {
        // Routed through subscribeWithListener, ending in subscribeWithListenerAndCallback with
        // the tracker and no callback.
        subscribeWithListener(tracker, subscription);
    }
    
    @Override
    public void subscribeWithListenerAndCallback(final IdProvider idProvider, final Acknowledger<Subscribe> callback, final Subscription subscription) {
        logger.debug(decrypt(22771, -1355), subscription.getTopicFilter(), subscription.getQos());
        // generate packet identifier
        final int packetId = idProvider.nextPacketId();
        if (packetId == -1) {
            logger.debug(decrypt(22765, 338), subscription);
            return;
        }
        final Subscribe subscribe = new Subscribe(packetId, subscription);
        if (callback != null) {
            callback.accept(subscribe);
        }
        // create transmit task and enqueue
        sendControlPacket(subscribe);
        logger.debug(decrypt(22781, 31630), subscription.getTopicFilter(), subscription.getQos());
    }
    
    @Override
    public void unsubscribeWithCallback(final Acknowledger<Unsubscribe> callback, final String... topics) {
        unsubscribeWithListenerAndCallback(tracker, callback, topics);
    }
    
    @Override
    public void unsubscribeWithListener(final IdProvider idProvider, final String... topics) {
        unsubscribeWithListenerAndCallback(idProvider, null, topics);
    }
    
    @Override
    public void unsubscribe(String... topics) {
        unsubscribeWithListener(tracker, topics);
    }
    
    @Override
    public void unsubscribeWithListenerAndCallback(final IdProvider idProvider, final Acknowledger<Unsubscribe> callback, final String... topics) {
        logger.debug(decrypt(22783, 15504), topics[0]);
        // generate packet identifier
        final int packetId = idProvider.nextPacketId();
        if (packetId == -1) {
            // The cast passes the topics as separate log arguments rather than as one array.
            logger.debug(decrypt(22774, 20196), (Object[]) topics);
            return;
        }
        final Unsubscribe unsubscribe = new Unsubscribe(packetId, topics);
        if (callback != null) {
            callback.accept(unsubscribe);
        }
        // create transmit task and enqueue
        sendControlPacket(unsubscribe);
        logger.debug(decrypt(22775, -189), topics[0]);
    }
    
    @Override
    public void setConnectionHandler(final ClientListener handler) {
        // The dispatcher, not this class, holds the listeners, so they can be set before or after
        // connect.
        this.dispatcher.setClientListener(handler);
    }
    
    public ClientListener getConnectionListener() {
        return this.dispatcher.getClientListener();
    }
    
    @Override
    public void setErrorHandler(final PacketHandler listener) {
        this.dispatcher.setPacketListener(listener);
    }

    /**
     * Only an ACCEPTED return code changes the status, clears or resends session data, and starts
     * keep-alive. Any other code goes straight to the dispatcher, so the listener still sees the
     * refusal.
     */
    private void handleConnAck(final ConnAck connAck) {
        logger.debug(decrypt(22760, 21318));
        // on success continue the handling logic
        if (ConnAck.ReturnCode.ACCEPTED.equals(connAck.getReturnCode())) {
            // change connection status
            synchronized (this.state) {
                // If the status does not allow CONNECTED, the method returns without dispatching
                // the CONNACK at all.
                if (!this.state.canSetConnected()) {
                    logger.debug(decrypt(22777, -7182), this.state.getStatus());
                    return;
                }
                this.state.setStatus(ConnectionStatus.CONNECTED);
            }
            try {
                // apply clean session policy
                if (this.cleanSession) {
                    logger.debug(decrypt(22768, 7199));
                    this.session.disconnect();
                }
                else {
                    // redeliver all pending requests
                    logger.debug(decrypt(22756, -10400));
                    for (final PacketWithId packet : this.session.getPendingPackets(this.packetSink)) {
                        // mark the id as used
                        this.tracker.markUsed(packet.getPacketId());
                        sendControlPacket(packet);
                    }
                    logger.debug(decrypt(22767, 16188));
                }
                // free all other ids
                this.tracker.releaseUnused();
                // start keep alive manager
                this.keepAlive.start();
            }
            catch (StoreException e) {
                // handle a persistence provider fault
                closeWithReason(ErrorInfo.ofGeneric(e));
                return;
            }
        }
        logger.debug(decrypt(22778, 1967));
        // forward response to handler
        this.dispatcher.dispatchConnAck(connAck);
        logger.debug(decrypt(22758, 5830), clientId);
    }

    /**
     * In this class, only a PINGRESP reaches this method.
     */
    private void resetKeepAlive() {
        this.keepAlive.markActivity();
    }
    
    /**
     * Passes a packet straight to the dispatcher, without the session handling that handlePacket
     * does.
     */
    final void dispatchPacket(final ControlPacket packet) {
        this.dispatcher.dispatch(packet);
    }
    
    /**
     * Every incoming packet is first reported through packetReceived and then routed by type.
     * PUBLISH and PUBREL handlers get both the sink and the dispatcher, PUBREC gets only the sink,
     * and the other acknowledgements get only the dispatcher.
     */
    final void handlePacket(final ControlPacket packet) throws StoreException {
        // dispatch the packet in user space
        this.dispatcher.packetReceived(packet);
        try {
            switch (packet.getType()) {
            case CONNACK:
                handleConnAck((ConnAck) packet);
                break;
            case PUBLISH:
                this.session.handlePublish((Publish) packet, this.packetSink, this.dispatcher);
                break;
            case PUBACK:
                this.session.handlePubAck((PubAck) packet, this.dispatcher);
                break;
            case PUBREC:
                this.session.handlePubRec((PubRec) packet, this.packetSink);
                break;
            case PUBREL:
                this.session.handlePubRel((PubRel) packet, this.packetSink, this.dispatcher);
                break;
            case PUBCOMP:
                this.session.handlePubComp((PubComp) packet, this.dispatcher);
                break;
            case SUBACK:
                this.session.handleSubAck((SubAck) packet, this.dispatcher);
                break;
            case UNSUBACK:
                this.session.handleUnsubAck((UnsubAck) packet, this.dispatcher);
                break;
            case PINGRESP:
                // reset the keep-alive timer on ping responses
                resetKeepAlive();
                break;
            // Other packet types are seen by packetReceived above and otherwise ignored.
            default: // unused
                break;
            }
        }
        catch (StoreException e) {
            // Store failures reach the caller of handlePacket unchanged.
            throw e;
        }
    }
    
    private void enqueue(final SendTask sendTask) {
        // The sink travels with the task, so the executor decides how the task reaches the
        // connection.
        this.taskExecutor.dispatch(this.packetSink, sendTask);
    }

    /**
     * Closes in two phases. The lock is held only to validate and mark CLOSING, the teardown runs
     * without it, and CLOSED is then set under the lock again.
     */
    void closeWithReason(final ErrorInfo reason) {
        logger.debug(decrypt(22780, 21953));
        // evaluate state transition validity and proceed
        ConnectionStatus old;
        synchronized (this.state) {
            if (!this.state.canClose()) {
                logger.debug(decrypt(22761, -1180), this.state);
                return;
            }
            // change connection status
            old = this.state.getStatus();
            this.state.setStatus(ConnectionStatus.CLOSING);
            if (reason.getCause() != null) {
                logger.debug("", reason.getCause());
            }
            if (reason.getMessage() != null) {
                logger.debug(reason.getMessage());
            }
        }
        this.closing.set(true);
        // clean session
        if (this.session != null) {
            this.session.reset();
        }
        // free all packet ids
        this.tracker.releaseAll();
        // stop keep alive manager
        if (this.keepAlive != null) {
            this.keepAlive.stop();
        }
        if (this.transport != null) {
            this.transport.cancel();
        }
        synchronized (this.state) {
            this.state.setStatus(ConnectionStatus.CLOSED);
        }
        // For example, a close reached from a store failure in connect has old CONNECTING and
        // reports connectionFailed. A close after an accepted CONNACK has old CONNECTED and
        // reports connectionLost.
        if (ConnectionStatus.CONNECTING.equals(old)) {
            this.dispatcher.connectionFailed(reason);
        }
        else {
            this.dispatcher.connectionLost(reason);
        }
        logger.debug(decrypt(22759, -21663), this.clientId);
    }

    @Override
    public void reconnect() {
        logger.debug(decrypt(22776, -8114));
        // Replays the parameters stored by the last connect call, so the state check, a new
        // session handler, a new transport and the timeout all apply again.
        connect(this.connectParams);
    }

    @Override
    public final void sendControlPacket(final ControlPacket packet) {
        // Wraps any packet, including resent ones, in a SendTask bound to this client.
        enqueue(new SendTask(this, packet));
    }

    /**
     * Per-slot entries filled by the static initializer; a slot left null makes decrypt return the
     * empty string.
     */
    private static final String[] encodedStrings;
    
    /**
     * Lazily filled cache of decrypt results, the same size as encodedStrings.
     */
    private static final String[] decodedStrings;

    static {
        // Room for 28 entries; each chunk read below fills the next slot.
        final String[] strings = new String[28];
        int count = 0;
        final String[] packed = { "", "" };
        final int[] firstLengths = { 43, 12 };
        // Parts are read in order until the first empty one, and each part yields a chain of
        // chunks.
        for (int part = 0; part < packed.length && !packed[part].isEmpty(); part++) {
            final String data = packed[part];
            // The first chunk of each part has a fixed length from firstLengths; the lengths of
            // later chunks are read from the data.
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                // Each char is XORed with one of seven masks chosen by its position modulo 7, so
                // the pattern repeats every seven chars; positions restart at 0 in each chunk.
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                    case 0: mask = 51; break;
                    case 1: mask = 29; break;
                    case 2: mask = 49; break;
                    case 3: mask = 101; break;
                    case 4: mask = 12; break;
                    case 5: mask = 125; break;
                    default: mask = 67; break;
                    }
                    chars[i] ^= mask;
                }
                // Interned, so equal entries share one instance.
                strings[count++] = new String(chars).intern();
                pos += chunkLength;
                // Stops once the position reaches the end of the part, so a part must end exactly
                // at the end of a chunk.
                if (pos >= data.length()) {
                    break;
                }
                // each chunk is preceded by its length
                chunkLength = data.charAt(pos);
                pos++;
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[28];
        // Must come last, because decrypt reads encodedStrings and decodedStrings and would fail
        // before both are assigned.
        logger = LoggerFactory.getLogger(decrypt(22770, -29808));
    }
    
    /**
     * Resolves an id to a log text or logger name. The id picks a slot, the stored entry's first
     * char picks a table key, and seed and key together build two rolling keys that undo the entry
     * char by char. The result is cached per slot, so later calls with the same id return the
     * cached string whatever seed they pass.
     */
    private static String decrypt(final int id, final int seed) {
        // XOR with a fixed constant, keeping the low 16 bits; the result must fall within the 28
        // slots or the array access throws.
        int index = (id ^ 0x58fd) & 0xffff;
        if (encodedStrings[index] == null) { return ""; }
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key = 0;
            // Only the low eight bits of the first char select among the 256 keys; the loop below
            // also decodes that first char.
            switch (chars[0] & 0xff) {
            case 0: key = 18; break;
            case 1: key = 10; break;
            case 2: key = 165; break;
            case 3: key = 104; break;
            case 4: key = 242; break;
            case 5: key = 20; break;
            case 6: key = 186; break;
            case 7: key = 207; break;
            case 8: key = 64; break;
            case 9: key = 84; break;
            case 10: key = 169; break;
            case 11: key = 225; break;
            case 12: key = 136; break;
            case 13: key = 132; break;
            case 14: key = 167; break;
            case 15: key = 147; break;
            case 16: key = 253; break;
            case 17: key = 115; break;
            case 18: key = 117; break;
            case 19: key = 202; break;
            case 20: key = 3; break;
            case 21: key = 59; break;
            case 22: key = 68; break;
            case 23: key = 150; break;
            case 24: key = 193; break;
            case 25: key = 183; break;
            case 26: key = 239; break;
            case 27: key = 245; break;
            case 28: key = 234; break;
            case 29: key = 80; break;
            case 30: key = 175; break;
            case 31: key = 120; break;
            case 32: key = 92; break;
            case 33: key = 228; break;
            case 34: key = 222; break;
            case 35: key = 40; break;
            case 36: key = 93; break;
            case 37: key = 143; break;
            case 38: key = 51; break;
            case 39: key = 45; break;
            case 40: key = 63; break;
            case 41: key = 195; break;
            case 42: key = 91; break;
            case 43: key = 57; break;
            case 44: key = 119; break;
            case 45: key = 231; break;
            case 46: key = 69; break;
            case 47: key = 249; break;
            case 48: key = 127; break;
            case 49: key = 158; break;
            case 50: key = 142; break;
            case 51: key = 141; break;
            case 52: key = 166; break;
            case 53: key = 7; break;
            case 54: key = 255; break;
            case 55: key = 47; break;
            case 56: key = 146; break;
            case 57: key = 97; break;
            case 58: key = 9; break;
            case 59: key = 72; break;
            case 60: key = 35; break;
            case 61: key = 180; break;
            case 62: key = 112; break;
            case 63: key = 102; break;
            case 64: key = 192; break;
            case 65: key = 162; break;
            case 66: key = 200; break;
            case 67: key = 48; break;
            case 68: key = 52; break;
            case 69: key = 32; break;
            case 70: key = 56; break;
            case 71: key = 168; break;
            case 72: key = 6; break;
            case 73: key = 16; break;
            case 74: key = 61; break;
            case 75: key = 124; break;
            case 76: key = 144; break;
            case 77: key = 189; break;
            case 78: key = 227; break;
            case 79: key = 82; break;
            case 80: key = 251; break;
            case 81: key = 159; break;
            case 82: key = 60; break;
            case 83: key = 62; break;
            case 84: key = 12; break;
            case 85: key = 105; break;
            case 86: key = 224; break;
            case 87: key = 109; break;
            case 88: key = 118; break;
            case 89: key = 152; break;
            case 90: key = 210; break;
            case 91: key = 157; break;
            case 92: key = 174; break;
            case 93: key = 39; break;
            case 94: key = 83; break;
            case 95: key = 70; break;
            case 96: key = 65; break;
            case 97: key = 241; break;
            case 98: key = 42; break;
            case 99: key = 125; break;
            case 100: key = 114; break;
            case 101: key = 13; break;
            case 102: key = 111; break;
            case 103: key = 67; break;
            case 104: key = 89; break;
            case 105: key = 135; break;
            case 106: key = 176; break;
            case 107: key = 138; break;
            case 108: key = 8; break;
            case 109: key = 113; break;
            case 110: key = 201; break;
            case 111: key = 130; break;
            case 112: key = 163; break;
            case 113: key = 188; break;
            case 114: key = 134; break;
            case 115: key = 15; break;
            case 116: key = 28; break;
            case 117: key = 30; break;
            case 118: key = 240; break;
            case 119: key = 41; break;
            case 120: key = 140; break;
            case 121: key = 54; break;
            case 122: key = 190; break;
            case 123: key = 237; break;
            case 124: key = 161; break;
            case 125: key = 247; break;
            case 126: key = 248; break;
            case 127: key = 197; break;
            case 128: key = 254; break;
            case 129: key = 98; break;
            case 130: key = 4; break;
            case 131: key = 106; break;
            case 132: key = 43; break;
            case 133: key = 85; break;
            case 134: key = 116; break;
            case 135: key = 99; break;
            case 136: key = 23; break;
            case 137: key = 0; break;
            case 138: key = 145; break;
            case 139: key = 131; break;
            case 140: key = 38; break;
            case 141: key = 22; break;
            case 142: key = 236; break;
            case 143: key = 133; break;
            case 144: key = 76; break;
            case 145: key = 229; break;
            case 146: key = 179; break;
            case 147: key = 2; break;
            case 148: key = 246; break;
            case 149: key = 177; break;
            case 150: key = 171; break;
            case 151: key = 110; break;
            case 152: key = 139; break;
            case 153: key = 199; break;
            case 154: key = 223; break;
            case 155: key = 103; break;
            case 156: key = 19; break;
            case 157: key = 220; break;
            case 158: key = 78; break;
            case 159: key = 129; break;
            case 160: key = 77; break;
            case 161: key = 206; break;
            case 162: key = 96; break;
            case 163: key = 243; break;
            case 164: key = 172; break;
            case 165: key = 232; break;
            case 166: key = 14; break;
            case 167: key = 184; break;
            case 168: key = 160; break;
            case 169: key = 5; break;
            case 170: key = 155; break;
            case 171: key = 221; break;
            case 172: key = 75; break;
            case 173: key = 215; break;
            case 174: key = 128; break;
            case 175: key = 1; break;
            case 176: key = 94; break;
            case 177: key = 29; break;
            case 178: key = 216; break;
            case 179: key = 208; break;
            case 180: key = 151; break;
            case 181: key = 71; break;
            case 182: key = 196; break;
            case 183: key = 21; break;
            case 184: key = 244; break;
            case 185: key = 191; break;
            case 186: key = 34; break;
            case 187: key = 137; break;
            case 188: key = 25; break;
            case 189: key = 149; break;
            case 190: key = 58; break;
            case 191: key = 187; break;
            case 192: key = 217; break;
            case 193: key = 204; break;
            case 194: key = 108; break;
            case 195: key = 27; break;
            case 196: key = 90; break;
            case 197: key = 173; break;
            case 198: key = 31; break;
            case 199: key = 154; break;
            case 200: key = 46; break;
            case 201: key = 198; break;
            case 202: key = 233; break;
            case 203: key = 17; break;
            case 204: key = 219; break;
            case 205: key = 230; break;
            case 206: key = 36; break;
            case 207: key = 49; break;
            case 208: key = 11; break;
            case 209: key = 185; break;
            case 210: key = 178; break;
            case 211: key = 250; break;
            case 212: key = 218; break;
            case 213: key = 122; break;
            case 214: key = 194; break;
            case 215: key = 226; break;
            case 216: key = 252; break;
            case 217: key = 182; break;
            case 218: key = 24; break;
            case 219: key = 81; break;
            case 220: key = 95; break;
            case 221: key = 37; break;
            case 222: key = 87; break;
            case 223: key = 44; break;
            case 224: key = 156; break;
            case 225: key = 26; break;
            case 226: key = 88; break;
            case 227: key = 181; break;
            case 228: key = 33; break;
            case 229: key = 107; break;
            case 230: key = 153; break;
            case 231: key = 213; break;
            case 232: key = 121; break;
            case 233: key = 66; break;
            case 234: key = 53; break;
            case 235: key = 209; break;
            case 236: key = 212; break;
            case 237: key = 101; break;
            case 238: key = 79; break;
            case 239: key = 123; break;
            case 240: key = 203; break;
            case 241: key = 205; break;
            case 242: key = 126; break;
            case 243: key = 74; break;
            case 244: key = 164; break;
            case 245: key = 238; break;
            case 246: key = 235; break;
            case 247: key = 170; break;
            case 248: key = 100; break;
            case 249: key = 73; break;
            case 250: key = 55; break;
            case 251: key = 50; break;
            case 252: key = 148; break;
            case 253: key = 214; break;
            case 254: key = 86; break;
            default: key = 211; break;
            }
            // k0 is the seed's low byte minus the key, and k1 the seed's second byte minus the
            // key, each wrapped into 0..255. For example, a low byte of 10 with key 20 gives -10,
            // which becomes 246.
            int k0 = (seed & 0xff) - key;
            if (k0 < 0) k0 += 256;
            int k1 = ((seed & 0xffff) >>> 8) - key;
            if (k1 < 0) k1 += 256;
            // Even positions use k0 and odd positions use k1, so the two key streams interleave.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= k0;
                    // After decoding, the key is rotated right by three bits within a byte and
                    // XORed with the decoded char, so each key depends on every earlier decoded
                    // char of the same parity. For example, k0 = 1 rotates to 32.
                    k0 = ((k0 >>> 3) | (k0 << 5)) ^ chars[i];
                    k0 &= 0xff;
                } else {
                    chars[i] ^= k1;
                    k1 = ((k1 >>> 3) | (k1 << 5)) ^ chars[i];
                    k1 &= 0xff;
                }
            }
            // Interned and cached in the slot, so the loop above runs at most once per slot per
            // thread that finds it empty.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

}
