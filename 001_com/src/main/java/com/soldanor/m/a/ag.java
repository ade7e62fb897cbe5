/*
 * Runs one request in one of two modes, chosen by y.b(j_2). In the first, a target taken from the
 * request parameters is resolved and checked against ctx.d, a rejection callback built from limits
 * is registered, and the work goes to y.a().b. In the second, a session is bound through r under a
 * key derived from the request option, waiting is optional, and the work goes to y.c().a. b(...)
 * wraps a(...) and turns each failure type either into a report through ctx.d and ctx.c or into a
 * rethrown exception. Message text comes from c(int, int), which lazily derives entries from the
 * static table o and caches them in p.
 */
package com.soldanor.m.a;

import com.soldanor.runtime.a9;
import com.soldanor.runtime.at;
import com.soldanor.scheduler.ar;
import com.soldanor.control.sockets.a0;
import com.soldanor.subscription3.ao;
import com.soldanor.async.internal.an;

import java.io.IOException;

public abstract class ag extends com.soldanor.n.aj {
    /**
     * Settings passed to the constructor. The mode checks y.a(j_2) and y.b(j_2) read them to
     * decide which path a(...) takes.
     */
    final y j_2;
    /**
     * Table filled once by the static block with 46 entries. c(int, int) transforms these entries
     * further before use.
     */
    private static final String[] o;
    /**
     * Per-index cache for c(int, int), sized to match o. A null entry means that index has not
     * been computed yet.
     */
    private static final String[] p;

    // Decodes the packed string table used by c(int, int).
    static {
        String[] decoded = new String[46];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // Length of the current segment. After each segment, the char that follows it supplies the
        // next length.
        char chunk = '\u0014';
        int pos = -1;
        // Base key. Each char is XORed with (key ^ mask).
        int key = 94;
        boolean lastBlock = false;
        while (true) {
            // pos starts at -1, so ++pos gives 0 for the first segment. Later, ++pos steps past
            // the length char that pos was left on.
            String part = packed.substring(++pos, pos + chunk);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7. With key 94, index 0 uses
                // 94 ^ 106 = 52, and index 7 wraps back to mask 106.
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Advances pos to the char just after the segment. If more packed text remains, that
            // char gives the next segment length.
            if ((pos += chunk) < length) {
                chunk = packed.charAt(pos);
                continue;
            }
            // The second packed block is read with lastBlock set, so the loop ends once that block
            // is exhausted.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first length (17) and base key (93).
            packed = "";
            length = packed.length();
            chunk = '\u0011';
            pos = -1;
            key = 93;
            lastBlock = true;
        }
        o = decoded;
        // Left empty here; c(int, int) fills entries on demand.
        p = new String[46];
    }

    public ag(y settings) {
        // Stored without checks. The mode tests in a(...) read it on every call.
        j_2 = settings;
    }

    /**
     * Logs message, then reports the failure through ctx.d using the code of reason: t.y when
     * reason is t.y, otherwise t.z. If e.t() is true, t.z is used even for t.y. It returns
     * normally only when the report is handled and altFlow is false. In every other case it throws
     * c.f, with text chosen by reason.
     */
    private void a(ao ctx, String message, com.soldanor.k.v reason) throws com.soldanor.c.f {
        ctx.a().d(message);
        boolean altFlow = e.t();
        // Prepares ctx.c before the report calls below, which read ctx.c.w().
        ctx.c.a(ctx.b, ctx.a.c(), ctx.d);
        boolean handled;
        if (reason == com.soldanor.k.t.y) {
            handled = ctx.d.a(ctx.c.w()).b(com.soldanor.k.t.y.a(), c(18226, 4480));
            if (altFlow) {
                handled = ctx.d.a(ctx.c.w()).b(com.soldanor.k.t.z.a(), c(18235, 32685));
            }
        } else {
            handled = ctx.d.a(ctx.c.w()).b(com.soldanor.k.t.z.a(), c(18235, 32685));
        }
        if (handled) {
            // Runs only after a handled report. With altFlow set, the method still goes on to
            // throw.
            ctx.c.h();
            if (!altFlow) {
                return;
            }
        }
        if (reason == com.soldanor.k.t.y) {
            throw new com.soldanor.c.f(c(18238, 24117));
        }
        throw new com.soldanor.c.f(c(18184, -32322));
    }

