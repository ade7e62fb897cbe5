package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Name mappings kept per package prefix. */
class NameMappingTest {

    @Test
    void aQualifiedKeepIsRegisteredUnderEveryEnclosingPrefix() {
        NameMapping mapping = new NameMapping() {
            {
                addKeepQualified("com.soldanor.cache", "Entry");
            }
        };
        assertTrue(mapping.hasMapping("com.soldanor.cache.Entry"));
        assertTrue(mapping.hasMapping("com.soldanor.Entry"));
        assertTrue(mapping.hasMapping("com.Entry"));
        assertTrue(mapping.hasMapping("Entry"));
        assertFalse(mapping.hasMapping("cache.Entry"));
    }
}
