package com.b.a;

/** Stand-in for an outside logging library: its log levels. */
public enum a {
    FULL, NONE
}
