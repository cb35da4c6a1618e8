package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Query and update methods for bank account regexes, guide scans, routes, municipalities,
// pilots, customers and catalogs.
public class CourierDatabase {
    /**
     * Methods get the database from this helper on each call, and most close it before returning.
     */
    private DatabaseHelper dbHelper;

    public ArrayList getBankAccountRegexes() {
        BankAccountRegex info = null;
        ArrayList<BankAccountRegex> listaRegex = new ArrayList<BankAccountRegex>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The inner joins drop any regex whose bank or account type has no matching row. Results
        // sort by bank name, then account type.
        Cursor cursor = db.rawQuery("SELECT idRegex, regexCuenta, b.idBanco, b.nombreBanco, c.idTipoCuenta, c.tipoCuenta FROM concesionario_regex_cuenta r INNER JOIN concesionario_banco b ON r.idBanco = b.idBanco INNER JOIN concesionario_tipo_cuenta c ON c.idTipoCuenta = r.idTipoCuenta ORDER BY b.nombreBanco, c.tipoCuenta; ", null);
        if (cursor.moveToFirst()) {
            do {
                info = new BankAccountRegex();
                info.setIdRegex(cursor.getString(0));
                info.setRegexCuenta(cursor.getString(1));
                info.setIdBanco(cursor.getString(2));
                info.setNombreBanco(cursor.getString(3));
                info.setIdTipoCuenta(cursor.getString(4));
                info.setTipoCuenta(cursor.getString(5));
                listaRegex.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns manifest guides that this user has not scanned for the given operation type. An
     * empty manifest or a fully scanned one gives an empty list. Each map holds "numguiAlt" and
     * "ruta".
     */
    public ArrayList getUnscannedGuides(String user, int operationType, String origin) {
        ArrayList<Map<String, String>> manifiesto = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Operation type 4 also matches the scan's origin
        if (operationType == 4) {
            // For operation type 4 a guide counts as scanned only if the scan also has the same
            // origin. A scan of that guide from another origin leaves it in the result.
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?);",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(origin)});

            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        } else {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?);",
                    new String[]{String.valueOf(user), String.valueOf(operationType)});

            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return manifiesto;
    }

    public ArrayList getActivityRegexes() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad in(0,1,2,10)", null);
        if (cursor.moveToFirst()) {
            do {
                // Index 2 of SELECT * depends on the regex table's column order. Only activities
                // 0, 1, 2 and 10 are read.
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    public String getServiceStatus(String estadoServicio) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Spaces are trimmed from the argument only. The stored estadoservicio must match exactly.
        // With no match the result is "0".
        String sqlService = "SELECT * FROM EstadoRecServicio WHERE estadoservicio = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlService, new String[]{String.valueOf(estadoServicio)});
        String tipo = "0";
        if (c.moveToFirst()) {
            tipo = c.getString(0);
        }
        c.close();
        dbData.close();
        return tipo;
    }

    public void clearInvoiceRoutes() {
        SQLiteDatabase dbdata = this.dbHelper.getWritableDatabase();
        // Removes every row. The table itself is kept.
        dbdata.execSQL("DELETE FROM " + "datos_factura_ruta");
        dbdata.close();
    }

    public void insertMunicipalities(JSONArray j) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        JSONObject jsonObject;
        for (int i = 0; i < j.length(); i++) {
            try {
                // A malformed element or a missing key throws JSONException for that element only.
                // It is skipped and the loop goes on. No transaction wraps the loop, so each
                // insert stands on its own.
                jsonObject = j.getJSONObject(i);
                ContentValues ContentValues = new ContentValues();
                ContentValues.put("desMun", jsonObject.getString("Nombre"));
                ContentValues.put("codDepto", jsonObject.getString("CodigoDepto"));
                ContentValues.put("codMun", jsonObject.getString("Codigo"));
                ContentValues.put("codigoPoblado", jsonObject.getString("CodigoCabecera"));
                dbData.insert("municipio", null, ContentValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteDigitizedGuide2(String guia) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Removes every row with this GuiaAlt, not just one.
        db.execSQL("DELETE FROM guia_digitada WHERE GuiaAlt = ?; ", new Object[]{String.valueOf(guia)});
        db.close();
        Log.e("TAG3", "dbData, eliminarGuiaDigitada, se elimino: " + guia);
    }

    public ArrayList getMailboxes(int op, String routeLabel) {
        // op 1: status 1 or 2, op 2: status 0, otherwise any status
        String mSelect;
        if (op == 1) {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND status IN (1,2) AND ruta = ? ORDER BY orden ASC";
        } else if (op == 2) {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND status = 0 AND ruta = ? ORDER BY orden ASC";
        } else {
            mSelect = "SELECT * FROM buzones_bancos WHERE estado = 1 AND ruta = ? ORDER BY orden ASC";
        }
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> listaBuzones = new ArrayList<Map<String, String>>();

        c = dbData.rawQuery(mSelect, new String[]{String.valueOf(routeLabel)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("correlativo", c.getString(0));
                map.put("codigo", c.getString(1));
                map.put("nombre", c.getString(2));
                map.put("grupo", c.getString(3));
                map.put("latitud", c.getString(4));
                map.put("longitud", c.getString(5));
                map.put("status", c.getString(6));
                // Indexes 0 to 6 and 9 come from SELECT * and depend on the table's column order.
                // Columns 7 and 8 are not read.
                map.put("orden", c.getString(9));
                listaBuzones.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaBuzones;
    }

    /**
     * Same rule as getUnscannedGuides, limited to manifest rows whose ruta equals the route. The
     * bound values must stay in placeholder order: user, type, origin for type 4, then route.
     */
    public ArrayList getUnscannedGuidesByRoute(String user, String route, int operationType, String origin) {
        ArrayList<Map<String, String>> manifiesto = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        if (operationType == 4) {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?) AND t1.ruta = ?",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(origin), String.valueOf(route)});
            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        } else {
            Cursor cursor = db.rawQuery("SELECT numguialt, ruta FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?) AND t1.ruta = ?",
                    new String[]{String.valueOf(user), String.valueOf(operationType), String.valueOf(route)});
            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<String, String>();
                    map.put("numguiAlt", cursor.getString(0));
                    map.put("ruta", cursor.getString(1));
                    manifiesto.add(map);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return manifiesto;
    }

    public ArrayList getCashBoletas(String numBoleta) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sql = "SELECT * FROM caja_boleta WHERE no_boleta = ?";
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> lista = new ArrayList<Map<String, String>>();
        c = dbData.rawQuery(sql, new String[]{String.valueOf(numBoleta)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("id_boleta", c.getString(0));
                map.put("codigo_piloto", c.getString(1));
                map.put("id_banco", c.getString(2));
                map.put("id_cuenta", c.getString(3));
                map.put("tipo_servicio", c.getString(4));
                // The amount is read as a double, so a stored 150 becomes "150.0".
                map.put("monto_boleta", String.valueOf(c.getDouble(5)));
                map.put("no_boleta", c.getString(6));
                map.put("fechahora_boleta", c.getString(7));
                map.put("estado", c.getString(8));
                lista.add(map);
            } while (c.moveToNext());
        }
        c.close();
        dbData.close();
        return lista;
    }

    public String getObservationStatus(String strCodigoObservacion) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Trims the argument only. With no match the result is "0".
        String sqlObservacion = "SELECT * FROM EstadoRecServicio_Obs WHERE estadoservicio_obs = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlObservacion, new String[]{String.valueOf(strCodigoObservacion)});
        String observacion = "0";
        if (c.moveToFirst()) {
            observacion = c.getString(0);
        }
        c.close();
        dbData.close();
        return observacion;
    }

    /**
     * Removes only rows already marked as sent, so unsent entries, signatures, photos and slips
     * survive. The comparison is against the text '1'.
     */
    public void clearSyncedRecords() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM  entregas  where sincronizado='1'");
        db.execSQL("DELETE FROM  bbuzones where sincronizado='1'");

        db.execSQL("DELETE FROM firmas where sincronizado='1'");
        db.execSQL("DELETE FROM recoleccion_ce_servicio where sincronizado='1'");
        db.execSQL("DELETE FROM fotografias where sincronizado='1'");
        // caja_boleta is cleared on estado rather than sincronizado. Rows in other states stay.
        db.execSQL("DELETE FROM caja_boleta WHERE estado='1'");
        db.execSQL("DELETE FROM wsge_usuarios_actualizacion WHERE sincronizado='1'");

        db.close();
    }

    public void insertPilot(String codigo_piloto, String nombre_piloto, String ruta_piloto, String contrasena, int tipo_usuario, String unidad, String id_asignacion, String hub, String duenio_ruta, String baremp, String nombre_ruta, int tipoLogin, String codEmpleado, String clasificacion, String origen, String idConcesionario) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Every value, the two int ones included, is bound as text. A null argument is stored as
        // the text "null". The column list and the value array must keep the same order.
        dbData.execSQL("INSERT INTO " + "piloto"
                + "(codigo_piloto,nombre_piloto,ruta_piloto,contrasena, tipo_usuario, unidad,  id_asignacion, hub, duenio_ruta, baremp, nombre_ruta, tipo_login ,cod_empleado,clasificacion_ruta,poblado_origen,idConcesionario) "
                + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(codigo_piloto),
                        String.valueOf(nombre_piloto),
                        String.valueOf(ruta_piloto),
                        String.valueOf(contrasena),
                        String.valueOf(tipo_usuario),
                        String.valueOf(unidad),
                        String.valueOf(id_asignacion),
                        String.valueOf(hub),
                        String.valueOf(duenio_ruta),
                        String.valueOf(baremp),
                        String.valueOf(nombre_ruta),
                        String.valueOf(tipoLogin),
                        String.valueOf(codEmpleado),
                        String.valueOf(clasificacion),
                        String.valueOf(origen),
                        String.valueOf(idConcesionario)});
        dbData.close();
    }

    public void deleteScannedDeliveryGuide(String guia) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sql = "DELETE FROM guias_escaneadas_entrega WHERE guia = ?;";
        dbData.execSQL(sql, new Object[]{String.valueOf(guia)});
        dbData.close();
    }

