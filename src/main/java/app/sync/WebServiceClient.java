/*
 * Posts form-encoded fields to one server script and returns the response body as text. Each send
 * method builds a list of name-value pairs, adds a function query parameter to the shared base
 * URL, passes both to postForm, and logs its inputs or the result. postForm makes a fresh HTTP
 * client for each call, reads the whole body, and shuts the client's connection manager down in a
 * finally block.
 */
package app.sync;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

import app.config.AppState;

public class WebServiceClient {
    /**
     * This is built once, at class load, from AppState.serverUrl, so a later change to that field
     * does not reach this URL. It ends with "?" so callers can append "function=..." directly.
     */
    private static String baseUrl = AppState.serverUrl + "mensajeria/wsCorreos_Cod12.php?";


    /**
     * Returns the body's lines joined together. On a ClientProtocolException or IOException it
     * prints the trace and returns what was read so far instead of throwing. If nothing was read,
     * that is an empty string.
     */
    private static String postForm(String uri, ArrayList pairs) {
        // Create a new HttpClient and Post Header
        String result = "";
        BasicHttpContext httpContext = new BasicHttpContext();
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(uri);
        BufferedReader in = null;
        try {
            // Add your data
            if(pairs != null) {
                UrlEncodedFormEntity form = new UrlEncodedFormEntity(pairs);
                httppost.setEntity(form);
            }
            HttpResponse response = httpclient.execute(httppost, httpContext);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            // readLine strips line breaks, so a body of "OK\nDONE" comes back as "OKDONE".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Posts to function movil_entrega_calle. serviceCode is sent as the "version" field. Fields go
     * out in the order they are added, so "longitud" comes before "latitud" even though the
     * parameters take latitude first.
     */
    public static String sendDelivery(String cnnumber, String bc, String latitude, String longitude, String currentDate, String imei, String serviceCode){
        ArrayList cParams = new ArrayList();
        cParams.add(new BasicNameValuePair("pieza", cnnumber));
        cParams.add(new BasicNameValuePair("cartero", bc));
        cParams.add(new BasicNameValuePair("longitud", longitude));
        cParams.add(new BasicNameValuePair("latitud", latitude));
        cParams.add(new BasicNameValuePair("version", serviceCode));
        cParams.add(new BasicNameValuePair("imei", imei));

        cParams.add(new BasicNameValuePair("fecha", currentDate));
        String response = WebServiceClient.postForm(baseUrl + "function=movil_entrega_calle", cParams);
        Log.e("TAG", "Sincronizando datos " + cnnumber + " " + bc + " " + longitude + " " + latitude + " " + serviceCode + " " + imei + " " + currentDate);
        Log.e("TAG", "webservices " + baseUrl);
        return response;
    }

    /**
     * Posts to function movil_despacho_calle. cnNumber is sent as "transaccion" and bc as "pieza".
     * The "version" field is fixed at "1.9.2" rather than taken from a parameter.
     */
    public static String sendDispatch(String cnNumber, String bc, String scanDate, String courierCode, String routeCode){
        ArrayList cParams = new ArrayList();
        cParams.add(new BasicNameValuePair("transaccion", cnNumber));
        cParams.add(new BasicNameValuePair("pieza", bc));
        cParams.add(new BasicNameValuePair("codcartero_escaneo", courierCode));
        cParams.add(new BasicNameValuePair("codruta", routeCode));
        cParams.add(new BasicNameValuePair("fechahora", scanDate));
        cParams.add(new BasicNameValuePair("version", "1.9.2"));
        Log.i(WebServiceClient.class.getName(), "parametros de despacho transaccion "+cnNumber+" \npieza "+bc+" \nfecha escaneo "+scanDate+" \ncod cartero "+courierCode+" \nruta "+routeCode);
        String resultado = WebServiceClient.postForm(baseUrl + "function=movil_despacho_calle", cParams);
        Log.e("Despacho", "Resultado despacho en la web "+resultado);
        return resultado;
    }

    /**
     * Posts the twelve caller values plus a fixed version of "1.9.2" to function movil_entrega.
     * Every key is sent exactly as written here, "longuitud" included, so renaming any key changes
     * what the server receives.
     */
    public static String sendReturn(String pieza, String fecha, String carteroId, String firmo, String documento, String observacion,
                                    String tipoDevolucion, String longitude, String latitude, String tipo_mov, String foto, String firma){
        ArrayList cParams = new ArrayList();
        cParams.add(new BasicNameValuePair("pieza", pieza));
        cParams.add(new BasicNameValuePair("fechahora", fecha));
        cParams.add(new BasicNameValuePair("codcartero", carteroId));
        cParams.add(new BasicNameValuePair("recibe", firmo));
        cParams.add(new BasicNameValuePair("identificacion", documento));
        cParams.add(new BasicNameValuePair("observacion", observacion));
        cParams.add(new BasicNameValuePair("codtipodev", tipoDevolucion));
        cParams.add(new BasicNameValuePair("longuitud", longitude));
        cParams.add(new BasicNameValuePair("latitud", latitude));
        cParams.add(new BasicNameValuePair("codtipo_mov", tipo_mov));
        cParams.add(new BasicNameValuePair("codigo_foto", foto));
        cParams.add(new BasicNameValuePair("codigo_firma", firma));
        cParams.add(new BasicNameValuePair("version", "1.9.2"));
        String response = WebServiceClient.postForm(baseUrl + "function=movil_entrega", cParams);
        // The field values are joined with no separators, so neighbouring values in this log line
        // run together.
        Log.e("Devolucion", "Devolucion "+response+" "+pieza + fecha + carteroId + firmo + documento + observacion + tipoDevolucion + longitude + latitude + tipo_mov + firma + foto);
        return response;
    }

    /**
     * Posts eight caller values to function grabarReco. This is the only send method that adds no
     * "version" field.
     */
    public static String sendCollection(String motherCode,String dateCollection, String messenger, String routeCode,
                                        String latitude, String longitude, String imei, String code){
        ArrayList cParams = new ArrayList();
        cParams.add(new BasicNameValuePair("guiamadre", motherCode));
        cParams.add(new BasicNameValuePair("fechahora", dateCollection));
        cParams.add(new BasicNameValuePair("cartero", messenger));
        cParams.add(new BasicNameValuePair("codruta", routeCode));
        cParams.add(new BasicNameValuePair("latitud", latitude));
        cParams.add(new BasicNameValuePair("longitud", longitude));
        cParams.add(new BasicNameValuePair("imei", imei));
        cParams.add(new BasicNameValuePair("codigo", code));
        Log.e("Recoleccion", "insert en la web"+motherCode+" "+dateCollection+" "+messenger+" "+routeCode+" "+latitude+" "+longitude+" "+imei+" "+code);
        String response = WebServiceClient.postForm(baseUrl + "function=grabarReco", cParams);
        Log.e("Recoleccion", "respuesta en el web"+response);
        return response;
    }
}
