/*
 * A RangeListener whose three callbacks do nothing and which keeps no state.
 */
package com.soldanor.j.cache;

final class NoOpRangeListener implements RangeListener {

	NoOpRangeListener() {
	}

    @Override
    public void onCounts(final int queued, final int sent, final int missed) {
    }

    @Override
    public void onCount(final int size) {
    }

    @Override
    public void onRange(final long sent, final long missed) {
    }

}
