package com.soldanor.runtime.logging;

import com.soldanor.logging.Logger;

/**
 * A logger that lends itself to the work items that come without a logger of their own.
 */
public interface LoggerWrapper {

    Logger wrap(Logger logger);
}
