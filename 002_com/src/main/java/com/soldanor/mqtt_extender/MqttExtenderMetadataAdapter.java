package com.soldanor.mqtt_extender;

import com.soldanor.diagnostics.DiagnosticsMetadataProvider;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.mqtt_extender.json.ErrorThrower;
import com.soldanor.mqtt_extender.mqttjson.MqttJsonBridge;

import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * The Metadata adapter of the extension: the messages of a session are the JSON control packets
 * it sends to the broker whose item it subscribed last (see {@link MqttJsonBridge#onMessage}).
 * A session subscribes a broker's item of its own, so that its packets go on a connection of its
 * own and only it gets the answers. Users and schemas are granted as the diagnostics adapter
 * grants them.
 */
public class MqttExtenderMetadataAdapter extends DiagnosticsMetadataProvider {

    // the items of each session's open tables, in the order it subscribed them
    private final Map<String, Deque<String>> items = new ConcurrentHashMap<>();

    /**
     * @return the item of broker {@code broker} for session {@code sessionID}: the broker's name,
     *         '@' and the session's id
     */
    static String item(String broker, String sessionID) {
        return broker + '@' + sessionID;
    }

    @Override
    public String[] getItems(String user, String sessionID, String group) {
        String[] brokers = super.getItems(user, sessionID, group);
        for (int i = 0; i < brokers.length; i++) {
            brokers[i] = item(brokers[i], sessionID);
        }
        return brokers;
    }

    @Override
    public boolean wantsTablesNotification(String user) {
        return true;
    }

    @Override
    public void notifyNewTables(String user, String sessionID, TableInfo[] tables) {
        for (TableInfo table : tables) {
            items.computeIfAbsent(sessionID, id -> new ConcurrentLinkedDeque<>()).addAll(Arrays.asList(table.getItems()));
        }
    }

    @Override
    public void notifyTablesClose(String sessionID, TableInfo[] tables) {
        Deque<String> told = items.get(sessionID);
        if (told == null) {
            return;
        }
        for (TableInfo table : tables) {
            for (String item : table.getItems()) {
                told.removeLastOccurrence(item);
            }
        }
    }

    @Override
    public void notifySessionClose(String sessionID) {
        items.remove(sessionID);
    }

    /**
     * @throws CreditsException if the session subscribed no item of a broker bridged now
     */
    @Override
    public void notifyUserMessage(String user, String sessionID, String message) throws CreditsException {
        Deque<String> told = items.get(sessionID);
        String broker = told == null ? null : told.peekLast();
        MqttJsonBridge bridge = broker == null ? null : MqttExtenderDataAdapter.bridges.get(item(broker, sessionID));
        if (bridge == null) {
            ErrorThrower.throwBrokerReferenceNotValid();
        }
        bridge.onMessage(message);
    }
}
