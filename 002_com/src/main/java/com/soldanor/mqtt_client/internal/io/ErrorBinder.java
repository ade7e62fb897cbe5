/*
 * Fluent stage that attaches an error handler and returns the TimeoutSetter stage.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.ErrorHandler;

interface ErrorBinder {

  TimeoutSetter bindErrorHandler(ErrorHandler errorHandler);
}
