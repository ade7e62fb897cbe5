/*
 * A thread whose run passes a string to Commands.invoke. The string is built once at class load:
 * each character of a stored literal is XORed with a mask that cycles through seven key values,
 * and the result is interned. The package-private constructor takes a Placeholder and delegates to
 * the private no-argument one, so callers need an instance of that marker type to build the
 * thread.
 */
package com.soldanor.jmx;

import com.soldanor.control.Commands;

class CleanupThread
    extends Thread
{
    private static final String argument;

    // Decodes the stored literal.
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            // The key repeats every seven characters, so index 9 uses the same key as index 2.
            switch (i % 7)
            {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 13;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (114 ^ key));
            i++;
        }
        argument = new String(chars).intern();
    }

    private CleanupThread()
    {
    }

    @Override
    public void run()
    {
        Commands.invoke(argument);
    }

    CleanupThread(Placeholder placeholder)
    {
        this();
    }
}
