package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.config.AppState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Query and insert methods that read and write guide, order, pickup and transfer records
// in the local database.
public class CourierDatabase {
	
	/**
	 * This joins the "?" placeholders in the INSERT statements built below.
	 */
	private static final String SEPARATOR = ",";
	
	/**
	 * Helper de la base de datos local.
	 */
	private DatabaseHelper dbHelper;
	
	public ArrayList listScanGuias(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
			Cursor c = db.rawQuery("Select guia,idEnvio from scanGuias " + "order by id asc", null);
				
			if (c.moveToFirst()) {
				 do {	
					 // The list holds only the guia column, in ascending id order.
					 list.add(c.getString(0));
				    } while(c.moveToNext());
				}
		db.close();
		return list; //devuelve un ArrayList con las guias escaneadas almacenadas
	}

	/**
	 * Metodo que busca si la guia existe o no en la base de datos
	 * devolviendo un true si existe o false si no existe en la base de datos.
	 * @return booleano
	 */
	public boolean isGuiaInDb(String guia){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guia);
		Cursor cursor = db.rawQuery("SELECT guia FROM guiasdb"
				+ " WHERE guia = ?", new String[]{String.valueOf(guia)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}

	public boolean existsCollectGuia(String guiaMadre, String guiaHija){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia_madre FROM guias_collect"
						+ " WHERE guia_madre = ?"
						+ " AND guia_hija = ?", new String[]{String.valueOf(guiaMadre), String.valueOf(guiaHija)});
		// Any number of matching rows counts as existing.
		boolean existe = c.getCount()>0;
		c.close();	
		db.close();
		return existe; //si la consulta devuelve uno o mas registros retorna 'true' de lo contrario retorna 'false'
	}
	
	
	public ArrayList listEstadoBancos(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		
			Cursor c = db.rawQuery("SELECT * FROM estado_banco WHERE modulo = 'BANCOS'" , null);
				
			if (c.moveToFirst()) {
				 do {
					
					 // Column 1 of SELECT * is taken, so this depends on the table's column order.
					 // Only rows whose modulo is 'BANCOS' are read.
					 list.add(c.getString(1));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();

		return list;
	}
	
	public ArrayList listPoblados(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT coddes, desdes, desdep,"
				+ " desmun, codage, codpai, diaser FROM "
				+ "PobladosDigitacion"
				+ " WHERE codpai = ? " , new String[]{String.valueOf(AppState.countryCode)});			
			if (c.moveToFirst()) {
				 do {
					 Poblado p = new Poblado();
					 p.setCoddes(c.getString(0)); //coddes
					 p.setDesdes(c.getString(1)); //desdes
					 p.setDesdep(c.getString(2)); //desdep
					 p.setDesmun(c.getString(3)); //desmun
					 p.setCodage(c.getString(4)); //codage
					 p.setCodpai(c.getString(5)); // codpai
					 p.setDiaser(c.getString(6)); // diaser
					 list.add(p);
				    } while(c.moveToNext());
				}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertGuiaOperada(String guia, String escaneo, String tipoPago, double valor){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("guia", guia);
		values.put("tipoPago", tipoPago);
		// The amount goes in as a number, and every new row starts with operada "0".
		values.put("valor", Double.valueOf(valor));
		values.put("escaneo", escaneo);
		values.put("operada", "0");
		db.insert("GuiasOperadas", null, values);
		db.close();
	}
	

	public ArrayList listEstadoBancosSameday(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
			Cursor c = db.rawQuery("SELECT * FROM estado_banco WHERE modulo = 'SAMEDAY'" , null);					
			if (c.moveToFirst()) {
				 do {
					
					 // Same column-1 read as listEstadoBancos, but for rows whose modulo is
					 // 'SAMEDAY'.
					 list.add(c.getString(1));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();
		return list;
	}


	public ArrayList listPobladosExtranjeros(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		// Unlike listPoblados, this also reads hasCodigoPostal.
		Cursor c = db.rawQuery("SELECT coddes, desdes, desdep,"
				+ " desmun, codage, codpai, diaser, hasCodigoPostal FROM "
				+ "PobladosDigitacion"
				+ " WHERE codpai <> ? " , new String[]{String.valueOf(AppState.countryCode)});			
			if (c.moveToFirst()) {
				 do {
					 Poblado p = new Poblado();
					 p.setCoddes(c.getString(0)); //coddes
					 p.setDesdes(c.getString(1)); //desdes
					 p.setDesdep(c.getString(2)); //desdep
					 p.setDesmun(c.getString(3)); //desmun
					 p.setCodage(c.getString(4)); //codage
					 p.setCodpai(c.getString(5)); // codpai
					 p.setDiaser(c.getString(6)); // diaser
					 p.setHasCodigoPostal(c.getString(7)); // hasCodigoPostal
					 list.add(p);
				    } while(c.moveToNext());
				}
		c.close();	
		db.close();
		return list;
	}
	
	
	public String insertCajaGuiaSc(String guia, String serie, String numero, Double montoTC){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO caja_guia_SC "; 
        updateTable += " (guia, serie_factura, numero_factura, monto) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?";
        updateTable += ")";
        
        // The amount is stored as the Double's text, e.g. 12.5 becomes "12.5".
        db.execSQL(updateTable, new Object[]{String.valueOf(guia), String.valueOf(serie),
        		String.valueOf(numero), String.valueOf(montoTC)});
        db.close();
        return "¡¡Inserción operación correcta!!";
	}
	
	public String getNumeroOrden(long idOrden){
		String selectQuery = "SELECT Numero FROM ordenes WHERE ID = '" + idOrden + "'";  
        String valor = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            // Each row overwrites valor, so the last matching row wins.
            do {
            	valor = c.getString(0);
            } while (c.moveToNext());
        }
        db.close();
		// "N/A" is returned only when the matched Numero is NULL. With no matching order, the
		// initial empty string is returned.
		if (valor == null) {
			return "N/A";
		} else {
			return valor;
		}
		
	}
	
	public boolean isGuiaCod(String guiaMadre){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guiaMadre);
		Cursor cursor = db.rawQuery("SELECT * FROM guias_cod"
				+ " WHERE guia_madre = ?", new String[]{String.valueOf(guiaMadre)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}
	
	public boolean existsGuiaDigitada(String guiaAlt){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT 1 FROM guia_digitada"
				+ " WHERE GuiaAlt = ?", new String[]{String.valueOf(guiaAlt)});
		// With no match, the empty default keeps equals from seeing null and makes the result
		// false.
		String valor = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		// SELECT 1 yields the text "1" for a matching row, so this is true exactly when a GuiaAlt
		// row exists.
		boolean existe = valor.equals("1");
		Log.e("TAG", "Existe Guia " + existe);
		return existe;
	}
	
	public EnvioRecord getOrdenInfo(long idOrden){
		EnvioRecord env=new EnvioRecord();
		String selectQuery = "SELECT Datos_Cliente ,Datos_Remitente, Datos_Destinatario FROM ordenes WHERE ID = '" + idOrden + "'";  
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // When no order matches, the record keeps its defaults and its id is not set.
        if (c.moveToFirst()) {
            do {
            	env.setId(idOrden);
            	env.setDatosCliente(c.getLong(0));
            	env.setDatosRemitente(c.getLong(1));
            	env.setDatosDestinatario(c.getLong(2));
            	
            } while (c.moveToNext());
        }
        db.close();
		return env;
	}
	
	public ArrayList getManifiestoRutas(String numguialt){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
        ArrayList idAsignacionList= new ArrayList();
		Cursor c=db.rawQuery("SELECT id_asignacion, ruta, origen FROM guias_manifiesto WHERE numguialt = ?",
				new String[]{String.valueOf(numguialt)});
		
		if(c.moveToFirst()){
			do{				
				// Each row becomes its own map with the keys id_asignacion, ruta and origen.
				Map<String,String> map = new HashMap<>();
				map.put("id_asignacion", c.getString(0));
				map.put("ruta", c.getString(1));
				map.put("origen", c.getString(2));
				idAsignacionList.add(map);
			}while(c.moveToNext());
		}
		
		db.close();
		return idAsignacionList;
	}
	
public boolean existsLoteSalida(String idConcesionario, String guia){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia FROM lote_salida_principal" +
					   		" WHERE idConcesionario = ?" +
					   		" AND guia  = ?", new String[]{String.valueOf(idConcesionario), String.valueOf(guia)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	

public ArrayList listFechasLoteSalida(String idAsignacion){
	ArrayList list= new ArrayList();
	SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT fechahora FROM fecha_lote_salida where id_asignacion = ?" ,
				new String[]{String.valueOf(idAsignacion)});					
		if (c.moveToFirst()) {
			 do {
				
				 list.add(c.getString(0));
			    } while(c.moveToNext());
		}
	c.close();	
	db.close();
	return list;
}

public ArrayList listRecoleccionNoSincronizado(){
	ArrayList list= new ArrayList();
	list.clear();
	SQLiteDatabase db = dbHelper.getWritableDatabase();			

	// Only rows flagged 'n' are returned. Rows with any other flag show up only in
	// listRecoleccionTotal.
	Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal WHERE sincronizado = 'n'" , null);					
	if (c.moveToFirst()) {
		 do {
			 String guia = c.getString(0);
			 Log.e("Recoleccion", "no sincronizado " + guia);
			 list.add(guia);
		    } while(c.moveToNext());
	}
	c.close();	
	db.close();
	return list;
}

/**
 * 
 * Agrega la guia web de recolecta si todavia no existe.
 * @return true si la guia ya existia
 */

public boolean saveGuiaWebRecolecta(String idConcesionario, String guiaMadre, String guia, String guiaAlterna,
		String nombreRemitente,String nombreDestinatario, String correlativoGuia, String lat, String lng,
		String descripcion,
		String color,
		int estadoGuia){
	// Duplicates are judged by the triple (idConcesionario, guiaMadre, guia). A true result means
	// nothing was inserted, and false means a new row was written.
	boolean existe = false;
	SQLiteDatabase db = dbHelper.getWritableDatabase();	

	//buscar en la base de datos
	Cursor c=db.rawQuery("SELECT 1 FROM guias_web_recolecta WHERE "+ 
			"idConcesionario = ? AND "+ 
			"guiaMadre = ? AND "+
            "guia = ? ; ", new String[]{String.valueOf(idConcesionario), String.valueOf(guiaMadre), String.valueOf(guia)});
	existe = c.getCount()>0;
	
	//cerrar
c.close();	
db.close();

	
	//si no existe la guia entonces inserta, si ya existe entonces la ignora
	if(!existe){
		
		 // The connection closed after the lookup is reopened here for the insert, so the check
		 // and the insert are separate steps.
		 db = dbHelper.getWritableDatabase();
	        String updateTable = "";
	        updateTable += "INSERT INTO guias_web_recolecta ";
	        updateTable += "(";
	        		updateTable += "idConcesionario, ";
	        		updateTable += "guiaMadre, ";
	        		updateTable += "guia, ";
	        		updateTable += "guiaAlterna, ";
	        		updateTable += "nombreRemitente, ";
	        		updateTable += "nombreDestinatario, ";
	        		updateTable += "correlativoGuia, ";
	        		updateTable += "latitud, ";
	        		updateTable += "longitud, ";
	        		updateTable += "versionApp, ";
					updateTable += "descripcion, ";
					updateTable += "color, ";
					updateTable += "estadoGuia";
	        updateTable +=  ") ";
	        
	        updateTable += "VALUES(";
	 
	        // Thirteen placeholders match the thirteen columns. Adding a column means adding a
	        // "?", a column name and a value together.
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
	        updateTable += "?" + SEPARATOR;
			updateTable += "?" + SEPARATOR;
			updateTable += "?";
	        updateTable += ")";
	        
	        // String.valueOf turns a null argument into the four-letter text "null", so that text
	        // is stored instead of SQL NULL. The same applies to every parameter array in this
	        // class, so a null lookup key matches rows holding "null". The array must keep the
	        // thirteen values in the same order as the column list above.
	        db.execSQL(updateTable, new Object[]{
	        		String.valueOf(idConcesionario),
	        		String.valueOf(guiaMadre),
	        		String.valueOf(guia),
	        		String.valueOf(guiaAlterna),
	        		String.valueOf(nombreRemitente),
	        		String.valueOf(nombreDestinatario),
	        		String.valueOf(correlativoGuia),
	        		String.valueOf(lat),
	        		String.valueOf(lng),
	        		String.valueOf(AppState.getAppVersion()),
	        		String.valueOf(descripcion),
	        		String.valueOf(color),
	        		String.valueOf(estadoGuia)});
	        db.close();	        		
	}
	
	return existe;
}

	public List listOrdenes() {
		List<EnvioRecord> ordenes = new ArrayList<EnvioRecord>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM ordenes order by ID desc" , null);
		if (c.moveToFirst()) {
			 do {
				// A row that fails to map is skipped and the loop goes on with the next one.
				try {
				 	EnvioRecord env=new EnvioRecord();
				 	// Positions come from SELECT *, so they follow the table's column order;
				 	// columns 1 and 6 are not read. Reordering the table columns shifts every
				 	// value here.
				 	env.setId(c.getLong(0));
				 	env.setNumero(c.getString(2));
				 	env.setDatosCliente(c.getLong(3));
				 	env.setDatosRemitente(c.getLong(4));
				 	env.setDatosDestinatario(c.getLong(5));
				 	env.setEstado(c.getInt(7));
				    ordenes.add(env);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    } while(c.moveToNext());
		}
		
		db.close();
		return ordenes;
	}
	
	public boolean isGuiaEscaneada(String guia, int tipoOperacion, String origen) {

		Cursor c;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only operation type 4 also narrows the match by origen; for every other type, origen is
		// ignored. The type is compared as quoted text.
		if(tipoOperacion == 4) {
			 c = db.rawQuery("SELECT ge.guia"
					+ " FROM guias_escaneadas ge"
					+ " INNER JOIN guias_manifiesto gm"
					+ " ON ge.guia = gm.numguialt"
					+ " AND ge.ruta = gm.ruta"
					+ " WHERE ge.tipoOperacion = '"
					+  tipoOperacion + "' AND "
					+ " ge.guia = ? AND "
					+ " ge.origen = ?", new String[]{String.valueOf(guia), String.valueOf(origen)});
		}else {
			 c = db.rawQuery("SELECT ge.guia"
					+ " FROM guias_escaneadas ge"
					+ " INNER JOIN guias_manifiesto gm"
					+ " ON ge.guia = gm.numguialt"
					+ " AND ge.ruta = gm.ruta"
					+ " WHERE ge.tipoOperacion = '"
					+  tipoOperacion + "' AND "
					+ " ge.guia = ?", new String[]{String.valueOf(guia)});
		}
		
		boolean existe = false;
		if(c.getCount() > 0){
			existe = true;
		}

		c.close();
		db.close();
		return existe;

	}
	
	public boolean existsLoteSalidaSincronizado(String idConcesionario, String guia){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT guia FROM lote_salida_principal" +
					   		" WHERE idConcesionario = ?" +
					   		" AND guia = ?" +
					   		" AND sincronizado = '1' ", new String[]{String.valueOf(idConcesionario), String.valueOf(guia)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}

	public ArrayList listGuiasCodDetalle(String guia_madre){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		Cursor c=db.rawQuery("SELECT * FROM guias_cod WHERE guia_madre = ? and guia_tipo in ('M', 'NA')",
				new String[]{String.valueOf(guia_madre)});
		if(c.moveToFirst()){
			do{
				// Each matching row adds eight consecutive entries (columns 1 to 8), so row k
				// occupies indexes 8k to 8k+7. Two matching rows give a list of 16.
				list.add(c.getString(1));
				list.add(c.getString(2));
				list.add(c.getString(3));
				list.add(c.getString(4));
				list.add(c.getString(5));
				list.add(c.getString(6));
				list.add(c.getString(7));
				list.add(c.getString(8));
			}
			while(c.moveToNext());
			
		}
		c.close();
		db.close();		
		return list;
	}
	
	public ArrayList listRecoleccionSincronizado(){
		ArrayList list= new ArrayList();
		list.clear();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			

		// Only rows flagged 's' are returned.
		Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal WHERE sincronizado = 's'" , null);					
		if (c.moveToFirst()) {
			 do {
				 String guia = c.getString(0);
				 Log.e("Recoleccion", "sincronizado " + guia);
				 list.add(guia);
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertLoteTraslado(int idTraslado, int idConcesionario, String nombreConcesionario, String piloto
			, String ruta, int totalPiezas){
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO lote_traslado(";
        updateTable += "idTraslado, ";
        updateTable += "idConcesionario, ";
        updateTable += "nombreConcesionario, ";
        updateTable += "piloto, ";
        updateTable += "ruta, ";
        updateTable += "totalPiezas) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + ")";
        
        db.execSQL(updateTable, new Object[]{String.valueOf(idTraslado), String.valueOf(idConcesionario),
        		String.valueOf(nombreConcesionario), String.valueOf(piloto), String.valueOf(ruta),
        		String.valueOf(totalPiezas)});
        db.close();		
	}
	
	
	public float getTotalEnvio(long idOrden){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		String selectQuery = "SELECT * FROM Envio WHERE ID_Orden='" + idOrden + "'";  
		float total=0;
        Cursor c = db.rawQuery(selectQuery, null);
        // With zero rows the count check skips the loop, so the total stays 0.
        c.moveToFirst();
           if (c.getCount() > 0) {
            do {
            	// Column 5 of each Envio row is parsed as a float and added, e.g. "10.5" and "4"
            	// give 14.5. A NULL or non-numeric value throws out of the method.
            	total+=Float.parseFloat(c.getString(5));
            } while (c.moveToNext());
        }
        db.close();
		return total;
		

	}
		
	public boolean isGuiaActiva(String guia){

		boolean existe = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.e("TAG", "guia en db " + guia);
		Cursor cursor = db.rawQuery("SELECT * FROM guiasdb"
				+ " WHERE guia = ? AND estado = '1'", new String[]{String.valueOf(guia)});

		if(cursor.getCount() > 0){
			existe = true;
		}

		Log.e("TAG", "count en db " + cursor.getCount());
		cursor.close();
		db.close();
		Log.e("TAG", "boolean " + existe);
		return existe;

	}
	
	public boolean existsGuiaEnTraslado(String guia, String ruta){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT ge.guia FROM " 
					+ "guias_escaneadas_traslado ge INNER JOIN "
					+ "lote_traslado_detalle ltd"
					+ " ON ge.guia = ltd.guia"
					+ " INNER JOIN lote_traslado" 
					+ " lt ON ltd.idTraslado = lt.idTraslado"
					+ " WHERE ge.guia = ?" 
					+ " AND ge.ruta = ?" 
					+ " AND ge.estado <> '4'  " 
					, new String[]{String.valueOf(guia), String.valueOf(ruta)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	
	public ArrayList listGuiasMadreCod(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		// This list also accepts 'N/A', while listGuiasCodDetalle accepts only 'M' and 'NA'.
		Cursor c=db.rawQuery("SELECT guia_madre FROM guias_cod WHERE guia_tipo in ('M', 'NA', 'N/A')" , null);
		
		if(c.moveToFirst()){
			do{
				list.add(c.getString(0)); //guia madre
			}
			while(c.moveToNext());
			
		}
		c.close();
		db.close();		
		return list;
	}
	
	public ArrayList listRecoleccionTotal(){
		ArrayList list= new ArrayList();
		list.clear();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			

		Cursor c = db.rawQuery("SELECT guia FROM recoleccion_postal"  , null);					
		if (c.moveToFirst()) {
			 do {
				 String guia = c.getString(0);
				 Log.e("Recoleccion", "Total " + guia);
				 list.add(guia);
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public void insertLoteTrasladoDetalle(int idTraslado, String guia){
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO lote_traslado_detalle(";
        updateTable += "idTraslado, ";
        updateTable += "guia) ";
        updateTable +=  "VALUES(";
        updateTable += "?" + SEPARATOR;
        updateTable += "?" + ")";
        
        db.execSQL(updateTable, new Object[]{String.valueOf(idTraslado), String.valueOf(guia)});
        db.close();		
	}
	
	
	public void insertAgencia(String agencia, String nombreAgencia){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("INSERT INTO agencias"
				+ " ("
				+"agencia,"
				+"nombre_agencia)"
				+ "  VALUES(?,?)", new Object[]{String.valueOf(agencia), String.valueOf(nombreAgencia)});
	}
	
	public boolean existsRecoleccionPostal(String guia){
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		Cursor c=db.rawQuery("SELECT * FROM recoleccion_postal"
						+ " WHERE guia = ?", new String[]{String.valueOf(guia)});
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	public boolean existsTrasladoGuia(String guia, String ruta, String idConcesionario){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	

		//buscar en la base de datos
		Cursor c=db.rawQuery("SELECT ltd.guia FROM " 
					+ "lote_traslado_detalle ltd INNER JOIN "
					+ "lote_traslado lt"
					+ " ON ltd.idTraslado = lt."
					+ "idTraslado"
					+ " WHERE ltd.guia = ?" 
					+ " AND lt.idConcesionario = ?" 
					+ " AND lt.ruta"
					+ " = ? " 
					, new String[]{String.valueOf(guia), String.valueOf(idConcesionario), String.valueOf(ruta)});
		
		boolean existe = c.getCount()>0;
		
		//cerrar
		c.close();	
		db.close();
		return existe; //si la consulta traía un valor entonces retorna true si no false
	}
	
	
	public ArrayList listGuiasActivas(){
		
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		
			// Only guides with estado '0' or '1' are listed, taking column 0 of each row.
			Cursor c = db.rawQuery("SELECT * FROM guiasdb WHERE estado IN ('0', '1')", null);

			
			if (c.moveToFirst()) {
				 do {
					
					 list.add(c.getString(0));
				    } while(c.moveToNext());
			}
		c.close();	
		db.close();

		return list; 
	
	}

	/**
	 * 
	 * Funcion utilizada para obtener los regex definidos
	 * para la actividad 10.
	 * 
	 * @return ArrayList con los regex.
	 */
	public ArrayList listRegexes(){
		ArrayList list= new ArrayList();
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		Cursor c = db.rawQuery("SELECT * FROM regex WHERE id_actividad = '10' ", null);
		if (c.moveToFirst()) {
			 do {
				 // id_actividad is compared as the text '10'.
				 list.add(c.getString(2)); //contiene el regex
			    } while(c.moveToNext());
		}
		c.close();	
		db.close();
		return list;
	}
	
	public String insertCajaMontoCd(String monto){
	
		// Double.valueOf throws on null or non-numeric text before the database is opened. The
		// stored text is the Double's form, e.g. "12" becomes '12.0'.
		Double montoGuia = Double.valueOf(monto);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String updateTable = "";
        updateTable += "INSERT INTO caja_monto_guia_CD "; 
        updateTable += " (monto_CD) ";
        updateTable +=  "VALUES(";
        updateTable += "'" + montoGuia + "'" + ")";
        
        db.execSQL(updateTable);
        db.close();
        return "¡¡Inserción operación correcta!!";
 }
  
}
