/*
 * Reads an integer through IntegerSetting and clamps it into the range given by
 * IntegerBoundLimits, so a value below getMin() becomes getMin() and one above getMax() becomes
 * getMax().
 */
package com.soldanor.dispatch;

import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

final class BoundedIntegerSetting extends IntegerSetting
{
    BoundedIntegerSetting(String postfix, String nameSpace, boolean defaultTo, String must)
    {
        super(postfix, nameSpace, defaultTo, must);
    }

    @Override
    protected Integer readValue(Response response) throws ResponseException
    {
        Integer v = super.readValue(response);
        // The minimum is tested first and values inside the range come back unchanged; compareTo
        // needs super.readValue to return a non-null Integer.
        if (v.compareTo(IntegerBoundLimits.getMin()) < 0)
        {
            return IntegerBoundLimits.getMin();
        }
        else if (v.compareTo(IntegerBoundLimits.getMax()) > 0)
        {
            return IntegerBoundLimits.getMax();
        }
        else
        {
            return v;
        }
    }
}