    public ArrayList getClientNames() {
        ArrayList<String> listaClientes = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT nombreclientes FROM clientes", null);
        if (cursor.moveToFirst()) {
            do {
                listaClientes.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaClientes;
    }

    public ArrayList getActiveGuides(String user) {
        ArrayList<String> listaGuiaActiva = new ArrayList<String>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Only guides in estado '1' for this user are returned.
        Cursor cursor = db.rawQuery("SELECT guia FROM guiasdb WHERE estado = '1' AND usuario = ?", new String[]{String.valueOf(user)});
        if (cursor.moveToFirst()) {
            do {
                String guiaActiva = cursor.getString(0);
                listaGuiaActiva.add(guiaActiva);
                Log.e("TAG", "boolean " + guiaActiva);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaGuiaActiva;
    }

    public ArrayList getRouteLabels() {
        ArrayList<String> listaRuta = new ArrayList<String>();
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // DISTINCT applies to the whole selected row, not just ruta, so one route served by two
        // pilots yields two labels.
        String sqlRuta = "SELECT DISTINCT(ruta), piloto FROM lote_traslado ORDER BY piloto ASC";
        // The list always starts with an empty entry, so index 0 is never a real route and an
        // empty table still gives a list of size 1.
        listaRuta.add("");
        Cursor c = dbData.rawQuery(sqlRuta, null);
        if (c.moveToFirst()) {
            do {
                // Each label is ruta, " - ", piloto, e.g. "R12 - 345". A null column shows as the
                // text "null".
                String ruta = c.getString(0) + " - " + c.getString(1);
                listaRuta.add(ruta);
            } while (c.moveToNext());
        }
        c.close();
        dbData.close();
        return listaRuta;
    }

    public String getReasonCode(String strCodigoMotivo) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Trims the argument only. With no match the result is "0".
        String sqlMotivo = "SELECT * FROM motivo WHERE motivo = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlMotivo, new String[]{String.valueOf(strCodigoMotivo)});
        String motivo = "0";
        if (c.moveToFirst()) {
            motivo = c.getString(0);
        }
        c.close();
        dbData.close();
        return motivo;
    }

    public void resetDepartments() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // DROP TABLE without IF EXISTS throws when the table is absent, and the CREATE after it is
        // then never reached. Every stored department is lost.
        db.execSQL("DROP TABLE  departamento");
        db.execSQL("CREATE TABLE  departamento " +
                "(  depa TEXT,codigo TEXT )");
        db.close();
    }

    public void insertPoblado(String codigo, String search, String poblado, String departamento, String municipio, String hub) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        dbData.execSQL("INSERT INTO " + "poblados"
                + "(codigo, search, poblado, departamento, municipio, hub) "
                + " VALUES(?,?,?,?,?,?)",
                new Object[]{String.valueOf(codigo),
                        String.valueOf(search),
                        String.valueOf(poblado),
                        String.valueOf(departamento),
                        String.valueOf(municipio),
                        String.valueOf(hub)});
    }

    public void deleteScannedCollectionGuide(String guia) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The same value is bound twice, so a row is removed if it matches on either guia or
        // guiaEscaneada.
        db.execSQL("DELETE FROM guias_escaneadas_recolecta WHERE guia = ? OR guiaEscaneada = ? ;",
                new Object[]{String.valueOf(guia), String.valueOf(guia)});
        db.close();
    }

