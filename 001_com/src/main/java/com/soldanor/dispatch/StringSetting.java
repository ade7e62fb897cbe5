/*
 * Binds TypedSetting to String: configuration text goes through ConfigManager.parseString and
 * Response values through getString with the argument 100. getValue returns the resolved string,
 * or stringHint when lookupValue yields null.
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

public class StringSetting extends TypedSetting<String>
{
    public StringSetting(String stKey, String strNameSpace, boolean stDefaultsToString, String stMustBeUsedInTheseModes) throws SettingException
    {
        super(stKey, strNameSpace, stDefaultsToString, stMustBeUsedInTheseModes);
    }

    @Override
    protected String parseValue(String value) throws ConfigFormatException, ConfigValueException
    {
        return ConfigManager.parseString(value);
    }

    @Override
    protected String readValue(Response response) throws ResponseException
    {
        return response.getString(100);
    }

    public String getValue(String stringHint, ConfigContext configContext, SocketDirector socketDirector, StreamBuffer stream, Listener listener, LoggerFactory loggerFactory)
    {
        String v = lookupValue(false, configContext, socketDirector, stream, listener, loggerFactory);
        // Only a null result triggers the fallback, so any non-null string found wins over
        // stringHint; with a null lookup and hint "default" the result is "default".
        return v == null ? stringHint : v;
    }
}
