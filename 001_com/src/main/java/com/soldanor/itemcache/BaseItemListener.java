/*
 * Receives item-cache events along two paths and logs them to two static loggers. Name-based calls
 * (update, endOfSnapshot, clearSnapshot) resolve a live CacheHandle through the subclass's
 * lookupItem and hand a task to a KeyedExecutor keyed by the item name, so the work happens later
 * on the scheduler. Source-based smart calls resolve the handle from an ItemUpdateSource and apply
 * the change on the calling thread, with the context class loader captured at construction
 * installed and then restored. Each update, snapshot and smart entry point catches
 * RuntimeException and Error and logs them at debug level. Log texts come from decodeString, which
 * reads a table the static initializer must fill before the loggers are created.
 */
package com.soldanor.itemcache;

import com.soldanor.init.Logger;
import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.monitor.MonitorReport;
import com.soldanor.util.concurrent.KeyedExecutor;
import com.soldanor.util.concurrent.Scheduler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Listener for the item events of the item cache. Plain updates are queued
 * per item and processed asynchronously; smart updates are applied directly
 * to the cache handle resolved from their source.
 */
public abstract class BaseItemListener implements ItemEventListener {

    /**
     * Logger for errors reported by subscriptions.
     */
    private static final Logger errorLog;

    /**
     * Logger for developer debug info.
     */
    private static final Logger debugLog;

    /**
     * Appended to every log message and exception text this class builds, so each line shows which
     * listener produced it; package code reads it through getSubject.
     */
    final private String subject;
    /**
     * Receives the queued tasks keyed by item name; it is built once in the constructor from the
     * given scheduler and never replaced.
     */
    final private KeyedExecutor<String> updateQueue;
    /**
     * Captured from the constructing thread and installed as the context class loader for the
     * duration of each smart call and of failure.
     */
    final private ClassLoader classLoader;

    /**
     * Holds one encoded entry per slot, 34 slots, filled by the static initializer; decodeString
     * reads it after mapping its first argument to a slot.
     */
    static final private String[] stringTable;
    /**
     * Lazily holds the decoded text for each slot of stringTable, so each slot is decoded at most
     * once per successful fill and then served from here.
     */
    static final private String[] stringCache;

    // Unpacks the encoded string table.
    static {
        // Walks the packed text in chunks, XOR-decodes each chunk and stores it in the next free
        // slot; each chunk after the first gets its length from the character that precedes it.
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 37;
        int pos = -1;
        int key = 66;
        boolean secondBlock = false;

        // Each loop pass handles one chunk; when the first block runs out, the loop switches to a
        // second block with its own first chunk length and key, and it ends after that block.
        while (packedLength > 0) {
            pos++;
            // Starting from pos -1, the increment moves to the first character of the chunk; on
            // later passes it skips the length character read at the end of the previous pass.
            // With length 37, the first chunk covers positions 0 to 36, its length character for
            // the next chunk sits at 37, and that chunk starts at 38.
            char[] cs = packed.substring(pos, pos + chunkLength).toCharArray();
            int ix = 0;

            do {
                int mask;

                // The mask cycles over seven values by position in the chunk; for example,
                // position 9 gives 9 % 7 = 2, so that character is XORed with key ^ 16.
                switch (ix % 7) {
                    case 0: mask = 4; break;
                    case 1: mask = 6; break;
                    case 2: mask = 16; break;
                    case 3: mask = 110; break;
                    case 4: mask = 18; break;
                    case 5: mask = 78; break;
                    default: mask = 39; break;
                }

                cs[ix] = (char) (cs[ix] ^ (key ^ mask));
                ix++;
            } while (ix < cs.length);

            // Interning makes equal decoded entries share one String instance.
            decoded[count++] = new String(cs).intern();

            // Moves pos to the character after the chunk; if that is still inside the block, it is
            // read as the length of the next chunk.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            // The flag makes the loop stop after the second block instead of starting over with a
            // third.
            if (secondBlock)
                break;

            packed = "";
            packedLength = packed.length();
            chunkLength = 29;
            pos = -1;
            key = 63;
            secondBlock = true;
        }

        // The loggers are created only after stringTable is assigned, because decodeString reads
        // that array; creating them earlier would make it read a null table and fail class
        // initialization.
        stringTable = decoded;
        stringCache = new String[34];
        errorLog = Logger.getLogger(decodeString(20645, -32703));
        debugLog = Logger.getLogger(decodeString(20660, 5636));
    }

