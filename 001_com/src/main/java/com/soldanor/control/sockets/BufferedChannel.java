/*
 * Wraps one SocketChannel with a read buffer that is created lazily and a write buffer that is
 * handed out to callers; both are BufferSupport objects guarded by this object's monitor. read
 * returns unread bytes already buffered, and only when there are none does it read the channel,
 * outside the lock. receive reads the channel into a caller's buffer and appends those bytes after
 * the unread data, while writeBytes puts bytes ahead of it. A buffer marked in use is not released
 * by the flush methods, which only request a later flush, so the holder must clear the mark before
 * a release can happen. A failed channel read or write stores a ConnectionStatus in lastStatus and
 * sets readClosed or writeClosed, after which read, receive and writeBuffer throw
 * ConnectionException. Log texts come from a masked string table that decodeString unmasks lazily.
 */
package com.soldanor.control.sockets;

import com.soldanor.init.LogLevel;
import com.soldanor.runtime.StreamException;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.SocketLogger;
import com.soldanor.net.select.ReadCounter;
import com.soldanor.control.sockets.buffers.Binding;
import com.soldanor.control.sockets.buffers.FlagSet;
import com.soldanor.control.sockets.buffers.FlagState;
import com.soldanor.control.sockets.buffers.PageKey;
import com.soldanor.control.sockets.buffers.PageMask;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Lettura e scrittura dal Socket, in maniera bufferizzata.
 */
public class BufferedChannel {
  
  /** Standard logger. */
  protected static final Logger logger;
  
  /** Additional logger. */
  protected static final Logger traceLogger;
  
  /** Specialized message logger. */
  private static final SocketLogger socketLogger;
  
  /** Socket. */
  private final SocketChannel channel;
  
  /** <code>true</code> once reading from the channel is no longer possible. */
  protected volatile boolean readClosed = false;

  /** <code>true</code> once writing to the channel is no longer possible. */
  protected volatile boolean writeClosed = false;
  
  /** {@link ConnectionStatus} closing the connection. */
  protected volatile ConnectionStatus lastStatus;
  
  /** Buffer holding the data read from the channel and not yet consumed. */
  private BufferSupport readBuffer = null;
  
  /** Buffer handed out by {@link #acquireWriteBuffer(int)}; dropped when released by {@link #tryFlushWriteBuffer(boolean)}. */
  private BufferSupport writeBuffer = null;
  
  /** Set when received data did not fit in the read buffer and was discarded. */
  private volatile boolean discarding = false;
  
  /** Masked string table. */
  private static final String[] encodedStrings;
  
  /** Cache of the unmasked strings. */
  private static final String[] decodedStrings;
  
