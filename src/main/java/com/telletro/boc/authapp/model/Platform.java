package com.telletro.boc.authapp.model;

/**
 * Client platform sent with a registration.
 */
public enum Platform {
    AOS
}
