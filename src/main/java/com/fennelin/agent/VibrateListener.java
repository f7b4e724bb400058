/*
 * Vibrates AgentCore.vibrator for 1000 ms each time a is called.
 */
package com.fennelin.agent;

import com.baidu.location.d;

/**
 * Baidu Vibrator Listener
 */
public final class VibrateListener extends d {

    @Override
    public final void a(float v) {
        AgentCore.vibrator.vibrate(1000);
    }
}
