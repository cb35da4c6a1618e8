/*
 * Extends g_2, passing 270 to its constructor and keeping the settings object to build the bundle
 * returned by A(). The other overrides return fixed values: a number, an interface descriptor
 * string, an action string, true, and the d_2 array n2.d_2.b. s turns an IBinder into an
 * IInterface.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import b2.h_2;

import app.client.g_2;
import app.client.w_2;

public final class TelemetryServiceClient extends g_2 {
    private final w_2 settings;

    public TelemetryServiceClient(final Context context, final Looper looper, final c2.d_2 connectionCallbacks, final w_2 settings, final b2.c_2 callbacks, final h_2 listener) {
        super(context, looper, 270, connectionCallbacks, callbacks, listener);
        this.settings = settings;
    }

    @Override
    protected final Bundle A() {
        return this.settings.b();
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    /**
     * Returns null for a null binder. Otherwise it reuses a local implementation that
     * queryLocalInterface finds under the descriptor, and wraps the binder in a new e2.a_2 only
     * when none is found or it is of another type.
     */
    @Override
    protected final IInterface s(final IBinder binder) {
        e2.a_2 telemetryService;
        if (binder == null) {
            telemetryService = null;
        } else {
            // This descriptor must stay identical to the string returned by E(), or the local
            // lookup will not match.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (queryLocalInterface instanceof e2.a_2) {
                telemetryService = (e2.a_2) queryLocalInterface;
            } else {
                telemetryService = new e2.a_2(binder);
            }
        }
        return telemetryService;
    }

    @Override
    public final z1.d_2[] v() {
        return n2.d_2.b;
    }
}