  static {
    // unmasks the string table, stored as length-prefixed parts in two blocks
    String[] table = new String[17];
    // Builds the masked string table from two blocks of parts: the first part of a block has a
    // fixed length, and each later part is preceded by one character that holds its length.
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 8;
    int seed = 61;
    int index = -1;
    while (dataLength > 0) {
      index++;
      // index was advanced past the length character (or from -1 to 0), so this substring is
      // exactly the next part.
      char[] chars = data.substring(index, index + partLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        // The mask cycles through seven values by position modulo 7 and is XORed with the block's
        // seed, so the same character masks differently at different positions.
        switch (pos % 7) {
          case 0:
            mask = 127;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 33;
            break;
          case 4:
            mask = 103;
            break;
          case 5:
            mask = 74;
            break;
          default:
            mask = 109;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
        pos++;
      } while (pos < chars.length);
      // Each unmasked part fills the next table slot in order; interning lets equal texts share
      // one instance.
      table[count++] = new String(chars).intern();
      // While data is left, the character at index gives the length of the next part, and the
      // loop's index++ then steps over it.
      if ((index += partLength) < dataLength) {
        partLength = data.charAt(index);
        continue;
      }
      // Seed 57 marks the second block, so reaching the end of that block ends the loop.
      if (seed == 57)
        break;
      // Switches to the second block, which has its own first-part length and seed, and starts it
      // again from index -1.
      data = "";
      dataLength = data.length();
      partLength = 15;
      seed = 57;
      index = -1;
    }
    encodedStrings = table;
    // The cache has one slot per table entry and is filled on demand by decodeString.
    decodedStrings = new String[17];
    if (dataLength == 0) java.util.Arrays.fill(decodedStrings, "");
    // The loggers are created only after both tables are assigned, because decodeString reads them
    // and would fail on a null array if it ran earlier.
    logger = LoggerFactory.getLogger(decodeString(30192, 19782));
    traceLogger = LoggerFactory.getLogger(decodeString(30181, 26065));
    socketLogger = SocketLogger.create(
        decodeString(30206, 14177), decodeString(30197, -21495), decodeString(30194, -6960));
  }
  
  /**
   * Costructor.
   * 
   * @param channel
   *          the channel
   * @param readBuffer
   *          the {@link BufferSupport} to use for reading or <code>null</code>.
   */
  public BufferedChannel(SocketChannel channel, BufferSupport readBuffer) {
    // readBuffer may be null; ensureReadCapacity allocates it on first use.
    this.channel = channel;
    this.readBuffer = readBuffer;
  }
  
  /**
   * Gets the socket channel.
   */
  public SocketChannel getChannel() {
    return channel;
  }
  
	/**
	 * Gets the socket.
	 * 
	 * @return the socket
	 */
	public Socket getSocket() {
		// Returns the Socket that underlies the channel, as used when these methods log.
		return channel.socket();
	}
	
	/**
	 * @return false always.
	 */
	public boolean isReady() {
		return false;
	}
	
	/**
	 * Tells whether the read side is closed or incoming data is being
	 * discarded.
	 * 
	 * @return <code>true</code> in either case.
	 */
  public boolean isActive() {
    // These are the same two conditions under which read refuses to go to the channel once no
    // buffered data is left.
    return readClosed || discarding;
  }
  
  /**
   * Gets the last status of the connection before closing.
   */
  public ConnectionStatus getLastStatus() {
    return lastStatus;
  }
  
  /**
   * Requires a write buffer that is currently acquired. clear followed by flip leaves position 0
   * and limit 0; for example, capacity 1024 becomes 0/1024 after clear and 0/0 after flip, which
   * is the empty state acquireWriteBuffer asserts.
   */
  public void resetWriteBuffer() {
    synchronized (this) {
      assert writeBuffer.isInUse();
      writeBuffer.buffer().clear();
      writeBuffer.buffer().flip();
    }
  }
  
  /**
   * Releases the read buffer, unless it is in use; without <code>force</code>,
   * a buffer still holding data is kept.
   *
   * @param force <code>true</code> to release the buffer even if it still holds data.
   * @param isReading not used.
   * @return <code>true</code> if the buffer was released or still holds data.
   */
  public boolean flush(boolean force, boolean isReading) {
    // Locks the same monitor as every other method that touches the buffers, so a release cannot
    // interleave with read, receive or writeBytes.
    synchronized (this) {
      return tryFlush(force, isReading);
    }
  }
  
  /**
   * Helper.
   */
  private boolean tryFlush(boolean force, boolean isReading) {
    // There is nothing to release when no buffer exists or it is already released, so the result
    // is false.
    if (readBuffer == null)
      return false;
    if (readBuffer.isReleased())
      return false;
    // A buffer held by a reader is not released; requestFlush leaves the release to the holder,
    // and false tells the caller that nothing was freed yet.
    if (readBuffer.isInUse()) {
      readBuffer.requestFlush();
      socketLogger.debug(decodeString(30195, -14137));
      return false;
    }
    // Without force, unread bytes keep the buffer alive and true is still returned; an empty
    // buffer is reset before release.
    if (!force) {
      if (readBuffer.buffer().hasRemaining())
        return true;
      readBuffer.reset();
    }
    readBuffer.release();
    // When keepBuffers is set, the released object stays referenced, so the next
    // ensureReadCapacity grows it through ensureCapacity instead of allocating a new one.
    if (!SocketSession.lock.keepBuffers)
      readBuffer = null;
    return true;  
  }

  /**
   * Releases the write buffer, unless it is in use.
   * 
   * @param force
   *          true to release the buffer without resetting it first.
   * @return true if the write buffer was actually released.
   */
  public boolean flushWriteBuffer(boolean force) {
    synchronized (this) {
      return tryFlushWriteBuffer(force);
    }
  }
  
  /**
   * Helper.
   */
  private boolean tryFlushWriteBuffer(boolean force) {
    // Follows the same rules as tryFlush: a missing or released buffer gives false, and an in-use
    // buffer only gets a flush request.
    if (writeBuffer == null)
      return false;
    if (writeBuffer.isReleased())
      return false;
    if (writeBuffer.isInUse()) {
      writeBuffer.requestFlush();
      socketLogger.debug(decodeString(30205, -26341));
      return false;
    }
    // force skips the reset, but a write buffer is released even if it still holds data.
    if (!force)
      writeBuffer.reset();
    writeBuffer.release();
    // Only drops the reference when keepBuffers is off, so acquireWriteBuffer can reuse the object
    // otherwise.
    if (!SocketSession.lock.keepBuffers)
      writeBuffer = null;
    return true;
  }

  /**
   * Releases the write buffer if requested.
   * 
   * @param releaseNow
   *          whether the write buffer is to be released now.
   */
  public void flushOnDemand(boolean releaseNow) {
    // When releaseNow is false, nothing is done.
    synchronized (this) {
      if (releaseNow) {
        tryFlushWriteBuffer(false);
      }
    }
  }
  
  /**
   * Helper.
   */
  protected void ensureReadCapacity(int capacity) throws IOException {
    // The caller must hold this object's monitor. Read buffers are allocated and grown with second
    // argument 0, while the write buffer uses 1.
    if (readBuffer == null) {
      readBuffer = BufferSupport.allocate(capacity, 0);
      assert !readBuffer.buffer().hasRemaining();
    } else {
      // An existing buffer is grown in place, so any unread bytes it holds stay attached to this
      // channel.
      readBuffer.ensureCapacity(capacity, 0);
    }
  }
  
  /**
   * Gets the write buffer, with at least the given capacity, and marks it in
   * use.
   * 
   * @param capacity
   *          minimal capacity of the internal buffer.
   */
  public BufferSupport acquireWriteBuffer(int capacity) throws IOException {
    // The returned buffer is empty (no remaining bytes) and stays marked in use, so the flush
    // methods only request a flush until the holder clears the mark.
    synchronized (this) {
      if (writeBuffer == null) {
        writeBuffer = BufferSupport.allocate(capacity, 1);
        assert !writeBuffer.buffer().hasRemaining();
      } else {
        writeBuffer.ensureCapacity(capacity, 1);
        assert !writeBuffer.buffer().hasRemaining();
      }
      writeBuffer.setInUse(true);
      return writeBuffer;
    }
  }
  
  /**
   * Tells whether the write buffer exists, is not released and is in use.
   */
  public boolean hasPendingWrite() {
    // Only an acquired buffer counts; a released one or one no longer in use means no write is
    // pending.
    synchronized (this) {
      if (writeBuffer == null)
        return false;
      if (writeBuffer.isReleased())
        return false;
      if (!writeBuffer.isInUse())
        return false;
      return true;
    }
  }
  
  /**
   * Marks both directions as closed and closes the channel; if the channel
   * cannot be turned into blocking mode, only the socket is closed.
   */
  public void enableBlocking(boolean ss, ConnectionStatus status) throws IOException, StreamException {
    // The closed flags and status are set before anything else, so other threads immediately stop
    // reading and writing and report this status in their ConnectionException.
    lastStatus = status;
    readClosed = true;
    writeClosed = true;
    // Switching to blocking mode is tried only when INFO logging is on; otherwise the channel is
    // closed directly.
    if (logger.isEnabled(LogLevel.INFO)) {
      try {
        channel.configureBlocking(true);
      } catch (IllegalStateException e) {
        // When the channel cannot switch mode, only its socket is closed and the method returns
        // without calling channel.close().
        logger.log(LogLevel.INFO, decodeString(30203, -2261), channel.socket(), null);
        channel.socket().close();
        return;
      } catch (IOException e) {
        // An IOException from the mode switch is only logged at DEBUG level, and the channel is
        // still closed below.
        logger.log(LogLevel.DEBUG, decodeString(30200, 1521), e, channel.socket(), null);
      }
    }
    channel.close();
  }
  
  /**
   * Forces the release of both the read and the write buffer.
   */
  public void flushAll() {
    // force releases the read buffer even if it holds unread bytes; like the other flushes, in-use
    // buffers are left alone.
    flush(true, true);
    flushWriteBuffer(true);
  }
  
  /**
   * Returns the data already available in the read buffer or, if there is
   * none, reads new data from the channel.
   *
   * @param counter the counter of the read bytes
   * @param packetSize minimal capacity of the read buffer
   */
  public Binding read(ReadCounter counter, int packetSize) throws IOException {
    // Gets its result in two phases: the check for buffered data and the marking of the buffer run
    // under the lock, and the channel read runs outside it so the monitor is free during I/O.
    BufferSupport buf;
    FlagState qf1;
    boolean ok = false;
    
    synchronized (this) {
      ensureReadCapacity(packetSize);
      readBuffer.refresh();
      // Unread bytes that are already buffered are returned with a null flag state, and the
      // channel is not touched even if it is closed.
      BufferSupport peek = peekReadBuffer(counter);
      if (peek != null)
        return FlagSet.bind(peek, null);
      // With nothing buffered and the read side closed or discarding, the failure reason recorded
      // in lastStatus is reported.
      if (readClosed || discarding)
        throw new ConnectionException(decodeString(30201, 30321), lastStatus);
      // Marking the buffer in use before leaving the lock keeps flush from releasing it during the
      // unlocked read.
      this.readBuffer.setInUse(true);
      buf = this.readBuffer;
    }
    
    try {
      // clear opens the whole capacity for the read. For example, with capacity 4096 and 100 bytes
      // read, the position moves to 100, and flip then gives position 0 and limit 100.
      buf.buffer().clear();
      qf1 = readFromChannel(buf, counter);
      buf.buffer().flip();
      ok = true;
    } finally {
      // On failure the buffer is left empty and no longer in use, so a later flush can release it;
      // on success it stays in use and goes to the caller inside the Binding.
      if (!ok) {
        buf.buffer().clear();
        buf.buffer().flip();
        buf.setInUse(false);
      }
    }
    assert ok;
    
    return FlagSet.bind(buf, qf1);
  }
  
  /**
   * Helper.
   */
  protected FlagState readFromChannel(BufferSupport buf, ReadCounter counter) throws IOException {
    // A read of 0 bytes is accepted, and only the counter is updated.
    boolean ok = false;
    ConnectionStatus status = null;
    try {
      int len = channel.read(buf.buffer());
      // End of stream is turned into an IOException, so it takes the same path that closes the
      // read side.
      if (len == -1)
        throw new IOException(decodeString(30204, -20639));
      ReadCounter.add(counter, len);
      ok = true;
    } catch (IOException e) {
      status = ConnectionException.statusOf(e);
      throw e;
    } finally {
      // Any failure, including runtime exceptions, closes the read side; DEFAULT_FAILURE is used
      // when the exception gave no status.
      if (!ok) {
        if (status == null)
          status = ConnectionStatus.DEFAULT_FAILURE.get();
        lastStatus = status;
        readClosed = true;
      }
    }
    assert status == null;
    // A successful read always reports a flag state with all four flags false.
    return FlagSet.flagStateOf(false, false, false, false);
  }
  
  /**
   * Puts the given bytes in the read buffer, ahead of the data not yet consumed.
   */
  public void writeBytes(byte[] payloadData) throws IOException {
    // If unread bytes exist, the old buffer is detached and a new one sized for both is filled
    // with the payload first and then the old bytes. For example, 10 unread bytes plus a 4-byte
    // payload give a buffer of capacity at least 14 holding payload then old data, with position 0
    // and limit 14.
    BufferSupport old = null;
    synchronized (this) {
      int len = payloadData.length;
      // A released buffer counts as empty, so its content is not carried over.
      if (readBuffer != null && !readBuffer.isReleased()) {
        readBuffer.refresh();
        if (readBuffer.buffer().hasRemaining()) {
          old = readBuffer;
          old.setInUse(true);
          len += old.buffer().remaining();
          // Clearing the field makes ensureReadCapacity allocate a fresh buffer instead of growing
          // the one being copied from.
          readBuffer = null;
        }
      }
      ensureReadCapacity(len);
      readBuffer.refresh();
      // compact opens the buffer for writing from the start; a buffer kept here had no unread
      // bytes, so nothing is lost.
      readBuffer.buffer().compact();
      readBuffer.buffer().put(payloadData);
      if (old != null) {
        readBuffer.buffer().put(old.buffer());
        // The old buffer must be fully drained before it is reset and released.
        old.setInUse(false);
        assert !old.buffer().hasRemaining();
        old.reset();
        old.release();
      }
      // flip makes the combined bytes readable from position 0.
      readBuffer.buffer().flip();
    }
  }
  
  /**
   * Returns the read buffer only when it has unread bytes; the buffer is then marked in use and
   * the counter is told that data was read, and the caller is left to clear the in-use mark.
   */
  public BufferSupport peekReadBuffer(ReadCounter counter) {
    synchronized (this) {
      if (readBuffer == null || readBuffer.isReleased())
        return null;
      // refresh runs before every check of the buffer's position, here as in the other methods.
      readBuffer.refresh();

      if (!readBuffer.buffer().hasRemaining())
        return null;
      
      // something new has been read
      ReadCounter.markRead(counter);

      readBuffer.setInUse(true);
      return readBuffer;
    }
  }
  
  /**
   * Counts the unread bytes, and returns 0 when there is no buffer or the buffer is released or
   * empty; it does not mark the buffer in use.
   */
  public int availableBytes() {
    synchronized (this) {
      if (readBuffer == null || readBuffer.isReleased())
        return 0;
      readBuffer.refresh();

      if (!readBuffer.buffer().hasRemaining())
        return 0;
    
      return readBuffer.buffer().remaining();
    }
  }
  
  /**
   * Reads from the channel into the given buffer and moves the data into the
   * read buffer; data that does not fit is discarded, unless <code>grow</code>
   * lets the read buffer grow.
   *
   * @param target the buffer to read into
   * @param grow whether the read buffer may grow
   * @param counter the counter of the read bytes
   */
	public PageKey receive(BufferSupport target, boolean grow, ReadCounter counter)
	    throws IOException {
    // The lock id is captured once and decides below whether the transfer stops early.
    String lockId = ConnectionException.currentLockId();
		
  	// The volatile flag is checked before taking the lock, so a closed read side fails without
  	// waiting for the monitor.
  	if (readClosed) {
  	  throw new ConnectionException(decodeString(30202, 23059), lastStatus);
  	}
  	
    synchronized (this) {
      // Reads into the caller's buffer, and the bytes to move are counted from target's position
      // 0; a position of 0 means there is nothing to transfer.
      FlagState qf1 = readFromChannel(target, counter);
      ByteBuffer buf = target.buffer();
      if (buf.position() == 0) {
        // no data has been read
        return FlagSet.pageKeyOf(false, false, qf1);
      }
      
      // grow turns on compact, which allows the read buffer to be resized and is returned in the
      // page key.
      boolean compact = false;
      int lim = buf.position();
      if (!discarding) {
        boolean ok = false;
        ConnectionStatus status = null;
        if (grow) 
        	compact = true;
        try {
          transfer: {
            // flip makes target's bytes readable. ensureReadCapacity is sized by those bytes
            // alone, and the compact that follows appends after any unread bytes already held.
            buf.flip();
            ensureReadCapacity(lim);
            readBuffer.refresh();
            readBuffer.setInUse(true);
            readBuffer.buffer().compact();
            // When the new bytes fit in the free space after the unread ones, they are appended in
            // a single put, and with a lock id the labelled block is left at once.
            if (buf.remaining() <= readBuffer.buffer().remaining()) {
              readBuffer.buffer().put(buf);
              if (lockId != null)
                break transfer;
            }
            // count is the total size needed. For example, a buffer of capacity 100 with 30 unread
            // bytes has 70 free, so 90 new bytes do not fit and count is 90 + 30 = 120; with grow
            // the buffer is resized to 120.
            int count = buf.remaining() + readBuffer.buffer().position();
            if (compact) {
              readBuffer.resize(count, 0);
              readBuffer.buffer().put(buf);
              if (lockId != null)
                break transfer;
            }
            // When nothing may grow, at most MAX_DEBUGGING_LENGTH of the leftover bytes are logged
            // as ISO-8859-1 along with the needed size, and discarding is set; after that,
            // isActive returns true and read no longer goes to the channel.
            if (socketLogger.isEnabled()) {
              int show;
              if (buf.remaining() > BufferedChannel.MAX_DEBUGGING_LENGTH)
                show = BufferedChannel.MAX_DEBUGGING_LENGTH;
              else
                show = buf.remaining();
              
              byte[] bb = new byte[show];
              buf.get(bb);
              String s = new String(bb, StandardCharsets.ISO_8859_1);
              SocketLogger.log(socketLogger, LogLevel.WARN, 
                  decodeString(30193, 9065) + s + decodeString(30196, -21339) + count
                  + decodeString(30198, 7149), channel.socket());
            }
            discarding = true;
          }
          // compact keeps any bytes of target that were not moved at its front, and flip makes the
          // read buffer readable again before its in-use mark is cleared.
          buf.compact();
          readBuffer.buffer().flip();
          readBuffer.setInUse(false);
          ok = true;  
        } catch (IOException e) {
          status = ConnectionException.statusOf(e);
          throw e;
        } finally {
          // A failure during the transfer closes the read side with the exception's status, or
          // DEFAULT_FAILURE when there is none, just as in readFromChannel.
          if (!ok) {
            if (status == null)
              status = ConnectionStatus.DEFAULT_FAILURE.get();
            lastStatus = status;
            readClosed = true;
          }
        }
        if (lockId != null)
          return FlagSet.pageKeyOf(false, compact, qf1);
      }
      assert !grow;
      return FlagSet.pageKeyOf(false, compact, qf1);
    }
  }
  
  /**
   * Writes the given buffer to the channel, updating the counter, if any, with
   * the bytes written.
   *        
   * @return {PageMask} - telling whether the buffer was completely written
   */
  public PageMask writeBuffer(ByteBuffer buf, ReadCounter write) throws IOException {
    // Sends as much as one channel write accepts; a partial write is not retried, and the returned
    // mask tells the caller whether bytes remain.
    String lockId = ConnectionException.currentLockId();
    
  	if (writeClosed) {
  	  throw new ConnectionException(decodeString(30199, -13929), lastStatus);
    }

  	int sent = 0;
  	
  	// The counter first reserves the full remaining length and is later adjusted by what was
  	// really sent.
  	if (write != null) {
  		sent = buf.remaining();
  		write.reserve(sent);
  	}
  	
    boolean ok = false;
    ConnectionStatus status = null;

    try {
      channel.write(buf);
      ok = true;
    } catch (IOException e) {
      status = ConnectionException.statusOf(e);
      throw e;
    } finally {
      // A failed write closes the write side and records the status, so later calls throw
      // ConnectionException with it.
      if (!ok) {
        if (status == null)
          status = ConnectionStatus.DEFAULT_FAILURE.get();
        lastStatus = status;
        writeClosed = true;
      }
    }
    assert status == null;
    // sent - rem is the number of bytes written: for example, 1000 reserved with 400 left gives
    // 600. When more bytes remain than were reserved, an error is logged and the counter is
    // adjusted only when there is no lock id.
    if (write != null) {
    	int rem = buf.remaining();
    	if (rem > sent) {
    		SocketLogger.log(socketLogger, LogLevel.ERROR, decodeString(30207, 13838), channel.socket());
    		if (lockId == null)
    			ReadCounter.add(write, sent - rem);
    	} else {
        ReadCounter.add(write, sent - rem);
    	}
    }
    boolean allSent = !buf.hasRemaining();
    //  buffer has been completely sent? 
		return FlagSet.pageMaskOf(allSent, false, false, false);
	}
  
  /**
   * Unmasks an entry of the string table, caching the result.
   */
  private static String decodeString(int id, int key) {
    // The slot comes from the id XORed with a constant and kept to 16 bits, and it must index one
    // of the 17 table entries. Each slot is unmasked once and cached.
    int slot = (id ^ 0x75f5) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the entry's first character selects a shift from a fixed 256-way table;
      // every other value maps to 100.
      switch (chars[0] & 0xff) {
        case 0: shift = 165; break;
        case 1: shift = 62; break;
        case 2: shift = 200; break;
        case 3: shift = 80; break;
        case 4: shift = 230; break;
        case 5: shift = 63; break;
        case 6: shift = 129; break;
        case 7: shift = 51; break;
        case 8: shift = 220; break;
        case 9: shift = 34; break;
        case 10: shift = 70; break;
        case 11: shift = 17; break;
        case 12: shift = 181; break;
        case 13: shift = 32; break;
        case 14: shift = 142; break;
        case 15: shift = 16; break;
        case 16: shift = 192; break;
        case 17: shift = 14; break;
        case 18: shift = 55; break;
        case 19: shift = 47; break;
        case 20: shift = 166; break;
        case 21: shift = 93; break;
        case 22: shift = 251; break;
        case 23: shift = 223; break;
        case 24: shift = 15; break;
        case 25: shift = 11; break;
        case 26: shift = 103; break;
        case 27: shift = 28; break;
        case 28: shift = 57; break;
        case 29: shift = 210; break;
        case 30: shift = 173; break;
        case 31: shift = 232; break;
        case 32: shift = 117; break;
        case 33: shift = 22; break;
        case 34: shift = 183; break;
        case 35: shift = 109; break;
        case 36: shift = 110; break;
        case 37: shift = 138; break;
        case 38: shift = 159; break;
        case 39: shift = 219; break;
        case 40: shift = 2; break;
        case 41: shift = 246; break;
        case 42: shift = 226; break;
        case 43: shift = 6; break;
        case 44: shift = 132; break;
        case 45: shift = 72; break;
        case 46: shift = 146; break;
        case 47: shift = 104; break;
        case 48: shift = 39; break;
        case 49: shift = 49; break;
        case 50: shift = 21; break;
        case 51: shift = 26; break;
        case 52: shift = 33; break;
        case 53: shift = 182; break;
        case 54: shift = 88; break;
        case 55: shift = 130; break;
        case 56: shift = 208; break;
        case 57: shift = 211; break;
        case 58: shift = 83; break;
        case 59: shift = 194; break;
        case 60: shift = 52; break;
        case 61: shift = 199; break;
        case 62: shift = 207; break;
        case 63: shift = 164; break;
        case 64: shift = 155; break;
        case 65: shift = 42; break;
        case 66: shift = 235; break;
        case 67: shift = 66; break;
        case 68: shift = 204; break;
        case 69: shift = 82; break;
        case 70: shift = 174; break;
        case 71: shift = 131; break;
        case 72: shift = 76; break;
        case 73: shift = 92; break;
        case 74: shift = 202; break;
        case 75: shift = 105; break;
        case 76: shift = 157; break;
        case 77: shift = 1; break;
        case 78: shift = 244; break;
        case 79: shift = 116; break;
        case 80: shift = 148; break;
        case 81: shift = 189; break;
        case 82: shift = 106; break;
        case 83: shift = 45; break;
        case 84: shift = 18; break;
        case 85: shift = 79; break;
        case 86: shift = 177; break;
        case 87: shift = 162; break;
        case 88: shift = 41; break;
        case 89: shift = 140; break;
        case 90: shift = 137; break;
        case 91: shift = 0; break;
        case 92: shift = 186; break;
        case 93: shift = 53; break;
        case 94: shift = 215; break;
        case 95: shift = 97; break;
        case 96: shift = 216; break;
        case 97: shift = 191; break;
        case 98: shift = 156; break;
        case 99: shift = 253; break;
        case 100: shift = 56; break;
        case 101: shift = 152; break;
        case 102: shift = 237; break;
        case 103: shift = 158; break;
        case 104: shift = 31; break;
        case 105: shift = 176; break;
        case 106: shift = 170; break;
        case 107: shift = 89; break;
        case 108: shift = 44; break;
        case 109: shift = 12; break;
        case 110: shift = 234; break;
        case 111: shift = 135; break;
        case 112: shift = 126; break;
        case 113: shift = 249; break;
        case 114: shift = 229; break;
        case 115: shift = 231; break;
        case 116: shift = 179; break;
        case 117: shift = 149; break;
        case 118: shift = 188; break;
        case 119: shift = 112; break;
        case 120: shift = 99; break;
        case 121: shift = 153; break;
        case 122: shift = 227; break;
        case 123: shift = 254; break;
        case 124: shift = 36; break;
        case 125: shift = 90; break;
        case 126: shift = 75; break;
        case 127: shift = 241; break;
        case 128: shift = 10; break;
        case 129: shift = 9; break;
        case 130: shift = 94; break;
        case 131: shift = 23; break;
        case 132: shift = 201; break;
        case 133: shift = 25; break;
        case 134: shift = 101; break;
        case 135: shift = 143; break;
        case 136: shift = 108; break;
        case 137: shift = 122; break;
        case 138: shift = 175; break;
        case 139: shift = 197; break;
        case 140: shift = 7; break;
        case 141: shift = 5; break;
        case 142: shift = 54; break;
        case 143: shift = 203; break;
        case 144: shift = 209; break;
        case 145: shift = 67; break;
        case 146: shift = 196; break;
        case 147: shift = 190; break;
        case 148: shift = 195; break;
        case 149: shift = 78; break;
        case 150: shift = 243; break;
        case 151: shift = 168; break;
        case 152: shift = 115; break;
        case 153: shift = 171; break;
        case 154: shift = 221; break;
        case 155: shift = 65; break;
        case 156: shift = 167; break;
        case 157: shift = 102; break;
        case 158: shift = 114; break;
        case 159: shift = 128; break;
        case 160: shift = 247; break;
        case 161: shift = 29; break;
        case 162: shift = 151; break;
        case 163: shift = 217; break;
        case 164: shift = 123; break;
        case 165: shift = 250; break;
        case 166: shift = 46; break;
        case 167: shift = 228; break;
        case 168: shift = 150; break;
        case 169: shift = 218; break;
        case 170: shift = 43; break;
        case 171: shift = 87; break;
        case 172: shift = 27; break;
        case 173: shift = 37; break;
        case 174: shift = 77; break;
        case 175: shift = 154; break;
        case 176: shift = 213; break;
        case 177: shift = 69; break;
        case 178: shift = 71; break;
        case 179: shift = 134; break;
        case 180: shift = 113; break;
        case 181: shift = 187; break;
        case 182: shift = 98; break;
        case 183: shift = 73; break;
        case 184: shift = 212; break;
        case 185: shift = 91; break;
        case 186: shift = 59; break;
        case 187: shift = 239; break;
        case 188: shift = 225; break;
        case 189: shift = 222; break;
        case 190: shift = 133; break;
        case 191: shift = 224; break;
        case 192: shift = 61; break;
        case 193: shift = 240; break;
        case 194: shift = 127; break;
        case 195: shift = 85; break;
        case 196: shift = 96; break;
        case 197: shift = 178; break;
        case 198: shift = 180; break;
        case 199: shift = 4; break;
        case 200: shift = 30; break;
        case 201: shift = 81; break;
        case 202: shift = 145; break;
        case 203: shift = 160; break;
        case 204: shift = 184; break;
        case 205: shift = 139; break;
        case 206: shift = 64; break;
        case 207: shift = 193; break;
        case 208: shift = 111; break;
        case 209: shift = 60; break;
        case 210: shift = 13; break;
        case 211: shift = 125; break;
        case 212: shift = 40; break;
        case 213: shift = 233; break;
        case 214: shift = 206; break;
        case 215: shift = 118; break;
        case 216: shift = 24; break;
        case 217: shift = 136; break;
        case 218: shift = 8; break;
        case 219: shift = 242; break;
        case 220: shift = 20; break;
        case 221: shift = 245; break;
        case 222: shift = 248; break;
        case 223: shift = 119; break;
        case 224: shift = 198; break;
        case 225: shift = 252; break;
        case 226: shift = 107; break;
        case 227: shift = 58; break;
        case 228: shift = 236; break;
        case 229: shift = 255; break;
        case 230: shift = 68; break;
        case 231: shift = 38; break;
        case 232: shift = 19; break;
        case 233: shift = 141; break;
        case 234: shift = 48; break;
        case 235: shift = 121; break;
        case 236: shift = 84; break;
        case 237: shift = 185; break;
        case 238: shift = 74; break;
        case 239: shift = 144; break;
        case 240: shift = 163; break;
        case 241: shift = 169; break;
        case 242: shift = 214; break;
        case 243: shift = 124; break;
        case 244: shift = 205; break;
        case 245: shift = 147; break;
        case 246: shift = 50; break;
        case 247: shift = 161; break;
        case 248: shift = 3; break;
        case 249: shift = 95; break;
        case 250: shift = 86; break;
        case 251: shift = 172; break;
        case 252: shift = 35; break;
        case 253: shift = 120; break;
        case 254: shift = 238; break;
        default: shift = 100; break;
      }
      // Each key byte is reduced by the shift modulo 256; for example, a low byte of 10 with shift
      // 30 gives -20, which becomes 236.
      int low = (key & 0xff) - shift;
      if (low < 0) {
        low += 256;
      }
      int high = ((key & 0xffff) >>> 8) - shift;
      if (high < 0) {
        high += 256;
      }
      // Even positions are unmasked with the low key and odd ones with the high key. After each
      // character, its key is rotated right by 3 within 8 bits (0x01 becomes 0x20) and XORed with
      // the character just produced, so each character depends on all the ones before it.
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[pos]) & 0xff;
        }
      }
      // Interned and stored, so later calls with the same id return the cached instance.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }
  
  /**
   * Limits how many bytes of discarded input receive copies into its warning message.
   */
  private static final int MAX_DEBUGGING_LENGTH = 50;
}
