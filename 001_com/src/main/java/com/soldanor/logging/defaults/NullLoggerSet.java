/*
 * Provider with an empty reset that always reports itself active and returns the shared null
 * logger for any index, including negative ones.
 */
package com.soldanor.logging.defaults;

import com.soldanor.logging.api.Logger;
import com.soldanor.logging.api.LoggerProvider;

final class NullLoggerSet implements LoggerProvider {

    @Override
    public void reset() {}

    @Override
    public Logger getLogger(int index) {
        return ProtocolFactory.getNullLogger();
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
