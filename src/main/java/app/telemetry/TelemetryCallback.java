/*
 * Casts its first argument to TelemetryServiceClient and its second to m_2. It then casts the
 * service's D() result to a_2, passes the stored t_2 options to z0 on it, and finally calls
 * c(null) on the m_2.
 */
package app.telemetry;

import b2.i_2;

import b3.m_2;

import app.client.t_2;

import app.telemetry.a_2;

public final class TelemetryCallback implements i_2 {
    public final t_2 options;

    public TelemetryCallback(t_2 options) {
        this.options = options;
    }

    @Override
    public final void a(Object o, Object o1) {
        TelemetryServiceClient telemetryService = (TelemetryServiceClient) o;
        m_2 tool = (m_2) o1;
        int n = TelemetryClient.NO_FLAGS;
        ((a_2) telemetryService.D()).z0(this.options);
        tool.c(null);
    }
}
