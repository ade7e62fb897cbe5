package com.soldanor.config.parsing;

import java.util.List;

/**
 * The values of a list setting, in their order.
 */
public final class ConfigurationList {

    public final List<String> values;

    ConfigurationList(List<String> values) {
        this.values = values;
    }
}
