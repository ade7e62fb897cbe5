/*
 * Iterates over the segments of a Slice split at one separator char: hasNext finds the next
 * separator and keeps the segment bounds, and next cuts out that segment and clears the pending
 * mark so the following hasNext scans on.
 */
package com.soldanor.codec.bytes;

import com.soldanor.codec.SliceIterator;
import java.util.NoSuchElementException;

class SplitIterator implements SliceIterator {

    private final char separator;
    private int matchIndex;
    private int segmentStart;
    final Slice slice;
    
    private SplitIterator(Slice slice, char separator) {
        this.slice = slice;
        // Starting at -1 makes the first segment begin at index 0.
        this.matchIndex = -1;
        this.segmentStart = -1;
        this.separator = separator;
    }
    
    @Override
    public boolean hasNext() {
        try {
            // a segment already located but not yet returned
            if (segmentStart >= 0) {
                return true;
            }
            // Once a segment has ended at the slice length, none are left; a segment that ends at
            // a separator always has one more segment after it.
            if (matchIndex >= Slice.getLength(slice)) {
                return false;
            }
            segmentStart = matchIndex + 1;
            matchIndex = slice.indexOf(separator, segmentStart);
            if (matchIndex < 0) {
                matchIndex = Slice.getLength(slice);
            }
            return true;
        } catch (NoSuchElementException e) {
            throw rethrow(e);
        }
    }

    @Override
    public Slice next() {
        try {
            if (segmentStart >= 0 || hasNext()) {
                Slice segment = slice.subSlice(segmentStart, matchIndex);
                segmentStart = -1;
                return segment;
            } else {
                throw new NoSuchElementException();
            }
        } catch (NoSuchElementException e) {
            throw rethrow(e);
        }
    }
    
    private static NoSuchElementException rethrow(NoSuchElementException e) {
        return e;
    }
}
