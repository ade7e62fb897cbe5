package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.events.buffer.Scheduler;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.packet.ControlPacket;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A connection over a plain socket channel: connects through a {@link SocketConnector}, hands each
 * decoded packet to the {@link Connection} and writes the queued packets one after the other.
 */
public class ReadConnection implements Scheduler {

  final URI serverUri;
  final Connection connection;
  final ExecutorService executor;
  final AsynchronousChannelGroup group;
  final BufferSource bufferSource;
  volatile AsynchronousSocketChannel channel;
  final AtomicBoolean closing = new AtomicBoolean(false);
  final AtomicBoolean reading = new AtomicBoolean(false);
  volatile PacketDecoder reader;

  private final ManagedBuffer readBuffer;
  private final ManagedBuffer writeBuffer;
  private final ReadCompletionHandler readHandler = new ReadCompletionHandler(this);
  private final Queue<Entry<ControlPacket, CompletionListener>> pending = new ConcurrentLinkedQueue<>();
  private final AtomicBoolean writing = new AtomicBoolean(false);
  private volatile PacketWriter writer;
  private volatile CompletionListener writeListener;

  private final CompletionHandler<Integer, Void> writeHandler = new CompletionHandler<Integer, Void>() {

    @Override
    public void completed(Integer count, Void attachment) {
      WriteResult result = writer.write();
      switch (result.getState()) {
        case NEED_WRITE:
          channel.write(writeBuffer.getBuffer(), null, this);
          break;
        case COMPLETED:
          CompletionListener done = writeListener;
          writing.set(false);
          done.onComplete();
          writeNext();
          break;
        default:
          failed(result.getError(), null);
          break;
      }
    }

    @Override
    public void failed(Throwable error, Void attachment) {
      if (!closing.get()) {
        writeListener.onError(ErrorInfo.ofIo(error));
      }
    }
  };

  public ReadConnection(URI serverUri, Connection connection, ExecutorService executor,
      AsynchronousChannelGroup group, BufferSource bufferSource) {
    this.serverUri = serverUri;
    this.connection = connection;
    this.executor = executor;
    this.group = group;
    this.bufferSource = bufferSource;
    this.readBuffer = bufferSource.getReadBuffer().acquire();
    this.writeBuffer = bufferSource.getWriteBuffer().acquire();
  }

  protected PacketDecoder createPacketReader() {
    return new PacketDecoder();
  }

  protected PacketWriter createPacketWriter(ControlPacket cp, ManagedBuffer context) {
    return new PacketWriter(context, cp);
  }

  /**
   * Opens the channel to the server; the listener learns the outcome, failing after the timeout.
   */
  @Override
  public void schedule(ScheduledExecutorService ses, long time, TimeUnit u, CompletionListener listener) {
    new SocketConnector(executor, ses, group).connect(serverUri)
        .openAsync()
        .bindChannel(new ConnectAcceptor(this, listener))
        .bindErrorHandler(new ConnectErrorHandler(this, listener))
        .setTimeout(time, u);
  }

  /**
   * Runs on the connected channel: starts reading and tells the listener.
   */
  protected void connect(CompletionListener listener, Callback<Void> callback) {
    reader = createPacketReader();
    check();
    listener.onComplete();
    callback.onSuccess(null);
  }

  @Override
  public void sendPacket(ControlPacket packet, CompletionListener listener) {
    pending.add(new SimpleEntry<>(packet, listener));
    writeNext();
  }

  private void writeNext() {
    while (!closing.get() && !pending.isEmpty() && writing.compareAndSet(false, true)) {
      Entry<ControlPacket, CompletionListener> next = pending.poll();
      if (next == null) {
        writing.set(false);
        continue;
      }
      writeBuffer.clear();
      writer = createPacketWriter(next.getKey(), writeBuffer);
      writeListener = next.getValue();
      channel.write(writeBuffer.getBuffer(), null, writeHandler);
    }
  }

  @Override
  public void cancel() {
    close();
  }

  public void close() {
    closing.set(true);
    try {
      if (channel != null) {
        channel.close();
      }
    } catch (IOException e) {
      // the channel is given up anyway
    }
    bufferSource.getReadBuffer().release(readBuffer);
    bufferSource.getWriteBuffer().release(writeBuffer);
  }

  ManagedBuffer readBuffer() {
    return readBuffer;
  }

  ManagedBuffer writeBuffer() {
    return writeBuffer;
  }

  /**
   * Reads again once the previous read has been decoded.
   */
  void check() {
    if (!closing.get()) {
      reading.set(true);
      channel.read(readBuffer.getBuffer(), readBuffer, readHandler);
    }
  }

  void signalError(ErrorInfo errorInfo) {
    if (!closing.get()) {
      connection.fail(errorInfo);
    }
  }

  void signalError(Exception error) {
    signalError(ErrorInfo.ofIo(error));
  }

  void signalFailure(Throwable error) {
    signalError(ErrorInfo.ofIo(error));
  }
}
