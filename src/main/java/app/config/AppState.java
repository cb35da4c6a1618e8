/*
 * Holds process-wide state as static fields: the signed-in user, the pilot profile read from the
 * local CourierDatabase, GPS coordinates, photo and signature names, storage paths, status flags
 * and lists cached from the database, plus small device and UI helpers. Screens read and write
 * these fields directly. Only onlineFlag is volatile and only getSharedQueue is synchronized, so
 * the other fields give no cross-thread guarantees. ensurePilotData and loadCachedLists need a
 * context and must run before the pilot fields or lists they fill are read. clearCachedLists
 * empties most of those lists so that the next loadCachedLists refills them from the database.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.data.Address;
import app.data.CourierDatabase;
import app.data.PackageDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppState {

    /**
     * Read once at class load from the JVM system property named here; when that property is
     * unset, the built-in local default is used.
     */
    public static String serverUrl = System.getProperty("caex.server", "http://127.0.0.1:8089/");

    public static String userAccount = "";
    public static String userPassword = "";
    public static String baseCode = "";

    public static double latitude = 0.0;
    public static double longitude = 0.0;

    public static String signatureName = "";
    public static String deliveryPhotoName = "";
    public static String podPhotoName = "";

    public static String invoiceNumber = "";
    public static String jobId = "";

    public static String buzonPhotoName = "";
    public static String newValue = "";
    public static String outputPath = "";
    /**
     * These camera and picture paths are fixed strings, unlike the directories further down, which
     * are computed from the external storage root when the class loads.
     */
    public static String cameraPhotoDir = "/storage/sdcard0/DCIM/Camera/";
    public static String picturesDirOld = "/storage/sdcard0/Pictures/Fotografias/";
    public static String picturesDirNew = "/storage/emulated/0/Pictures/Fotografias/";

    public static String appVersion = "";

    public static int pendingCount = 0;

    public static String pilotCode = "";
    public static String pilotName = "";
    public static String pilotRoute = "";
    public static String countryCode = "";
    public static String pilotZone = "";
    public static String pilotPhone = "";
    public static String pilotEmail ="";
    public static String pilotNote = "";

    /**
     * Copied from WebService when this class is initialised, so later changes to those WebService
     * fields are not seen here.
     */
    public static String storageDirDefault = WebService.defaultStorageDir;
    public static String appFolder = WebService.defaultAppFolder;

    /**
     * Zero means not loaded yet: ensurePilotData reloads the pilot row while userType or
     * originTownId is 0.
     */
    public static int userType = 0;
    public static int originTownId = 0;

    public static boolean deviceFlag = false;
    public static PackageDetails syncHelper;

    public static double temperature = 0.0;
    public static boolean flagSync = false;
    public static boolean flagLoaded = false;
    public static boolean isFirstPage = true;
    public static String pilotId = "";
    public static String tempText = "";
    public static String tempDisplay = "";
    public static String tempDate = "";
    public static String gpsText = "";
    public static String statusText = "";

    public static boolean flagTemperature = false;
    public static boolean flagNewBanks = false;
    public static String lastSync = "";
    public static String lastError = "";
    public static String lastNote = "";
    public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Download/";
    public static String signatureDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Firmas/";

    public static String[] selectedIds = new String[0];
    public static int selectedPosition = 0;
    public static int selectedCount = 0;
    public static String signatureBase64 = "";
    public static String codigoCredito = "";

    /**
     * Volatile because checkServerStatusAsync writes it from a worker thread; it keeps the last
     * known server status between calls.
     */
    public static volatile Boolean onlineFlag = true;
    public static Boolean offlineFlag = true;

    public static Boolean syncedFlag = false;
    public static Boolean pendingFlag = false;
    public static Boolean activeFlag = true;
    public static Boolean retryFlag = false;

    public static Boolean flagTodoCredito = false;
    public static Boolean invoiceSyncRunning = false;

    public static String sessionToken = "";
    public static Boolean visibleFlag = true;
    public static String photoBase64 = "";
    public static String podPhotoBase64 = "";

    public static Address guideStore;
    public static Address guideStoreBackup;
    public static Address guideStoreTemp;
    public static long envioId = 0;

    public static ArrayList pendingGuides = new ArrayList();
    public static ArrayList pendingRoutes = new ArrayList();

    /**
     * Raw lists shared by all screens; loadCachedLists fills eight of them from the database, and
     * only while they are empty.
     */
    public static List routeList = new ArrayList();
    public static List bankList = new ArrayList();
    public static List zoneList = new ArrayList();
    public static List guideList = new ArrayList();
    public static List priceList = new ArrayList();
    public static List branchList = new ArrayList();
    public static List pilotList = new ArrayList();
    public static List originList = new ArrayList();
    public static List destinationList = new ArrayList();
    public static List clientList = new ArrayList();
    public static List partnerList = new ArrayList();
    public static List productList = new ArrayList();
    public static List serviceList = new ArrayList();
    public static List vehicleList = new ArrayList();
    public static List driverList = new ArrayList();
    public static List stopList = new ArrayList();
    public static List deliveryList = new ArrayList();
    public static List returnList = new ArrayList();
    public  static  List claimList = new ArrayList();
    public static List incidentList = new ArrayList();
    public static List priorityList = new ArrayList();
    public static List routeStopList = new ArrayList();
    public static List bankAccountList = new ArrayList();

    public static ArrayList pendingUploads = new ArrayList();
    public static ArrayList pendingDownloads = new ArrayList();

    public static String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "Fotografias/";
    public static String facturasPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Facturas/";

    /**
     * Each empty field or zero value triggers a full reload, so one call can run loadPilotInfo up
     * to five times. If poblado_origen never parses, originTownId stays 0 and every call
     * reloads.
     */
    public static void ensurePilotData(Context context) {
        if (pilotCode.isEmpty() || pilotCode.equals("")) {
            loadPilotInfo(context);
        }
        if (pilotName.isEmpty() || pilotName.equals("")) {
            loadPilotInfo(context);
        }
        if (pilotRoute.isEmpty() || pilotRoute.equals("")) {
            loadPilotInfo(context);
        }
        if (userType == 0) {
            loadPilotInfo(context);
        }
        if (originTownId == 0) {
            loadPilotInfo(context);
        }
    }

    private static void loadPilotInfo(Context context) {
        // Each call builds a new CourierDatabase and reads only the first pilot row. An empty
        // result makes get(0) throw IndexOutOfBoundsException to the caller, and a missing column
        // makes toString throw NullPointerException.
        CourierDatabase db = new CourierDatabase(context);
        List pilots = db.getPilotos();
        pilotCode = ((Map) pilots.get(0)).get("codigo_piloto").toString();
        pilotName = ((Map) pilots.get(0)).get("nombre_piloto").toString();
        pilotRoute = ((Map) pilots.get(0)).get("ruta_piloto").toString();
        // Unlike poblado_origen, a non-numeric tipo_usuario is not caught: the
        // NumberFormatException reaches the caller and originTownId keeps its old value.
        userType = Integer.parseInt(((Map) pilots.get(0)).get("tipo_usuario").toString());
        try {
            originTownId = Integer.parseInt(((Map) pilots.get(0)).get("poblado_origen").toString());
        } catch (NumberFormatException ignored) {
            originTownId = 0;
        }
    }

    public static void loadCachedLists(Context context) {
        CourierDatabase database = new CourierDatabase(context);

        // Each list is queried only when it is empty, so repeated calls cost nothing.
        // clearCachedLists does not empty pilotList or productList, so clearing does not refresh
        // those two.
        if (branchList.size() <= 0) {
            branchList.clear();
            ArrayList tmp = database.listRegexes();
            branchList.addAll(tmp);
        }

        if (pilotList.isEmpty()) {
            pilotList.clear();
            ArrayList tmp = database.getActivityRegexes();
            pilotList.addAll(tmp);
        }

        if (destinationList.size() <= 0) {
            destinationList.clear();
            ArrayList tmp = database.getRegexListActivity1();
            destinationList.addAll(tmp);
        }

        if (originList.size() <= 0) {
            originList.clear();
            ArrayList tmp = database.findRegexActividad4();
            originList.addAll(tmp);
        }

        if (routeList.size() <= 0) {
            routeList.clear();
            ArrayList tmp = database.getRegexListActivity3();
            routeList.addAll(tmp);
        }

        if (bankList.size() <= 0) {
            bankList.clear();
            ArrayList tmp = database.getRegexListActivity5();
            bankList.addAll(tmp);
        }

        if (zoneList.size() <= 0) {
            zoneList.clear();
            ArrayList tmp = database.getRegexActividad6();
            zoneList.addAll(tmp);
        }

        if (productList.size() <= 0) {
            productList.clear();
            ArrayList tmp = database.findRegexActividad7();
            productList.addAll(tmp);
        }
    }

    public static void clearCachedLists() {
        branchList.clear();
        destinationList.clear();
        originList.clear();
        routeList.clear();
        bankList.clear();
        zoneList.clear();
    }

    public static Boolean checkServerStatus() {
        Boolean status = false;
        try {
            // Calls the status service on the calling thread, and any exception, including a null
            // response, yields false. The test is a case-sensitive substring match, so a reply of
            // "status: ok" gives true and "OK" gives false.
            String response = WebService.getServerStatus();
            status = response.contains("ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private static RequestQueue sharedQueue;

    /** The one request queue that outlives the screens, built on the application context. */
    public static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            // The method lock makes concurrent first calls build a single queue; later calls
            // return that queue whatever context they pass.
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Waits for the thread to finish and returns the status it stored in onlineFlag. The context
     * argument is not used.
     */
    public static Boolean checkServerStatusAsync(final Context context) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                String response = WebService.getServerStatus();
                // An exception inside run is not caught: the thread ends, onlineFlag keeps its
                // previous value and that stale value is returned.
                onlineFlag = response.contains("ok");
            }
        };
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns at once with whatever
            // onlineFlag held, possibly before the worker has written it.
            Thread.currentThread().interrupt();
        }
        return onlineFlag;
    }

    /** Remueve tildes y la letra Ñ */
    public static String removeAccents(String str) {
        if(str == null) {
            return null;
        }
        char[] array = str.toCharArray();
        for (int index = 0; index < array.length; index++) {
            // Each match is replaced by the character at the same index in the second string,
            // which pairs every accented letter with its plain form, e.g. "Ñandú" becomes "Nandu".
            // Other characters, such as à, are kept.
            int pos = "ÁáÉéÍíÓóÚúÑñÜü".indexOf(array[index]);
            if (pos > -1) {
                array[index] = "AaEeIiOoUuNnUu".charAt(pos);
            }
        }
        return new String(array);
    }

    public static String getDeviceImei(Context context) {
        // From Android 10 the value comes from the baremp column of the first pilot row, and any
        // failure returns an empty string. Older versions ask TelephonyManager, which needs
        // phone-state permission and may return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                CourierDatabase cn = new CourierDatabase(context);
                List pilotList = cn.getPilotos();
                return ((Map)pilotList.get(0)).get("baremp").toString();
            } catch (Exception e) {
                Log.e("TAG", "Exception Imei " + e);
                Log.e("TAG", "Exception Imei2 " + context);
                return "";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static int findSpinnerPosition(Spinner spinner, String myString) {
        int index = 0;
        // Setting i to getCount ends the loop after the first case-insensitive match. With no
        // match the result is 0, the same as a match on the first item: for items [A, B], "b"
        // gives 1 and "c" gives 0.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                i = spinner.getCount();
            }
        }
        return index;
    }

    public static String getAppVersion() {
        // An empty value is replaced by the built-in default and stored, so later calls return it
        // without the check firing.
        if (appVersion.isEmpty() || appVersion == null) {
            appVersion = "1.9.2";
        }
        return appVersion;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Only checks that the device has a connected active network, not that the server answers;
        // checkServerStatus covers that.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public static boolean loadTemperature(Context context) {
        try {
            CourierDatabase db = new CourierDatabase(context);
            String temp = db.getValorConfiguracionTabla("Temperatura");
            String date = db.getValorConfiguracionTabla("FechaTemperatura");
            // A stored "-" counts as 0. For "36.5" the display becomes "36.5 °C" and the result is
            // true; for "-" it becomes "0.0 °C" and the result is false. A non-numeric or null
            // value throws inside the try and returns false, leaving temperature, tempDate and
            // tempDisplay unchanged.
            if(temp.equals("-")) {
                temp = "0";
            }
            temperature = Double.valueOf(temp);
            tempDate = date;
            Log.e("TAG", "New ValueTemp " + temperature);
            if(temperature > 0) {
                tempDisplay = temperature + " °C";
                return true;
            } else {
                tempDisplay = temperature + " °C";
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void loadTemperatureFlag(Context context) {
        Log.e("TAG", "FlagTEmp" + flagTemperature);
        CourierDatabase database = new CourierDatabase(context);
        // True only for the exact stored text "1". The log line above prints the value from before
        // this reload, and the database is queried again for the log below.
        flagTemperature = database.getValorConfiguracionTabla("FLAGTEMPERATURA").equals("1");
        Log.e("TAG","FlagTEmp" + database.getValorConfiguracionTabla("FLAGTEMPERATURA"));
    }

    public static void loadNewBanksFlag(Context context) {
        Log.e("TAG", "FLAGNEWBANCOS global" + flagNewBanks);
        CourierDatabase database = new CourierDatabase(context);
        // Same rule as loadTemperatureFlag: only "1" turns flagNewBanks on.
        flagNewBanks = database.getValorConfiguracionTabla("FLAGNEWBANCOS").equals("1");
        Log.e("TAG","FLAGNEWBANCOS" + database.getValorConfiguracionTabla("FLAGNEWBANCOS"));
    }
}
