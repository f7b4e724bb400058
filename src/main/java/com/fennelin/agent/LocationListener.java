/*
 * In a, a non-empty location.b.g string is stored via SdkUtils.saveCityAddress, mobile info is
 * submitted if AgentCore.needsMobileInfo is set, and AgentCore.locationClient.g() is always
 * called. b does nothing.
 */
package com.fennelin.agent;

import com.baidu.location.a_2;
import com.baidu.location.c;
import com.fennelin.report.util.SdkUtils;

/**
 * Location Client Listener
 */
public final class LocationListener implements c {

    @Override
    public final void b(a_2 location) {
    }

    @Override
    public final void a(a_2 location) {
        if (location.b.g != null && location.b.g.length() > 0) {
            if (AgentCore.appContext != null) {
                SdkUtils.saveCityAddress(AgentCore.appContext, location.b.g);
            }
            if (AgentCore.needsMobileInfo) {
                AgentCore.submitMobileInfo(AgentCore.appContext);
            }
        }
        AgentCore.locationClient.g();
    }
}
