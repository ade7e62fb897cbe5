/*
 * Maps combinations of boolean flags to prebuilt FlagState, FlagWrapper, PageKey, PageMask and
 * PageIndex objects, each held in a static array indexed by a bit pattern built from those flags.
 * The static block at the end fills every table once when the class loads. It runs after the array
 * initializers above it, and it fills flagStates first because the wrapper and page-key tables
 * reuse those entries. The lookup methods only compute an index and read a table, while bind
 * creates a new Binding on each call.
 */
package com.soldanor.control.sockets.buffers;

import com.soldanor.control.sockets.BufferSupport;

/**
 * Base class for typed flag sets. Every combination of flag values maps to a
 * single shared instance, kept in a lookup table indexed by the flag bits.
 */
public abstract class FlagSet {
    
    public final String name;

    protected FlagSet(String name) {
        this.name = name;
    }

    public abstract boolean isValid();
    

    //////////////////////
    //// FlagState
    //////////////////////
    
    private static FlagState[] flagStates = new FlagState[1<<4];
    //Initialized

    public static FlagState flagStateOf(boolean headers, boolean body, boolean chunked, boolean trailers) {
        // Headers, body, chunked and trailers set bits 1, 2, 4 and 8, so body with chunked gives
        // index 6; all 16 combinations have an entry.
        int value = 0;
        if (headers)    value |= 1;
        if (body)       value |= 2;
        if (chunked)    value |= 4;
        if (trailers)   value |= 8;
        return flagStates[value];
    }
    

    //////////////////////
    //// FlagWrapper
    //////////////////////

    private static FlagWrapper[] flagWrappers =  new FlagWrapper[1<<4];
    //Initialized

    public static FlagWrapper flagWrapperOf(boolean headers, boolean body, boolean chunked, boolean trailers) {
        FlagState states = FlagSet.flagStateOf(headers, body, chunked, trailers);
        // Reads the wrapper at the state's recorded index, which the static block sets to the same
        // bit value that flagStateOf built.
        return flagWrappers[FlagState.indexOf(states)];
    }
    

    ////////////////////
    //// Binding
    ////////////////////

    public static Binding bind(BufferSupport support, FlagState state) {
        // A null state is bound as the all-false state at index 0.
        if (state != null) {
            return new Binding(support, state);
        }
        else {
            return new Binding(support, FlagSet.flagStateOf(false, false, false, false));
        }
    }
    

    //////////////////////
    //// PageKey
    //////////////////////
    
    //Initialized
    private static PageKey[] pageKeys = new PageKey[1 << 5];

    public static PageKey pageKeyOf(boolean terminal, boolean notifyRequired, FlagState state) {
        // The pair terminal and notifyRequired is rejected only when assertions are enabled;
        // otherwise the lookup still succeeds, at index 24 or above.
        assert !(terminal && notifyRequired);
        int value = 0;
        if (state != null) {
          // Only the low three bits of the state index are kept, so the trailers bit is dropped:
          // headers with trailers (index 9) gives the same key as headers alone (index 1).
          value |= FlagState.indexOf(state) & 7;
        }
        if (terminal) {
          // terminal and notifyRequired take bits 8 and 16 above the state bits; e.g. terminal with
          // state index 3 gives 11.
          value |= 8;
        }
        if (notifyRequired) {
          value |= 0x10;
        }
        return pageKeys[value];
    }


    
    //////////////////////
    //// PageMask
    //////////////////////
    
    //Initialized
    private static PageMask[] pageMasks = new PageMask[1 << 4];

    public static PageMask pageMaskOf(boolean finished, boolean failed, boolean retry, boolean markOverwritable) {
        // The assertion forbids markOverwritable with finished; with assertions off that pair
        // still resolves, to index 9 or above.
        assert !(markOverwritable && finished);
        int value = 0;
        if (finished) {
          value |= 1;
        }
        if (failed) {
          value |= 2;
        }
        if (retry) {
          value |= 4;
        }
        if (markOverwritable) {
          value |= 8;
        }
        return pageMasks[value];
    }


    //////////////////////
    //// PageIndex
    //////////////////////
    
    //Initialized
    private static PageIndex[] pageIndexes = new PageIndex[1 << 2];

    public static PageIndex pageIndexOf(boolean failed, boolean stopped) {
        // Failed and stopped set bits 1 and 2, so the table needs only four entries.
        int value = 0;
        if (failed) {
          value |= 1;
        }
        if (stopped) {
          value |= 2;
        }
        return pageIndexes[value];
    }


    
    //////////////

    static {
        for (int i=0; i < flagStates.length; i++) {
            flagStates[i] = new FlagState(
                    ((i & 1) != 0),
                    ((i & 2) != 0),
                    ((i & 4) != 0),
                    ((i & 8) != 0)
                );
            // Records i as the state's index so that FlagState.indexOf maps a state back to its
            // slot for the wrapper lookup.
            FlagState.setIndex(flagStates[i], i);
        } 
        for (int i=0; i < flagWrappers.length; i++) {
            flagWrappers[i] = new FlagWrapper(flagStates[i]);
        }
        
        for (int i=0; i < pageKeys.length; i++) {
            // Each key reuses flagStates[i & 7], so this loop must follow the state loop, and
            // states with trailers set never appear in a key.
            pageKeys[i] = new PageKey(
                    ((i & 8) != 0),
                    ((i & 0x10) != 0),
                    flagStates[i & 7]
                );
        }
        for (int i=0; i < pageMasks.length; i++) {
            pageMasks[i] = new PageMask(
                    ((i & 1) != 0),
                    ((i & 2) != 0),
                    ((i & 4) != 0),
                    ((i & 8) != 0)
                );
        }
        for (int i=0; i < pageIndexes.length; i++) {
            pageIndexes[i] = new PageIndex(
                    ((i & 1) != 0),
                    ((i & 2) != 0)
                );
        }
    }
}
