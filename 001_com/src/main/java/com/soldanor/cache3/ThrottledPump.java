package com.soldanor.cache3;

import com.soldanor.itemcache.ItemSource;

/**
 * What the pump of throttled updates shares with its {@link UpdateBuffer}: the marker that stands
 * for the end of the snapshot, and the name under which updates replace each other.
 */
class ThrottledPump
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
}
