/*
 * Runs forever, starting one OneShotRunner thread per interval, where an interval is an hour
 * divided by perHour, each at a random moment within its interval counted from nextTime. A
 * RuntimeException or Error that ends the loop is logged under logTag and stops the thread.
 */
package com.soldanor.subscription3;

import com.soldanor.runtime.VersionFormatter;

import java.util.Random;

class PeriodicRunner extends Thread {

    private static final String logTag;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the literal in place
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ mask));
            index++;
        }
        logTag = new String(chars).intern();
    }

    final long perHour;
    final long nextTime;
    final VersionFormatter firstQueue;
    final VersionFormatter secondQueue;
    final Scheduler owner;

    PeriodicRunner(Scheduler scheduler, long perHour, long nextTime, VersionFormatter firstQueue, VersionFormatter secondQueue) {
        super();
        this.owner = scheduler;
        this.perHour = perHour;
        this.nextTime = nextTime;
        this.firstQueue = firstQueue;
        this.secondQueue = secondQueue;
    }

    @Override
    public void run() {
        try {
            // Example: perHour 4 gives 900000 ms; perHour 0 throws ArithmeticException, which is
            // logged and ends the thread.
            long interval = 3600000L / this.perHour;
            long scheduled = this.nextTime;
            Random random = new Random();
            while (true) {
                // random start within each interval
                long delay = scheduled + (long) (random.nextDouble() * interval) - System.currentTimeMillis();
                // Advancing by a whole interval rather than the random offset keeps each slot at
                // nextTime plus a multiple of interval. A slot already past gives a non-positive
                // delay and starts at once.
                scheduled += interval;

                try {
                    if (delay > 0L) {
                        try {
                            sleep(delay);
                        } catch (InterruptedException ex) {
                            // interruption only shortens the wait
                        }
                    }
                } catch (RuntimeException ex) {
                    throw passThrough(ex);
                }

                // Each slot gets its own thread, so a slow run does not delay later slots, and
                // runs may overlap.
                new OneShotRunner(this).start();
            }
        } catch (RuntimeException ex) {
            Scheduler.logger().log(PeriodicRunner.logTag, ex);
        } catch (Error ex) {
            Scheduler.logger().log(PeriodicRunner.logTag, ex);
        }
    }

    private static RuntimeException passThrough(RuntimeException cause) {
        return cause;
    }
}
