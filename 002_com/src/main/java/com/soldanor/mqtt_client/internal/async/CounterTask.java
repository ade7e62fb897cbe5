/*
 * Task whose message is fixed once at class load by XOR-transforming a literal character by
 * character. On execution it prints the numbers 0 to 99 and, after each one, reports a failure
 * carrying that message, so the callback gets a hundred onFailure calls and never onSuccess.
 * Pipeline.demoError runs it via supplyAsync with a StackTracePrinter as error handler.
 */
package com.soldanor.mqtt_client.internal.async;

class CounterTask implements AsyncTask<Void> {

    private static final String message;

    // Decodes the stored text.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] source = chars;
        int phase;
        // A one-character array starts in the transform phase; any other length starts with the
        // end check, which moves to phase 0 while characters remain.
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                char[] buffer = source;
                int pos = index;
                while (true) {
                    char ch = buffer[pos];
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 35;
                            break;
                        case 1:
                            key = 26;
                            break;
                        case 2:
                            key = 106;
                            break;
                        case 3:
                            key = 1;
                            break;
                        case 4:
                            key = 84;
                            break;
                        case 5:
                            key = 54;
                            break;
                        default:
                            key = 35;
                            break;
                    }
                    // Each character is XORed with a key chosen by index % 7, e.g. index 8 gives 8
                    // % 7 = 1 and key 26.
                    buffer[pos] = (char) (ch ^ key);
                    index++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    buffer = source;
                    pos = limit;
                }
                phase = 1;
                continue;
            }
            if ((limit = limit) <= index) {
                String s = new String(source).intern();
                int end = limit;
                message = s;
                break;
            }
            phase = 0;
        }
    }

    @Override
    public void execute(Callback<Void> cb) throws Throwable {
        for (int i = 0; i < 100; i++) {
            System.out.println(i);
            try {
                // An Exception thrown by onFailure is discarded so the remaining iterations still
                // run.
                cb.onFailure(new Exception(message));
            } catch (Exception e) {
            }
        }
    }
}
