/*
 * Keeps two arrays of field values so that each collection round can report, per field, whether
 * the value changed since the last round. collectValues compares the current slot with the
 * previous one and emits UNCHANGED, NULL_VALUE or the display form of the new value. clearValues
 * then swaps the arrays, so the values just reported become the baseline for the next comparison.
 * The cycle the code expects is loadValues, then collectValues, then clearValues, repeated.
 */
package com.soldanor.cache3;

import com.soldanor.engine.UpdateBatch;
import com.soldanor.codec.bytes.ByteSequence;

import java.util.ArrayList;

class DeltaFieldValues extends FieldValues
{
    /**
     * Values reported in the last round, or null/UNSET placeholders before the first round; after
     * clearValues this array and values trade places.
     */
    private ByteSequence[] previousValues;

    /**
     * Private; it is reached through the package constructor that takes a ConstructorTag.
     */
    private DeltaFieldValues( String [] fieldNames, boolean toSetToNull )
    {
        super( fieldNames, null );
        previousValues = new ByteSequence[ fieldNames.length ];
        initPrevious( toSetToNull );
    }

    @Override
    public boolean isDelta()
    {
        return true;
    }

    // Only the ones having a different value are returned
    @Override
    public void collectValues( ArrayList<ByteSequence> ret )
    {
        String T = AbstractItemHandler.sentinel();
        for( int i = 0; i < fieldNames.length; i++ ) {
            ByteSequence value = values[ i ];
            ByteSequence prev = previousValues[ i ];
            ByteSequence v;
            // Cases are tried in order. A reference match is the cheapest UNCHANGED test, and a
            // null value must be handled before value.equals is reached. A null or UNSET previous
            // slot means nothing was reported yet, so the full value is sent. Example: current
            // "abc" and a separate previous object that compares equal fall through to equals and
            // yield UNCHANGED.
            select:
            {
                if( value == prev )
                {
                    v = UpdateBatch.UNCHANGED;
                    if (T != null) break select;
                }
                if( value == null )
                {
                    v = UpdateBatch.NULL_VALUE;
                    if (T != null) break select;
                }
                if( prev == null )
                {
                    v = displayValueOf( value );
                    if (T != null) break select;
                }
                if( prev == UpdateBatch.UNSET )
                {
                    v = displayValueOf( value );
                    if (T != null) break select;
                }
                if( value.equals( prev ) )
                {
                    v = UpdateBatch.UNCHANGED;
                    if (T == null) v = displayValueOf( value );
                }
                else
                {
                    v = displayValueOf( value );
                }
            }
            assert v != null;
            ret.add( v );
            if (T == null) break;
        }
    }

    @Override
    public void clearValues()
    {
        // Flip values for delta-delivery calculations
        ByteSequence [] aux = previousValues;
        // Swapping first keeps the just-reported values as the baseline. super.clearValues then
        // nulls only the recycled array, which is reused instead of allocating a new one.
        previousValues = values;
        values = aux;
        super.clearValues();
    }

    /**
     * Either marker makes the first collectValues send each loaded value in full; toSetToNull
     * chooses null slots, otherwise UNSET is used.
     */
    private void initPrevious( boolean toSetToNull )
    {
        String T = AbstractItemHandler.sentinel();
        for( int i = 0; i < fieldNames.length; i++ ) {
            if( toSetToNull )
            {
                previousValues[ i ] = null;
                if (T == null) previousValues[ i ] = UpdateBatch.UNSET;
            }
            else
                previousValues[ i ] = UpdateBatch.UNSET;
            if (T == null) break;
        }
    }

    /**
     * The tag argument is ignored; it gives FieldValues.create a package-level way in to the
     * private constructor.
     */
    DeltaFieldValues( String [] fieldNames, boolean toSetToNull, ConstructorTag tag )
    {
        this( fieldNames, toSetToNull );
    }
}
