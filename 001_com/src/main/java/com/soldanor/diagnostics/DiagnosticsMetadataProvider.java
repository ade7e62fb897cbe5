package com.soldanor.diagnostics;

import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.CustomizableItemEvent;
import com.soldanor.interfaces.metadata.ItemEvent;
import com.soldanor.interfaces.metadata.MetadataControlListener;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.MpnDeviceInfo;
import com.soldanor.interfaces.metadata.MpnSubscriptionInfo;
import com.soldanor.interfaces.metadata.TableInfo;

import java.io.File;
import java.util.Map;

/**
 * Metadata provider of the diagnostics items: an item group or a schema is the list of its names,
 * separated by spaces, with no limits on what is asked. When the settings give the monitoring
 * credentials ("monitor_user" and "monitor_password"), only a user who gives them gets in.
 */
public class DiagnosticsMetadataProvider implements MetadataProvider {

    private String user;
    private String password;

    @Override
    public void init(Map params, File configDir) {
        user = ConfigManager.getConfigSource().getString("monitor_user");
        password = ConfigManager.getConfigSource().getString("monitor_password");
    }

    @Override
    public void setListener(MetadataControlListener listener) {
    }

    @Override
    public void notifyUser(String user, String password, Map httpHeaders) throws AccessException {
        if (this.password != null && !(this.password.equals(password) && (this.user == null || this.user.equals(user)))) {
            throw new MetadataAccessException("Wrong monitoring credentials for " + user);
        }
    }

    @Override
    public void notifyUser(String user, String password, Map httpHeaders, String clientPrincipal) throws AccessException {
        notifyUser(user, password, httpHeaders);
    }

    private static String[] names(String list) {
        String trimmed = list.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    @Override
    public String[] getItems(String user, String sessionID, String group) {
        return names(group);
    }

    @Override
    public String[] getSchema(String user, String sessionID, String group, String schema) {
        return names(schema);
    }

    @Override
    public double getAllowedMaxBandwidth(String user) {
        return 0.0;
    }

    @Override
    public double getAllowedMaxItemFrequency(String user, String item) {
        return 0.0;
    }

    @Override
    public int getAllowedBufferSize(String user, String item) {
        return 0;
    }

    @Override
    public boolean isModeAllowed(String user, String item, Mode mode) {
        return true;
    }

    @Override
    public boolean modeMayBeAllowed(String item, Mode mode) {
        return true;
    }

    @Override
    public boolean isSelectorAllowed(String user, String item, String selector) {
        return true;
    }

    @Override
    public boolean isSelected(String user, String item, String selector, ItemEvent event) {
        return true;
    }

    @Override
    public boolean enableUpdateCustomization(String user, String item) {
        return false;
    }

    @Override
    public void customizeUpdate(String user, String item, CustomizableItemEvent event) {
    }

    @Override
    public double getMinSourceFrequency(String item) {
        return 0.0;
    }

    @Override
    public int getDistinctSnapshotLength(String item) {
        return 0;
    }

    @Override
    public void notifyUserMessage(String user, String sessionID, String message) throws CreditsException {
    }

    @Override
    public void notifyNewSession(String user, String sessionID, Map clientContext) {
    }

    @Override
    public int getSessionTimeToLive(String user, String sessionID) {
        return 0;
    }

    @Override
    public void notifySessionClose(String sessionID) {
    }

    @Override
    public boolean wantsTablesNotification(String user) {
        return false;
    }

    @Override
    public void notifyNewTables(String user, String sessionID, TableInfo[] tables) {
    }

    @Override
    public void notifyTablesClose(String sessionID, TableInfo[] tables) {
    }

    @Override
    public void notifyMpnDeviceAccess(String user, String sessionID, MpnDeviceInfo device) {
    }

    @Override
    public void notifyMpnSubscriptionActivation(String user, String sessionID, TableInfo table,
            MpnSubscriptionInfo mpnSubscription) {
    }

    @Override
    public void notifyMpnDeviceTokenChange(String user, String sessionID, MpnDeviceInfo device, String newDeviceToken) {
    }
}
