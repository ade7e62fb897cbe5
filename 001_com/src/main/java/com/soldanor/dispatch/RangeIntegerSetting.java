/*
 * Reads an integer through IntegerSetting and clamps it into the range given by
 * IntegerRangeLimits, so a value below getMin() becomes getMin() and one above getMax() becomes
 * getMax().
 */
package com.soldanor.dispatch;

import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

final class RangeIntegerSetting extends IntegerSetting
{
    RangeIntegerSetting(String postfix, String nameSpace, boolean defaultTo, String must)
    {
        super(postfix, nameSpace, defaultTo, must);
    }

    @Override
    protected Integer readValue(Response response) throws ResponseException
    {
        Integer v = super.readValue(response);
        // The minimum is tested first and values inside the range come back unchanged; compareTo
        // needs super.readValue to return a non-null Integer.
        if (v.compareTo(IntegerRangeLimits.getMin()) < 0)
        {
            return IntegerRangeLimits.getMin();
        }
        else if (v.compareTo(IntegerRangeLimits.getMax()) > 0)
        {
            return IntegerRangeLimits.getMax();
        }
        else
        {
            return v;
        }
    }
}