    /* called by the subclass constructors */
    protected BaseItemListener(String subject, Scheduler scheduler) {
        // Stored only to label log and exception messages.
        this.subject = subject;

        /*
         Remember the creating thread's class loader for the smart entry points
         */
        this.classLoader = Thread.currentThread().getContextClassLoader();

        // debugLog is already set by the static initializer before any instance exists, so the
        // executor always receives a non-null logger.
        updateQueue = new KeyedExecutor<String>(decodeString(20652, -15628), //$NON-NLS-1$
                                       scheduler, null, true, debugLog);
    }

    /**
     * Subclasses map an item name to its cache handle and may return null; findItem treats a null
     * result the same as a released handle.
     */
    protected abstract CacheHandle lookupItem(String item);

    /**
     * Looks up the cache handle of an item; returns null if it is missing
     * or released.
     */
    final private CacheHandle findItem(String item) {
        // A null item throws here; every caller catches RuntimeException, so the exception ends up
        // in the debug log instead of reaching the event source.
        if (item == null) {
            throw new IllegalArgumentException(decodeString(20668, -12097) + subject); //$NON-NLS-1$
        }

        // The handle is checked for release on each lookup, so an item whose handle was released
        // after subscription has its events dropped here.
        CacheHandle h = lookupItem(item);

        if (h != null && !h.isReleased())
            return h;


        // If cache handle is released, event is ignored.
        debugLog.info(decodeString(20661, -17853) + item + //$NON-NLS-1$
                      decodeString(20644, -28372) + subject); //$NON-NLS-1$
        // When the lookup returned null, this traces the text "null" because string concatenation
        // turns a null reference into that word.
        debugLog.trace(decodeString(20642, 3892) + h);

        return null;
    }

    /**
     * Resolves the cache handle of the source of a smart event.
     */
    final private CacheHandle resolveTarget(Object source) {
        // Both this check and the type check below throw IllegalArgumentException, which the
        // calling smart method catches and logs at debug level.
        if (source == null) {
            throw new IllegalArgumentException(decodeString(20646, 15513) + subject); //$NON-NLS-1$
        } else if (!(source instanceof ItemUpdateSource)) {
            throw new IllegalArgumentException(decodeString(20650, -32191) + subject + //$NON-NLS-1$
                                               decodeString(20629, 30304) + source); //$NON-NLS-1$
        } else {
            ItemUpdateSource ius = (ItemUpdateSource)source;
            // Unlike findItem, this path does not check whether the handle is released before
            // returning it.
            CacheHandle h = CacheHandle.forSource(ius);

            // A source with no handle is logged and reported as null, and the caller then returns
            // without applying anything.
            if (h == null) {
                debugLog.debug(decodeString(20628, -27702) //$NON-NLS-1$
                    + ius.name + decodeString(20644, -28372) + subject); //$NON-NLS-1$
                debugLog.trace(decodeString(20642, 3892) + source); //$NON-NLS-1$

                return null;
            }

            return h;
        }
    }


