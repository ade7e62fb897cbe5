package com.soldanor.mqtt_extender;

import com.soldanor.diagnostics.DiagnosticsMetadataProvider;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.mqtt_extender.json.ErrorThrower;
import com.soldanor.mqtt_extender.mqttjson.MqttJsonBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Metadata adapter of the extension: the messages of a session are the JSON control packets
 * it sends to the broker whose item it subscribed (see {@link MqttJsonBridge#onMessage}). Users,
 * items and schemas are granted as the diagnostics adapter grants them.
 */
public class MqttExtenderMetadataAdapter extends DiagnosticsMetadataProvider {

    // the item each session subscribed last
    private final Map<String, String> items = new ConcurrentHashMap<>();

    @Override
    public boolean wantsTablesNotification(String user) {
        return true;
    }

    @Override
    public void notifyNewTables(String user, String sessionID, TableInfo[] tables) {
        for (TableInfo table : tables) {
            for (String item : table.getItems()) {
                items.put(sessionID, item);
            }
        }
    }

    @Override
    public void notifyTablesClose(String sessionID, TableInfo[] tables) {
        for (TableInfo table : tables) {
            for (String item : table.getItems()) {
                items.remove(sessionID, item);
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
        String item = items.get(sessionID);
        MqttJsonBridge bridge = item == null ? null : MqttExtenderDataAdapter.bridges.get(item);
        if (bridge == null) {
            ErrorThrower.throwBrokerReferenceNotValid();
        }
        bridge.onMessage(message);
    }
}
