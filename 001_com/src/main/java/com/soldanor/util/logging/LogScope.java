package com.soldanor.util.logging;

import com.soldanor.logging.LogContext;
import com.soldanor.logging.LoggerFactory;

/**
 * Creates the log contexts of a category, one a request.
 */
public interface LogScope {

    /**
     * @param name the name of the context, written on each line.
     * @param target the logger whose context the lines carry too, or null.
     */
    LogContext createChild(String name, LoggerFactory target);
}
