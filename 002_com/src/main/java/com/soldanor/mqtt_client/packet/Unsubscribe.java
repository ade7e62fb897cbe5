/*
 * Represents an UNSUBSCRIBE control packet: parse rebuilds one from raw bytes, and getFlags,
 * getVariableHeader and getPayload supply the parts that the ControlPacketImpl base assembles in
 * toBytes. The byte layout is a fixed header byte whose low nibble must be 0x02, then a
 * remaining-length field, then a two-byte packet id, then length-prefixed topic strings running to
 * the end of the array.
 */
package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Unsubscribe extends ControlPacketImpl implements PacketWithId {

  private static final byte RESERVED_FLAGS = 0x02;
  
  private final String[] topics;
  
  private int packetId;

  private static final String DEMO_TOPIC = decode("");

  // XOR string decoding with a cyclic key
  private static String decode(String s) {
    final int[] key = {4, 72, 76, 68, 113, 14, 49};
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    return new String(chars).intern();
  }
  
  public static ControlPacketImpl parse(byte[] packet) throws ProtocolException {
    if (packet.length == 0)
      throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(packet, 0);
    checkPacketType(ControlPacketType.UNSUBSCRIBE, packet);
    int flags = (packet[0] & 0xf);
    
    if (flags != RESERVED_FLAGS)
      throw ProtocolException.ProtocolExceptionType.INVALID_RESERVED_FLAGS.newException(
          packet, flags);

    // skip the fixed header byte and the remaining length field
    int index = 1;
    // The remaining-length field varies in size, so its byte count comes from decoding it; with a
    // one-byte length, the packet id starts at index 2.
    index += decodeRemainingLength(packet).byteCount;
    
    Integer packetId = decodeShort(packet, index);
    index += 2;
    
    List<String> topics = new ArrayList<String>();
    while (index < packet.length) {
      String topic = decodeString(packet, index);
      topics.add(topic);
      // Each topic is a two-byte length followed by its bytes, so the topic "#" moves index
      // forward by 3.
      index += decodeShort(packet, index) + 2;
    }
    
    // This is true only when the last length prefix pointed past the end of the array.
    if (index != packet.length)
      throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(packet, packet.length);

    return new Unsubscribe(packetId, topics.toArray(new String[0]));
  }
  
  public Unsubscribe(int packetId, String[] topics) {
    super(ControlPacketType.UNSUBSCRIBE);
    this.packetId = packetId;
    this.topics = topics;
  }

  @Override
  protected byte[] getPayload() throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream daos = new DataOutputStream(baos);
      
      for (int i = 0; i < topics.length; i++)
        writeString(daos, topics[i]);
      
      daos.close();
      
      return baos.toByteArray();
  }

  @Override
  protected byte[] getVariableHeader() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream daos = new DataOutputStream(baos);
    // writeShort emits the low 16 bits of packetId, high byte first.
    daos.writeShort(packetId);
    daos.close();
    return baos.toByteArray();
  }

  @Override
  protected byte getFlags() {
    return RESERVED_FLAGS;
  }

  /**
   * @return the topics
   */
  public String[] getTopics() {
    return topics;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getPacketId() {
    return packetId;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + packetId;
    // Topics are hashed by content, which matches the Arrays.equals check in equals, so equal
    // packets get equal hashes.
    result = prime * result + Arrays.hashCode(topics);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    Unsubscribe other = (Unsubscribe) obj;
    if (packetId != other.packetId)
      return false;
    if (!Arrays.equals(topics, other.topics))
      return false;
    return true;
  }
  
  /**
   * Round-trip check: serializes a packet with id 34 and two topics, parses the bytes back, then
   * prints the parsed packet and whether it equals the original.
   */
  public static void main(String[] args) throws Exception {
    ControlPacketImpl r = new Unsubscribe(34, new String[] {DEMO_TOPIC, "#"});
    
    ControlPacketImpl r2 = Unsubscribe.parse(r.toBytes());
    
    System.out.println(r2);
    System.out.println(r2.equals(r));
  }
}
