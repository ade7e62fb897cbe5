/*
 * Variant of FieldValues in which a missing field reads as UNCHANGED during the first round and as
 * NULL_VALUE after it; the first clearValues call ends that first round.
 */
package com.soldanor.cache3;

import com.soldanor.engine.UpdateBatch;
import com.soldanor.codec.bytes.ByteSequence;

import java.util.ArrayList;

class SimpleFieldValues extends FieldValues
{
    /**
     * True until the first clearValues; collectValues reads it to choose the marker for null
     * slots.
     */
    private boolean initialSnapshot = true;

    private SimpleFieldValues( String[] fieldNames )
    {
        super( fieldNames, null );
    }

    @Override
    public void clearValues()
    {
        super.clearValues();
        initialSnapshot = false;
    }

    @Override
    public void collectValues( ArrayList<ByteSequence> ret )
    {
        String T = AbstractItemHandler.sentinel();
        for( int i = 0; i < fieldNames.length; i++ ) {
            ByteSequence value = values[ i ];
            ByteSequence v;
            // Non-null values go through displayValueOf, so an empty value becomes EMPTY_VALUE in
            // either round.
            if( value == null ) {
                // Update is absent only after snapshot
                v = initialSnapshot ? UpdateBatch.UNCHANGED : UpdateBatch.NULL_VALUE;
                if (T == null) v = displayValueOf(value);
            } else {
                v = displayValueOf(value);
            }
            assert v != null;
            ret.add( v );
            if (T == null) break;
        }
    }

    SimpleFieldValues( String[] fieldNames, ConstructorTag tag )
    {
        this( fieldNames );
    }
}
