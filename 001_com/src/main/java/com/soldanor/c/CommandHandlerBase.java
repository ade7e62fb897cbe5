/*
 * Runs a request against a handle by handing it to a component reached through the owning c5, then
 * runs fixed cleanup steps in a finally block. Which steps run depends on whether an i exception
 * was caught, whether j.a().g() reports false, and whether af.A() returned null.
 */
package com.soldanor.c;

import com.soldanor.async.c;

abstract class CommandHandlerBase extends com.soldanor.n.aj
{    
    final c5 j;
    CommandHandlerBase(c5 owner) {
        super();
        j = owner;
    }
    
    //-----------------------------------------------------------------//
    //                               Methods                           //
    //-----------------------------------------------------------------//
    @com.soldanor.n.v com.soldanor.n.ab a(final com.soldanor.c.a.a.r handle, c request) throws i, com.soldanor.f.l
    {
        return c5.d(j).a(handle, request);
    }
    
    @com.soldanor.n.w public com.soldanor.n.ab b(final com.soldanor.c.a.a.r handle, c request) throws com.soldanor.f.l
    {
        // Fetched before the call. If it is null, each cleanup branch below stops after its own
        // steps and never reaches the final d()/c() pair.
        int[] ids = af.A();
        com.soldanor.c.a.e error = null;
        String message = null;
        try {
            com.soldanor.n.ab result = a(handle, request);
            assert result == null;
        }
        catch (i ex) {
            // Only i is caught here. Any other exception still runs the finally block with error
            // left null, so only the inactive branch can apply.
            error = ex.a();
            message = ex.c();
        }
        finally {
            // Read once, after the request has run, and shared by both branches below.
            boolean inactive = !j.a().g();
            cleanup: {
                if (error != null) {
                    assert inactive;
                    com.soldanor.f.at.i.d();
                    j.a(error, message);
                    // without ids the remaining steps are skipped
                    if (ids == null) {
                        break cleanup;
                    }
                }
                assert b(request);
                if (inactive) {
                    com.soldanor.f.at.i.d();
                    j.a().k().f();
                    j.a().a();
                    j.f();
                    if (ids == null) {
                        break cleanup;
                    }
                }
                com.soldanor.f.at.i.d();
                com.soldanor.f.at.i.c();
            }
        }
        // Always null, which matches the null result asserted from a above.
        return null;
    }
}
