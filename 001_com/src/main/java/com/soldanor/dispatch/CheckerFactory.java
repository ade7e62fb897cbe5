package com.soldanor.dispatch;

import com.soldanor.init.InitFailure;

/**
 * Creates the {@link Checker} that a configured value names.
 */
interface CheckerFactory {

    Checker create(String value) throws InitFailure;
}