    ////////////////////////////////////////
    // ItemEventListener interface methods.
    /**
     * Asynchronously process update for an item in the cache.
     *
     * @param item
     *            the possibly canonical name of the item.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void update(String item, ItemEvent updates, boolean isSnapshot) {
        // Only the lookup and the enqueue run on the caller's thread; the update is applied later
        // by the task.
        try {
            // The handle is resolved at enqueue time and passed into the task, so the task works
            // on the handle found now even if the item's mapping changes before it runs.
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item,
                    new UpdateTask(this, isSnapshot, item, updates, h));
        } catch (RuntimeException|Error e) {
            // Failures from the lookup or from the executor are logged together with the subject,
            // and the exception is not rethrown.
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        }
    }

    /**
     * Asynchronously process update for an item in the cache.
     *
     * @param item
     *            the possibly canonical name of the item.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void update(String item, OldItemEvent updates, boolean isSnapshot) {
        // Same flow as the ItemEvent variant, but the event is wrapped in an OldUpdateTask.
        try {
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item,
                    new OldUpdateTask(this, isSnapshot, item, updates, h));
        } catch (RuntimeException|Error e) {
            // A failure to find or enqueue is logged, and the event is then dropped.
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        }
    }

    /**
     * Asynchronously process update for an item in the cache.
     *
     * @param item
     *            the possibly canonical name of the item.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void update(String item, Map updates, boolean isSnapshot) {
        // Same flow for a Map of field values, which is wrapped in a MapUpdateTask; the map itself
        // is passed through to the task as it is.
        try {
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item,
                    new MapUpdateTask(this, isSnapshot, item, updates, h));
        } catch (RuntimeException|Error e) {
            // A failure to find or enqueue is logged, and the event is then dropped.
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        }
    }

    /**
     * Asynchronously process update for an item in the cache.
     *
     * @param item
     *            the possibly canonical name of the item.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void update(String item, IndexedItemEvent updates,
                             boolean isSnapshot) {
        // Same flow for an indexed event, which is wrapped in an IndexedUpdateTask.
        try {
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item,
                    new IndexedUpdateTask(this, isSnapshot, item, updates, h));
        } catch (RuntimeException|Error e) {
            // A failure to find or enqueue is logged, and the event is then dropped.
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        }
    }


    ////////////////////////////////////
    // Smart ItemEventListener methods.

    /**
     * Process update for an item in the cache.
     *
     * @param source
     *            the source of the event.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void smartUpdate(Object source, ItemEvent updates,
                                  boolean isSnapshot) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        // The loader is switched before the source is resolved, so both the handle lookup and
        // applyUpdate run under the loader captured at construction.
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // When the handle is null, the return below still passes through the finally, so the
            // caller's loader is restored on that path too.
            CacheHandle h = resolveTarget(source);

            if (h == null)
                return;

            // The guard avoids building the full event text with eventToString when debug logging
            // is off.
            if (debugLog.isDebugEnabled()) {
                String sd;

                // The snapshot flag only chooses which label starts the debug line; the same flag
                // is passed unchanged to applyUpdate.
                if (isSnapshot)
                    sd = decodeString(20656, 10772); //$NON-NLS-1$
                else
                    sd = decodeString(20666, 29139); //$NON-NLS-1$

                debugLog.debug(sd + decodeString(20658, 18684) + h.getName() + //$NON-NLS-1$
                               decodeString(20647, -28704) + subject + decodeString(20640, -24351) + //$NON-NLS-1$
                               eventToString(updates));
                debugLog.trace(decodeString(20671, -603) + h); //$NON-NLS-1$
            }

            // Applied synchronously on the caller's thread, unlike update, which queues a task.
            h.applyUpdate(updates, isSnapshot);
        } catch (RuntimeException|Error e) {
            // Any failure from resolving, logging or applying is logged here and not rethrown.
            debugLog.debug(decodeString(20662, -28486) + subject + "", e); //$NON-NLS-1$
        } finally {
            // Runs on every exit path, including the early return and a caught exception, so the
            // caller's thread gets back its own loader.
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Process update for an item in the cache.
     *
     * @param source
     *            the source of the event.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void smartUpdate(Object source, OldItemEvent updates,
                                  boolean isSnapshot) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        try {
            // Installed before resolving the source, as in the other smart methods.
            Thread.currentThread().setContextClassLoader(classLoader);

            CacheHandle h = resolveTarget(source);

            // A missing handle ends the call, and the finally still restores the loader.
            if (h == null)
                return;

            // The guard skips building the event text with oldEventToString when debug logging is
            // off.
            if (debugLog.isDebugEnabled()) {
                String sd;

                if (isSnapshot)
                    sd = decodeString(20651, 22291); //$NON-NLS-1$
                else
                    sd = decodeString(20659, -27770); //$NON-NLS-1$

                debugLog.debug(sd + decodeString(20649, 6271) + h.getName() + //$NON-NLS-1$
                              decodeString(20644, -28372) + subject + decodeString(20648, -8737) + //$NON-NLS-1$
                              oldEventToString(updates));
                debugLog.trace(decodeString(20642, 3892) + h); //$NON-NLS-1$
            }

            // Applies the update directly to the handle on the calling thread.
            h.applyUpdate(updates, isSnapshot);
        } catch (RuntimeException|Error e) {
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Map variant of the smart update: the same loader swap, resolution, guarded debug output
     * through mapToString and direct apply as the other smart updates.
     */
    @Override
    public void smartUpdate(Object source, Map updates, boolean isSnapshot) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            CacheHandle h = resolveTarget(source);

            // A missing handle ends the call, and the finally still restores the loader.
            if (h == null)
                return;

            if (debugLog.isDebugEnabled()) {
                String sd;

                if (isSnapshot)
                    sd = decodeString(20651, 22291); //$NON-NLS-1$
                else
                    sd = decodeString(20659, -27770); //$NON-NLS-1$

                debugLog.debug(sd + decodeString(20649, 6271) + h.getName() + //$NON-NLS-1$
                              decodeString(20644, -28372) + subject + decodeString(20648, -8737) + //$NON-NLS-1$
                              mapToString(updates));
                debugLog.trace(decodeString(20642, 3892) + h); //$NON-NLS-1$
            }

