/*
 * A scheduled task that samples a RateMeter and prints its current and maximum rate to standard
 * output. It uses a format string decoded once when the class loads.
 */
package com.soldanor.mqtt_extender.metrics;

class RatePrinter implements Runnable {
    final RateMeter rateMeter;
    private static final String printFormat;

    static {
        // XOR-decodes the format string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key for each character cycles with a period of seven, chosen by the character's
            // index modulo 7.
            switch (i % 7) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 95;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Decoding runs once per class load rather than on each print, and the result is interned.
        printFormat = new String(chars).intern();
    }

    RatePrinter(RateMeter rateMeter) {
        this.rateMeter = rateMeter;
    }

    @Override
    public void run() {
        // Sampling before taking the snapshot makes each printed line reflect the interval that
        // just ended. Because each run both samples and prints, the print period is also the
        // sampling period.
        rateMeter.sample();
        RateView rateView = rateMeter.snapshot();
        // The format receives two string arguments, the rounded current rate first and the maximum
        // rate second.
        System.out.format(printFormat, String.valueOf(rateView.getRate()),
                String.valueOf(rateView.getMaxRate()));
    }
}
