/*
 * Defines the management interface that Server implements, grouped by purpose. Read-only getters
 * report memory, Java version, uptime and startup time, edition, license and client details, host
 * address and name, status, and accept-pause figures. Commands return Boolean, telling whether the
 * request could be passed on. After those come IP and hostname disable lists, the session and MPN
 * device limits with setters, sampling details, and configuration lookups. Each configuration
 * lookup takes a String argument; two of them are marked deprecated.
 */
package com.soldanor.jmx;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ServerMBean {
    public Long getTotalMemory();
    public Long getFreeMemory();
    public String getJavaVersion();
    public Long getUptimeMillis();
    public Date getStartupTime();
    public String getLSVersion();
    public String getLSEdition();
    public String getLSLicenseType();
    public String getLSClientId();
    public String getLocalHostIP();
    public String getLocalHostname();
    public String getStatus();
    public Long getCumulAcceptPauseMillis();
    public Long getNewAcceptPauseMillis();
 
    
    // Methods that will modify the server status
    public void shutdown();
    public Boolean stop();
    public Boolean block(Boolean block);
    /**
     * In Server the value arrives as maxPercentage and is passed unchanged to the server's drain
     * call; null is rejected there with false.
     */
    public Boolean drainSessions(Double fraction);
    public Boolean start();
    
    public Boolean disableIP(String disabledIP);
    public Boolean enableIP(String enabledIP);
    public List<String> getDisabledIPsList();
    
    public Boolean disableHostname(String disabledHostname);
    public Boolean enableHostname(String enabledHostname);
    public List<String> getDisabledHostnamesList();
    
    public Integer getMaxSessions();
    public void setMaxSessions(Integer maxSessions);
    
    public Integer getMaxMPNDevices();
    public void setMaxMPNDevices(Integer maxMPNDevices);
    
    public Integer getSamplingPeriodMillis();
    /**
     * Server reports the time of its most recent sample, or its creation time if no sample has
     * been taken.
     */
    public Date getLastRefreshTime();
    
    public String getConfigFile(String ignoredParameter);
    @Deprecated
    public String getVersionConfigFile(String ignoredParameter);
    public String getEditionConfigFile(String ignoredParameter);
    public Map<String,String> getConfigAsProperties(String ignoredParameter);
    @Deprecated
    public Map<String,String> getVersionConfigAsProperties(String ignoredParameter);
    public Map<String,String> getEditionConfigAsProperties(String ignoredParameter);

}
