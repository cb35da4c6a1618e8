package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLite data-access facade. Manages local data operations (queries, inserts, updates)
 * for the application through a DatabaseHelper.
 */
public class CourierDatabase {

    private DatabaseHelper dbHelper;

    /**
     * Returns the COD guide fields (mother guide, child guide, type, rate, operation and sync flags)
     * linked to the given mother guide.
     */
    public ArrayList getListaCodGuias(String contraentrega) {
        // The result is flat, with seven strings per row in SELECT order: guia_madre, guia_hija,
        // tipo, tarifa, operacion, sincronizada, sinc_pago. Row i occupies indexes 7*i to 7*i+6,
        // so two joined rows give 14 entries. Callers must read it in blocks of seven.
        ArrayList<String> lista = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sSQL = "SELECT c.guia_madre, c.guia_hija, c.tipo, p.tarifa, c.operacion, c.sincronizada, c.sinc_pago "
                + "FROM guias_cod c "
                + "INNER JOIN forma_pago p "
                + "ON c.guia_madre = p.guia "
                + "WHERE guia_madre = ? "
                + "and guia_tipo in ('M', 'NA')";

        // String.valueOf on a null argument yields the text "null", so a null guide is bound as
        // that literal rather than as SQL NULL. The same holds for every String.valueOf argument
        // in this class.
        Cursor cursor = db.rawQuery(sSQL, new String[]{String.valueOf(contraentrega)});

        if (cursor.moveToFirst()) {
            do {
                lista.add(cursor.getString(0));
                lista.add(cursor.getString(1));
                lista.add(cursor.getString(2));
                lista.add(cursor.getString(3));
                lista.add(cursor.getString(4));
                lista.add(cursor.getString(5));
                lista.add(cursor.getString(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns all scanned collection guide numbers, most recent first.
     */
    public ArrayList listaFindGuias() {

        ArrayList<String> listaGuias = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Ordering by id DESC lists the most recently inserted scans first.
        String SQL_findGuias = "SELECT guiaEscaneada FROM guias_escaneadas_recolecta ORDER BY id DESC;";
        Cursor cursor = db.rawQuery(SQL_findGuias, null);

        if (cursor.moveToFirst()) {
            do {
                listaGuias.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaGuias;
    }

    /**
     * Returns lowercase regex patterns stored for activity 9.
     */
    public ArrayList findMinusculasRegex() {

        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Column 2 of SELECT * holds the pattern. Only rows of activity 9 whose description is
        // exactly 'IndicadorMinusculas' are returned. The list is empty when none are stored.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorMinusculas' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the agency code for the given agency name, or "-" when not found.
     */
    public String findCodigoAgenciaPaqueteos(String nombre_agencia) {
        // "-" is returned when no agency has this name. LIMIT 1 keeps only one code if names
        // repeat.
        String codigo_agencia = "-";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT agencia FROM agencias WHERE nombre_agencia = ? LIMIT 1;", new String[]{String.valueOf(nombre_agencia)});
        if (cursor.moveToFirst()) {
            codigo_agencia = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_agencia;
    }

    /**
     * Deletes all user-route associations from the local cache.
     */
    public void deleteRutasUsuario() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM rutas_usuario");
        statement.close();
    }

    /**
     * Inserts a guide record with user and status into the local guiasdb table.
     */
    public void insertGuideDB(String guia, String estado, String usuario) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO guiasdb (guia, estado, usuario)"
                + "VALUES"
                + "(?,?,?)";
        Log.e("TAG", "DB inserta" + guia + estado + usuario);
        statement.execSQL(statementSTR, new Object[]{guia, estado, usuario});
        statement.close();
    }

    /**
     * Searches populated places (municipalities/cities) whose name matches the given text.
     * Each result is "codigo|poblado|departamento|municipio|hub", results are separated by "~".
     */
    public String searchPopulatedPlaces(String busqueda) {
        String resultado = "";
        // Each space becomes a LIKE wildcard, and the query also wraps the text in "%". So "san
        // jose" turns into "%san%jose%", which matches both words in that order with anything
        // between or around them.
        busqueda = busqueda.replace(" ", "%");
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT codigo, poblado, departamento, municipio, hub FROM poblados where search like ?", new String[]{"%" + busqueda + "%"});
        if (cursor.moveToFirst()) {
            do {
                // The fields of one row are joined with "|" and rows are separated by "~", so
                // callers must split on those characters. A NULL column is appended as the text
                // "null" by Java string concatenation.
                resultado += cursor.getString(0) + "|";
                resultado += cursor.getString(1) + "|";
                resultado += cursor.getString(2) + "|";
                resultado += cursor.getString(3) + "|";
                resultado += cursor.getString(4) + "~";

            } while (cursor.moveToNext());
            // Drops the trailing "~" left by the last row. For two rows the text
            // "a|b|c|d|e~f|g|h|i|j~" becomes "a|b|c|d|e~f|g|h|i|j". This runs only inside the
            // branch that found rows, so an empty result stays "" and is never cut.
            resultado = resultado.substring(0, resultado.length() - 1);
        }
        cursor.close();
        db.close();

        return resultado;
    }

    /**
     * Returns cash-payment invoices whose mother guide has not been operated yet.
     */
    public ArrayList listarLiquidacionesPendientes() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaLiquidaciones = new ArrayList();
        // Mother guides that already appear in GuiasOperadas are excluded, and only cash-collected
        // invoices (cobroContado '1') remain.
        Cursor cursor = db.rawQuery("SELECT * FROM montofactura AS mf WHERE NOT EXISTS (" +
                "SELECT guia FROM GuiasOperadas AS op WHERE mf.guia_madre = op.guia) " +
                "AND cobroContado ='1'; ", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newLiquidacion = new HashMap<>();
                // Values are read by position from SELECT *, so index 1 and index 3 depend on the
                // column order of montofactura.
                newLiquidacion.put("guia_madre", cursor.getString(1));
                newLiquidacion.put("valor", cursor.getString(3));
                listaLiquidaciones.add(newLiquidacion);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaLiquidaciones;
    }

    /**
     * Returns the details of all guides already captured for the given dealer.
     */
    public ArrayList listaGuiasCapturadas(String idConcesionario) {
        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The third column is the constant '', so every map gets an empty "valor" while keeping
        // the same keys as the invoice lists. Rows come newest first by id.
        Cursor cursor = db.rawQuery("SELECT guia, guiaEscaneada, '' FROM guias_escaneadas_recolecta WHERE idConcesionario = ? ORDER BY id DESC; ", new String[]{String.valueOf(idConcesionario)});

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                newGuia.put("guiaAlt", cursor.getString(1));
                newGuia.put("valor", cursor.getString(2));
                listaGuias.add(newGuia);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());

        return listaGuias;
    }

    /**
     * Returns numeric regex patterns stored for activity 9.
     */
    public ArrayList findNumerosRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Same layout as findMinusculasRegex: the pattern comes from column 2, filtered by
        // activity 9 and 'IndicadorNumeros'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'IndicadorNumeros' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the populated-place code for the given department and municipality codes.
     */
    public String getCodigoPoblado(String depto, String mun) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String codigo = "";
        Cursor cursor = db.rawQuery("Select codigoPoblado from municipio where codDepto = ? and codMun = ? order by desMun", new String[]{depto, mun});

        if (cursor.moveToFirst()) {
            do {
                // Each row overwrites the previous value, so with several matches the last one in
                // desMun order is returned. With no match the result stays "".
                codigo = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return codigo;
    }

    /**
     * Drops and recreates the agencies table.
     */
    public void deleteTableAgencias() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // DROP TABLE without IF EXISTS throws when agencias is absent, so the table must already
        // exist. The recreated schema must keep the agencia and nombre_agencia columns that
        // findCodigoAgenciaPaqueteos reads. Recreating the table also restarts the AUTOINCREMENT
        // id sequence, which DELETE would not do.
        statement.execSQL("DROP TABLE agencias");
        statement.execSQL("CREATE TABLE agencias ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                " agencia TEXT, " +
                " nombre_agencia TEXT)");
        statement.close();
    }

    /**
     * Inserts a manifest guide record with route and origin information.
     */
    public void insertGuiasManifiesto(String numgui, String numman, String numguialt, int idLote, String ruta, String id_asignacion, String origen) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO guias_manifiesto"
                + " (numgui, numman, numguialt, ruta,  IDLOTE, id_asignacion, origen)"
                + "VALUES"
                + "(?,?,?,?,?,?,?)";
        // idLote is bound as text into the IDLOTE column.
        statement.execSQL(statementSTR, new Object[]{numgui, numman, numguialt, ruta, String.valueOf(idLote), id_asignacion, origen});
        statement.close();
    }

    /**
     * Deletes all regex pattern entries from the local table.
     */
    public void deleteregex() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM regex");
        statement.close();
    }

    /**
     * Returns invoices that require a cash payment.
     */
    public ArrayList listarLiquidacionesContra() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaLiquidaciones = new ArrayList();
        // Unlike listarLiquidacionesPendientes, this lists every cash-collected invoice, including
        // ones already operated. Columns are named here, so the indexes follow the SELECT list.
        Cursor cursor = db.rawQuery("SELECT guia_madre, valor FROM montofactura WHERE cobroContado ='1' ", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newLiquidacion = new HashMap<>();
                newLiquidacion.put("guia_madre", cursor.getString(0));
                newLiquidacion.put("valor", cursor.getString(1));
                listaLiquidaciones.add(newLiquidacion);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaLiquidaciones;
    }

    /**
     * Returns scanned guide numbers for the given user, route and operation type that are not yet synced.
     * For operation type 4 the origin is also matched.
     */
    public ArrayList findGuiaManualSincronizar(String id_auxiliar, String id_asignacion, int tipoOperacion, String origen) {
        ArrayList lista = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor;
        // Type 4 is the only operation type that also filters by origen. For every other type the
        // origen argument is ignored.
        if (tipoOperacion == 4) {
            cursor = db.rawQuery("SELECT guia FROM guias_escaneadas WHERE tipoOperacion = ? AND usuario = ? AND ruta = ? AND sincronizado = '0' AND origen = ? ;",
                    new String[]{String.valueOf(tipoOperacion), String.valueOf(id_auxiliar), String.valueOf(id_asignacion), String.valueOf(origen)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } else {
            cursor = db.rawQuery("SELECT guia FROM guias_escaneadas WHERE tipoOperacion = ? AND usuario = ? AND ruta = ? AND sincronizado = '0' ;",
                    new String[]{String.valueOf(tipoOperacion), String.valueOf(id_auxiliar), String.valueOf(id_asignacion)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns passport regex patterns stored for activity 8.
     */
    public ArrayList findPasaporteRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The pattern comes from column 2, filtered by activity 8 and 'Pasaporte'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '8' AND descripcion = 'Pasaporte' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns 1 when the given collection-service code exists in the local table, 0 otherwise.
     */
    public int hasRecoleccionServicio(String codigoServicio) {
        boolean ownerShip = false;
        int valIDRecoleccion_servicio = 0;
        SQLiteDatabase statement = this.dbHelper.getReadableDatabase();
        Cursor cur = statement.rawQuery("Select * from recoleccion_servicio where servicio = ?", new String[]{codigoServicio});
        // Any number of matching rows, duplicates included, maps to 1. Only zero rows gives 0.
        ownerShip = cur.getCount() > 0;
        if (ownerShip) {
            valIDRecoleccion_servicio = 1;
        } else {
            valIDRecoleccion_servicio = 0;
        }
        cur.close();
        statement.close();

        return valIDRecoleccion_servicio;
    }

    /**
     * Deletes all bank mailboxes from the local table.
     */
    public void deleteBuzones() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM buzones_bancos");
    }

    /**
     * Inserts a scanned guide record with auxiliary, assignment and operation type.
     * The origin is only stored for operation type 4.
     */
    public void insertGuiaEscaneadaLote(String guia, String auxiliar, String id_asignacion, String ruta, int tipoOperacion, String origen) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // The origen column is written only for type 4. This matches the lookups in
        // findGuiaManualSincronizar and findGuiasSinLeerManifiesto, which filter by origen only
        // for that type.
        if (tipoOperacion == 4) {
            String statementSTR = "INSERT INTO guias_escaneadas (guia, usuario, idAsignacion, ruta, sincronizado, tipoOperacion, origen)"
                    + "VALUES"
                    + "(?,?,?,?,'0',?,?)";
            // New rows start with sincronizado '0', so they are returned by
            // findGuiaManualSincronizar until something else changes that flag. tipoOperacion is
            // stored as text, and the lookups also bind it as text.
            statement.execSQL(statementSTR, new Object[]{guia, auxiliar, id_asignacion, ruta, String.valueOf(tipoOperacion), origen});
        } else {
            String statementSTR = "INSERT INTO guias_escaneadas (guia, usuario, idAsignacion, ruta, sincronizado, tipoOperacion)"
                    + "VALUES"
                    + "(?,?,?,?,'0',?)";
            statement.execSQL(statementSTR, new Object[]{guia, auxiliar, id_asignacion, ruta, String.valueOf(tipoOperacion)});
        }
        statement.close();
    }

    /**
     * Deletes all dealer-bank associations from the local cache.
     */
    public void deleteConcesionarioBanco() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_banco");
        statement.close();
    }

    /**
     * Returns the collect-guide header details for the given mother guide.
     */
    public ArrayList getListaRecolecta(String contraentrega) {
        // The result is flat, with eight strings per row taken from positions 1 to 8 of SELECT *.
        // Position 0 is skipped, and the meaning of each slot depends on the column order of
        // guias_collect.
        ArrayList lista = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sSQL = "SELECT * FROM guias_collect "
                + "WHERE guia_madre = ? "
                + "and guia_tipo in ('M', 'NA')";

        Cursor cursor = db.rawQuery(sSQL, new String[]{String.valueOf(contraentrega)});

        if (cursor.moveToFirst()) {
            do {
                // Positions are read by index from SELECT *, so adding or reordering columns in
                // guias_collect shifts what callers receive.
                lista.add(cursor.getString(1));
                lista.add(cursor.getString(2));
                lista.add(cursor.getString(3));
                lista.add(cursor.getString(4));
                lista.add(cursor.getString(5));
                lista.add(cursor.getString(6));
                lista.add(cursor.getString(7));
                lista.add(cursor.getString(8));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns transfer guide numbers scanned at the given dealer and route that are not yet synced.
     */
    public ArrayList listaFindGuiasSincronizar(String idConcesionario, String ruta) {

        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // A guide is listed only when it is marked estado '1' and is still unsynced (sincronizado
        // '0'), for this exact dealer and route.
        Cursor cursor = db.rawQuery("SELECT guia FROM guias_escaneadas_traslado WHERE idConcesionario = ? AND ruta = ? AND estado = '1' AND sincronizado = '0' ;",
                new String[]{String.valueOf(idConcesionario), String.valueOf(ruta)});
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());
        return listaGuias;
    }

    /**
     * Returns activity-4 regex patterns stored locally.
     */
    public ArrayList findRegexActividad4() {
        ArrayList listaRegex = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Every activity-4 pattern is returned, whatever its description.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '4' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the anomaly code for the given anomaly text, or "0" when not found.
     */
    public String findCodigoAnomalia(String anomalia) {
        String codigo_anomalia = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed, not the stored column, so stored values with surrounding
        // spaces do not match. The first matching row's column 0 is returned, and "0" when nothing
        // matches.
        Cursor cursor = db.rawQuery("SELECT * FROM anomalia WHERE anomalia = rtrim(ltrim(?))", new String[]{String.valueOf(anomalia)});
        if (cursor.moveToFirst()) {
            codigo_anomalia = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_anomalia;
    }

    /**
     * Deletes the mailboxes of a route whose date/time differs from the given one.
     */
    public void deleteOtrosBuzones(String hora, String ruta) {

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The count uses the same predicate as the DELETE below and is taken before it, so the log
        // reports how many rows were removed. Rows of other routes, and rows whose fechahora
        // equals the given one, are kept.
        Cursor cursor = db.rawQuery("SELECT * FROM buzones_bancos WHERE ruta = ? AND fechahora <> ?", new String[]{String.valueOf(ruta), String.valueOf(hora)});
        int totalBuzones = cursor.getCount();
        cursor.close();
        db.execSQL("DELETE FROM buzones_bancos WHERE ruta = ? AND fechahora <> ?", new Object[]{String.valueOf(ruta), String.valueOf(hora)});
        db.close();

        Log.e("TAG", "Delete buzones diferentes de " + hora + " ruta " + ruta + " totalBuzones= " + totalBuzones);
    }

    /**
     * Stores the dispatch date/time for a collection assignment.
     */
    public void insertFechaLoteSalida(String id_asignacion, String fechahora) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();

        String statementSTR = "INSERT INTO fecha_lote_salida "
                + " (id_asignacion ,fechahora )"
                + "VALUES"
                + "(?,?)";

        statement.execSQL(statementSTR, new Object[]{id_asignacion, fechahora});
        statement.close();
    }

    /**
     * Deletes all dealer-inventory records from the local cache.
     */
    public void deleteConcesionarioInventario() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_inventario;");
        statement.close();
        Log.e("TAG", "dbData, DELETE FROM concesionario_inventario");
    }

    /**
     * Returns cash-box guides linked to the given invoice number.
     */
    public ArrayList listarGuiasPorCajaSC(String numero_factura) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaGuias = new ArrayList();
        Cursor cursor = db.rawQuery("SELECT * FROM caja_guia_SC WHERE numero_factura = ?; ", new String[]{String.valueOf(numero_factura)});

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                // Values are read by position from SELECT *, so index 1 and index 4 depend on the
                // column order of caja_guia_SC.
                newGuia.put("guia_madre", cursor.getString(1));
                newGuia.put("valor", cursor.getString(4));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaGuias;
    }

    /**
     * Returns manifest guide numbers not yet scanned by the given user.
     */
    public ArrayList findGuiasSinLeerManifiesto(String id_auxiliar, int tipoOperacion, String origen) {
        ArrayList lista = new ArrayList();
        SQLiteDatabase db;

        // A manifest guide counts as read only when guias_escaneadas holds the same guide for the
        // same user and operation type, and for type 4 also the same origin. Scans by other users
        // leave it unread. The manifest rows themselves are not filtered by user or manifest
        // number.
        if (tipoOperacion == 4) {
            db = this.dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT numguialt FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ? AND origen = ?);",
                    new String[]{String.valueOf(id_auxiliar), String.valueOf(tipoOperacion), String.valueOf(origen)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } else {
            db = this.dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT numguialt FROM guias_manifiesto as t1 WHERE NOT EXISTS " +
                    "(SELECT guia FROM guias_escaneadas as t2 WHERE t1.numguialt = t2.guia AND usuario = ? AND tipoOperacion = ?);",
                    new String[]{String.valueOf(id_auxiliar), String.valueOf(tipoOperacion)});
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return lista;
    }

    /**
     * Returns activity-7 regex patterns stored locally.
     */
    public ArrayList findRegexActividad7() {
        ArrayList listaRegex = new ArrayList();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '7' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the destination code for the given agency name, or "0" when not found.
     */
    public String findCodigoDestino(String destino) {
        String codigo_destino = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed. The code is column 0 of the first matching destinos row,
        // and "0" when nothing matches.
        Cursor cursor = db.rawQuery("SELECT * FROM destinos WHERE agencia = rtrim(ltrim(?))", new String[]{String.valueOf(destino)});
        if (cursor.moveToFirst()) {
            codigo_destino = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_destino;
    }

    /**
     * Deletes all delivery payment records for the given manifest.
     */
    public void deleteCobroEntrega(String manifiesto) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // Only rows of the given manifest are removed; other manifests are kept.
        statement.execSQL("DELETE FROM cobro_entrega WHERE manifiesto = ?", new Object[]{String.valueOf(manifiesto)});
        statement.close();
    }

    /**
     * Inserts a new active route record into the local informacion_rutas table.
     */
    public void insertRutaInformacion(String rutifica, String hub, String nombre_ruta, String id_asignacion) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        String statementSTR = "INSERT INTO informacion_rutas"
                + "(ruta,hub, nombre_ruta, id_asignacion, estado) "
                + " VALUES"
                + "(?,?,?,?,'1')";

        statement.execSQL(statementSTR, new Object[]{rutifica, hub, nombre_ruta, id_asignacion});
        statement.close();
    }

    /**
     * Deletes all dealer-account regex patterns from the local table.
     */
    public void deleteConcesionarioRegexCuenta() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_regex_cuenta");
        statement.close();
    }

    /**
     * Returns the list of auxiliaries currently assigned in the local database.
     */
    public ArrayList getLstAuxiliaresAsignadosBD() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ArrayList listaRutas = new ArrayList();
        // Only auxiliaries flagged asignado '1' are listed, each as a map keyed by column name.
        Cursor cursor = db.rawQuery("SELECT baremp_auxiliar, nombre_auxiliar FROM auxiliares WHERE asignado = '1'", null);

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newRuta = new HashMap<>();
                newRuta.put("baremp_auxiliar", cursor.getString(0));
                newRuta.put("nombre_auxiliar", cursor.getString(1));
                listaRutas.add(newRuta);
            } while (cursor.moveToNext());
        }
        db.close();
        return listaRutas;
    }

    /**
     * Returns transfer guide numbers dispatched to the given dealer and route but not yet scanned.
     */
    public ArrayList findGuiasSinLeerTraslado(String idConcesionario, String ruta) {
        ArrayList listaGuias = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The NOT EXISTS check looks at guias_escaneadas_traslado as a whole, not per dealer or
        // route. A guide scanned under any dealer therefore no longer counts as unread here.
        Cursor cursor = db.rawQuery("SELECT ltd.guia FROM lote_traslado_detalle ltd INNER JOIN lote_traslado lt ON ltd.idTraslado = lt.idTraslado WHERE NOT EXISTS( SELECT guia FROM guias_escaneadas_traslado ge WHERE ltd.guia = ge.guia ) AND lt.idConcesionario = ? AND lt.ruta = ?; ",
                new String[]{String.valueOf(idConcesionario), String.valueOf(ruta)});
        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> newGuia = new HashMap<>();
                newGuia.put("guia", cursor.getString(0));
                listaGuias.add(newGuia);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());
        return listaGuias;
    }

    /**
     * Returns password-update regex patterns stored for activity 9.
     */
    public ArrayList findPasswordRegex() {
        ArrayList<String> listaRegex = new ArrayList<>();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The pattern comes from column 2, filtered by activity 9 and 'UpdatePassword'.
        Cursor cursor = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '9' AND descripcion = 'UpdatePassword' ", null);
        if (cursor.moveToFirst()) {
            do {
                listaRegex.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listaRegex;
    }

    /**
     * Returns the bank-status code for the given status text, or "0" when not found.
     */
    public String findCodigoEstadoBanco(String estado) {
        String codigo_estado_banco = "0";
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Only the argument is trimmed. The code is column 0 of the first matching estado_banco
        // row, and "0" when nothing matches.
        Cursor cursor = db.rawQuery("SELECT * FROM estado_banco WHERE estado_banco = rtrim(ltrim(?))", new String[]{String.valueOf(estado)});
        if (cursor.moveToFirst()) {
            codigo_estado_banco = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return codigo_estado_banco;
    }

    /**
     * Removes the invoice record linked to the given mother guide.
     */
    public void deleteMontoFactura(String contraentrega) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        // Every invoice row for this mother guide is removed. After that it no longer appears in
        // listarLiquidacionesPendientes or listarLiquidacionesContra.
        statement.execSQL("DELETE FROM montofactura WHERE guia_madre=?;", new Object[]{String.valueOf(contraentrega)});
        statement.close();
    }

    /**
     * Inserts a motivo (reason) record into the local motivo table.
     */
    public void insertMotivo(String id_motivo, String motivo) {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();

        String statementSTR = "INSERT INTO motivo"
                + "(id_motivo,motivo) "
                + " VALUES"
                + "(?,?)";

        statement.execSQL(statementSTR, new Object[]{id_motivo, motivo});
        statement.close();
    }

    /**
     * Deletes all dealer-account-type records from the local table.
     */
    public void deleteConcesionarioTipoCuenta() {
        SQLiteDatabase statement = this.dbHelper.getWritableDatabase();
        statement.execSQL("DELETE FROM concesionario_tipo_cuenta");
        statement.close();
    }
}
