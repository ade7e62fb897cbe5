/*
 * Reads an integer through IntegerSetting and caps it at IntegerCeiling.getMax(), so a larger
 * value is replaced by that maximum; there is no lower bound, and smaller or equal values pass
 * through.
 */
package com.soldanor.dispatch;

import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

final class UpperBoundIntegerSetting extends IntegerSetting
{
    UpperBoundIntegerSetting(String postfix, String nameSpace, boolean defaultTo, String must)
    {
        super(postfix, nameSpace, defaultTo, must);
    }

    @Override
    protected Integer readValue(Response response) throws ResponseException
    {
        Integer v = super.readValue(response);
        return v.compareTo(IntegerCeiling.getMax()) > 0 ?
                IntegerCeiling.getMax()
                :
                v;
    }
}
