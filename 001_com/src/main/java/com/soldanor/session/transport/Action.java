/*
 * A single unit of work whose run can fail with ActionException.
 */
package com.soldanor.session.transport;

import com.soldanor.subscription2.errors.ActionException;

public interface Action {

    void run() throws ActionException;
}