    /**
     * Returns request.d() only when target.b equals one fixed table string; any other target
     * yields false. The caller uses a true result to skip the check-and-apply step.
     */
    private boolean a(com.soldanor.m.u target, com.soldanor.k.w request) {
        if (target.b.equals(c(18239, 18938))) {
            return request.d();
        }
        return false;
    }

    @com.soldanor.n.v
    com.soldanor.n.ab a(ao ctx, f listener, boolean recovery, boolean strict, com.soldanor.n.c callbacks)
            throws com.soldanor.f.k, com.soldanor.l.b.p, com.soldanor.f.m, com.soldanor.c.f,
            com.soldanor.k.a.a, com.soldanor.c.a.b, com.soldanor.c.b.c, com.soldanor.k.a.i, a, b,
            com.soldanor.j.i, IOException, com.soldanor.j.h, com.soldanor.k.a.k, com.soldanor.c.h {
        // Flow flag consulted by several branches below.
        boolean altFlow = e.t();
        // Throws k.a.j with code t.w unless y.a(j_2) or ctx.d() is true.
        if (!y.a(j_2) && !ctx.d()) {
            throw new com.soldanor.k.a.j(c(18178, 11169), com.soldanor.k.t.w.a());
        }
        com.soldanor.c.u params = ctx.b.f();
        // The true branch is the target path and ends in a return. The code after it is the
        // session-binding path.
        if (y.b(j_2)) {
            com.soldanor.f.q option = params.a(c(18234, -11638));
            boolean defaultMode = ctx.d.e();
            com.soldanor.m.u target = params.f();
            assert target != null;
            // Settles target. An explicit option requires target.c to be set, the option to equal
            // one fixed string, and defaultMode to be off. With no option, target.c is allowed
            // only in defaultMode. When both are absent, defaultMode throws; otherwise target is
            // resolved or wrapped. When altFlow is true, the breaks that end a case are skipped,
            // so later checks also run.
            resolve: {
                explicitOption: {
                    if (option == null) {
                        break explicitOption;
                    }
                    if (target.c == null || !option.equals(c(18177, 8439)) || defaultMode) {
                        throw new com.soldanor.c.f(c(18227, 6505));
                    }
                    assert target.b != null;
                    assert target.c != null && option != null && !defaultMode;
                    // When ctx.d.c() holds, params.a replaces target. The asserts require the
                    // resolved c and j to be both set or both null.
                    if (ctx.d.c()) {
                        com.soldanor.m.v resolved = params.a(target);
                        assert resolved != null;
                        assert (resolved.c != null) == (resolved.j != null);
                        target = resolved;
                        // With altFlow set, control leaves only the inner block and goes on to the
                        // option-absent checks, using the resolved target.
                        if (altFlow) {
                            break explicitOption;
                        }
                    }
                    break resolve;
                }
                if (target.c != null) {
                    assert target.b != null;
                    if (!defaultMode) {
                        throw new com.soldanor.c.f(c(18223, -5240));
                    }
                    assert target.c != null && option == null && defaultMode;
                    break resolve;
                }
                if (defaultMode) {
                    assert target.c == null && option == null && defaultMode;
                    throw new com.soldanor.c.f(c(18236, 9284));
                }
                assert target.c == null && option == null && !defaultMode;
                assert target.b == null;
                // Resolution must produce a non-null c; otherwise the same error as a missing
                // default is thrown.
                if (ctx.d.c()) {
                    com.soldanor.m.v resolved = params.a(target);
                    assert resolved != null;
                    assert (resolved.c != null) == (resolved.j != null);
                    if (resolved.c == null) {
                        throw new com.soldanor.c.f(c(18223, -5240));
                    }
                    assert resolved.b != null;
                    target = resolved;
                    if (!altFlow) {
                        break resolve;
                    }
                }
                assert ctx.d instanceof com.soldanor.m.e.r;
                // If params.c(...) is set, target is wrapped in a new m.v that carries a fresh a9
                // value.
                if (params.c(c(18210, -13591))) {
                    target = new com.soldanor.m.v(target, new a9(""));
                    if (!altFlow) {
                        break resolve;
                    }
                }
                assert target.a() == null;
            }
            com.soldanor.k.h request = new com.soldanor.k.h(params, ctx.a.c());
            // When ctx.a.b().M is set, request.p().d() must hold. Otherwise the method throws
            // k.a.i with code t.l if ctx.d.i() is true, and c.f if it is false.
            if (ctx.a.b().M) {
                if (!request.p().d()) {
                    if (ctx.d.i()) {
                        throw new com.soldanor.k.a.i(c(18218, 6283), com.soldanor.k.t.l.a());
                    }
                    throw new com.soldanor.c.f(c(18211, -12607));
                }
            }
            // ctx.d.a(target) is always called first. A target with c then goes through the
            // check-and-apply step. A target without c asserts that ctx.d is an m.e.r and calls
            // only ctx.d.d().
            apply: {
                ctx.d.a(target);
                if (target.c != null) {
                    assert target.b != null;
                    if (ctx.a().b()) {
                        // Debug message containing target.b, target.c and params.e().l(). It is
                        // built only when ctx.a().b() is true.
                        ctx.a().b(c(18179, -28286) + target.b + " " + target.c.a() + c(18186, 22996)
                                + params.e().l());
                    }
                    if (a(target, request.p())) {
                        break apply;
                    }
                    // If the check fails but passes with a fresh a9 value, the helper reports with
                    // reason t.y. Otherwise it reports with t.z. Because the helper throws unless
                    // the report is handled, the returns of null here mean the failure was
                    // reported and consumed.
                    if (!ctx.d.a(target.b, target.c, ctx.a())) {
                        if (ctx.d.a(target.b, new a9(""), ctx.a())) {
                            a(ctx, c(18225, 26818) + target.c + c(18237, -16570) + target.b + c(18217, -32497),
                                    com.soldanor.k.t.y);
                            if (!altFlow) {
                                return null;
                            }
                        }
                        a(ctx, c(18216, 9926) + target.b + c(18181, -23449), com.soldanor.k.t.z);
                        return null;
                    }
                    // Runs only after a successful check. With altFlow set, control falls through
                    // to the assert below, which expects target.b to be null.
                    ctx.d.d();
                    if (!altFlow) {
                        break apply;
                    }
                }
                assert target.b == null;
                assert ctx.d instanceof com.soldanor.m.e.r;
                ctx.d.d();
            }
            // Records the final target through m.ag.a before limits are looked up.
            com.soldanor.m.ag.a(ctx.b.a(), target);
            com.soldanor.l.b.ab spec = request.p().c();
            ar limits = com.soldanor.l.b.t.b().d(spec);
            an onReject;
            // No rejection callback is installed when limits.c is true and altFlow is false.
            // Otherwise, each rejection calls request.a with a fixed prefix followed by limits.a.
            if (limits.c && !altFlow) {
                onReject = null;
            } else {
                onReject = value -> request.a(ctx.a, c(18213, 19184) + limits.a);
            }
            callbacks.a(new com.soldanor.n.a.v(limits, onReject, at.k_2, c(18220, -19450)));
            // l.b.g and l.b.m from the delegate both end the request with null instead of
            // propagating.
            try {
                return y.a().b(ctx, request, listener, callbacks);
            } catch (com.soldanor.l.b.g ex) {
                return null;
            } catch (com.soldanor.l.b.m ex) {
                return null;
            }
        }
        com.soldanor.k.g bindRequest = new com.soldanor.k.g(params, ctx.a.f());
        com.soldanor.f.q sessionOption = bindRequest.p();
        assert sessionOption != null;
        // The session key is derived from the request option through m.ah.a. All binder calls and
        // log lines below use it.
        String sessionKey = com.soldanor.m.ah.a(sessionOption, c(18190, 18026));
        r binder = new r();
        t bound;
        // On a j.i failure, if the request carries a timeout (q() non-null) and ex.a() is true,
        // the error is rethrown with code j.b.j.x. An m.d.a failure is logged and wrapped as k.a.i
        // with code t.A.
        try {
            bound = binder.a(sessionKey, bindRequest, ctx, listener);
        } catch (com.soldanor.j.i ex) {
            if (bindRequest.q() != null && ex.a()) {
                throw new com.soldanor.j.i(com.soldanor.j.b.j.x.a(), c(18187, 22137), sessionKey);
            }
            throw ex;
        } catch (com.soldanor.m.d.a ex) {
            ctx.a().c(c(18221, 8027) + ex.getMessage());
            throw new com.soldanor.k.a.i(c(18232, 27611), com.soldanor.k.t.A.a(ex));
        }
        // Records ctx.d.a() through m.ag.a. Here the resolved target does not exist; the session
        // path uses ctx.d's own value instead.
        com.soldanor.m.ag.a(ctx.b.a(), ctx.d.a());
        com.soldanor.j.c.ak state = binder.a();
        assert state != null;
        // Decides whether to wait. It skips waiting if bound.d().b.c() is false. If state.c() is
        // false, it skips waiting after calling binder.a(key, 0) when there is no timeout, and
        // without that call when there is one. It also skips if y.b() is not positive. Otherwise
        // it waits up to y.b() and logs a positive result. With altFlow set, every step after a
        // log line still runs, including the wait when y.b() is not positive.
        settle: {
            if (!bound.d().b.c()) {
                ctx.a().d(c(18212, 30334) + sessionKey);
                if (!altFlow) {
                    break settle;
                }
            }
            if (state != null && !state.c()) {
                if (bindRequest.q() == null) {
                    ctx.a().d(c(18233, 15358) + sessionKey + c(18231, -7684));
                    binder.a(sessionKey, 0);
                    if (!altFlow) {
                        break settle;
                    }
                }
                ctx.a().d(c(18215, 14652) + sessionKey);
                if (!altFlow) {
                    break settle;
                }
            }
            if (y.b() <= 0) {
                ctx.a().d(c(18191, -16703) + sessionKey);
                if (!altFlow) {
                    break settle;
                }
            }
            // The return value is logged only when positive. A return of 0 produces no log line.
            long waited = binder.a(sessionKey, y.b());
            if (waited > 0L) {
                ctx.a().d(c(18185, 15028) + waited + c(18176, -20625) + sessionKey);
            }
        }
        Long timeout = bindRequest.q();
        // Applies the request timeout, which may be null, with the negation of recovery as the
        // second flag.
        binder.a(timeout, !recovery);
        // Registers a z callback bound to this handler, recovery and listener before the session
        // work is delegated.
        callbacks.a(new z(this, recovery, listener));
        return y.c().a(ctx, bound, callbacks);
    }

