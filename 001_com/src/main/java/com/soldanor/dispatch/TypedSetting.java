package com.soldanor.dispatch;

import com.soldanor.control.sockets.SocketDirector;
import com.soldanor.init.ConfigFormatException;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigValueException;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.api.Listener;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

/**
 * A setting of the dispatch rules: the value configured under its key, which a request may
 * override with a parameter of the same name.
 */
public abstract class TypedSetting<T> {

    private final String key;

    protected TypedSetting(String key, String nameSpace, boolean defaultsTo, String modes) throws SettingException {
        this.key = key;
    }

    protected abstract T parseValue(String value) throws ConfigFormatException, ConfigValueException;

    protected abstract T readValue(Response response) throws ResponseException;

    /**
     * @return the configured value, or {@code null} if it is not set or not valid.
     */
    public T resolveValue() {
        String value = ConfigManager.getConfigSource().getString(key);
        if (value == null) {
            return null;
        }
        try {
            return parseValue(value);
        } catch (ConfigFormatException | ConfigValueException e) {
            return null;
        }
    }

    /**
     * @return the value the request's parameter gives, unless {@code configOnly}; else, or if the
     *         parameter is missing or not valid, the configured value.
     */
    T lookupValue(boolean configOnly, ConfigContext context, SocketDirector socket, StreamBuffer stream, Listener listener, LoggerFactory log) {
        Response param = configOnly || context == null ? null : context.getHandler().getParameter(key);
        if (param != null) {
            try {
                return readValue(param);
            } catch (ResponseException e) {
                log.warn(e.getMessage(), e);
            }
        }
        return resolveValue();
    }
}
