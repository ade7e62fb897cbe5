package com.soldanor.logback_bridge;

public enum MyLevel {
    ERROR, WARN, INFO, DEBUG, TRACE
}