    @com.soldanor.n.w
    public com.soldanor.n.ab b(ao ctx, f listener, boolean recovery, boolean strict, com.soldanor.n.c callbacks)
            throws com.soldanor.f.k, com.soldanor.l.b.p, com.soldanor.c.f, com.soldanor.k.a.a,
            com.soldanor.c.a.b, com.soldanor.c.b.c, a, b, IOException, com.soldanor.c.h {
        // Read once, before the call. It decides whether the j.i and k.a.k handlers below skip
        // their second step.
        boolean altFlow = e.s();
        try {
            // Success always returns null; the assert checks that a(...) produced null too.
            com.soldanor.n.ab result = a(ctx, listener, recovery, strict, callbacks);
            assert result == null;
            return null;
        } catch (com.soldanor.k.a.i ex) {
            assert !ctx.c.p();
            com.soldanor.k.t reason = ex.a();
            // A t.q reason, when ctx.d.g() is false, is rethrown as f.k with the reason text
            // appended. Any other reason is logged and reported through ctx.d, and ctx.c.h() is
            // called; control then reaches the final return of null.
            if (reason == com.soldanor.k.t.q.a() && !ctx.d.g()) {
                throw new com.soldanor.f.k(ex.getMessage() + c(18219, -10260) + reason.c, false, true);
            }
            ctx.a().d(c(18180, 6757) + ex.getMessage());
            ctx.c.a(ctx.b, ctx.a.c(), ctx.d);
            ctx.d.a(ctx.c.w()).a(reason, reason.c);
            ctx.c.h();
        } catch (com.soldanor.j.i ex) {
            assert !ctx.c.p();
            ctx.a().d(ex.f());
            ctx.c.a(ctx.b, ctx.a.c(), ctx.d);
            // If ex.c() is true, ex.d() is reported, and with altFlow false, ex.a() is reported as
            // well. If ex.c() is false, only ex.a() is reported. ctx.c.h() then runs, and
            // c.h(false) is always thrown.
            report: {
                if (ex.c()) {
                    ctx.d.a(ctx.c.w()).a(ex.d());
                    if (altFlow) {
                        break report;
                    }
                }
                ctx.d.a(ctx.c.w()).a(ex.a());
            }
            ctx.c.h();
            throw new com.soldanor.c.h(false);
        } catch (com.soldanor.k.a.k ex) {
            // An IOException cause is logged and rethrown as itself. Any other cause becomes f.k
            // with the same message.
            if (ex.getCause() instanceof IOException) {
                IOException cause = (IOException) ex.getCause();
                a0 status = com.soldanor.l.d.c.a(cause);
                log: {
                    // When status.a() is true, the exception is logged at e-level. If altFlow is
                    // also true, the d-level message is skipped.
                    if (status.a()) {
                        ctx.a().e(c(18208, 4822), ex);
                        if (altFlow) {
                            break log;
                        }
                    }
                    ctx.a().d(c(18188, -24365) + ex.getMessage());
                }
                throw cause;
            }
            throw new com.soldanor.f.k(ex.getMessage(), false, true);
        } catch (com.soldanor.j.h ex) {
            assert !ctx.c.p();
            // The strict flag decides between throwing b after an f-level log and throwing f.k
            // with no log.
            if (strict) {
                ctx.a().f(c(18214, -15042));
                throw new b(c(18222, -23809));
            }
            throw new com.soldanor.f.k(c(18224, 32492));
        } catch (com.soldanor.f.m ex) {
            assert !ctx.c.p();
            throw new com.soldanor.k.a.d(c(18209, 29438) + ex.getMessage());
        } catch (RuntimeException | Error ex) {
            // ctx.c.p() picks which pair of fixed texts is used. Both branches wrap the error in
            // f.k with ex.toString() appended.
            if (ctx.c.p()) {
                ctx.a().b(c(18229, 9704), ex);
                throw new com.soldanor.f.k(c(18230, -13770) + ex.toString(), false);
            }
            ctx.a().b(c(18228, 4988), ex);
            throw new com.soldanor.f.k(c(18189, 26123) + ex.toString(), false);
        }
        return null;
    }

