package com.soldanor.cache;

/**
 * Moves the items of a {@link ThresholdSet} to a fresh overflow set, which then becomes its
 * current set, and starts counting additions toward the next threshold.
 */
class DrainThread extends Thread {

  private final ThresholdSet<?> set;

  DrainThread(ThresholdSet<?> set) {
    this.set = set;
    setDaemon(true);
  }

  @Override
  public void run() {
    OverflowSet<?> old = ThresholdSet.getCurrent(set);
    OverflowSet<Object> next = new OverflowSet<Object>();
    // From here on the old set adds to the next one, and polls look in both while it spills
    OverflowSet.setOverflow(old, next);
    OverflowSet.triggerSpill(old);
    ThresholdSet.setCurrent(set, next);
    ThresholdSet.getCount(set).set(0L);
    if (ThresholdSet.getListener(set).isDebugEnabled()) {
      ThresholdSet.getListener(set).debug("Drained " + old + " into " + next);
    }
  }
}
