/*
 * Receives range position and count pairs, three grouped counts, and single counts.
 */
package com.soldanor.j.cache;

public interface RangeListener {
	
    void onRange(long nextPos, long nextCount);

    void onCounts(int withTime, int withoutTime,
            int withOrder);

    void onCount(int count);
	
}