    // Returns the decoded string for the given id, decoding it on first use.
    private static String c(int id, int seed) {
        // Maps an id to a table index. For example, 18226 is 0x4732, and 0x4732 ^ 0x4728 = 0x1A =
        // 26.
        int index = (id ^ 0x4728) & 0xffff;
        if (p[index] == null) {
            char[] chars = o[index].toCharArray();
            int key;
            // The low byte of the first stored char selects the key. The switch has cases 0 to
            // 254, so the default covers only 255.
            switch (chars[0] & 0xff) {
                case 0: key = 108; break;
                case 1: key = 89; break;
                case 2: key = 232; break;
                case 3: key = 138; break;
                case 4: key = 121; break;
                case 5: key = 49; break;
                case 6: key = 244; break;
                case 7: key = 73; break;
                case 8: key = 128; break;
                case 9: key = 11; break;
                case 10: key = 201; break;
                case 11: key = 233; break;
                case 12: key = 60; break;
                case 13: key = 254; break;
                case 14: key = 184; break;
                case 15: key = 94; break;
                case 16: key = 245; break;
                case 17: key = 249; break;
                case 18: key = 160; break;
                case 19: key = 242; break;
                case 20: key = 136; break;
                case 21: key = 225; break;
                case 22: key = 20; break;
                case 23: key = 230; break;
                case 24: key = 151; break;
                case 25: key = 155; break;
                case 26: key = 45; break;
                case 27: key = 21; break;
                case 28: key = 194; break;
                case 29: key = 207; break;
                case 30: key = 125; break;
                case 31: key = 22; break;
                case 32: key = 188; break;
                case 33: key = 161; break;
                case 34: key = 98; break;
                case 35: key = 224; break;
                case 36: key = 206; break;
                case 37: key = 85; break;
                case 38: key = 153; break;
                case 39: key = 34; break;
                case 40: key = 158; break;
                case 41: key = 219; break;
                case 42: key = 1; break;
                case 43: key = 102; break;
                case 44: key = 159; break;
                case 45: key = 19; break;
                case 46: key = 185; break;
                case 47: key = 154; break;
                case 48: key = 66; break;
                case 49: key = 76; break;
                case 50: key = 147; break;
                case 51: key = 32; break;
                case 52: key = 131; break;
                case 53: key = 69; break;
                case 54: key = 168; break;
                case 55: key = 61; break;
                case 56: key = 174; break;
                case 57: key = 80; break;
                case 58: key = 228; break;
                case 59: key = 171; break;
                case 60: key = 145; break;
                case 61: key = 212; break;
                case 62: key = 222; break;
                case 63: key = 79; break;
                case 64: key = 189; break;
                case 65: key = 252; break;
                case 66: key = 250; break;
                case 67: key = 163; break;
                case 68: key = 38; break;
                case 69: key = 95; break;
                case 70: key = 114; break;
                case 71: key = 211; break;
                case 72: key = 63; break;
                case 73: key = 88; break;
                case 74: key = 56; break;
                case 75: key = 16; break;
                case 76: key = 58; break;
                case 77: key = 31; break;
                case 78: key = 140; break;
                case 79: key = 3; break;
                case 80: key = 193; break;
                case 81: key = 217; break;
                case 82: key = 149; break;
                case 83: key = 74; break;
                case 84: key = 182; break;
                case 85: key = 208; break;
                case 86: key = 187; break;
                case 87: key = 234; break;
                case 88: key = 200; break;
                case 89: key = 139; break;
                case 90: key = 221; break;
                case 91: key = 17; break;
                case 92: key = 84; break;
                case 93: key = 239; break;
                case 94: key = 198; break;
                case 95: key = 137; break;
                case 96: key = 26; break;
                case 97: key = 157; break;
                case 98: key = 105; break;
                case 99: key = 77; break;
                case 100: key = 167; break;
                case 101: key = 12; break;
                case 102: key = 35; break;
                case 103: key = 44; break;
                case 104: key = 129; break;
                case 105: key = 33; break;
                case 106: key = 169; break;
                case 107: key = 115; break;
                case 108: key = 214; break;
                case 109: key = 118; break;
                case 110: key = 54; break;
                case 111: key = 148; break;
                case 112: key = 0; break;
                case 113: key = 103; break;
                case 114: key = 134; break;
                case 115: key = 4; break;
                case 116: key = 14; break;
                case 117: key = 91; break;
                case 118: key = 164; break;
                case 119: key = 75; break;
                case 120: key = 231; break;
                case 121: key = 6; break;
                case 122: key = 41; break;
                case 123: key = 216; break;
                case 124: key = 179; break;
                case 125: key = 192; break;
                case 126: key = 97; break;
                case 127: key = 2; break;
                case 128: key = 165; break;
                case 129: key = 209; break;
                case 130: key = 15; break;
                case 131: key = 197; break;
                case 132: key = 110; break;
                case 133: key = 96; break;
                case 134: key = 227; break;
                case 135: key = 29; break;
                case 136: key = 191; break;
                case 137: key = 48; break;
                case 138: key = 152; break;
                case 139: key = 180; break;
                case 140: key = 183; break;
                case 141: key = 203; break;
                case 142: key = 235; break;
                case 143: key = 92; break;
                case 144: key = 18; break;
                case 145: key = 229; break;
                case 146: key = 13; break;
                case 147: key = 52; break;
                case 148: key = 72; break;
                case 149: key = 99; break;
                case 150: key = 226; break;
                case 151: key = 93; break;
                case 152: key = 130; break;
                case 153: key = 53; break;
                case 154: key = 78; break;
                case 155: key = 196; break;
                case 156: key = 24; break;
                case 157: key = 175; break;
                case 158: key = 241; break;
                case 159: key = 143; break;
                case 160: key = 107; break;
                case 161: key = 39; break;
                case 162: key = 251; break;
                case 163: key = 55; break;
                case 164: key = 172; break;
                case 165: key = 141; break;
                case 166: key = 176; break;
                case 167: key = 255; break;
                case 168: key = 50; break;
                case 169: key = 113; break;
                case 170: key = 146; break;
                case 171: key = 28; break;
                case 172: key = 215; break;
                case 173: key = 199; break;
                case 174: key = 68; break;
                case 175: key = 87; break;
                case 176: key = 150; break;
                case 177: key = 144; break;
                case 178: key = 210; break;
                case 179: key = 213; break;
                case 180: key = 247; break;
                case 181: key = 119; break;
                case 182: key = 23; break;
                case 183: key = 237; break;
                case 184: key = 82; break;
                case 185: key = 122; break;
                case 186: key = 126; break;
                case 187: key = 124; break;
                case 188: key = 238; break;
                case 189: key = 70; break;
                case 190: key = 40; break;
                case 191: key = 173; break;
                case 192: key = 36; break;
                case 193: key = 205; break;
                case 194: key = 156; break;
                case 195: key = 181; break;
                case 196: key = 109; break;
                case 197: key = 25; break;
                case 198: key = 47; break;
                case 199: key = 123; break;
                case 200: key = 42; break;
                case 201: key = 101; break;
                case 202: key = 253; break;
                case 203: key = 90; break;
                case 204: key = 220; break;
                case 205: key = 178; break;
                case 206: key = 8; break;
                case 207: key = 5; break;
                case 208: key = 27; break;
                case 209: key = 10; break;
                case 210: key = 116; break;
                case 211: key = 83; break;
                case 212: key = 166; break;
                case 213: key = 223; break;
                case 214: key = 62; break;
                case 215: key = 133; break;
                case 216: key = 248; break;
                case 217: key = 240; break;
                case 218: key = 135; break;
                case 219: key = 67; break;
                case 220: key = 127; break;
                case 221: key = 106; break;
                case 222: key = 190; break;
                case 223: key = 117; break;
                case 224: key = 46; break;
                case 225: key = 37; break;
                case 226: key = 86; break;
                case 227: key = 100; break;
                case 228: key = 81; break;
                case 229: key = 30; break;
                case 230: key = 177; break;
                case 231: key = 236; break;
                case 232: key = 57; break;
                case 233: key = 51; break;
                case 234: key = 7; break;
                case 235: key = 170; break;
                case 236: key = 186; break;
                case 237: key = 9; break;
                case 238: key = 59; break;
                case 239: key = 112; break;
                case 240: key = 202; break;
                case 241: key = 43; break;
                case 242: key = 204; break;
                case 243: key = 71; break;
                case 244: key = 195; break;
                case 245: key = 218; break;
                case 246: key = 132; break;
                case 247: key = 142; break;
                case 248: key = 111; break;
                case 249: key = 162; break;
                case 250: key = 104; break;
                case 251: key = 120; break;
                case 252: key = 64; break;
                case 253: key = 243; break;
                case 254: key = 65; break;
                default: key = 246; break;
            }
            // even is the low byte of seed minus key, wrapped into 0..255. For seed 4480 (0x1180),
            // the low byte is 128.
            int even = (seed & 0xff) - key;
            if (even < 0) {
                even += 256;
            }
            // odd is the second byte of seed minus key, wrapped into 0..255. Seed 4480 gives 17
            // before the subtraction. A negative seed such as -32322 masks to 33214 (0x81BE),
            // giving 129 here and 190 for even.
            int odd = ((seed & 0xffff) >>> 8) - key;
            if (odd < 0) {
                odd += 256;
            }
            // Chars at even positions use even and chars at odd positions use odd. After each
            // char, its key is rotated right by 3 within 8 bits and XORed with the char just
            // produced, so each output depends on every earlier one in its half. For example, 20
            // rotates to 130.
            for (int n = 0; n < chars.length; n++) {
                char ch = chars[n];
                if (n % 2 == 0) {
                    chars[n] = (char) (ch ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[n]) & 0xff;
                } else {
                    chars[n] = (char) (ch ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[n]) & 0xff;
                }
            }
            // Cached so that later calls with the same index return the stored result without
            // repeating the work.
            p[index] = new String(chars).intern();
        }
        return p[index];
    }
}
