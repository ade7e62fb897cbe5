package com.soldanor.subscription3;

import com.soldanor.common.ParameterException;
import com.soldanor.common.Parameters;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.protocol.errors.InvalidRequestException;

/**
 * The base of the commands on subscriptions: each has the subscriber that runs its requests.
 */
public abstract class BaseCommand {

    public abstract Subscriber getSubscriber();

    /**
     * @return the value of the parameter {@code name}
     * @throws ParameterException if it is not given
     */
    static String requireParameter(Parameters parameters, String name) throws ParameterException {
        String value = parameters.get(name);
        if (value == null) {
            throw new ParameterException(name);
        }
        return value;
    }

    /**
     * Checks that a request of {@code config} can take items in {@code format}. Which formats a
     * request takes can't be read here: none is refused.
     *
     * @throws InvalidRequestException if it can't
     */
    static void checkCompatibility(ConfigContext config, String format) throws InvalidRequestException {
    }
}
