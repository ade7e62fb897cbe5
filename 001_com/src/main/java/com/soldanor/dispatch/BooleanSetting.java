package com.soldanor.dispatch;

import com.soldanor.control.sockets.SocketDirector;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.api.Listener;
import com.soldanor.runtime.Response;
import com.soldanor.logging.LoggerFactory;

public class BooleanSetting extends TypedSetting<Boolean>
{
    protected static final Boolean DEFAULT_VALUE = Boolean.FALSE;

    private static final String LOOKUP_KEY = decode("");

    public BooleanSetting(String stKey, String strNameSpace, boolean stDefaultsToTrue, String stMustBeUsedInTheseModes) throws SettingException
    {
        super(stKey, strNameSpace, stDefaultsToTrue, stMustBeUsedInTheseModes);
    }

    /**
     * Reverses the per-character XOR scrambling of a stored key.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 1;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ key));
            i++;
        }
        return new String(chars).intern();
    }

    @Override
    protected Boolean parseValue(String value)
    {
        if (ConfigManager.matches(value, "", false))
            return Boolean.TRUE;
        else if (ConfigManager.matches(value, "", false))
            return Boolean.FALSE;
        else
            return DEFAULT_VALUE;
    }

    @Override
    protected Boolean readValue(Response response)
    {
        return response.getBoolean(LOOKUP_KEY);
    }

    public boolean isEnabled(ConfigContext configContext, SocketDirector socketDirector, StreamBuffer stream, Listener listener, LoggerFactory loggerFactory)
    {
        Boolean v = lookupValue(false, configContext, socketDirector, stream, listener, loggerFactory);
        return v == null ?
                false
                :
                v.booleanValue();
    }

    public boolean isDisabled(ConfigContext configContext, SocketDirector socketDirector, StreamBuffer stream, Listener listener, LoggerFactory loggerFactory)
    {
        Boolean v = lookupValue(false, configContext, socketDirector, stream, listener, loggerFactory);
        return v == null ?
                false
                :
                !v.booleanValue();
    }

    /**
     * If the resolved value is a TRUE boolean, return TRUE
     * if the resolved value is a FALSE boolean, return FALSE
     * if the resolved value is a null boolean, return FALSE
     * 
     * @return the resolved value
     */
    public boolean isTrueValue()
    {
        Boolean v = resolveValue();
        return v == null ?
                false
                :
                v.booleanValue();
    }

    /**
     * If the resolved value is a TRUE boolean, return FALSE
     * if the resolved value is a FALSE boolean, return TRUE
     * if the resolved value is a null boolean, return FALSE
     * 
     * @return the resolved value
     */
    public boolean isFalseValue()
    {
        Boolean v = resolveValue();
        return v == null ?
                false
                :
                !v.booleanValue();
    }
}
