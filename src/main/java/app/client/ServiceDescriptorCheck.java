/*
 * Completes a ServiceClient binding. On success it checks the binder's descriptor against the
 * client's, builds the service interface, moves the client to state 4 and passes the client's
 * extra bundle to the connected callbacks. On failure it reports to the failed callbacks, if set,
 * then notifyFailed. deliverSuccess returns false for a dead binder, a descriptor mismatch, a null
 * interface, or a client outside states 2 and 3.
 */
package app.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.client.p_2;
import z1.b_2;

public final class ServiceDescriptorCheck extends ClientCallbackBase {

    public final IBinder binder;
    final ServiceClient client;

    public ServiceDescriptorCheck(ServiceClient client, int code, IBinder binder, Bundle bundle) {
        super(client, code, bundle);
        this.client = client;
        this.binder = binder;
    }

    @Override
    protected final void deliverResult(b_2 connectionResult) {
        if (ServiceClient.getFailedCallbacks(client) != null) {
            ServiceClient.getFailedCallbacks(client).onConnectionFailed(connectionResult);
        }
        client.notifyFailed(connectionResult);
    }

    @Override
    protected final boolean deliverSuccess() {
        String message = "service probably died";
        String interfaceDescriptor;
        try {
            IBinder binder = this.binder;
            p_2.l(binder);
            // getInterfaceDescriptor throws RemoteException when the remote process is gone, which
            // is logged and reported as false.
            interfaceDescriptor = binder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", message);
            return false;
        }
        // equals is called on the client's descriptor, so a null descriptor from the binder fails
        // the match instead of throwing.
        if (client.getServiceDescriptor().equals(interfaceDescriptor)) {
            IInterface ii = client.createServiceInterface(this.binder);
            // Move to state 4 only if the client is still in state 2 or 3
            if (ii != null && (ServiceClient.setStateIfCurrent(client, 2, 4, ii) || ServiceClient.setStateIfCurrent(client, 3, 4, ii))) {
                ServiceClient.setServiceInterface(client, null);
                ServiceClient client = this.client;
                Bundle bundle = client.getExtraBundle();
                if (ServiceClient.getConnectedCallbacks(client) != null) {
                    ServiceClient.getConnectedCallbacks(this.client).onConnected(bundle);
                }
                return true;
            }
            return false;
        }
        message = "service descriptor mismatch: " + client.getServiceDescriptor() + " vs. " + interfaceDescriptor;
        Log.w("GmsClient", message);
        return false;
    }
}
