package com.soldanor.logging;

/**
 * A stretch of work a line is logged in: entered while the line is written, and exited after.
 */
public interface Span {

	void enter();

	void exit();
}
