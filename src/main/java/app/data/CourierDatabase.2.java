package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import app.config.AppState;
import app.config.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Local SQLite store for the courier app. Every method opens its own database handle from
 * dbHelper, and most close it before returning. lastStatus holds the result of the last sync call.
 */
public class CourierDatabase {

	private String lastStatus;
	private DatabaseHelper dbHelper;

	public void updateClient(Address address) {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Seteando valores para el Update
		ContentValues values = new ContentValues();
		// Every listed column is overwritten. A null field sets the column to NULL instead of
		// keeping its old value.
		values.put("Nit", address.nit);
		values.put("Nombre", address.name);
		values.put("Contacto", address.contact);
		values.put("Correo", address.email);
		values.put("Tel", address.phone);
		values.put("Direccion", address.address);
		values.put("Departamento", address.department);
		values.put("Municipio", address.municipality);
		values.put("Poblado", address.town);
		values.put("DescDepto", address.departmentName);
		values.put("DescMun", address.municipalityName);
		values.put("DescPob", address.townName);
		
		//Datos para condición WHERE.
		String where = "ID = " + address.id;
				
		database.update("Cliente", values, where, null);		
		database.close();

	}

	public void clearCashBoxAmounts() {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		//Ejecutando SQL DELETE
		database.execSQL("DELETE FROM caja_monto_guia_CD");
		
		database.close();
	}
	
	public ArrayList getPendingUserUpdates() {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		ArrayList resultList = new ArrayList();
		
		
		String strSql = "SELECT id_wsge," +
						" guia_madre," +
						" keyser," +
						" direccion," +
						" poblado," +
						" latitud," +
						" longitud," +
						" fechahora_registro" +
						" FROM wsge_usuarios_actualizacion WHERE sincronizado = 0";
		
		Cursor cursor = database.rawQuery(strSql, null);

		if (cursor.moveToFirst()) {
			do {
				Map<String,String> resultItem = new HashMap<String,String>();
				// id_wsge is read as an integer and then stored as text, so every value in the map
				// is a String.
				resultItem.put("id_wsge", String.valueOf(cursor.getInt(0)));
				resultItem.put("guia_madre", cursor.getString(1));
				resultItem.put("keyser", cursor.getString(2));
				resultItem.put("direccion", cursor.getString(3));
				resultItem.put("poblado", cursor.getString(4));
				resultItem.put("latitud", cursor.getString(5));
				resultItem.put("longitud", cursor.getString(6));
				resultItem.put("fechahora_registro", cursor.getString(7));
				resultList.add(resultItem);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		
		return resultList;
	}
	
	public int getServiceTypeCode(String serviceName) {
		// The result is 0 when the name is not found. String.valueOf turns a null name into the
		// text "null".
		int serviceTypeCode = 0;
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT codigo FROM tipo_servicio WHERE tipoServicio = ?",
						new String[] { String.valueOf(serviceName) });

		if (cursor.moveToFirst()) {
			// codigo is read as text and parsed, so a non-numeric value throws
			// NumberFormatException.
			serviceTypeCode = Integer.parseInt(cursor.getString(0));
		}

		cursor.close();

		database.close();

		return serviceTypeCode;
	}

	public String getFreightRate(String guideNo) {
		// The result is "0" when the guide has no COD row joined to a payment row. Only the first
		// match is used.
		String freightRate = "0";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				"SELECT p.tarifa FROM guias_cod c "
						+ "INNER JOIN forma_pago p ON c.guia_madre = p.guia "
						+ "WHERE guia_madre = ?", new String[] { String.valueOf(guideNo) });

		if (cursor.moveToFirst()) {
			freightRate = cursor.getString(0);
		}

		cursor.close();

		database.close();

		return freightRate;
	}
	public String syncSignatures() {


		// The result is "OK" when nothing is pending or every upload succeeds. Otherwise it is "BA
		// " plus the server reply from the failed row.
		lastStatus = "OK";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				 "SELECT a.* FROM firmas a WHERE a.sincronizado='0' ", null);

