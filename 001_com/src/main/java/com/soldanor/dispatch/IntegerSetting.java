/*
 * Binds TypedSetting to Integer: configuration text is parsed by ConfigManager.parseInteger and
 * Response values come from getInteger, while getValue resolves the setting and falls back to a
 * hint from the caller. Subclasses in this package override readValue to clamp the Response value.
 */
package com.soldanor.dispatch;

import com.soldanor.control.sockets.SocketDirector;
import com.soldanor.init.ConfigFormatException;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigValueException;
import com.soldanor.logging.api.Listener;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;
import com.soldanor.logging.LoggerFactory;

public class IntegerSetting extends TypedSetting<Integer>
{
    public IntegerSetting(String stKey, String strNameSpace, boolean stDefaultsToInteger, String stMustBeUsedInTheseModes) throws SettingException
    {
        super(stKey, strNameSpace, stDefaultsToInteger, stMustBeUsedInTheseModes);
    }

    @Override
    protected Integer parseValue(String value) throws ConfigFormatException, ConfigValueException
    {
        return ConfigManager.parseInteger(value);
    }

    @Override
    protected Integer readValue(Response response) throws ResponseException
    {
        return response.getInteger();
    }

    public int getValue(int intHint, ConfigContext configContext, SocketDirector socketDirector, StreamBuffer stream, Listener listener, LoggerFactory loggerFactory)
    {
        Integer v = lookupValue(false, configContext, socketDirector, stream, listener, loggerFactory);
        // A null lookup yields intHint, so with no value found and intHint 5 the result is 5; a
        // found Integer is unboxed and the hint ignored.
        return v == null ? intHint : v.intValue();
    }
}
