/*
 * Action printing a message fixed at class load, derived by XORing each character of a literal
 * with a key picked by its position; Pipeline.main runs it through thenAct right after
 * FooterPrinter.
 */
package com.soldanor.mqtt_client.internal.async;

class HeaderPrinter implements ThrowingAction {

    private static final String message;

    // Decodes the stored text.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] source = chars;
        // Phase 0 rewrites one character and phase 1 tests whether index has reached the length;
        // only a one-character array starts directly in phase 0.
        int phase;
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
                    // Position modulo 7 picks the key, e.g. index 10 gives 10 % 7 = 3 and key 22.
                    switch (index % 7) {
                        case 0:
                            key = 69;
                            break;
                        case 1:
                            key = 97;
                            break;
                        case 2:
                            key = 50;
                            break;
                        case 3:
                            key = 22;
                            break;
                        case 4:
                            key = 103;
                            break;
                        case 5:
                            key = 69;
                            break;
                        default:
                            key = 101;
                            break;
                    }
                    // XOR of a char with a key below 128 stays within 16 bits, so the cast back to
                    // char drops nothing.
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
    public void run() throws Throwable {
        System.out.println(message);
    }
}
