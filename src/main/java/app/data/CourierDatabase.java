package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import app.config.AppState;
import app.config.CodDetector;
import app.config.WebService;
import app.sync.WebServiceClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierDatabase {

    /**
     * Shared result of the sync methods. syncEntregas returns it after sincronizar_cobro_entrega
     * has written it, so the value it returns comes from the cobro_entrega pass.
     */
    private String res;
    private Context context;
    /**
     * Every method opens its own database handle from h and closes it before returning.
     */
    private DatabaseHelper h;

    public CourierDatabase(Context context){
        this.context = context;
        this.h = new DatabaseHelper(context);
    }

    /**
     * Sends every cobro_entrega row with sincronizada='0' in cursor order and marks a row '1' only
     * after the server accepts it. It returns "OK" when there are no rows or all succeed.
     * Otherwise it returns "Error " followed by the first failing response. Rows after a failure
     * stay at '0' and are sent again on the next call.
     */
    private String sincronizar_cobro_entrega() {
        res = "OK";
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor contactosCursor = db
                .rawQuery(
                        "SELECT * FROM cobro_entrega WHERE sincronizada='0' ", null);
        if (contactosCursor.moveToFirst()) {
            int i=1;
            do {
                String id="",guia,tipo,nombre,dpi,monto_cobro,monto_entrega,monto_cred,longitud;
                id=contactosCursor.getString(1);
                guia=contactosCursor.getString(2);
                tipo=contactosCursor.getString(3);
                nombre=contactosCursor.getString(4);
                dpi=contactosCursor.getString(5);
                monto_cobro=contactosCursor.getString(6);
                monto_entrega=contactosCursor.getString(7);
                monto_cred=contactosCursor.getString(8);
                longitud=contactosCursor.getString(10);

                res = "No";

                res = WebService.sendCobroEntrega( id, guia, tipo, nombre, dpi, monto_cobro, monto_entrega, monto_cred,longitud);
                Log.e("TAG","Sincronizando "+i);
                i++;
                // Any response containing "OK" in any letter case counts as success. For example,
                // "ok" and "Ok, saved" both mark the row synchronized.
                if(res.toUpperCase().contains("OK")) {
                    Log.e("TAG","update cobro_entrega");
                    // Column 0 is the local row key. Column 1 is the id sent to the server, so the
                    // two must not be swapped.
                    db.execSQL("UPDATE cobro_entrega SET sincronizada='1' WHERE id="+contactosCursor.getString(0));
                    res="OK";
                }else {
                    // stop after the first failed record
                    contactosCursor.moveToLast();
                    res="Error "+res;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();

        return res;
    }

    /**
     * Drops the table and recreates it with all rows lost. DROP TABLE has no IF EXISTS, so the
     * table must already exist or SQLite throws.
     */
    public void recreateGuiasTable() {
        SQLiteDatabase db = h.getWritableDatabase();
        db.execSQL("DROP TABLE guiasdb");
        db.execSQL("CREATE TABLE guiasdb ( guia TEXT,estado TEXT, usuario TEXT )");
        db.close();
    }

    /**
     * ID is placed straight into the WHERE clause, so it must be a valid SQL value such as a
     * number. ID itself is not written.
     */
    public void updateOrdenFactura(String Serie, String Numero, String FechaFac, String Total, String ID, String Firma, String DTE) {
        SQLiteDatabase db = h.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Serie", Serie);
        cv.put("Numero", Numero);
        cv.put("FechaFac", FechaFac);
        cv.put("Total", Total);
        cv.put("Firma", Firma);
        cv.put("DTE", DTE);
        db.update("ordenes", cv, "ID = " + ID, null);
        db.close();
    }

    /**
     * Removes only rows with estadoGuia 1 that are not yet synchronized.
     * deleteGuiasWebRecolectaInactivas removes estados 0 and 2 whatever their sync state.
     */
    public void deleteGuiasWebRecolectaPorConcesionario( String idConcesionario ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE idConcesionario = ? AND estadoGuia = 1 AND sincronizado = 0;";
        db.execSQL( query, new Object[]{ idConcesionario } );
        db.close();
    }

    /**
     * COUNT always returns one row; 0 is kept only if the cursor is empty.
     */
    public Integer countCajaBancoCuentas() {
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT COUNT(1) FROM caja_banco_cuenta";
        Cursor c = db.rawQuery(query, null);
        Integer count = 0;
        if( c.moveToFirst() )
            count = c.getInt(0);
        c.close();
        db.close();
        Log.e("TAG2","countBoleta: " + count);
        return count;
    }

    /**
     * Returns "0" when no row matches, and the first row's code when several match.
     */
    public String findCodigoPoblado( String despoblado ){
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT coddes FROM PobladosDigitacion WHERE desdes = ?", new String[]{ String.valueOf( despoblado ) } );
        String codpoblado = "0";
        if( c.moveToFirst() )
            codpoblado = c.getString( 0 );
        c.close();
        db.close();
        return codpoblado;
    }


    /**
     * Returns an empty string when no lote matches; otherwise it returns a JSON array with one
     * object per lote. Every object gets estado "1", the same fechaHora, and PiezasTotal as a
     * string. For example, 3 detail rows give "PiezasTotal":"3".
     */
    public String buildLoteTrasladoJson( String idConcesionario, String ruta){
        ArrayList<Map<String, Object>> arrayLoteTraslado = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Formatted once, so every lote in one call carries the same timestamp. It uses the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaHora = sdf.format(c.getTime());

        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT idTraslado, idConcesionario, piloto, ruta FROM lote_traslado WHERE idConcesionario = ? AND ruta = ? ";
        Cursor c1 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ), String.valueOf( ruta ) } );
        String jsonArrayLoteTraslado = "";
        if( c1.moveToFirst() ){
            do{
                // Reset for each lote, so PiezasTotal counts only the detail rows read for that
                // lote.
                int n = 0;
                Map<String, Object> obj = new HashMap<>();
                obj.put( "idTraslado", c1.getString( 0 ) ); //idTraslado
                obj.put( "idConcesionario", c1.getString( 1 ) ); //idConcesionario
                obj.put( "piloto", c1.getString( 2 ) ); //piloto
                obj.put( "ruta", c1.getString( 3 ) ); //ruta
                obj.put( "fechaHora", fechaHora );
                obj.put( "estado", "1" );
                String idTraslado = c1.getString( 0 );
                ArrayList<Map<String, String>> detalleLoteTraslado = new ArrayList<>();
                // The LEFT JOIN keeps scanned guides that have no lote_traslado_detalle row.
                query = "SELECT et.guia, et.estado " +
                        " FROM guias_escaneadas_traslado et" +
                        " LEFT JOIN lote_traslado_detalle ltd ON et.guia = ltd.guia" +
                        " WHERE idConcesionario = ?" +
                        " AND ruta = ? ";
                Cursor c2 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ), String.valueOf( ruta ) } );
                if( c2.moveToFirst() ){
                    do{
                        Map<String, String> detalle = new HashMap<>();
                        detalle.put( "guia", c2.getString(0) );
                        detalle.put( "estado", c2.getString(1) );
                        n++;
                        detalleLoteTraslado.add( detalle );
                    } while( c2.moveToNext() );
                }
                c2.close();
                obj.put( "PiezasTotal", String.valueOf(n) );
                obj.put( "jsonGuias", detalleLoteTraslado );
                arrayLoteTraslado.add( obj );
            } while( c1.moveToNext() );

            // Built from HashMaps, so key order inside each JSON object is not fixed.
            jsonArrayLoteTraslado = new Gson().toJson( arrayLoteTraslado );
            Log.e("TAG", "jsonArrayLoteTraslado " + jsonArrayLoteTraslado );
        }
        c1.close();
        db.close();
        return jsonArrayLoteTraslado;
    }

    /**
     * Sends rows with sincronizado='n' and marks them 's'. Unlike the other sync methods, success
     * here requires the exact lowercase response "ok". A failure does not stop the loop, so every
     * pending row is attempted.
     */
    public void syncRecoleccionPostal() {
        String    election = "";
        election=election+"SELECT a.* ";
        election=election+"FROM recoleccion_postal a WHERE sincronizado ='n'";

        SQLiteDatabase db = h.getWritableDatabase();
        Cursor contactosCursor = db.rawQuery(election, null);
        if (contactosCursor.moveToFirst()) {
            do {
                String guia, codigoConcesionario, empresa, transporte, piloto, cajasRecolectadas, longitud;

                guia = contactosCursor.getString(0);
                codigoConcesionario = contactosCursor.getString(1);
                empresa = contactosCursor.getString(2);
                transporte = contactosCursor.getString(3);
                piloto = contactosCursor.getString(4);
                cajasRecolectadas = contactosCursor.getString(5);
                longitud = contactosCursor.getString(7);

                String respuesta;
                respuesta=WebServiceClient.sendCollection(guia, contactosCursor.getString(6), transporte, piloto, empresa, codigoConcesionario, cajasRecolectadas, longitud);
                Log.e("Recoleccion","respuesta "+respuesta);

                if (respuesta.equals("ok")){
                    String clean="UPDATE recoleccion_postal SET sincronizado='s' WHERE guia=?";
                    Log.e("Recoleccion","Entre en update");
                    db.execSQL(clean, new Object[]{ guia });
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();
    }

    /**
     * For every mother guide returned by listGuiasMadreCod, deletes its guias_cod rows whose
     * guia_hija is 'N/A' and operacion is '0'. The filter matches deleteGuiasCodByMadre.
     */
    public void deleteGuiasNoAsignadas(){
        List<String> listaGuias = listGuiasMadreCod();
        SQLiteDatabase dbGuia = h.getWritableDatabase();
        for( String guia : listaGuias ) {
            Cursor cGuias = dbGuia.rawQuery( "Select id from guias_cod where guia_madre = ? and guia_hija = 'N/A' and operacion = '0'", new String[]{ String.valueOf( guia ) } );
            Log.e("TAG", "EliminarGuiaNoAsignada");
            if( cGuias.getCount() > 0 ){
                if (cGuias.moveToFirst()) {
                    do {
                        Log.e( "TAG", "Eliminando Guia " + guia  );
                        String sql = "id = '" + cGuias.getString( 0 ) + "'";
                        dbGuia.delete( "guias_cod", sql, null);
                    } while( cGuias.moveToNext() );
                }
            }
        }
    }

    /**
     * Operation 1 or 2 sets status '2'; any other value sets '1'. For example, operation 0 gives
     * '1'. The status is always one of these two literals.
     */
    public void updateBuzonStatus( String guiaMadre, int operation ){

        String status;

        status = "1";
        if( operation == 1 || operation == 2 ){
            status = "2";
        }

        SQLiteDatabase b = h.getWritableDatabase();
        String qry="UPDATE buzones_bancos SET status = '" + status + "' WHERE codigo = ? ;";

        Log.e("TAG","DB Update Buzon " + guiaMadre );
        b.execSQL( qry, new Object[]{ guiaMadre } );
        b.close();
    }

    /**
     * Removes estados 0 and 2 for the concessionaire, synchronized or not.
     */
    public void deleteGuiasWebRecolectaInactivas(String idConcesionario) {
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE idConcesionario = ? AND (estadoGuia = 2 OR estadoGuia = 0);";
        db.execSQL( query, new Object[]{ idConcesionario } );
        db.close();
    }

    /**
     * Code 2 gives a 14-digit yyyyMMddHHmmss string; every other code, including 1, gives
     * yyyy-MM-dd HH:mm:ss.
     */
    public String formatDate( int code ){
        SimpleDateFormat sdf;
        switch( code ){
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 2:
                sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                break;
            default:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
        }
        return sdf.format( new Date() );
    }

    /**
     * Returns "0" when the account type is not found.
     */
    public String findIdTipoCuenta( String tipoCuenta ){
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT idTipoCuenta FROM concesionario_tipo_cuenta WHERE tipoCuenta = ?", new String[]{ String.valueOf( tipoCuenta ) } );
        String idTipoCuenta = "0";
        if( c.moveToFirst() )
            idTipoCuenta = c.getString( 0 );
        c.close();
        db.close();
        return idTipoCuenta;
    }

    /**
     * Lists only synchronized guides whose Usuario matches a piloto code, newest idGuiaDigitada
     * first. DATE() drops the time part, so fecha holds only the day.
     */
    public ArrayList listGuiasDigitadas(){
        ArrayList guias = new ArrayList();
        GuiaDigitada guiaDigitada;
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT GuiaAlt, DATE(FechaRecoleccion), Tarifa FROM piloto p INNER JOIN guia_digitada d " +
                "ON p.codigo_piloto = d.Usuario " +
                "WHERE sincronizado = '1' " +
                "ORDER BY idGuiaDigitada DESC";
        Cursor c = db.rawQuery( query, null );
        if( c.moveToFirst() ){
            do{
                guiaDigitada = new GuiaDigitada();
                guiaDigitada.setGuiaAlt( c.getString(0) );
                guiaDigitada.setFecha( c.getString(1) );
                guiaDigitada.setTarifa( c.getString(2) );
                guias.add( guiaDigitada );
            } while( c.moveToNext() );
        }
        c.close();
        db.close();

        return guias;
    }

    /**
     * Sends unsynchronized bbuzones rows and stops at the first failure. The failing response is
     * prefixed with "BA ". The result is also stored in AppState.gpsText.
     */
    public String syncBuzones() {

        res = "OK";
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor contactosCursor = db.rawQuery( "SELECT a.* FROM bbuzones a WHERE a.sincronizado='0' ", null);
        if (contactosCursor.moveToFirst()) {
            do {

                String id, sello, bolsa, monto_dejado, tipo_moneda, monto_boleta, direccion_oficina, nombre_oficina, tipo, concesionario, latitud, longitud, estadoBuzon, fechaHora, urlFoto;
                String traslado = "";
                String idBuzon = "";

                id = contactosCursor.getString(1);
                sello = contactosCursor.getString(2);
                tipo = contactosCursor.getString(3);
                concesionario = contactosCursor.getString(4);
                bolsa = contactosCursor.getString(5);
                monto_dejado = contactosCursor.getString(6);
                tipo_moneda = contactosCursor.getString(8);
                monto_boleta = contactosCursor.getString(9);
                direccion_oficina = contactosCursor.getString(10);
                nombre_oficina = contactosCursor.getString(11);
                latitud = contactosCursor.getString(13);
                longitud = contactosCursor.getString(13);
                fechaHora = contactosCursor.getString(14);
                estadoBuzon = contactosCursor.getString(15);
                traslado = contactosCursor.getString(16);
                idBuzon = contactosCursor.getString(17);
                urlFoto = contactosCursor.getString(18);

                res = "No";

                String tipoOperacion;
                String tipoDetalle;
                // types 42 and 43 are sent without concessionaire and photo
                if (tipo.equalsIgnoreCase("42") || tipo.equalsIgnoreCase("43")) {
                    tipoDetalle = "-";
                    concesionario = "-";
                    urlFoto = "";
                    tipoOperacion = tipo;
                } else {
                    // Every other type is sent as operation "3", with the original type carried as
                    // the detail.
                    tipoOperacion = "3";
                    tipoDetalle = tipo;
                }

                res = WebService.sendBuzon(id, tipo_moneda, latitud, longitud, tipoOperacion, "0", monto_boleta, direccion_oficina, nombre_oficina, tipoDetalle, concesionario, bolsa, "", sello, monto_dejado, fechaHora, estadoBuzon, traslado, idBuzon, urlFoto);

                if (res.toUpperCase().contains("OK")) {
                    db.execSQL("UPDATE bbuzones SET sincronizado='1' WHERE id=" + contactosCursor.getString(0));
                    res = "OK";
                } else {
                    // The remaining rows are skipped and stay at '0' until the next call.
                    contactosCursor.moveToLast();
                    res = "BA " + res;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();
        AppState.gpsText = res;
        return res;
    }

    /**
     * Single-guide form of deleteGuiasNoAsignadas, using the same filter.
     */
    public void deleteGuiasCodByMadre( String guiaMadre ){

        SQLiteDatabase dbGuia = h.getWritableDatabase();
        Cursor cGuias = dbGuia.rawQuery( "Select id from guias_cod where guia_madre = ? and guia_hija = 'N/A' and operacion = '0'", new String[]{ String.valueOf( guiaMadre ) } );
        Log.e("TAG", "EliminarGuiaNoAsignada");
        if( cGuias.getCount() > 0 ){
            if (cGuias.moveToFirst()) {
                do {
                    Log.e( "TAG", "Eliminando Guia " + guiaMadre  );
                    String sql = "id = '" + cGuias.getString( 0 ) + "'";
                    // This local res shadows the field, so deleting here leaves the sync result
                    // untouched.
                    int res = dbGuia.delete( "guias_cod", sql, null);
                    Log.e("TAG","Registros afectados " + res );
                } while( cGuias.moveToNext() );
            }
        }
    }

    /**
     * Only updates an existing nombre; a missing key changes nothing and inserts no row.
     */
    public void updateConfiguracion( String clave, String valor ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "UPDATE configuracion SET configuracion = ? WHERE nombre = ?;";
        db.execSQL(query, new Object[]{ valor, clave });
        db.close();
    }

    /**
     * One value matches either column, so a guide stored under its alternate number is also
     * removed.
     */
    public void deleteGuiaWebRecolecta( String guia ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "DELETE FROM guias_web_recolecta WHERE guia = ? OR guiaAlterna = ?; ";
        db.execSQL( query, new Object[]{ guia, guia } );
        db.close();
    }

    /**
     * Column 14 is not copied. Keys are uppercase, so callers must read them in that form.
     */
    public ArrayList listFacturasRutaPendientes(){
        ArrayList arrayPilotoFacturaRuta = new ArrayList();
        Map<String, String> obj;
        String query = "Select * from datos_factura_ruta where sincronizado = '0'";
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor cursor = db.rawQuery( query, null );
        if( cursor.moveToFirst() ){
            do{
                obj = new HashMap<>();
                obj.put("IDTUPLA", cursor.getString(0) );
                obj.put("IDEMPRESA", cursor.getString(1) );
                obj.put("MONTOCONIVA", cursor.getString(2) );
                obj.put("IDPILOTO", cursor.getString(3) );
                obj.put("AGENCIA", cursor.getString(4) );
                obj.put("NIT", cursor.getString(5) );
                obj.put("NOMBRE", cursor.getString(6) );
                obj.put("DIRECCION", cursor.getString(7) );
                obj.put("CORREO", cursor.getString(8) );
                obj.put("JSONGUIAS", cursor.getString(9) );
                obj.put("JSONGUIASCRE", cursor.getString(10) );
                obj.put("CODIGOCREDITO", cursor.getString(11) );
                obj.put("TELEFONO", cursor.getString(12) );
                obj.put("IDSERVICIO", cursor.getString(13) );
                obj.put("IDACTIVIDAD", cursor.getString(15) );
                obj.put("HASHFACTURACION", cursor.getString( 16 ) );
                obj.put("JSONGUIAVALOR", cursor.getString( 17 ) );
                obj.put("RUTA", cursor.getString( 18 ) );
                arrayPilotoFacturaRuta.add( obj );
            } while( cursor.moveToNext() );
        }
        db.close();
        return arrayPilotoFacturaRuta;
    }

    /**
     * Returns 0 when not found. A non-numeric code makes parseInt throw NumberFormatException.
     * findCodigoPaqueteTexto returns the raw text instead.
     */
    public int findCodigoPaquete( String paquete ){
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT codpaquete FROM tipoPaquete WHERE despaquete = ?", new String[]{ String.valueOf( paquete ) } );
        int codpaquete = 0;
        if( c.moveToFirst() )
            codpaquete = Integer.parseInt( c.getString( 0 ) );
        c.close();
        db.close();
        return codpaquete;
    }

    /**
     * Returns "-" when the key is absent.
     */
    public String getValorConfiguracionTabla( String clave ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT valor FROM configuracion_tabla  WHERE clave = ?";
        Cursor c = db.rawQuery( query, new String[]{ String.valueOf( clave ) } );
        String valor = c.moveToFirst() ? c.getString( 0 ) : "-";
        c.close();
        db.close();
        return valor;
    }

    /**
     * Clears every row in the table.
     */
    public void deleteGuiasRecSinServicio(){
        SQLiteDatabase db = h.getWritableDatabase();
        db.execSQL( "DELETE FROM guias_rec_sin_servicio" );
        db.close();
    }

    /**
     * Only updates an existing clave; nothing is inserted.
     */
    public void updateConfiguracionTabla( String clave, String valor ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "UPDATE configuracion_tabla SET valor = ? WHERE clave = ?;";
        db.execSQL(query, new Object[]{ valor, clave });
        db.close();
    }

    public void deleteLoteTrasladoDetalle( String idTraslado, String guia ){
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "DELETE FROM lote_traslado_detalle WHERE idTraslado =? AND guia =? ;";
        db.execSQL( query, new Object[]{ idTraslado, guia } );
        db.close();
        Log.e("TAG", "dbData, eliminarConcesionarioGuiasEscaneadas, idTraslado: " + idTraslado );
    }


    /**
     * Unlike listGuiasDigitadas, this leaves fecha unset and does not require a piloto match or
     * synchronized state.
     */
    public ArrayList listGuiasDigitadasPorTransaccion( String idTransaccion ){
        ArrayList guias = new ArrayList();
        GuiaDigitada guiaDigitada;
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT GuiaAlt, Tarifa " +
                "FROM guia_digitada " +
                "WHERE idTransac = ? " +
                "ORDER BY idGuiaDigitada DESC";
        Cursor c = db.rawQuery( query, new String[]{ String.valueOf( idTransaccion ) } );
        if( c.moveToFirst() ){
            do{
                guiaDigitada = new GuiaDigitada();
                guiaDigitada.setGuiaAlt( c.getString(0) );
                guiaDigitada.setTarifa( c.getString(1) );
                guias.add( guiaDigitada );
            } while( c.moveToNext() );
        }
        c.close();
        db.close();

        return guias;
    }


    public String findCodigoPaqueteTexto( String paquete ){
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor c = db.rawQuery( "SELECT codpaquete FROM tipoPaquete WHERE despaquete = ?", new String[]{ String.valueOf( paquete ) } );
        String codpaquete = "0";
        if( c.moveToFirst() )
            codpaquete = c.getString( 0 );
        c.close();
        db.close();
        return codpaquete;
    }

    /**
     * Each guide's valor comes from GuiasOperadas first, then montofactura, then '0.0'. For
     * example, no operated value and a factura value of 25.5 give "25.5". A guide matching several
     * joined rows appears once per match.
     */
    public ArrayList listGuiasEscaneadasEntrega(String idConcesionario){
        ArrayList listaGuias = new ArrayList();
        SQLiteDatabase db = h.getWritableDatabase();
        String query = "SELECT gee.guiaEscaneada, " +
                "CASE WHEN go.valor IS NULL THEN CASE WHEN m.valor IS NULL THEN '0.0' " +
                "ELSE m.valor END ELSE go.valor END AS valor " +
                "FROM guias_escaneadas_entrega gee  " +
                "LEFT JOIN montofactura m ON gee.guia = m.guia_madre " +
                "LEFT JOIN GuiasOperadas go ON gee.guia = go.guia " +
                "WHERE idConcesionario = ? " +
                "ORDER BY gee.id DESC; ";
        Cursor c2 = db.rawQuery( query, new String[]{ String.valueOf( idConcesionario ) } );
        if( c2.moveToFirst() ){
            do{
                Map<String, String> obj = new HashMap<>();
                obj.put("guia",  c2.getString(0) );
                obj.put("valor", c2.getString(1) );
                listaGuias.add( obj );
            } while( c2.moveToNext() );
        }
        c2.close();
        db.close();
        Log.e("TAG","dbData, listaGuias.size(): " + listaGuias.size() );
        return listaGuias;
    }

    /**
     * Sends unsynchronized entregas with the same stop-at-first-failure rule, marking rows '1' on
     * success. A failure yields "EP " plus the response. The cobro_entrega pass always runs
     * afterwards, even when no entrega was sent.
     */
    public String syncEntregas() {
        res = "OK";
        SQLiteDatabase db = h.getWritableDatabase();
        Cursor contactosCursor = db
                .rawQuery(
                        "SELECT a.* FROM entregas a WHERE a.sincronizado='0' ", null);
        if (contactosCursor.moveToFirst()) {
            do {
                String id="",guia="",nombre="",direccion="",cod_guia="",tipo="",estado="",monto_cobro="",monto_entrega=
                        "",observaciones="",cajas="",cod_concesionario="",passReceptor="",dpiNombre="",desEmpresa="",valor="",latitud=
                        "", longitud="",servicio="",crucero="",destino="";
                id=contactosCursor.getString(1);
                guia=contactosCursor.getString(2);
                cod_guia=contactosCursor.getString(3);
                nombre=contactosCursor.getString(4);
                direccion=contactosCursor.getString(5);
                desEmpresa=contactosCursor.getString(6);
                estado=contactosCursor.getString(7);
                monto_cobro=contactosCursor.getString(8);
                monto_entrega=contactosCursor.getString(10);
                observaciones=contactosCursor.getString(11);
                cajas=contactosCursor.getString(12);
                tipo=contactosCursor.getString(13);
                cod_concesionario=contactosCursor.getString(15);
                passReceptor=contactosCursor.getString(15);
                dpiNombre=contactosCursor.getString(16);
                crucero=contactosCursor.getString(17);
                destino=contactosCursor.getString(18);
                valor=contactosCursor.getString(19);
                latitud=contactosCursor.getString(20);
                longitud=contactosCursor.getString(21);
                servicio=contactosCursor.getString(22);

                res = "No";
                res = WebService.sendEntrega(id, monto_entrega, cod_concesionario, passReceptor, "1", "0", observaciones, cajas, tipo,
                        nombre, direccion, desEmpresa, cod_guia, guia, "S", estado, "", monto_cobro, dpiNombre, crucero, destino, valor, latitud, longitud, servicio);

                Log.e("TAG","RESULTADO Entrega "+ res);

                if (res.toUpperCase().contains("OK")) {
                    db.execSQL("UPDATE entregas SET sincronizado='1' WHERE id="+contactosCursor.getString(0));
                    Log.e("TAG","dbData, sincronizar_entregas, guias: " + id );
                    // the record holds several guides separated by '|'
                    String[] guiasArr = id.split("\\|");
                    CodDetector cdC = new CodDetector( context );
                    for( String codGuia : guiasArr ) {
                        // Each guide is normalized before matching, so the lote_salida_principal
                        // update depends on normalizeGuia producing the form stored there.
                        codGuia = cdC.normalizeGuia(codGuia);
                        Log.e( "TAG","dbData, sincronizar_entregas, guia: " + codGuia);
                        String query = "UPDATE lote_salida_principal SET sincronizado = '1' WHERE guia = ?; ";
                        db.execSQL( query, new Object[]{ codGuia } );
                    }
                    res="OK";
                } else {
                    contactosCursor.moveToLast();
                    res = "EP " + res;
                }
            } while (contactosCursor.moveToNext());
        }
        contactosCursor.close();
        db.close();

        // this overwrites res with the cobro_entrega result, which is what gets returned
        sincronizar_cobro_entrega();
        // The status text shown elsewhere receives the same value that is returned.
        AppState.gpsText = res;
        return res;
    }

    /**
     * Both tables are emptied and rebuilt, and each must already exist. guias_cod ids restart
     * because the table is new.
     */
    public void recreateGuiasCodTables() {
        SQLiteDatabase db = h.getWritableDatabase();

        db.execSQL("DROP TABLE guias_cod");
        db.execSQL("CREATE TABLE guias_cod (id INTEGER PRIMARY KEY AUTOINCREMENT, guia_madre TEXT, guia_hija TEXT, guia_tipo TEXT, tipo TEXT, operacion TEXT, sincronizada TEXT, sinc_pago TEXT, peticion_pago INTEGER, facturar SMALLINT DEFAULT 0)");

        db.execSQL("DROP TABLE forma_pago");
        db.execSQL("CREATE TABLE forma_pago (id INTEGER PRIMARY KEY AUTOINCREMENT, guia TEXT, tipo_pago TEXT, valor TEXT, tarifa TEXT)");
        db.close();
    }
}
