/*
 * Turns each failure condition of the MQTT extender into a thrown CreditsException built from the
 * matching ErrorCode constant, so callers signal a broker, session, connection, publishing,
 * subscription or selector problem in one call. Each method throws and never returns normally. The
 * overloads that take an Exception pass it to toException so it travels with the new exception.
 */
package com.soldanor.mqtt_extender.json;

import com.soldanor.interfaces.metadata.CreditsException;

public final class ErrorThrower {

  /**
   * The void return type is nominal, because the method throws unconditionally.
   */
  public static void throwBrokerReferenceNotValid() throws CreditsException {
    throw ErrorCode.BROKER_REFERENCE_NOT_VALID.toException();
  }

  public static void throwUnauthorizedSession() throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_SESSION.toException();
  }

  public static void throwUnauthorizedSession(Exception e) throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_SESSION.toException(e);
  }

  public static void throwUnauthorizedConnection() throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_CONNECTION.toException();
  }

  public static void throwUnauthorizedConnection(Exception e) throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_CONNECTION.toException(e);
  }

  public static void throwUnauthorizedPublishing() throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_PUBLISHING.toException();
  }

  public static void throwUnauthorizedPublishing(Exception e) throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_PUBLISHING.toException(e);
  }

  public static void throwUnauthorizedSubscription() throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_SUBSCRIPTION.toException();
  }

  public static void throwUnauthorizedSubscription(Exception e) throws CreditsException {
    throw ErrorCode.UNAUTHORIZED_SUBSCRIPTION.toException(e);
  }

  /**
   * Unlike the authorization errors, this code has no overload that takes a cause.
   */
  public static void throwConflictingSelector() throws CreditsException {
    throw ErrorCode.CONFLICTING_SELECTOR.toException();
  }

}
