/*
 * Directory filter that rejects any path ending in a fixed suffix held in a static field. The
 * suffix is computed once, when the class loads, by XOR-ing each character of a literal with a key
 * that repeats every seven positions. Each instance keeps a reference to its FilePersistence
 * owner, but accept does not use it.
 */
package com.soldanor.mqtt_client.internal;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class ExcludeSuffixFilter implements DirectoryStream.Filter<Path> {

    private static final String excludedSuffix;

    static {
        // XOR-decode the string with a repeating 7-value key
        char[] charArray = "".toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int dec;
            switch (i % 7) {
                case 0:
                    dec = 8;
                    break;
                case 1:
                    dec = 103;
                    break;
                case 2:
                    dec = 30;
                    break;
                case 3:
                    dec = 4;
                    break;
                case 4:
                    dec = 22;
                    break;
                case 5:
                    dec = 91;
                    break;
                default:
                    dec = 1;
                    break;
            }
            charArray[i] ^= dec;
        }
        excludedSuffix = new String(charArray).intern();
    }
    final FilePersistence owner;

    ExcludeSuffixFilter(FilePersistence owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(Path t) throws IOException {
        // Path.endsWith(String) compares whole trailing name elements, not characters. For
        // example, "a/b.tmp" ends with "b.tmp" but not with ".tmp".
        return !t.endsWith(excludedSuffix);
    }
}
