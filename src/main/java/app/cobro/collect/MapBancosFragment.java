/*
 * Draws a map with the camera moved to the device position, a red circle of the chosen radius
 * around it and one coloured marker per mailbox row the database returns for the current route.
 * The active filter lives in the filterType and radius fields. Each radio button changes one of
 * them and calls reloadMap, which keeps the other value and redraws the whole map from scratch. A
 * floating menu button reveals the filter panel, and a timer hides it again after ten seconds.
 * Markers are drawn only when a location fix is available; otherwise a GPS dialog is shown.
 */
package app.cobro.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config.AppState;
import app.config.GpsLocationService;
import app.data.CourierDatabase;

import com.almo.appcaexpaqueteria.R;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Map;

public class MapBancosFragment extends Fragment {

    private FloatingActionMenu filterMenu;
    private FrameLayout filterLayout;
    private RadioButton radio2Km, radio5Km, radioRecolectada, radioNoRecolectada, radioTodos;
    private CourierDatabase repository;
    private int filterType = 0, radius = 2000;

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap, so a resource that is not a
     * bitmap, such as a vector, can still become a marker icon.
     */
    private BitmapDescriptor drawableToIcon(Context context, @DrawableRes int drawableResourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResourceId);
        // Bounds must be set before draw; with the default empty bounds the drawable would paint
        // nothing into the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Radius buttons keep the current filterType and type buttons keep the current radius. After
     * picking 5 km, tapping No Recolectada calls reloadMap(2, 5000).
     */
    private void setupFilterClicks() {
        radio2Km.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                reloadMap(filterType, 2000);
            }
        });
        radio5Km.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                reloadMap(filterType, 5000);
            }
        });
        radioRecolectada.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                reloadMap(1, radius);
            }
        });
        radioNoRecolectada.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                reloadMap(2, radius);
            }
        });
        radioTodos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                reloadMap(0, radius);
            }
        });
    }

    /**
     * Stores the choice in the fields before the asynchronous map request. The ready callback
     * reads the fields, not the parameters, so if several requests are pending they all draw the
     * latest choice.
     */
    private void reloadMap(final int type, final int round) {
        this.filterType = type;
        this.radius = round;
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Clearing first removes the previous circle and markers, so each reload shows
                // only the new filter.
                googleMap.clear();
                // Rows are fetched before the location check, so they are read even when no fix is
                // available and nothing is drawn from them.
                ArrayList listaBuzones = repository.getMailboxes(filterType, AppState.pilotRoute);
                Log.e("TAG", "reload Map cons " + filterType + " round " + radius + " size " + listaBuzones.size());
                GpsLocationService mGpsLocationService = new GpsLocationService(getActivity());
                if (mGpsLocationService.isLocationAvailable()) {
                    // The fix is written into the shared AppState coordinates, which then drive
                    // the camera target, the position marker and the circle centre.
                    AppState.latitude = mGpsLocationService.getLatitude();
                    AppState.longitude = mGpsLocationService.getLongitude();
                    // Creamos la camara con los atributos
                    CameraPosition cameraPos = CameraPosition.builder()
                            .target(new LatLng(AppState.latitude, AppState.longitude))
                            .zoom(13f)
                            .bearing(0)
                            .tilt(45)
                            .build();
                    // Generamos el CameraUpdate para animar la camara
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPos);
                    // 2000 here is the animation length in milliseconds and has nothing to do with
                    // the 2 km radius.
                    googleMap.animateCamera(cameraUpdate, 2000, null);
                    // dibujar icono de ubicacion actual
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(AppState.latitude, AppState.longitude)).icon(drawableToIcon(getActivity(), R.drawable.ic_location_on_255)));
                    // crear circulo en el marker de la ubicacion actual
                    Circle circulo = googleMap.addCircle(
                            new CircleOptions().center(new LatLng(AppState.latitude, AppState.longitude)).radius(radius));
                    // The transparent fill keeps the markers inside the circle visible; only the
                    // red outline marks the radius.
                    circulo.setFillColor(Color.TRANSPARENT);
                    circulo.setStrokeColor(Color.RED);
                    circulo.setStrokeWidth(3);
                    // Se agregan los marcadores de los buzones
                    try {
                        // Each row is a map with latitud, longitud, nombre, codigo and status
                        // entries. A missing or unparsable entry throws inside the single try,
                        // which ends the loop but keeps the markers already added.
                        for (Object fila : listaBuzones) {
                            Double latitud, longitud;
                            String nombreMarker, snippetMarker, colorHue;
                            Map mapFila = (Map) fila;
                            latitud = Double.valueOf(mapFila.get("latitud").toString());
                            longitud = Double.valueOf(mapFila.get("longitud").toString());
                            nombreMarker = mapFila.get("nombre").toString();
                            snippetMarker = mapFila.get("codigo").toString();
                            colorHue = mapFila.get("status").toString();
                            // A row with either coordinate at 0 is treated as having no position
                            // and gets no marker.
                            if (latitud != 0 && longitud != 0) {
                                MarkerOptions puntoBuzon;
                                // Status picks the hue: "1" gives 30, "2" gives 120 and anything
                                // else gives 0.
                                if (colorHue.equals("1")) {
                                    puntoBuzon = new MarkerOptions().position(new LatLng(latitud, longitud)).title(nombreMarker).snippet(snippetMarker).icon(BitmapDescriptorFactory.defaultMarker(30));
                                    // icono de marca naranja
                                } else if (colorHue.equals("2")) {
                                    puntoBuzon = new MarkerOptions().position(new LatLng(latitud, longitud)).title(nombreMarker).snippet(snippetMarker).icon(BitmapDescriptorFactory.defaultMarker(120));
                                    // icono de marca verde
                                } else {
                                    puntoBuzon = new MarkerOptions().position(new LatLng(latitud, longitud)).title(nombreMarker).snippet(snippetMarker).icon(BitmapDescriptorFactory.defaultMarker(0));
                                    // icono de marca rojo
                                }
                                googleMap.addMarker(puntoBuzon);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "Ocurrio un error en MarketBuzones " + ex.getMessage());
                    }
                } else {
                    // The map was already cleared above, so it stays empty until a later reload
                    // gets a fix.
                    mGpsLocationService.showGpsDisabledDialog();
                }
            }
        });
    }

    /**
     * Binds the filter views, wires the menu and the radio buttons, then draws the first map with
     * the field defaults, all mailboxes within 2000 metres.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_maps_bancos, container, false);
        repository = new CourierDatabase(getActivity());
        filterMenu = rootView.findViewById(R.id.fbMenuBancos);
        filterLayout = rootView.findViewById(R.id.flMenuFiltros);
        radio2Km = rootView.findViewById(R.id.tb2km);
        radio5Km = rootView.findViewById(R.id.rb5km);
        radioRecolectada = rootView.findViewById(R.id.rbRecolectada);
        radioNoRecolectada = rootView.findViewById(R.id.rbNoRecolectada);
        radioTodos = rootView.findViewById(R.id.rbTodos);
        filterMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                filterLayout.setVisibility(View.VISIBLE);
                filterMenu.setVisibility(View.GONE);
                // Runs for 10000 ms, after which onFinish hides the panel and shows the menu
                // button again. The 90000 ms tick interval is longer than the whole run.
                CountDownTimer countDownTimer = new CountDownTimer(10000, 90000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("TAG", "Inicio");
                    }

                    @Override
                    public void onFinish() {
                        Log.e("TAG", "Fin");
                        filterLayout.setVisibility(View.GONE);
                        filterMenu.setVisibility(View.VISIBLE);
                    }
                };
                countDownTimer.start();
            }
        });
        setupFilterClicks();
        reloadMap(filterType, radius);
        return rootView;
    }

}
