package com.soldanor.dispatch;

import com.soldanor.init.InitFailure;

final class AcceptingCheckerFactory implements CheckerFactory {

    @Override
    public Checker create(String value) throws InitFailure {
        return new AcceptingChecker();
    }
}
