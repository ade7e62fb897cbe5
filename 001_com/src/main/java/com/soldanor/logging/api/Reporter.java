/*
 * Receives reports about subscription groups and destinations. Failures may be rejected with
 * SetupException; the other calls carry status text, changes between two names, warnings, errors
 * and destination lists.
 */
package com.soldanor.logging.api;

import com.soldanor.subscription2.FailureInfo;
import com.soldanor.subscription2.SubscriptionGroup;

import java.util.List;

public interface Reporter {

    void handleFailure(SubscriptionGroup group, FailureInfo error) throws SetupException;

    void notifyStatus(String text);

    void notifyChange(String listener, String dest);

    void notifyWarning(String dest);

    void notifyList(List<String> dests);

    void notifyError(String dest);
}
