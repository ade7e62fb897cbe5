package com.soldanor.init;

/**
 * The context handed to the components initialized at start.
 */
public class InitContext {
}
