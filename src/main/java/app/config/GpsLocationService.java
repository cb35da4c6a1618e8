/*
 * Reads the device location through LocationManager. The constructor registers this object as a
 * listener on the enabled providers and keeps the last known fix, which the getters return. The
 * network provider is tried first, and GPS is registered only when the network gave no last known
 * fix. stopLocationUpdates removes the listener and also runs from onDestroy, and the dialog
 * helper sends the user to the system location settings. The object is built with a caller's
 * context rather than bound, as onBind returns null.
 */
package app.config;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class GpsLocationService extends Service implements LocationListener {

    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Set by startLocationUpdates: true when either provider is enabled, even if no fix was found.
     */
    boolean locationAvailable = false;
    Location lastLocation;
    /**
     * Cached coordinates; they stay 0.0 until a last known fix is read.
     */
    double latitude;
    double longitude;
    /**
     * Passed to requestLocationUpdates as the minimum distance, in metres, between updates.
     */
    private static final long MIN_ACCURACY = 10;
    protected LocationManager locationManager;

    public GpsLocationService(Context context) {
        this.context = context;
        // Registration starts here, so location permission must already be granted; without it the
        // exception is caught and logged in startLocationUpdates.
        startLocationUpdates();
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public double getLatitude() {
        // Falls back to the cached value, which is 0.0 when no fix was ever read.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public Location startLocationUpdates() {
        try {
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {

                // One minute, passed as the minimum time between updates.
                long MIN_UPDATE_FREQUENCY = 1000 * 60;

                locationAvailable = true;

                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_UPDATE_FREQUENCY, MIN_ACCURACY, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Log.e("TAG", "Asigna location");
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                if (gpsEnabled) {
                    // GPS is registered only when the network provider gave no last known fix, so
                    // with both providers on and a cached network fix, only the network listener
                    // is active.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_FREQUENCY, MIN_ACCURACY, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing permission, is logged, and the method returns
            // whatever fix was read before it.
            Log.e("GPS Exception", ex.getMessage());
            ex.printStackTrace();
        }
        // Null when neither provider had a last known fix.
        return lastLocation;
    }

    /**
     * Muestra un cuadro emergente de diálogo para indicar que el GPS no estaba disponible.
     */
    public void showGpsDisabledDialog() {
        new MaterialAlertDialogBuilder(context)
                .setTitle("Error GPS")
                .setMessage("GPS desactivado. Activalo pulsando en configuración")
                .setPositiveButton("Configuración", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Opens the system screen where location providers are switched on.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Fixes delivered here are not stored, so the getters only reflect the fix read in
     * startLocationUpdates; the first one ends the updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        stopLocationUpdates();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Removes this listener from the location manager.
     */
    public void stopLocationUpdates() {
        // Guarded because locationManager is set only inside startLocationUpdates.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: any client gets a null binder.
        return null;
    }
}
