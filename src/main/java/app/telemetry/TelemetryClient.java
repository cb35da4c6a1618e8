/*
 * Wraps a single static API object named "ClientTelemetry.API", which is built from a static key
 * and builder and passed with the caller's settings to the e_2 superclass. a(options) configures a
 * d_2 builder, registers a TelemetryCallback holding those options, and returns the l_2 that e
 * produces from the built value.
 */
package app.telemetry;

import android.content.Context;

import b3.l_2;

import app.client.t_2;
import app.client.v_2;
import app.client.w_2;

public final class TelemetryClient extends a2.e_2 implements v_2 {
    private static final a2.a_2.g_2 CLIENT_KEY;
    private static final a2.a_2.a_3 CLIENT_BUILDER;
    private static final a2.a_2 TELEMETRY_API;
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
        CLIENT_KEY = new a2.a_2.g_2();
        CLIENT_BUILDER = new e2.c_2();
        TELEMETRY_API = new a2.a_2("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(final Context context, final w_2 settings) {
        super(context, TELEMETRY_API, settings, a2.e_2.a_2.c);
    }

    @Override
    public final l_2 a(t_2 options) {
        com.google.android.gms.common.api.internal.d_2.a_2 builder = com.google.android.gms.common.api.internal.d_2.a();
        builder.d(n2.d_2.a);
        builder.c(false);
        // A new callback is made for each call, so the options of one call are not shared with
        // another.
        builder.b(new TelemetryCallback(options));
        return e(builder.a());
    }
}
