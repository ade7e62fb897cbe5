package com.soldanor.logging;

/**
 * A context a line is logged in: entered while the line is written, and exited after.
 */
public interface Scope {

	void enter();

	void exit();
}
