/*
 * Holds four values fixed at construction; each getter returns one as stored.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/** Stand-in for the push service's command result: command, arguments, result code, reason. */
public class f {
    final String command;
    final List<String> args;
    final long result;
    final String reason;

    public f(String command, List<String> args, long result, String reason) {
        this.command = command;
        this.args = args;
        this.result = result;
        this.reason = reason;
    }

    public String a() {
        return command;
    }

    public List<String> b() {
        return args;
    }

    public long c() {
        return result;
    }

    public String d() {
        return reason;
    }
}
