package com.soldanor.cache3;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.internal.FlaggedIoTask;
import com.soldanor.encoding.BatchEncoder;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.engine.UpdateMode;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.itemcache.ItemCacheModule;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.j.cache.RangeListener;
import com.soldanor.kernel.delivery.UpdateSender;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.m.session.CountingStreamHandler;
import com.soldanor.m.session.Session;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.Subscription;
import com.soldanor.subscription.SubscriptionSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The pump of a session's stream: it takes the updates of the session's items from its sender, in
 * order, the snapshots first, through an {@link UpdateBuffer} and the {@link ItemUpdateHandler} of
 * each table of an item, encodes them into a batch ({@link BatchEncoder}), then writes and
 * flushes the batch on the stream, one write at a time, until the session ends, the stream closes
 * or is exhausted, or the pump of a new stream takes its place (the thread is interrupted); then
 * the stream ends.
 * It holds what it shares with its buffer: the marker that stands for the end of the snapshot, and
 * the name under which updates replace each other.
 */
public final class ThrottledPump extends Thread
{
    static final ItemSource endOfSnapshotMarker = new ItemSource( null, 0, false, null )
    {
        @Override
        public void refresh( boolean ok )
        {
        }

        @Override
        public com.soldanor.codec.bytes.ByteSequence lookup( String name )
        {
            return null;
        }
    };

    static String nameOf( ItemSource item )
    {
        return item.getName();
    }

    // the bytes a batch takes before it is written, and those an update is first encoded in
    private static final long BATCH_BYTES = 16384;
    private static final long UPDATE_BYTES = 1024;

    private static final LoggerFactory log = LoggerFactory.getInstance( ThrottledPump.class );

    private final UpdateSender source;
    private final CountingStreamHandler stream;
    private final Session.Stream length;
    private final UpdateBuffer buffer = new UpdateBuffer( false );
    private final Map<Subscription, ItemUpdateHandler> handlers = new HashMap<>();
    private final BatchEncoder encoder = new BatchEncoder( BATCH_BYTES, UPDATE_BYTES );

    public ThrottledPump( UpdateSender source, CountingStreamHandler stream, Session.Stream length )
    {
        super( "ThrottledPump" );
        setDaemon( true );
        this.source = source;
        this.stream = stream;
        this.length = length;
    }

    @Override
    public void run()
    {
        try
        {
            // an exhausted stream ends once what it took is written: the next one goes on from there
            while( !length.isExhausted() )
            {
                for( ItemSource update = source.poll( 1, TimeUnit.SECONDS ); update != null; update = source.poll( 0, TimeUnit.SECONDS ) )
                    buffer.addUpdate( update );
                // an item's next update may go at once: its entry is ready from now
                long now = System.currentTimeMillis();
                for( ItemSource update; ( update = buffer.poll( now ) ) != null; )
                {
                    buffer.setSequence( nameOf( update ), now );
                    add( update );
                }
                write();
            }
        }
        catch( InterruptedException e )
        {
            // the session ended, or a new stream took its place
        }
        catch( ExecutionException | MetadataWrapException | ItemProcessingException e )
        {
            log.debugWithError( "Stream ended", e );
        }
        finally
        {
            stream.close();
        }
    }

    /**
     * Adds the update to the batch through the handler of each table of its item, made on the
     * table's first update: the snapshot it joined with, or any after it; a batch that has no room
     * is written first.
     */
    private void add( ItemSource update ) throws MetadataWrapException, ItemProcessingException, InterruptedException, ExecutionException
    {
        String name = nameOf( update );
        for( Map.Entry<Subscription, Long> table : source.getTables( name ).entrySet() )
        {
            ItemUpdateHandler handler = handlers.get( table.getKey() );
            if( handler == null )
            {
                long start = table.getValue();
                if( update.getSequence() < start || update.getSequence() == start && !update.isSnapshot() )
                    continue;
                int index = table.getKey().getSubscriptionId();
                handler = new ItemUpdateHandler( new SubscriptionSpec( table.getKey(), new ItemKey( name, table.getKey().getDataAdapter() ), Mode.MERGE, null, 1, false ), index, new Identifier( index ) );
                handler.setMinSeq( 0 );
                handlers.put( table.getKey(), handler );
            }
            handler.deliver( update, false, null, null, null );
            while( handler.hasPending() )
            {
                UpdateBatch batch = new UpdateBatch();
                handler.fillBatch( batch );
                boolean sent = batch.getMode() != UpdateMode.EMPTY;
                if( sent && !encoder.addUpdate( handler.config, batch.values, false, batch.getSkipped() ) )
                {
                    write();
                    encoder.addUpdate( handler.config, batch.values, false, batch.getSkipped() );
                }
                handler.advance( sent );
            }
        }
    }

    /**
     * Writes the batch on the stream and flushes it, waiting for the write to end.
     *
     * @throws ExecutionException if the write failed: the stream is closed
     */
    private void write() throws InterruptedException, ExecutionException
    {
        if( encoder.isEmpty() )
            return;
        ByteBuilder batch = encoder.getBuffer();
        stream.write( batch.getBuffer(), 0, batch.length() );
        long bytes = encoder.getByteCount();
        encoder.reset();
        CompletableFuture<Void> written = new CompletableFuture<>();
        Request.dispatch( new AsyncHandler()
        {
            @Override
            public Outcome begin( Request request )
            {
                request.add( failure -> end( written, failure ) );
                return request.submit( new FlaggedIoTask( stream, true ) );
            }

            @Override
            public void onError( Throwable failure )
            {
                end( written, failure );
            }
        } );
        written.get();
        RangeListener counts = ItemCacheModule.updates;
        if( counts != null )
            counts.onRange( bytes, 0 );
    }

    private static void end( CompletableFuture<Void> written, Throwable failure )
    {
        if( failure == null )
            written.complete( null );
        else
            written.completeExceptionally( failure );
    }
}