		if (cursor.moveToFirst()) {
			do {
				String signatureText = cursor.getString(1);
				String guideNo = cursor.getString(2);
				cursor.getString(3);

				lastStatus = "No";

				lastStatus = WebService.sendSignature(signatureText, guideNo);

				// Any reply containing "ok" in any letter case counts as success, so "Ok" or "NOT
				// OK" would both mark the row synced.
				if (lastStatus.toUpperCase().contains("OK")) {

					database.execSQL(
							"UPDATE firmas SET sincronizado='1' WHERE id="
									+ cursor.getString(0));

					lastStatus = "OK";

				} else {

					// Jumping to the last row makes the following moveToNext return false. The
					// first upload the server rejects therefore ends the batch. Rows already
					// marked synced keep their flag, and the rest are retried on the next call.
					cursor.moveToLast();
					lastStatus = "BA " + lastStatus;

				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		database.close();

		// The outcome is also published through AppState.gpsText, so screens reading that field
		// see the last sync result.
		AppState.gpsText = lastStatus;
		return AppState.gpsText;
	}

	public void recreateScannedGuidesTable() {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Ejecutando SQL DROP
		database.execSQL("DROP TABLE guias_escaneadas");
		
		//Ejecutando SQL CREATE
		database.execSQL("CREATE TABLE IF NOT EXISTS guias_escaneadas ( guia TEXT, usuario TEXT, idAsignacion TEXT, ruta TEXT, sincronizado SMALLINT, tipoOperacion SMALLINT, origen TEXT )");
		
		database.close();

	}
	
	public void markInvoiceSynced(String invoiceId) {
		String strUpdate;
		
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		strUpdate = "UPDATE datos_factura_ruta SET sincronizado = '1' WHERE id = ?;";

		Log.e("TAG", "DB Update FacServicio" + invoiceId);
		database.execSQL(strUpdate, new Object[] { invoiceId });
		
		database.close();
	}

	public void deleteFreightPayments(String guideNo){
		
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// The number of deleted rows is only logged; callers cannot see whether anything matched.
		int rowsDeleted = database.delete("forma_pago", "guia = ?",new String[] { guideNo });
		
		Log.e("TAG","Registros afectados " + rowsDeleted);
	}
	
	public int getDepartmentCode(String depName) {

		int intCodDep = 0;

		// The names and the codes come from two separate queries and are matched by position. Row
		// i must be the same department in both lists, and the placeholder sits at index 0 in each
		// so the offsets stay aligned.
		ArrayList listaDTO = getDepartmentList(1);
		ArrayList listaDTOCod = getDepartmentList(2);

		for (int i = 0; i < listaDTO.size(); i++) {
			// Only the stored name is lowercased, so depName must already be lowercase to match.
			// The result is 0 when nothing matches or the table is empty.
			if (AppState.removeAccents(
					((String) listaDTO.get(i)).toLowerCase())
					.equals(AppState.removeAccents(depName)) == true) {
				intCodDep = Integer.parseInt((String) listaDTOCod.get(i));
				break;
			}
		}
		Log.e("TAG", "Depa " + intCodDep);
		return intCodDep;
	}
	
	public int findServiceCodeByPrefix(String dataGuide) {
		int codWS;
		// The first two characters of the guide pick the service type, so dataGuide must be at
		// least two characters long. The result is -1 when no prefix matches.
		String digitacion = dataGuide.substring(0, 2);

		String[] args = { digitacion };
		int intCodServicio = -1;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"SELECT codigo FROM tipo_servicio WHERE digitacion = ?", args);

		if (c != null && c.moveToFirst()) {
			codWS = c.getColumnIndex("codigo");
			if (codWS != -1) {
				intCodServicio = c.getInt(codWS);

			}
			c.close();
		}
		return intCodServicio;
	}

	public String getCollectValue(String barcodeS) {

		String strMontoCobrar;

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT valor FROM guias_collect WHERE guia_madre = ?",
						new String[] { String.valueOf(barcodeS) });

		if (cursor.moveToFirst()) {
			strMontoCobrar = cursor.getString(0);
		} else
			strMontoCobrar = "0";

		cursor.close();

		database.close();

		return strMontoCobrar;
	}

