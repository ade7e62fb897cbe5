package com.soldanor.runtime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void comparesTwoVersionsByNumberNotByText() {
        Version v = new Version("10");
        assertTrue(v.isAtMost("12"));
        assertFalse(v.isAtMost("9"));
        assertTrue(v.isLessThan("9"));
        assertFalse(v.isGreaterThan("9"));
        assertTrue(v.isGreaterThan(new Version("11")));
        assertTrue(v.isSameAs("10"));
    }

    @Test
    void anEqualVersionIsNeitherGreaterNorLess() {
        assertFalse(new Version("10").isGreaterThan("10"));
        assertFalse(new Version("10").isLessThan("10"));
        assertTrue(new Version("10").isAtMost("10"));
    }
}
