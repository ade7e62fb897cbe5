/*
 * Loop body that prints a fixed prefix followed by the value it is given, then reports success
 * with null; RepeatingTask passes it to repeatAsync with a count of 10. The prefix is computed
 * once at class load by XOR-transforming a literal.
 */
package com.soldanor.mqtt_client.internal.async;

class IndexedPrinter implements LoopBody<Integer> {
    private static final String prefix;
    final RepeatingTask owner;

    // Decodes the stored text.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] source = chars;
        int phase;
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        // Runs until index reaches the length, alternating one-character rewrites with the end
        // check.
        while (true) {
            if (phase == 0) {
                char[] buffer = source;
                int pos = index;
                while (true) {
                    char ch = buffer[pos];
                    int key;
                    // The key table repeats every seven positions: index 13 gives 13 % 7 = 6,
                    // handled by default with key 32.
                    switch (index % 7) {
                        case 0:
                            key = 11;
                            break;
                        case 1:
                            key = 118;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 113;
                            break;
                        case 4:
                            key = 16;
                            break;
                        case 5:
                            key = 65;
                            break;
                        default:
                            key = 32;
                            break;
                    }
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
                prefix = s;
                break;
            }
            phase = 0;
        }
    }

    IndexedPrinter(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public void apply(Integer v, Callback<Void> cb) throws Throwable {
        // String concatenation turns the Integer into text, so index 4 prints the prefix followed
        // by 4, and a null value prints "null".
        System.out.println(prefix + v);
        // Success is reported only after printing, and only if println returned normally.
        cb.onSuccess(null);
    }
}