	public String syncPhotos() {

		lastStatus = "OK";
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = this.dbHelper.getWritableDatabase();
			// LIMIT 1 means each call uploads at most one photo. Callers have to call again until
			// "OK" comes back with nothing left pending.
			cursor = database.rawQuery(
					 "SELECT a.* FROM fotografias a WHERE a.sincronizado='0' LIMIT 1", null);

			if (cursor.moveToFirst()) {
				do {
					String photo_name = cursor.getString(1);
					String blobImageStr = cursor.getString(2);
					cursor.getString(3);
					lastStatus = "No";

					Log.e("TAG", "STR FOTO " + blobImageStr);

					lastStatus = WebService.sendPhoto(photo_name, blobImageStr);

					Log.e("TAG", "Resultado de web" + lastStatus);

					if (lastStatus.toUpperCase().contains("OK")) {

						database.execSQL(
								"UPDATE fotografias SET sincronizado='1' WHERE id="
										+ cursor.getString(0));

						lastStatus = "OK";

					} else {

						cursor.moveToLast();
						lastStatus = "BA " + lastStatus;
					}

				} while (cursor.moveToNext());
			}

		} catch (SQLiteBlobTooBigException e) {
			Log.e("TAG", "Error: Fila demasiado grande para manejar: " + e.getMessage());
			lastStatus = "BA Error: Fila demasiado grande para manejar";
		} catch (Exception e) {
			Log.e("TAG", "Error inesperado: " + e.getMessage());
			lastStatus = "BA Error inesperado: " + e.getMessage();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		AppState.gpsText = lastStatus;
		return AppState.gpsText;
	}

	public void recreateCuadreLogTable() {

		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Ejecutando SQL DROP
		database.execSQL("DROP TABLE log_guias_cuadre");
		
		//Ejecutando SQL CREATE
		database.execSQL("CREATE TABLE IF NOT EXISTS log_guias_cuadre ( guia TEXT, usuario TEXT, imei TEXT, latitud TEXT, longitud TEXT, fecha_hora TEXT, sincronizado SMALLINT)");
		
		database.close();

	}

	public void updateShipment(PackageDetails details) {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		//Seteando valores para el Update
		ContentValues values = new ContentValues();
		// As with clients, all of these columns are replaced on the row whose ID matches.
		values.put("Tipo_Servicio", details.getServiceType());
		values.put("Tipo_Envio", details.getShipmentType());
		values.put("Piezas",details.getPieces());
		values.put("Peso", details.getWeight());
		values.put("Valor", details.getValue());
		values.put("SubTotalEstandard", details.getStandardSubtotal());
		values.put("SubTotalCollect", details.getCollectSubtotal());
		values.put("SubTotalEspecial", details.getSpecialSubtotal());
		
		//Datos para condición WHERE.
		String where = "ID = " + details.getId();
				
		database.update("Envio", values, where, null);		
		database.close();
	}

	public void deleteCashBoxByInvoice(String invoiceNo) {
		
		//Obteniendo acceso a SQLite Database.
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		//Ejecutando SQL
		database.execSQL("DELETE FROM caja_guia_SC " +
							"WHERE numero_factura = ?; ", new Object[] { invoiceNo });
		
		database.close();
	}

	public ArrayList getDepartments() {

		ArrayList result = new ArrayList();

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery("SELECT * FROM departamento", null);

		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(0);
				// Each entry has the form "name code", with the name first and the id last.
				result.add(cursor.getString(1) + " " + id);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		return result;
	}

