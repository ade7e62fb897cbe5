/*
 * Reads an integer through IntegerSetting and caps it at IntegerUpperLimit.getMax(), so a larger
 * value is replaced by that maximum; there is no lower bound, and smaller or equal values pass
 * through.
 */
package com.soldanor.dispatch;

import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

final class UpperLimitIntegerSetting extends IntegerSetting
{
    UpperLimitIntegerSetting(String postfix, String nameSpace, boolean defaultTo, String must)
    {
        super(postfix, nameSpace, defaultTo, must);
    }

    @Override
    protected Integer readValue(Response response) throws ResponseException
    {
        Integer v = super.readValue(response);
        return v.compareTo(IntegerUpperLimit.getMax()) > 0 ?
                IntegerUpperLimit.getMax()
                :
                v;
    }
}
