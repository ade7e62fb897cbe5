package com.soldanor.kext;

/**
 * Interface that represents the default facility to write new information in the
 * Adapter Set log.
 */
public interface KextLogger
{

    /**
     * Logs a message with debug level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void debug(String message);

    /**
     * Writes a message with debug level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void debug(String message, Throwable throwable);

    /**
     * Writes a message with debug level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void debug(String message, Object[] args);

    /**
     * Returns true if currently writing with debug level is admitted.
     * 
     * @return true if currently writing with debug level is admitted.
     */
    boolean isDebugEnabled();

    /**
     * Logs a message with error level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void error(String message);

    /**
     * Writes a message with error level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void error(String message, Throwable throwable);

    /**
     * Writes a message with error level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void error(String message, Object[] args);

    /**
     * Writes a message with error level and the associated exception, in soft form.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void softError(String message, Throwable throwable);

    /**
     * Returns true if currently writing with error level is admitted.
     * 
     * @return true if currently writing with error level is admitted.
     */
    boolean isErrorEnabled();

    /**
     * Logs a message with info level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void info(String message);

    /**
     * Writes a message with info level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void info(String message, Throwable throwable);

    /**
     * Writes a message with info level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void info(String message, Object[] args);

    /**
     * Writes a message with info level and the associated exception, in soft form.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void softInfo(String message, Throwable throwable);

    /**
     * Returns true if currently writing with info level is admitted.
     * 
     * @return true if currently writing with info level is admitted.
     */
    boolean isInfoEnabled();

    /**
     * Logs a message with trace level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void trace(String message);

    /**
     * Writes a message with trace level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void trace(String message, Throwable throwable);

    /**
     * Writes a message with trace level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void trace(String message, Object[] args);

    /**
     * Returns true if currently writing with trace level is admitted.
     * 
     * @return true if currently writing with trace level is admitted.
     */
    boolean isTraceEnabled();

    /**
     * Logs a message with warn level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void warn(String message);

    /**
     * Writes a message with warn level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void warn(String message, Throwable throwable);

    /**
     * Writes a message with warn level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void warn(String message, Object[] args);

    /**
     * Writes a message with warn level and the associated exception, in soft form.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void softWarn(String message, Throwable throwable);

    /**
     * Returns true if currently writing with warn level is admitted.
     * 
     * @return true if currently writing with warn level is admitted.
     */
    boolean isWarnEnabled();

    /**
     * Logs a message with fatal level.
     * 
     * @param message
     * 			Message to be logged.
     */
    void fatal(String message);

    /**
     * Writes a message with fatal level and the associated exception.
     * 
     * @param message
     *            Message to write.
     * @param throwable
     *            Exception related to the event.
     */
    void fatal(String message, Throwable throwable);

    /**
     * Writes a message with fatal level.
     * 
     * @param message
     *            Message to write.
     * @param args
     *            Arguments to the message.
     */
    void fatal(String message, Object[] args);

    /**
     * Returns true if currently writing with fatal level is admitted.
     * 
     * @return true if currently writing with fatal level is admitted.
     */
    boolean isFatalEnabled();
}