	public ArrayList getRoutesByAssignment(String id_asignacion) {

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		ArrayList result = new ArrayList();

		Cursor c = database
				.rawQuery(
						"SELECT ruta, hub, nombre_ruta, id_asignacion FROM informacion_rutas WHERE id_asignacion = ?",
						new String[] { String.valueOf(id_asignacion) });

		if (c.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();
				// The map keys are renamed to camelCase, which callers must use instead of the
				// column names.
				map.put("ruta", c.getString(0));
				map.put("hub", c.getString(1));
				map.put("nombreRuta", c.getString(2));
				map.put("idAsignacion", c.getString(3));
				result.add(map);
			} while (c.moveToNext());
		}

		database.close();

		return result;
	}

	public String insertMailbox(String strguia, String strbuzon,
			String strestado, String stranomalia, String strobservacion,
			String strfotografia, String strfoto, String enviado, String user,
			String ruta, String lat, String lng, String imei,
			String size_firma, String size_foto, String size_string,
			String correlativo) {
		String dato = "";

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Calendar calendario = Calendar.getInstance();

	    // One timestamp fills both fecha and fecha_grabacion, so the two columns always match for
	    // a row from this method.
	    String fechaHora = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendario.getTime());

		dato = "INSERT INTO bbuzones(guia,buzon,estado,anomalia,observaciones,fotografia,fecha,piloto,ruta,latitud,longitud,sincronizado,fecha_grabacion,imei,size_firma,size_foto,size_string,correlativo) ";
		dato += "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// enviado is stored in the sincronizado column.
		database.execSQL(dato, new Object[] { strguia, strbuzon, strestado,
				stranomalia, strobservacion, strfotografia, fechaHora, user,
				ruta, lat, lng, enviado, fechaHora, imei, size_firma,
				size_foto, size_string, correlativo });

		// A photo row is queued only when a real photo name is given. It is written with
		// sincronizado '0' so syncPhotos picks it up. A null strfotografia throws here.
		if (strfotografia.contains("Sin-fotografia") == false) {
			dato = "INSERT INTO fotografias(nomfoto,fotografia,sincronizado) VALUES (";
			dato += "?,?,'0')";
			database.execSQL(dato, new Object[] { strfotografia, strfoto });
		}
		database.close();
		// The same message is returned every time, because any SQL failure throws before reaching
		// this line.
		return "Buzon grabado exitosamente!!!";
	}

	public String syncCollections() {

		ArrayList listaDat = new ArrayList();
		ArrayList arrayGuias = new ArrayList();

		lastStatus = "OK";

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(
				 "SELECT a.* FROM recoleccion_servicio a WHERE a.sincronizado='0' ", null);

		if (cursor.moveToFirst()) {
			do {
				Map<String, String> Parameters = new HashMap<String, String>();
				
				Parameters.put("guias", cursor.getString(2));
				Parameters.put("codpiloto", cursor.getString(5));
				Parameters.put("fecha_recepccion", cursor.getString(11));
				Parameters.put("hora_reccepcion", cursor.getString(11));
				Parameters.put("codestado", cursor.getString(13));
				Parameters.put("codestadorecobs", cursor.getString(14));
				Parameters.put("numservicio", cursor.getString(1));
				Parameters.put("codruta", cursor.getString(6));
				Parameters.put("latitud", cursor.getString(7));
				Parameters.put("longitud", cursor.getString(8));
				Parameters.put("keyser", cursor.getString(9));
				Parameters.put("nombre_fotografia", cursor.getString(3));
				Parameters.put("destino", cursor.getString(12));
				Parameters.put("guia_madre", cursor.getString(15));
				Parameters.put("guia_madre_v", cursor.getString(16));
				Parameters.put("imei", cursor.getString(17));
				Parameters.put("size_firma", cursor.getString(18));
				Parameters.put("size_foto", cursor.getString(19));
				Parameters.put("size_string", cursor.getString(20));
				Parameters.put("idFactura", cursor.getString(21)); 
				Parameters.put("p_version",AppState.getAppVersion());

				String strIdTrans = cursor.getString(22);
				
				Log.e("TAG", "Json id RECCON iDtRA " + strIdTrans);
				
		        Gson gson = new Gson();
		        String json = gson.toJson(Parameters);
		        
		        Log.e("TAG", "Json id RECCON " + json);
				
		        // The digitized guides belonging to this collection are the unsynced rows whose
		        // idTransac matches column 22 of the collection row.
		        Cursor cursor2 = database.rawQuery("SELECT a.* FROM guia_digitada a WHERE a.sincronizado='0' AND idTransac = ?", new String[] { String.valueOf(strIdTrans) });
		        	
		        if (cursor2.moveToFirst()) {
		        	
					do {
						
						Map<String, String> Parameters2 = new HashMap<String, String>();
						Parameters2.put("NomRemitente", cursor2.getString(2));
						Parameters2.put("DirRemitente", cursor2.getString(3));
						Parameters2.put("TelRemitente", cursor2.getString(4));
						Parameters2.put("NomDestinatario", cursor2.getString(5));
						Parameters2.put("DirDestinatario", cursor2.getString(6));
						Parameters2.put("TelDestinatario", cursor2.getString(7));
						Parameters2.put("Origen", cursor2.getString(8));
						Parameters2.put("Destino", cursor2.getString(9));
						Parameters2.put("CodigoCredito", cursor2.getString(10));
						Parameters2.put("PesoTotal", cursor2.getString(11));
						Parameters2.put("TotalSeguro", cursor2.getString(12));
						Parameters2.put("TotalAseguro", cursor2.getString(13));
						Parameters2.put("TarifaTotal", cursor2.getString(14));
						Parameters2.put("Tarifa", cursor2.getString(16));
						Parameters2.put("Observacion", cursor2.getString(17));
						Parameters2.put("FechaRecoleccion", cursor2.getString(18));
						Parameters2.put("CodigoTarifa", cursor2.getString(19));
						Parameters2.put("Servicio", cursor2.getString(20));
						Parameters2.put("ValorCOD", cursor2.getString(21));
						Parameters2.put("ValorPOD", cursor2.getString(22));
						Parameters2.put("GuiaAlt", cursor2.getString(23));
						Parameters2.put("CodPobDes", cursor2.getString(24));
						Parameters2.put("DesPobDes", cursor2.getString(25));
						Parameters2.put("CodPobOri", cursor2.getString(26));
						Parameters2.put("DesPobOri", cursor2.getString(27));
						Parameters2.put("Usuario", cursor2.getString(28));
						Parameters2.put("Terminal", cursor2.getString(29));
						Parameters2.put("GuiaInt", cursor2.getString(30));
						Parameters2.put("ReferenciaGuia", cursor2.getString(31));
						Parameters2.put("TipoPaquete", cursor2.getString(32));
						
						// Column 23 is sent as GuiaAlt and is also the key used to look up the
						// child guides.
						String guiaMadre = cursor2.getString(23);
						String strSQL = "SELECT a.* FROM guia_hija_digitada a WHERE guiaMadre = ?";
						// The count starts at 1 to include the mother guide itself. For example, 3
						// rows in guia_hija_digitada give PiezasTotal "4".
						int intCorrelativo = 1;
						
						// arrayGuias is reused for every digitized guide, so it is emptied before
						// the child guides of this mother guide are collected.
						arrayGuias.clear();

						Cursor cursor3 = database.rawQuery(strSQL, new String[] { String.valueOf(guiaMadre) });
						
						if (cursor3.moveToFirst()) {
							do {
								
								arrayGuias.add(cursor3.getString(2));
								intCorrelativo++;
							} while (cursor3.moveToNext());
						}

						cursor3.close();

						Parameters2.put("PiezasTotal",  String.valueOf(intCorrelativo));
						// ArrayList.toString gives the form "[A, B, C]", which is sent as plain
						// text rather than as a JSON array.
						Parameters2.put("arrGuiasHijas", arrayGuias.toString());

						listaDat.add(Parameters2);					

					} while (cursor2.moveToNext());
							
				}

				
				String ALda = new Gson().toJson(listaDat);
				Log.e("TAG", "Json id arrayDIGITACION " + ALda);
				
				cursor2.close();
		 		
				lastStatus = "No";

				// The collection JSON and the digitized-guide JSON go out together in a single
				// request. Only the recoleccion_servicio row is marked synced afterwards.
				lastStatus = WebService.sendCollection("2", json, ALda);
				Log.e("TAG", "RESPUESTA RECGIDI CON" + lastStatus);
				if (lastStatus.toUpperCase().contains("OK")) {
										
					database.execSQL("UPDATE recoleccion_servicio SET sincronizado='1' WHERE id=" + cursor.getString(0));

					lastStatus = "OK";

				} else {
					// This stops the batch after the first rejection, the same way the signature
					// sync does, but the status prefix here is "RC ".
					cursor.moveToLast();
					lastStatus = "RC " + lastStatus;
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		AppState.gpsText = lastStatus;
		return AppState.gpsText;

	}

	public void clearManifest() {
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		String sqlQuery = "DELETE FROM guias_manifiesto";

		database.execSQL(sqlQuery);

		database.close();

	}

	public void markCollectSynced(String guideNo) {

		// Only rows whose guia_tipo is 'M' or 'NA' are flagged as synced. Other rows for the same
		// guide stay pending.
		String sqlQuery = "UPDATE guias_collect SET sincronizada = '1' WHERE guia_madre = ? and guia_tipo in ('M', 'NA');";

		SQLiteDatabase database = this.dbHelper.getWritableDatabase();

		Log.e("TAG", "DB Update" + guideNo);
		
		database.execSQL(sqlQuery, new Object[] { guideNo });

		database.close();
		
	}

	public void clearServiceTypes() {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM tipo_servicio");
		database.close();

	}

	public ArrayList getDepartmentList(int tipo) {

		SQLiteDatabase database = dbHelper.getReadableDatabase();

		String sql = "";

		// Any tipo other than 1 or 2 leaves the SQL empty.
		if (tipo == 1)
			sql = "Select depa from departamento";
		else if (tipo == 2)
			sql = "Select codigo from departamento";

		ArrayList listaDTO = new ArrayList();

		Cursor c = database.rawQuery(sql, null);

		// The placeholder is added only when the table has rows, so an empty table gives an empty
		// list.
		if (c.moveToFirst()) {
			listaDTO.add("Seleccione Departamento");
			do {
				listaDTO.add(c.getString(0));

			} while (c.moveToNext());
		}

		c.close();

		return listaDTO;

	}

	public ArrayList getDispatchLots(String idConcesionario) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ArrayList listaGuias = new ArrayList();

		Cursor resultSet = db
				.rawQuery(
						"SELECT color, dias, DATE(fechaHora) AS fecha, guia FROM lote_salida_principal WHERE idConcesionario = ?"
								+ " AND sincronizado = '0' ORDER BY estado DESC, fecha, guia ASC",
						new String[] { String.valueOf(idConcesionario) });

		if (resultSet.moveToFirst()) {
			do {

				Map<String, String> resultado = new HashMap<String, String>();
				resultado.put("color", resultSet.getString(0));
				resultado.put("dias", resultSet.getString(1));
				resultado.put("fecha", resultSet.getString(2));
				resultado.put("guia", resultSet.getString(3));
				listaGuias.add(resultado);
			} while (resultSet.moveToNext());
		}
		resultSet.close();
		db.close();
		Log.e("TAG", "dbData, listaGuias.size(): " + listaGuias.size());

		return listaGuias;
	}

}
