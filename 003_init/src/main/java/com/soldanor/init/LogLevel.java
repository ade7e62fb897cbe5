package com.soldanor.init;

public enum LogLevel {
  TRACE, DEBUG, INFO, WARN, ERROR
}
