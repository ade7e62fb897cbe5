package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;

/**
 * Waits for the JSON packet of the client that answers a packet of the broker.
 */
interface JsonPacketHandler<T extends JsonControlPacket> {

    void onPacket(T packet);
}
