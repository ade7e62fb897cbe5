package com.soldanor.runtime;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ScopeTest {

    @Test
    void aScopeRunsTheThreadInItsContextUntilExited() {
        Options outer = Options.context.get();
        Scope scope = Options.openScope(outer, "task");
        assertNotSame(outer, Options.context.get());
        scope.exit();
        assertSame(outer, Options.context.get());
        // released after its exit and released again: nothing more happens
        scope.release();
        scope.release();
        assertSame(outer, Options.context.get());
    }
}
