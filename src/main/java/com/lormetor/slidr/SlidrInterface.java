package com.lormetor.slidr;

/**
 * Slidr Interface used for controlling locking and unlocking
 */
public interface SlidrInterface {
    void lock();
    void unlock();
}
