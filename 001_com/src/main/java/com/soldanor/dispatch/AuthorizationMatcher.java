package com.soldanor.dispatch;

import com.soldanor.control.sockets.ControlSocket;
import com.soldanor.logging.api.ApiRequest;
import com.soldanor.runtime.Version;
import com.soldanor.logging.LoggerFactory;

/**
 * Implementation of the {@link AuthorizationRule authorization rule}, matching
 * either a client access mode or an authenticated user, together with optional
 * version constraints.
 */
class AuthorizationMatcher implements AuthorizationRule {

    private final int mode;
    private final String user;
    private final String lowerVersion;
    private final String minVersion;
    private final String exactVersion;

    public static Matcher lenientMatcher;
    public static Matcher strictMatcher;
    static final boolean assertionsDisabled;
    private static final String messageKey;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (17 ^ key));
        }
        messageKey = new String(chars).intern();
        assertionsDisabled = !Bootstrap.class.desiredAssertionStatus();
        lenientMatcher = createMatcher(1);
        strictMatcher = createMatcher(2);
    }

    /**
     * Creates an authorization rule matcher for the given client access mode.
     *
     * @param mode    The client access mode required in this rule.
     * @param lowerVersion Optional version that must not satisfy {@code isAtMost}.
     * @param minVersion   Optional version constraint.
     * @param exactVersion Optional version that the client version must be the same as.
     */
    public AuthorizationMatcher(int mode, String lowerVersion, String minVersion, String exactVersion) {
        this.mode = mode;
        this.user = null;
        this.lowerVersion = lowerVersion;
        this.minVersion = minVersion;
        this.exactVersion = exactVersion;
    }

    /**
     * Creates an authorization rule matcher for the given authenticated user.
     *
     * @param user    The authenticated user required in this rule.
     * @param lowerVersion Optional version that must not satisfy {@code isAtMost}.
     * @param minVersion   Optional version constraint.
     * @param exactVersion Optional version that the client version must be the same as.
     */
    public AuthorizationMatcher(String user, String lowerVersion, String minVersion, String exactVersion) {
        this.mode = 2;
        this.user = user;
        this.lowerVersion = lowerVersion;
        this.minVersion = minVersion;
        this.exactVersion = exactVersion;
    }

    /**
     * Tells whether this authorization rule matches the provided conditions.
     *
     * @return <code>true</code> if this rule matches the provided conditions.
     * @throws NullPointerException
     */
    @Override
    public boolean matches(ConfigContext context, ControlSocket sock, StreamBuffer buf, ApiRequest req,
            LoggerFactory sessionLogger) throws NullPointerException {
        int[] sharedIds = StreamBuffer.getSharedIds();
        Version v;
        switch (mode) {
            case 1:
                // session based: the client must speak TLCP
                if (context.getSession() == null) {
                    sessionLogger.log(messageKey);
                    return false;
                }
                ProtocolInfo protocol = context.getSession().getProtocol();
                if (protocol == null) {
                    return false;
                }
                if (protocol.kind != ProtocolType.TLCP) {
                    return false;
                }
                if (!assertionsDisabled && protocol.version == null) {
                    throw new AssertionError();
                }
                v = protocol.version;
                if (sharedIds != null) {
                    sessionLogger.log(messageKey);
                    return false;
                }
                break;
            case 2:
                // check authentication
                String user = req.getAuth().user;
                if (user == null) {
                    return false;
                }
                if (!user.equals(this.user)) {
                    return false;
                }
                v = req.getAuth().version;
                if (sharedIds != null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        if (lowerVersion != null && v.isAtMost(lowerVersion)) {
            return false;
        }
        if (minVersion != null && v.isLessThan(minVersion) && !v.isSameAs(minVersion)) {
            return false;
        }
        if (this.exactVersion == null) {
            return true;
        }
        return v.isSameAs(this.exactVersion);
    }

    private static Matcher createMatcher(int clientAccessMask) {
        return new ModeMatcher(clientAccessMask);
    }
}
