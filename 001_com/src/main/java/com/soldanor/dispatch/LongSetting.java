/*
 * Binds TypedSetting to Long, parsing configuration text with ConfigManager.parseLong and reading
 * Response values with getLong. getValue calls lookupValue with false as its first argument and
 * returns the caller's longHint when that yields null.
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

public class LongSetting extends TypedSetting<Long>
{
    public LongSetting(String stKey, String strNameSpace, boolean stDefaultsToLong, String stMustBeUsedInTheseModes) throws SettingException
    {
        super(stKey, strNameSpace, stDefaultsToLong, stMustBeUsedInTheseModes);
    }

    @Override
    protected Long parseValue(String value) throws ConfigFormatException, ConfigValueException
    {
        return ConfigManager.parseLong(value);
    }

    @Override
    protected Long readValue(Response response) throws ResponseException
    {
        return response.getLong();
    }

    public long getValue(long longHint, ConfigContext configContext, SocketDirector socketDirector, StreamBuffer stream, Listener listener, LoggerFactory loggerFactory)
    {
        Long v = lookupValue(false, configContext, socketDirector, stream, listener, loggerFactory);
        // With no value found and longHint 3000 the result is 3000; a found Long is unboxed and
        // the hint is ignored.
        return v == null ? longHint : v.longValue();
    }
}
