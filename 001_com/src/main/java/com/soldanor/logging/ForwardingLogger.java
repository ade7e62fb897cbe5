/*
 * Passes every logging and level-query call straight to a target LoggerFactory without checking
 * levels itself, so the target decides what is written. The LoggerBuilder is used only to create
 * children, each built with this logger as parent.
 */
package com.soldanor.logging;

import com.soldanor.init.Initializer;

class ForwardingLogger extends BaseLogger {

	final LoggerBuilder sink;
	/**
	 * Receives every call, so a null target would make each logging method throw.
	 */
	private final LoggerFactory target;
	
	public ForwardingLogger(LoggerBuilder sink, LoggerFactory target) {
		this.sink = sink;
		this.target = target;
	}

	@Override
	public BaseLogger child(String name) {
		// The builder makes the child with this logger as parent; the target plays no part in it.
		return sink.childBuilder(name).build(this);
	}
	
	@Override
	public void debug(String msg) {
		target.debug(msg);
	}

	@Override
	public void debugWithError(String msg, Throwable err) {
		target.debugWithError(msg, err);
	}

	@Override
	public boolean isDebugEnabled() {
		return target.isDebugEnabled();
	}

	@Override
	public void info(String msg) {
		target.info(msg);
	}

	@Override
	public void infoWithError(String msg, Throwable err) {
		target.infoWithError(msg, err);
	}

	@Override
	public boolean isInfoEnabled() {
		return target.isInfoEnabled();
	}

	@Override
	public void warn(String msg) {
		target.warn(msg);
	}

	@Override
	public void warnWithError(String msg, Throwable err) {
		target.warnWithError(msg, err);
	}

	@Override
	public boolean isWarnEnabled() {
		return target.isWarnEnabled();
	}

	@Override
	public void error(String msg) {
		target.error(msg);
	}

	@Override
	public void errorWithThrowable(String msg, Throwable err) {
		target.errorWithThrowable(msg, err);
	}

	@Override
	public boolean isErrorEnabled() {
		return target.isErrorEnabled();
	}

	@Override
	public void fatal(String msg) {
		target.fatal(msg);
	}

	@Override
	public void fatalWithThrowable(String msg, Throwable err) {
		target.fatalWithThrowable(msg, err);
	}

	@Override
	public boolean isFatalEnabled() {
		return target.isFatalEnabled();
	}
	
	@Override
	public Initializer childLogger(String name) {
		return child(name);
	}
	
}
