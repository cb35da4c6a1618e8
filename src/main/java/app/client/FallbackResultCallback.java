/*
 * Callback for a ServiceClient: success stores b_2.p, and failure either sets state 16 or stores
 * the result and calls notifyFailed.
 */
package app.client;

import android.os.Bundle;

import z1.b_2;

public final class FallbackResultCallback extends ClientCallbackBase {
    final ServiceClient client;

    public FallbackResultCallback(ServiceClient client, int code, Bundle bundle) {
        super(client, code, null);
        this.client = client;
    }

    @Override
    protected final void deliverResult(b_2 connectionResult) {

        // Taken only when isRetryable and needsSignIn are both true; returning here skips
        // setResult and notifyFailed.
        if (client.isRetryable() && ServiceClient.needsSignIn(client)) {
            ServiceClient.setStateError(client, 16);
            return;
        }

        client.resultHolder.setResult(connectionResult);
        client.notifyFailed(connectionResult);
    }

    @Override
    protected final boolean deliverSuccess() {
        client.resultHolder.setResult(b_2.p);
        return true;
    }

}
