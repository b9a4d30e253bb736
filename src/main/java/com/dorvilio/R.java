package com.dorvilio;

public final class R {
    private R() {}
}
