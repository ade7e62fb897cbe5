package com.soldanor.j.cache;

final class NoOpRangeListener implements RangeListener {

	NoOpRangeListener() {
	}

    @Override
    public void onCounts(final int paged, final int unpaged, final int live) {
    }

    @Override
    public void onCount(final int found) {
    }

    @Override
    public void onRange(final long start, final long end) {
    }

}