    public String getClientCode(String strnombreClientes) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // Exact match with no trimming, unlike the status and reason lookups. An unknown name
        // gives "0".
        String sqlClientes = "SELECT codCliente FROM clientes  WHERE nombreclientes = ?";
        Cursor c = dbData.rawQuery(sqlClientes, new String[]{String.valueOf(strnombreClientes)});
        String codCliente = "0";
        if (c.moveToFirst()) {
            codCliente = c.getString(0);
        }
        c.close();
        dbData.close();
        return codCliente;
    }

    public ArrayList getGuidesWithoutService(String url) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // The argument is compared with destino.
        String sqlWithout = "SELECT guia,destino FROM guias_rec_sin_servicio WHERE destino = ?";
        Cursor c;
        Map<String, String> map;
        ArrayList<Map<String, String>> listaGuiasRecSinServicio = new ArrayList<Map<String, String>>();
        c = dbData.rawQuery(sqlWithout, new String[]{String.valueOf(url)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("Guia", c.getString(0));
                map.put("Destino", c.getString(1));
                listaGuiasRecSinServicio.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaGuiasRecSinServicio;
    }

    public ArrayList getKRoutes() {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Map<String, String> map;
        String select;
        ArrayList<Map<String, String>> listaRutas = new ArrayList<Map<String, String>>();
        // Only routes classified 'K' are returned.
        select = "SELECT ruta, hub, nombre_ruta, id_asignacion FROM rutas_usuario WHERE clasificacion = 'K'";
        Cursor c = dbData.rawQuery(select, null);
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("ruta", c.getString(0));
                map.put("hub", c.getString(1));
                map.put("nombreRuta", c.getString(2));
                map.put("idAsignacion", c.getString(3));
                listaRutas.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaRutas;
    }

    public String getCatalogCode(String motivo) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // SQLite lets the alias des appear in WHERE, so the argument is matched against codigo,
        // two spaces and descripcion joined, e.g. codigo "05" and descripcion "Ausente" give "05
        // Ausente". A bare code or bare description finds nothing, and "0" comes back.
        String sqlCodMotivo = "SELECT codigo,(codigo||'  '||descripcion)AS des FROM movil_catalogo WHERE des = rtrim(ltrim(?))";
        Cursor c = dbData.rawQuery(sqlCodMotivo, new String[]{String.valueOf(motivo)});
        String CodMotivo = "0";
        if (c.moveToFirst()) {
            CodMotivo = c.getString(0);
        }
        c.close();
        dbData.close();
        return CodMotivo;
    }

    public void recreateDispatchTable() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Dropping and recreating discards all dispatch rows, synced or not.
        db.execSQL("DROP TABLE  movil_despacho");
        db.execSQL("CREATE TABLE  movil_despacho " +
                "(  transaccion INTEGER, ciclo TEXT, pieza TEXT, tipo TEXT, nombre TEXT, direccion TEXT, codagencia TEXT, codcartero TEXT, codruta TEXT, fechadespacho TEXT, fechaescaneo TEXT, codcartero_escanero TEXT, escaneada TEXT, despacho_tipo TEXT,  sincronizado TEXT) ");
        db.close();
    }

    public String insertPobladoDigitacion(String coddes, String desdes, String desdep, String desmun, String codage, String codpai, String diaser, String hasCodigoPostal) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        ContentValues ContentValues = new ContentValues();
        ContentValues.put("coddes", coddes);
        ContentValues.put("desdes", desdes);
        ContentValues.put("desdep", desdep);
        ContentValues.put("desmun", desmun);
        ContentValues.put("codage", codage);
        ContentValues.put("codpai", codpai);
        ContentValues.put("diaser", diaser);
        ContentValues.put("hasCodigoPostal", hasCodigoPostal);
        dbData.insert("PobladosDigitacion", null, ContentValues);
        // Callers get this same text on every call.
        return "Poblado insertado correctamente";
    }

    public void deleteConcesionarioGuide(String guia) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String deleteRow = "DELETE FROM lote_traslado_detalle WHERE guia = ?; ";
        dbData.execSQL(deleteRow, new Object[]{String.valueOf(guia)});
        dbData.close();
        Log.e("TAG", "dbData, eliminarConcesionarioGuiasEscaneadas, guia: " + guia);
    }

    public String getEmployeeCode() {
        SQLiteDatabase dbData = this.dbHelper.getReadableDatabase();
        ArrayList<String> listaCodEmp = new ArrayList<String>();
        // LIMIT 1 after ordering by codigo_piloto keeps only the pilot that sorts first, so with
        // several pilots the others are ignored.
        String codigoEmpleado = "SELECT * FROM piloto ORDER BY codigo_piloto LIMIT 1";
        Cursor cursor = dbData.rawQuery(codigoEmpleado, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 12 of SELECT * depends on the table's column order, not on the order used
                // in insertPilot.
                listaCodEmp.add(cursor.getString(12));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbData.close();
        // An empty piloto table leaves the list empty and this throws IndexOutOfBoundsException.
        return listaCodEmp.get(0);
    }

    public ArrayList getWebGuidesForCollection(String idConcesionario) {
        ArrayList<Map<String, String>> listaGuias = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor c;
        Map<String, String> map;
        // Only states 2 and 0 are listed. State 2 comes first, then by guia, and within one guia
        // the newest pickup first.
        String sql = "SELECT idConcesionario, guiaMadre, guia, guiaAlterna, nombreRemitente, nombreDestinatario, correlativoGuia, descripcion,estadoGuia, color FROM guias_web_recolecta WHERE idConcesionario = ? AND (estadoGuia = 2 OR estadoGuia = 0 ) ORDER BY estadoGuia DESC, guia ASC, fechaHoraRecolecta DESC ";
        c = db.rawQuery(sql, new String[]{String.valueOf(idConcesionario)});
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("idConcesionario", c.getString(0));
                map.put("guiaMadre", c.getString(1));
                map.put("guia", c.getString(2));
                map.put("guiaAlterna", c.getString(3));
                map.put("nombreRemitente", c.getString(4));
                map.put("nombreDestinatario", c.getString(5));
                map.put("correlativoGuia", c.getString(6));
                map.put("descripcion", c.getString(7));
                map.put("estadoGuia", c.getString(8));
                map.put("color", c.getString(9));
                listaGuias.add(map);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): "+listaGuias.size());
        return listaGuias;
    }

    public ArrayList getAllRoutes() {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        Map<String, String> map;
        String select;
        ArrayList<Map<String, String>> listaRutas = new ArrayList<Map<String, String>>();
        select = "SELECT ruta, hub, nombre_ruta, id_asignacion FROM rutas_usuario";
        Cursor c = dbData.rawQuery(select, null);
        if (c.moveToFirst()) {
            do {
                map = new HashMap<String, String>();
                map.put("ruta", c.getString(0));
                map.put("hub", c.getString(1));
                map.put("nombreRuta", c.getString(2));
                map.put("idAsignacion", c.getString(3));
                listaRutas.add(map);
            } while (c.moveToNext());
        }
        dbData.close();
        return listaRutas;
    }

    public String getAssignmentIdByRoute(String data) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        String sqlInsertPoblado = "SELECT id_asignacion FROM rutas_usuario WHERE ruta = ?";
        Cursor c = dbData.rawQuery(sqlInsertPoblado, new String[]{String.valueOf(data)});
        // With no matching route the result is "0". When there are several matches the first row
        // wins.
        String id_asignacion = "0";
        if (c.moveToFirst()) {
            id_asignacion = c.getString(0);
        }
        c.close();
        dbData.close();
        return id_asignacion;
    }

    public void recreateReturnedMail() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Dropping and recreating discards all returned-mail rows, synced or not.
        db.execSQL("DROP TABLE  devolucion_postal");
        db.execSQL("CREATE TABLE  devolucion_postal " +
                "(  transaccion INTEGER, pieza TEXT, fechahora TEXT, codcartero TEXT, recibe TEXT, identificacion TEXT, observacion TEXT, codtipodev TEXT, longitud TEXT, latitud TEXT, codtipo_mov TEXT, codigo_foto TEXT, codigo_firma TEXT,  sincronizado TEXT) ");
        db.close();
    }

    public void insertRoute(String ruta, String hub, String nombreRuta, String idAsignacion, String clasificacion) {
        SQLiteDatabase dbData = this.dbHelper.getWritableDatabase();
        // estado is always stored as '1' for new routes.
        dbData.execSQL("INSERT INTO " + "rutas_usuario"
                + "(ruta,hub, nombre_ruta, id_asignacion, estado, clasificacion) "
                + " VALUES(?,?,?,?,'1',?)",
                new Object[]{String.valueOf(ruta),
                        String.valueOf(hub),
                        String.valueOf(nombreRuta),
                        String.valueOf(idAsignacion),
                        String.valueOf(clasificacion)});
        dbData.close();
    }
}
