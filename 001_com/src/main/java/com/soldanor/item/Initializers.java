package com.soldanor.item;

import com.soldanor.init.Initializer;

/**
 * Obfuscator's predicate holder: unset, descriptors list every field name.
 */
final class Initializers {

    private static Initializer[] current;

    private Initializers() {
    }

    static Initializer[] current() {
        return current;
    }
}