            // Applies the map directly to the handle on the calling thread.
            h.applyUpdate(updates, isSnapshot);
        } catch (RuntimeException|Error e) {
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Process update for an item in the cache.
     *
     * @param source
     *            the source of the event.
     * @param updates
     *            the item events with the new values.
     */
    @Override
    public void smartUpdate(Object source, IndexedItemEvent updates,
                                  boolean isSnapshot) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // Resolves the handle under the captured loader, like the other smart methods.
            CacheHandle h = resolveTarget(source);

            if (h == null)
                return;

            // The guard skips building the event text with indexedEventToString when debug logging
            // is off.
            if (debugLog.isDebugEnabled()) {
                String sd;

                if (isSnapshot)
                    sd = decodeString(20651, 22291); //$NON-NLS-1$
                else
                    sd = decodeString(20659, -27770); //$NON-NLS-1$

                debugLog.debug(sd + decodeString(20649, 6271) + h.getName() + //$NON-NLS-1$
                              decodeString(20644, -28372) + subject + decodeString(20648, -8737) + //$NON-NLS-1$
                              indexedEventToString(updates));
                debugLog.trace(decodeString(20642, 3892) + h); //$NON-NLS-1$
            }

            // Applies the indexed event directly to the handle on the calling thread.
            h.applyUpdate(updates, isSnapshot);
        } catch (RuntimeException|Error e) {
            debugLog.debug(decodeString(20657, 28669) + subject + "", e); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Asynchronously update the item status to signal that the current
     * snapshot has been completed, and normal (non snapshot), updates are
     * going to be received.
     *
     * @param item
     *            the possibly canonical name of the item.
     */
    @Override
    public void endOfSnapshot(String item) {
        // Queued under the same item key as the updates, so the end-of-snapshot task goes through
        // the same executor as that item's update tasks.
        try {
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item, new SnapshotEndTask(this, h));
        } catch (RuntimeException|Error e) {
            // A failure to find or enqueue is logged, and the signal is then dropped.
            debugLog.debug(decodeString(20669, 18157) + subject + "", e); //$NON-NLS-1$
        }
    }

    /**
     * Update the item status to signal that the current
     * snapshot has been completed, and normal (non snapshot), updates are
     * going to be received.
     *
     * @param source
     *            the source of the event.
     */
    @Override
    public void smartEndOfSnapshot(Object source) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        try {
            // The loader is installed before resolving the source, so the lookup and
            // applyEndOfSnapshot both run under it.
            Thread.currentThread().setContextClassLoader(classLoader);
            CacheHandle h = resolveTarget(source);

            if (h == null)
                return;

            if (debugLog.isDebugEnabled()) {
                debugLog.debug(decodeString(20670, -16124) + h.getName() + //$NON-NLS-1$
                              decodeString(20644, -28372) + subject); //$NON-NLS-1$
                debugLog.trace(decodeString(20642, 3892) + h); //$NON-NLS-1$
            }

            // Applied directly on the calling thread, unlike endOfSnapshot, which queues a task.
            h.applyEndOfSnapshot();
        } catch (RuntimeException|Error e) {
            // Any failure is logged and not rethrown; the finally then restores the caller's
            // loader.
            debugLog.debug(decodeString(20655, -11051) + subject + "", e); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Asynchronous implementation of clearSnapshot for an item in the
     * cache.
     *
     * @param item
     *            the possibly canonical name of the item.
     */
    @Override
    public void clearSnapshot(String item) {
        try {
            // Resolved here and then queued by item name, like the other name-based calls.
            CacheHandle h = findItem(item);

            if (h != null)
                updateQueue.execute(item, new ClearSnapshotTask(this, h));
        } catch (RuntimeException|Error e) {
            // A failure to find or enqueue is logged, and the request is then dropped.
            debugLog.debug(decodeString(20654, -3949) + subject + "", e); //$NON-NLS-1$
        }
    }

    /**
     * Implementation of clearSnapshot for an item in the
     * cache.
     *
     * @param source
     *            the source of the event.
     */
    @Override
    public void smartClearSnapshot(Object source) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // The loader is installed before resolving the source.
            CacheHandle h = resolveTarget(source);

            if (h == null)
                return;

            if (debugLog.isDebugEnabled()) {
                debugLog.debug(decodeString(20663, -3965) + h.getName() + //$NON-NLS-1$
                              decodeString(20644, -28372) + subject); //$NON-NLS-1$
                debugLog.trace(decodeString(20642, 3892) + h); //$NON-NLS-1$
            }

            // Clears the snapshot directly on the calling thread.
            h.applyClearSnapshot();
        } catch (RuntimeException|Error e) {
            // Any failure is logged and not rethrown; the finally still restores the loader.
            debugLog.debug(decodeString(20653, -7969) + subject + "", e); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Handle errors reported by subscriptions associated with the item
     * cache.
     *
     * @param t
     *            the Throwable causing the error.
     */
    @Override
    public void failure(Throwable t) {
        // Run with the class loader captured at construction.
        final ClassLoader currentClassLoader =
            Thread.currentThread().getContextClassLoader();

        // This method has no catch clause, so anything thrown by the logging or the report call
        // reaches the caller after the finally restores the loader.
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // errorLog is used only here; the Throwable is passed so its stack trace goes into the
            // log.
            errorLog.debug(decodeString(20643, -7896) + subject + "", t); //$NON-NLS-1$

            // Sends a fixed message to the monitor on each reported failure, whatever the
            // Throwable was.
            MonitorReport.report(decodeString(20641, 29658)); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
        }
    }

    /**
     * Appends one field value in a form readable in logs; other callers choose the separators and
     * names around it.
     */
    static private void appendValue(StringBuilder data, Object o) {
        // A null value is written as a fixed text from the string table rather than as an empty
        // field.
        if (o == null)
            data.append(decodeString(20667, 9051)); //$NON-NLS-1$
        else if (o instanceof String)
            data.append((String) o);
        else if (o instanceof byte[]) {
            // A byte array is shown in brackets and decoded as ISO-8859-1, which maps each byte to
            // exactly one character, so the bytes {65, 66} become "[AB]".
            data.append('[');
            data.append(new String((byte[]) o, StandardCharsets.ISO_8859_1));
            data.append(']');
        } else if (o instanceof ByteBuffer)
            data.append(o);
        else
            data.append(o);
    }

    /**
     * Utility method exposed as a convenience.
     *
     * @param data
     *            a Map of field values.
     * @return a String representation of the Map.
     */
    static public String mapToString(Map data) {
        // A null map throws NullPointerException at entrySet; an empty map gives just the fixed
        // prefix and suffix.
        StringBuilder r = new StringBuilder();

        r.append(""); //$NON-NLS-1$

        for (Iterator names = data.entrySet().iterator();
             names.hasNext();) {
            // A separator is added before an entry once the builder holds more than one character,
            // which keeps it from coming before the first entry.
            if (r.length() > 1)
                r.append(decodeString(20664, -29390)); //$NON-NLS-1$

            Map.Entry e = (Map.Entry) names.next();

            r.append(e.getKey());
            r.append(""); //$NON-NLS-1$
            // Each key is followed by its value formatted by appendValue.
            BaseItemListener.appendValue(r, e.getValue());
        }

        r.append(""); //$NON-NLS-1$

        return r.toString();
    }

    /**
     * Utility method exposed as a convenience.
     *
     * @param ev
     *            an ItemEvent
     * @return a String representation of the ItemEvent.
     */
    static public String eventToString(ItemEvent ev) {
        // Some events may not expose their field names; in that case the event's own toString is
        // used instead.
        Iterator names = ev.getNames();

        if (null == names)
            return ev.toString();

        StringBuilder r = new StringBuilder();

        r.append(""); //$NON-NLS-1$

        while (names.hasNext()) {
            // The same length test as in mapToString puts a separator between fields but not
            // before the first one.
            if (r.length() > 1)
                r.append(decodeString(20665, -19609)); //$NON-NLS-1$

            String name = (String) names.next();

            r.append(name);
            r.append(""); //$NON-NLS-1$

            // Values are fetched by field name, so a field listed by the iterator but holding null
            // is rendered as the null text.
            BaseItemListener.appendValue(r, ev.getValue(name));
        }

        r.append(""); //$NON-NLS-1$

        return r.toString();
    }

    /**
     * Utility method exposed as a convenience.
     *
     * @param ev
     *            an OldItemEvent
     * @return a String representation of the OldItemEvent.
     */
    static public String oldEventToString(OldItemEvent ev) {
        // Same rendering as eventToString, but over an Enumeration of names, falling back to
        // toString when the event gives none.
        Enumeration names = ev.getNames();

        if (null == names)
            return ev.toString();

        StringBuilder r = new StringBuilder();

        r.append(""); //$NON-NLS-1$

        while (names.hasMoreElements()) {
            if (r.length() > 1)
                r.append(decodeString(20664, -29390)); //$NON-NLS-1$

            // Names are cast to String, so a non-String element would throw ClassCastException,
            // which the calling smart method catches.
            String name = (String) names.nextElement();

            r.append(name);
            r.append(""); //$NON-NLS-1$

            BaseItemListener.appendValue(r, ev.getValue(name));
        }

        r.append(""); //$NON-NLS-1$

        return r.toString();
    }

    /**
     * Utility method exposed as a convenience.
     *
     * @param ev
     *            an IndexedItemEvent
     * @return a String representation of the IndexedItemEvent.
     */
    static public String indexedEventToString(IndexedItemEvent ev) {
        StringBuilder r = new StringBuilder();

        r.append(""); //$NON-NLS-1$

        // The bound uses <=, because getMaximumIndex is treated as the last valid index and not as
        // a count.
        for (int ii = 0, sz = ev.getMaximumIndex(); ii <= sz; ++ii) {
            String name = ev.getName(ii);

            // Indexes whose name is null are skipped, so sparse indexed events render only the
            // fields that are present.
            if (name != null) {
                if (r.length() > 1)
                    r.append(decodeString(20664, -29390)); //$NON-NLS-1$

                r.append(name);
                r.append(""); //$NON-NLS-1$

                BaseItemListener.appendValue(r, ev.getValue(ii));
            }
        }

        r.append(""); //$NON-NLS-1$

        // When no field was added, the built text stays at two characters or fewer, and the
        // event's own toString is returned instead.
        if (r.length() > 2)
            return r.toString();
        else
            return ev.toString();
    }

    ////////////////////////////////////
    // Private package methods

    /* package visibility */
    static Logger getDebugLog() {
        // Gives package code the same debug logger that this class uses.
        return debugLog;
    }

    /* package visibility */
    static String getSubject(BaseItemListener l) {
        // Lets package code label its output with a listener's subject without widening the
        // field's access.
        return l.subject;
    }

    /**
     * The first argument is XORed with a fixed mask to pick a slot in stringTable; a result
     * outside 0 to 33 throws ArrayIndexOutOfBoundsException. The second argument supplies the two
     * starting key bytes.
     */
    private static String decodeString(int si, int ha) {
        int six = (si ^ 0x50b4) & 0xFFFF;
        // An empty slot yields an empty string and is not cached, so later calls check that slot
        // again.
        if (stringTable[six] == null) return "";
        // The cache is keyed only by slot, so the first call's second argument decides the cached
        // text; each first argument used in this class always comes with the same second argument.
        if (null==stringCache[six]) {
            char ca[] = stringTable[six].toCharArray();
            int sh;
            // The low eight bits of the first encoded character select an offset from a fixed
            // table of 256 entries, and default covers value 255.
            switch (0xFF & (int)ca[0]) {
                case 0: sh = 247; break;
                case 1: sh = 130; break;
                case 2: sh = 155; break;
                case 3: sh = 53; break;
                case 4: sh = 102; break;
                case 5: sh = 153; break;
                case 6: sh = 233; break;
                case 7: sh = 86; break;
                case 8: sh = 55; break;
                case 9: sh = 111; break;
                case 10: sh = 51; break;
                case 11: sh = 213; break;
                case 12: sh = 187; break;
                case 13: sh = 215; break;
                case 14: sh = 192; break;
                case 15: sh = 171; break;
                case 16: sh = 24; break;
                case 17: sh = 18; break;
                case 18: sh = 94; break;
                case 19: sh = 190; break;
                case 20: sh = 204; break;
                case 21: sh = 49; break;
                case 22: sh = 172; break;
                case 23: sh = 226; break;
                case 24: sh = 143; break;
                case 25: sh = 180; break;
                case 26: sh = 142; break;
                case 27: sh = 50; break;
                case 28: sh = 189; break;
                case 29: sh = 135; break;
                case 30: sh = 248; break;
                case 31: sh = 47; break;
                case 32: sh = 219; break;
                case 33: sh = 238; break;
                case 34: sh = 38; break;
                case 35: sh = 65; break;
                case 36: sh = 198; break;
                case 37: sh = 35; break;
                case 38: sh = 203; break;
                case 39: sh = 139; break;
                case 40: sh = 123; break;
                case 41: sh = 21; break;
                case 42: sh = 209; break;
                case 43: sh = 28; break;
                case 44: sh = 157; break;
                case 45: sh = 16; break;
                case 46: sh = 5; break;
                case 47: sh = 210; break;
                case 48: sh = 229; break;
                case 49: sh = 23; break;
                case 50: sh = 211; break;
                case 51: sh = 148; break;
                case 52: sh = 45; break;
                case 53: sh = 183; break;
                case 54: sh = 76; break;
                case 55: sh = 6; break;
                case 56: sh = 20; break;
                case 57: sh = 132; break;
                case 58: sh = 77; break;
                case 59: sh = 19; break;
                case 60: sh = 4; break;
                case 61: sh = 25; break;
                case 62: sh = 12; break;
                case 63: sh = 207; break;
                case 64: sh = 193; break;
                case 65: sh = 54; break;
                case 66: sh = 165; break;
                case 67: sh = 27; break;
                case 68: sh = 43; break;
                case 69: sh = 9; break;
                case 70: sh = 71; break;
                case 71: sh = 147; break;
                case 72: sh = 112; break;
                case 73: sh = 181; break;
                case 74: sh = 222; break;
                case 75: sh = 84; break;
                case 76: sh = 67; break;
                case 77: sh = 3; break;
                case 78: sh = 205; break;
                case 79: sh = 241; break;
                case 80: sh = 105; break;
                case 81: sh = 122; break;
                case 82: sh = 22; break;
                case 83: sh = 250; break;
                case 84: sh = 243; break;
                case 85: sh = 31; break;
                case 86: sh = 120; break;
                case 87: sh = 158; break;
                case 88: sh = 227; break;
                case 89: sh = 119; break;
                case 90: sh = 81; break;
                case 91: sh = 236; break;
                case 92: sh = 161; break;
                case 93: sh = 36; break;
                case 94: sh = 152; break;
                case 95: sh = 83; break;
                case 96: sh = 163; break;
                case 97: sh = 30; break;
                case 98: sh = 29; break;
                case 99: sh = 52; break;
                case 100: sh = 106; break;
                case 101: sh = 109; break;
                case 102: sh = 62; break;
                case 103: sh = 194; break;
                case 104: sh = 242; break;
                case 105: sh = 98; break;
                case 106: sh = 129; break;
                case 107: sh = 14; break;
                case 108: sh = 91; break;
                case 109: sh = 103; break;
                case 110: sh = 92; break;
                case 111: sh = 144; break;
                case 112: sh = 100; break;
                case 113: sh = 33; break;
                case 114: sh = 73; break;
                case 115: sh = 32; break;
                case 116: sh = 239; break;
                case 117: sh = 97; break;
                case 118: sh = 234; break;
                case 119: sh = 228; break;
                case 120: sh = 126; break;
                case 121: sh = 133; break;
                case 122: sh = 87; break;
                case 123: sh = 149; break;
                case 124: sh = 39; break;
                case 125: sh = 88; break;
                case 126: sh = 72; break;
                case 127: sh = 17; break;
                case 128: sh = 185; break;
                case 129: sh = 80; break;
                case 130: sh = 169; break;
                case 131: sh = 146; break;
                case 132: sh = 59; break;
                case 133: sh = 240; break;
                case 134: sh = 42; break;
                case 135: sh = 164; break;
                case 136: sh = 121; break;
                case 137: sh = 197; break;
                case 138: sh = 37; break;
                case 139: sh = 46; break;
                case 140: sh = 79; break;
                case 141: sh = 57; break;
                case 142: sh = 93; break;
                case 143: sh = 63; break;
                case 144: sh = 218; break;
                case 145: sh = 230; break;
                case 146: sh = 26; break;
                case 147: sh = 225; break;
                case 148: sh = 44; break;
                case 149: sh = 177; break;
                case 150: sh = 178; break;
                case 151: sh = 220; break;
                case 152: sh = 145; break;
                case 153: sh = 151; break;
                case 154: sh = 150; break;
                case 155: sh = 214; break;
                case 156: sh = 85; break;
                case 157: sh = 95; break;
                case 158: sh = 253; break;
                case 159: sh = 245; break;
                case 160: sh = 134; break;
                case 161: sh = 154; break;
                case 162: sh = 127; break;
                case 163: sh = 140; break;
                case 164: sh = 251; break;
                case 165: sh = 116; break;
                case 166: sh = 7; break;
                case 167: sh = 82; break;
                case 168: sh = 246; break;
                case 169: sh = 118; break;
                case 170: sh = 60; break;
                case 171: sh = 249; break;
                case 172: sh = 196; break;
                case 173: sh = 69; break;
                case 174: sh = 64; break;
                case 175: sh = 75; break;
                case 176: sh = 107; break;
                case 177: sh = 156; break;
                case 178: sh = 110; break;
                case 179: sh = 1; break;
                case 180: sh = 232; break;
                case 181: sh = 188; break;
                case 182: sh = 68; break;
                case 183: sh = 195; break;
                case 184: sh = 2; break;
                case 185: sh = 217; break;
                case 186: sh = 70; break;
                case 187: sh = 179; break;
                case 188: sh = 235; break;
                case 189: sh = 128; break;
                case 190: sh = 173; break;
                case 191: sh = 202; break;
                case 192: sh = 74; break;
                case 193: sh = 191; break;
                case 194: sh = 208; break;
                case 195: sh = 252; break;
                case 196: sh = 255; break;
                case 197: sh = 182; break;
                case 198: sh = 108; break;
                case 199: sh = 124; break;
                case 200: sh = 66; break;
                case 201: sh = 162; break;
                case 202: sh = 0; break;
                case 203: sh = 138; break;
                case 204: sh = 167; break;
                case 205: sh = 58; break;
                case 206: sh = 117; break;
                case 207: sh = 184; break;
                case 208: sh = 104; break;
                case 209: sh = 174; break;
                case 210: sh = 101; break;
                case 211: sh = 15; break;
                case 212: sh = 186; break;
                case 213: sh = 212; break;
                case 214: sh = 48; break;
                case 215: sh = 166; break;
                case 216: sh = 78; break;
                case 217: sh = 61; break;
                case 218: sh = 244; break;
                case 219: sh = 160; break;
                case 220: sh = 131; break;
                case 221: sh = 170; break;
                case 222: sh = 136; break;
                case 223: sh = 223; break;
                case 224: sh = 10; break;
                case 225: sh = 176; break;
                case 226: sh = 137; break;
                case 227: sh = 221; break;
                case 228: sh = 56; break;
                case 229: sh = 199; break;
                case 230: sh = 40; break;
                case 231: sh = 231; break;
                case 232: sh = 114; break;
                case 233: sh = 254; break;
                case 234: sh = 96; break;
                case 235: sh = 216; break;
                case 236: sh = 168; break;
                case 237: sh = 125; break;
                case 238: sh = 11; break;
                case 239: sh = 115; break;
                case 240: sh = 237; break;
                case 241: sh = 175; break;
                case 242: sh = 201; break;
                case 243: sh = 89; break;
                case 244: sh = 90; break;
                case 245: sh = 206; break;
                case 246: sh = 34; break;
                case 247: sh = 13; break;
                case 248: sh = 41; break;
                case 249: sh = 8; break;
                case 250: sh = 99; break;
                case 251: sh = 200; break;
                case 252: sh = 159; break;
                case 253: sh = 113; break;
                case 254: sh = 224; break;
                default: sh = 141; break;
            }
            // The low byte of the second argument minus the offset, wrapped into 0 to 255; for
            // example, a low byte of 10 with offset 20 gives -10 + 256 = 246.
            int key = (ha&0xFF)-sh;
            if (key<0) key+=256;
            // The mask keeps 16 bits before the shift, so a negative argument still yields its
            // second byte in 0 to 255; that byte minus the offset is wrapped the same way as key.
            int ge = (ha&0xFFFF)>>>8;
            ge = ge-sh;
            if (ge<0) ge+=256;
            // Even positions are XORed with key and odd positions with ge. After each character,
            // its key is rotated right by three bits within eight bits and XORed with the decoded
            // character, so each character depends on those before it at the same parity.
            for (int ix=0 ; ix<ca.length ; ix++) {
                if (ix%2==0) {
                    ca[ix] = (char)(ca[ix]^key);
                    key = (((key>>>3)|(key<<5))^((int)ca[ix]))&0xFF;
                } else {
                    ca[ix] = (char)(ca[ix]^ge);
                    ge = (((ge>>>3)|(ge<<5))^((int)ca[ix]))&0xFF;
                }
            }
            // Interned and stored so that later calls for this slot return the same instance
            // without decoding again.
            stringCache[six] = new String(ca).intern();
        }
        return stringCache[six];
    }

}
