package com.xiaomi.a.a.b;

/** Stand-in for the push vendor's logger interface. */
public interface a {
    void a(String msg);

    void a(String msg, Throwable t);
}
