/*
 * Parses MQTT control packets incrementally from a byte buffer that may deliver a packet in
 * pieces. decode runs three stages in order: the packet type byte, the variable-length remaining
 * length, then the body. Each stage returns false when it needs more input, and the fields keep
 * its progress between calls. Every byte read is copied into output, so once the body is complete
 * the packet type decodes the whole packet from it. After a finished packet or a malformed length,
 * all state is reset for the next packet.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.ControlPacketImpl;
import com.soldanor.mqtt_client.packet.ControlPacketType;
import com.soldanor.mqtt_client.packet.ProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Class that manages the parsing of MQTT control packets from a ByteBuffer
 * coming from a {@link ManagedBuffer}.
 * 
 * @see #read(ManagedBuffer)
 */
class PacketDecoder {

  /**
   * Fixed Header, Variable Header and Payload are buffered in this {@link ByteArrayOutputStream}.
   */
  protected final ByteArrayOutputStream output = new ByteArrayOutputStream();

  /**
   * True while more remaining-length bytes are expected; once the length is fully read it is
   * false, and readRemainingLength returns at once on later calls.
   */
  private volatile boolean continuation = true;
  private byte lastByte;
  /**
   * Place value of the next length byte: 1, then 128, 16384 and 2097152.
   */
  private int multiplier = 1;
  protected ControlPacketType packetType = null;
  private long remainingLength = 0L;
  private ControlPacket packet = null;
  /**
   * Set when a fifth length byte would be needed; decode then resets and returns an error result.
   */
  private boolean malformedLength = false;

  /**
   * The Remaining Length is encoded in at most four bytes.
   */
  private static final int MAX_MULTIPLIER = 128 * 128 * 128;

  public PacketDecoder() {
  }

  /**
   * Tries to read a {@link ControlPacket} from the given buffer. 
   * 
   * @param buffer
   *          the {@link ManagedBuffer}
   * 
   * @return a {@link ReadResult}
   */
  public final ReadResult read(ManagedBuffer buffer) {
    // An empty buffer yields needData and leaves the decoder state untouched.
    return buffer.hasRemaining() ? readFrom(buffer) : ReadResult.needData;
  }

  protected ReadResult readFrom(ManagedBuffer buffer) {
    return decode(buffer.getBuffer());
  }

  protected final ReadResult decode(ByteBuffer buffer) {
    try {
      // Because && short-circuits, a stage runs only after the earlier ones succeed, and stages
      // finished on an earlier call return true at once.
      boolean done = readPacketType(buffer) 
                     && readRemainingLength(buffer) 
                     && readBody(buffer);
      if (malformedLength) {
        takePacketAndReset();
        return new ReadResult(new IOException("Malformed remaining length"));
      }
      return done ? new ReadResult(takePacketAndReset()) : ReadResult.needData;
      
    } catch (ProtocolException e) {
      // A ProtocolException from the type byte or from body decoding is returned as an error
      // result rather than thrown.
      return new ReadResult(e);
    }
  }

  private boolean readPacketType(ByteBuffer buffer) throws ProtocolException {
    if (packetType != null) {
      return true;
    } else if (buffer.remaining() < 1) {
      return false;
    }
    byte b = buffer.get();
    output.write(b);
    packetType = ControlPacketType.fromByte(b);
    return true;
  }
  
  private boolean readRemainingLength(ByteBuffer buffer) {
    if (!continuation) {
      return true;
    } else if (!buffer.hasRemaining()) {
      return false; // need more data
    }
    do {
      // Checked before each read, so four length bytes are accepted; after the fourth the
      // multiplier is 128^4, which exceeds the limit.
      if (multiplier > MAX_MULTIPLIER) {
        malformedLength = true;
        return false;
      }
      lastByte = buffer.get();
      // Example: bytes 0xC1 0x02 give 65*1 + 2*128 = 321; the first byte has its high bit set, so
      // the loop continues, and the second ends it.
      remainingLength += ((lastByte & 127) * multiplier);
      multiplier *= 128;
      continuation = ((lastByte & 128) != 0);
    } while (buffer.hasRemaining() && continuation);
    if (!continuation) {
      try {
        // The length bytes were not copied as they were read, so the decoded value is re-encoded
        // into output to rebuild the fixed header.
        output.write(ControlPacketImpl.encodeLength(remainingLength));
      } catch (IOException e) {
        // impossible
      }
    }
    return !continuation;
  }
  
  private boolean readBody(ByteBuffer buffer) throws ProtocolException {
    
    if (packet != null) {
      return true;
    }
    
    boolean fullData = true;
    
    // The four-byte limit keeps the length below 2^28, so this cast fits in an int.
    int bytesToRead = (int) remainingLength;
    int remaining = buffer.remaining();
    // remainingLength also counts the body bytes still missing. Example: with a length of 10 and 4
    // bytes available, 4 are read, 6 remain and false is returned; the next call reads the last 6
    // and decodes.
    if (remainingLength > remaining) {
      bytesToRead = remaining;
      remainingLength -= bytesToRead;
      fullData = false;
    }
    if (bytesToRead > 0) {
      byte[] chunk = new byte[bytesToRead];
      buffer.get(chunk);
      try {
        output.write(chunk);
      } catch (IOException e) {
        // impossible
      }
    }
    if (fullData) {
      // The bytes decoded here are the whole buffered packet, fixed header included.
      packet = packetType.decode(output.toByteArray());
      return true;
    }
    return false;
  }

  /**
   * Clears all parse progress and the output buffer and returns the packet, which is null on the
   * malformed-length path.
   */
  private ControlPacket takePacketAndReset() {
    ControlPacket result = packet;
    packet = null;
    packetType = null;
    remainingLength = 0L;
    lastByte = 0;
    multiplier = 1;
    continuation = true;
    malformedLength = false;
    output.reset();
    return result;
  }
}
