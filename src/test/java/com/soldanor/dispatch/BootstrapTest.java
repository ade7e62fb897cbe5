package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.soldanor.init.InitContext;
import org.junit.jupiter.api.Test;

class BootstrapTest {

    @Test
    void initialisesEveryComponent() throws Exception {
        Bootstrap.initAll(new InitContext());
        assertNotNull(Bootstrap.getLoader());
    }
}
