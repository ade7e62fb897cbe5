/*
 * Management bean that reports server runtime facts and forwards control requests to collaborators
 * attached after construction. Instances come only from create; attachServer,
 * attachConnectionsController and attachMPNController then supply the ServerControl,
 * ConnectionsController and MPNController. Until those are attached, lookups return null or an
 * empty list, and commands do nothing or return false. takeSample records the refresh time and
 * updates pauseTracker, whose cumulative value and delta back the two accept-pause getters.
 * attachSocket registers an adapter in the shared statsRegistry and a listener on the socket
 * acceptor.
 */
package com.soldanor.jmx;

import com.soldanor.control.ServerControl;
import com.soldanor.control.connections.ConnectionsController;
import com.soldanor.control.sockets.SocketAcceptor;
import com.soldanor.mpn.MPNController;
import com.soldanor.metrics.SourceDeltaTracker;
import com.soldanor.metrics.StatsRegistry;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigSource;
import com.soldanor.init.FileConfigSource;
import com.soldanor.runtime.SystemInfo;
import com.soldanor.runtime.VersionFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Server extends BaseMonitoringMBean implements ServerMBean {
    
    /**
     * Set by attachServer and may stay null; each method copies it to a local first, so the null
     * check and the call use the same reference.
     */
    private ServerControl serverControl;
    private ConnectionsController connectionsController;
    private MPNController mpnController;
    /**
     * Fixed at construction and only reported by getSamplingPeriodMillis; this class never uses it
     * to schedule takeSample.
     */
    private final int samplingPeriodMillis;
    private final Minimal minimalServer;

    /**
     * Starts at construction time, so getLastRefreshTime reports creation time until the first
     * takeSample.
     */
    private long lastRefreshMillis = System.currentTimeMillis();
    private final StatsRegistry statsRegistry = new StatsRegistry();
    /**
     * Shares statsRegistry with the adapters that attachSocket registers, and is advanced by each
     * takeSample.
     */
    private final SourceDeltaTracker pauseTracker = new SourceDeltaTracker(statsRegistry);

    // status reported while no server is attached
    private static final String fallbackStatus = decode("");

    // reverses the XOR scrambling applied to embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 22;
                    break;
            }
            // The key for each position is 44 XOR the mask picked by index modulo 7, so the key
            // sequence repeats every seven characters; XOR is its own inverse, so running the
            // routine on its output restores the input.
            chars[index] = (char) (chars[index] ^ (44 ^ mask));
        }
        // Interning returns the canonical pooled instance, so equal decoded strings share one
        // object.
        return new String(chars).intern();
    }

    private Server(int samplingPeriodMillis) {

        // Initialize fields
        this.samplingPeriodMillis = samplingPeriodMillis;

        // Initialize dependencies
        this.minimalServer = Minimal.create();
    }

    public static Server create(int samplingPeriodMillis) {
        return new Server(samplingPeriodMillis);
    }

    public void attachServer(ServerControl serverControl) {
        this.serverControl = serverControl;
    }

    public void attachConnectionsController(ConnectionsController controller) {
        this.connectionsController = controller;
    }

    public void attachMPNController(MPNController mpnController) {
        this.mpnController = mpnController;
    }

    /**
     * Each call adds another ServerAdapter to statsRegistry and another listener, so attaching two
     * acceptors yields two adapters.
     */
    public void attachSocket(SocketAcceptor socketAcceptor) {
        ServerAdapter server = new ServerAdapter(this);
        statsRegistry.add(server);
        socketAcceptor.addListener(new ServerStateListener(this, server));
    }

    @Override
    public void takeSample() {
        // The timestamp is taken before the tracker update, so getLastRefreshTime marks when this
        // sample started.
        lastRefreshMillis = System.currentTimeMillis();
        pauseTracker.update();
    }

    @Override
    public Long getTotalMemory() {
        return SystemInfo.getTotalMemory();
    }

    @Override
    public Long getFreeMemory() {
        return SystemInfo.getFreeMemory();
    }

    @Override
    public String getJavaVersion() {
        return SystemInfo.getJavaVersion();
    }

    @Override
    public Long getUptimeMillis() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            // Elapsed time since the attached server's start time, e.g. a start time of 1,000,000
            // ms with a current time of 1,060,000 ms gives 60,000.
            return System.currentTimeMillis() - serverControl.getStartTime();
        }
        else {
            return null;
        }
    }

    @Override
    public Date getStartupTime() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            return new Date(serverControl.getStartTime());
        } else {
            return null;
        }
    }


    @Override
    public String getLSVersion() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            return VersionFormatter.format(serverControl.getVersion());
        }
        else {
            return null;
        }
    }

    @Override
    public String getLSEdition() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            return serverControl.getEdition();
        }
        else {
            return null;
        }
    }

    @Override
    public String getLSLicenseType() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            return serverControl.getLicenseType();
        }
        else {
            return null;
        }
    }

    @Override
    public String getLSClientId() {
        ServerControl serverControl = this.serverControl;
        if ( serverControl != null) {
            return serverControl.getClientId();
        }
        else {
            return null;
        }
    }

    @Override
    public String getLocalHostIP() {
        return SystemInfo.getLocalHostIP();
    }
 
    @Override
    public String getLocalHostname() {
        return SystemInfo.getLocalHostname();
    }

    @Override
    public String getStatus() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            return serverControl.getStatus();
        }
        else {
            // Used only while no ServerControl is attached.
            return fallbackStatus;
        }
    }

    @Override
    public Long getCumulAcceptPauseMillis() {
        return pauseTracker.getLastValue();
    }


    @Override
    public Long getNewAcceptPauseMillis() {
        // The tracker's delta since the previous sample is converted to long to fit the Long
        // return type.
        return (long) pauseTracker.getDelta();
    }
 
    @Override
    public void shutdown() {
        // Goes to the Minimal instance created in the constructor, so it runs even when no
        // ServerControl is attached.
        minimalServer.shutdown();
    }

    @Override
    public Boolean stop() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            serverControl.stop();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public Boolean block(Boolean block) {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            // A null argument is treated as false, so block(null) still reaches the server, with
            // false.
            serverControl.block(block != null && block);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public Boolean drainSessions(Double maxPercentage) {
        ServerControl serverControl = this.serverControl;
        // Both must be present; a null percentage returns false without calling drain.
        if (serverControl != null && maxPercentage != null) {
            serverControl.drain(maxPercentage);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public Boolean start() {
        ServerControl serverControl = this.serverControl;
        if (serverControl != null) {
            serverControl.start();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public Boolean disableIP(String disabledIP) {
        ConnectionsController conC = this.connectionsController;
        if ( disabledIP != null && conC != null) {
            // The result reported is the controller's own answer, not simply true.
            return conC.disableIP(disabledIP);
        }
        else {
            return false;
        }
    }


    @Override
    public Boolean enableIP(String enabledIP) {
        ConnectionsController conC = this.connectionsController;
        if (enabledIP != null && conC != null) {
            return conC.enableIP(enabledIP);
        } else {
            return false;
        }
    }


    @Override
    public List<String> getDisabledIPsList() {
        ConnectionsController conC = this.connectionsController;
        if (conC != null) {
            return conC.getDisabledIPs();
        }
        else {
            // A new empty list is returned on each call while no controller is attached.
            return new ArrayList<String>();
        }
    }


    @Override
    public Boolean disableHostname(String disabledHostname) {
        ConnectionsController conC = this.connectionsController;
        if (disabledHostname != null && conC != null) {
            return conC.disableHostname(disabledHostname);
        } else {
            return false;
        }
    }


    @Override
    public Boolean enableHostname(String enabledHostname) {
        ConnectionsController conC = this.connectionsController;
        if (enabledHostname != null && conC != null) {
            return conC.enableHostname(enabledHostname);
        } else {
            return false;
        }
    }


    @Override
    public List<String> getDisabledHostnamesList() {
        ConnectionsController conC = this.connectionsController;
        if (conC != null) {
            return conC.getDisabledHostnames();
        }
        else {
            return new ArrayList<String>();
        }
    }


    @Override
    public Integer getMaxSessions() {
        ServerControl serverControl = this.serverControl;
        if ( serverControl != null ) {
            return serverControl.getMaxSessions();
        }
        else {
            return null;
        }
    }


    @Override
    public void setMaxSessions(Integer maxSessions) {
        ServerControl serverControl = this.serverControl;
        // A null value is ignored silently, since the method has no return value to signal it.
        if ( serverControl != null && maxSessions != null) {
            serverControl.setMaxSessions(maxSessions);
        }
    }

    @Override
    public Integer getMaxMPNDevices() {
        MPNController mpnController = this.mpnController;
        if ( mpnController != null ) {
            return mpnController.getMaxDevices();
        }
        else {
            return null;
        }
    }

    @Override
    public void setMaxMPNDevices(Integer maxDevices) {
        MPNController mpnController = this.mpnController;
        // Like setMaxSessions, this does nothing when the controller or the value is null.
        if ( mpnController != null && maxDevices != null) {
            mpnController.setMaxDevices(maxDevices);
        }
    }


    @Override
    public Integer getSamplingPeriodMillis() {
        return samplingPeriodMillis;
    }

    @Override
    public Date getLastRefreshTime() {
        return new Date(lastRefreshMillis);
    }

    
    @Override
    public String getConfigFile(String ignoredParameter) {
        return ConfigManager.getConfigFilePath();
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public String getVersionConfigFile(String ignoredParameter) {
        final ConfigSource source = ConfigManager.getConfigSource();
        // A path exists only when the config source is file-based; any other kind of source gives
        // null.
        return source instanceof FileConfigSource ? ((FileConfigSource)source).getFilePath() : null;
    }

    @Override
    public String getEditionConfigFile(String ignoredParameter) {
        final ConfigSource source = ConfigManager.getConfigSource();
        return source instanceof FileConfigSource ? ((FileConfigSource)source).getFilePath() : null;
    }

    @Override
    public Map<String,String> getConfigAsProperties(String ignoredParameter) {
        // The parameter is forwarded unchanged to the config manager.
        return ConfigManager.getConfigProperties(ignoredParameter);
    }

    @Deprecated
    @Override
    public Map<String,String> getVersionConfigAsProperties(String ignoredParameter) {
        ConfigSource source = ConfigManager.getConfigSource();
        return source.getProperties(ignoredParameter);
    }

    @Override
    public Map<String,String> getEditionConfigAsProperties(String ignoredParameter) {
        ServerControl serverControl = this.serverControl;
        // Reads the attached server's own configuration, unlike getVersionConfigAsProperties,
        // which reads the global ConfigManager source.
        return serverControl != null ? serverControl.getConfig().getProperties(ignoredParameter) : null;
    }


}
