/*
 * One Otto Bus for the whole process, so posters and subscribers meet on the same instance.
 */
package com.rennodor.base;

import com.squareup.otto.Bus;

/**
 * The app's single Otto bus.
 */
public class EventBus {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
