/*
 * Reissues an existing invoice: the old invoice's data arrives in the launching Intent, its guide
 * list is fetched from the server and shown, and on confirmation the old invoice is voided on the
 * server before a replacement is requested. onCreate must run iniciaUI before getInfo, because
 * getInfo uses the database helper and the view fields that iniciaUI sets up. The Refacturar
 * button validates the billing fields, serializes the fetched guides to JSON and posts the void
 * request. Only when that request returns estado true does it call facturar for the new invoice. A
 * successful new invoice rewrites the old invoice's local cash-box rows under the new series and
 * number; a failure after voiding is stored locally by guardarRefacturacionLocal. Pressing Enter
 * in the NIT field runs a server NIT lookup that, on success, fills name and address and sets
 * flagNit, which validaDatos requires.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.CourierDatabase;
import app.data.GuiaModel;
import data.GuiaValor;

import app.config.ApiUrls;
import app.config.AppState;
import app.config.GuideDetailSecondAdapter;
import app.config.WebService;

import com.almo.appcaexpaqueteria.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefacturarActivity extends AppCompatActivity
{
	private EditText etNit,etNombre,etDireccion,etCorreo,etNumero;
	private TextView tvTotalFactura;
	private TextInputLayout ilName,ilDirection;
	private Button btnFacturar,btnCancelarFactura;
	private Gson gson;
	private GuiaModel modelGuias;
	private GuiaValor guiasRefac;
	private CourierDatabase conn;
	private ListView lvGuiasCollect;
	private List<Map> mapList,mapListPiloto;
	private ProgressDialog dialog;
	private JSONObject jsonObject;
	/**
	 * serieFactura and numeroFactura hold the new invoice's series and number from the facturar
	 * reply; serieFac and numeroFac hold the old invoice's values from the Intent.
	 */
	private String serieFactura,numeroFactura;
	private GuideDetailSecondAdapter adapter2;
	private String nit,nombreNit,direccionNit,correo;
	/**
	 * The NIT text that the current nit belongs to. The button compares etNit against it to detect
	 * edits made after the last lookup.
	 */
	private String nitIngresado;
	private String serieFac,numeroFac;
	/**
	 * The old invoice id as text, "" until getInfo runs. It is sent both to fetch the guides and
	 * as idFacturaAnterior.
	 */
	private String idFactura="";
	/**
	 * True only once getInfo has read every extra without an exception; it gates peticionData.
	 */
	private boolean flagDatos=false;
	/**
	 * True while nit, nombreNit and direccionNit come from the Intent or a successful lookup. An
	 * edited NIT, an Enter press or the CF block clears it, and validaDatos rejects while it is
	 * false.
	 */
	private boolean flagNit=false;
	/**
	 * Reset to false before each void request and set true only after the void succeeds;
	 * facturar's error listener reads it.
	 */
	private boolean flagAnular=false;
	private String baremp,hub,ruta,hashFacturacion;
	/**
	 * Built from arrayJson and arrayJsonValor at each button press; used by facturar's params and
	 * by guardarRefacturacionLocal.
	 */
	private String JsonGuias,JsonValor;
	private double monto;
	/**
	 * "0" stands for a blank phone field.
	 */
	private String telefono="0";
	/**
	 * These three lists are filled in parallel by peticionData, one entry per guide: arrayGuias
	 * for display, and arrayJsonValor and arrayJson for serialization.
	 */
	private ArrayList<GuiaModel> arrayGuias=new ArrayList<>();
	private ArrayList<GuiaValor> arrayJsonValor=new ArrayList<>();
	private ArrayList<String> arrayJson=new ArrayList<>();
	/**
	 * One Volley queue per activity instance, stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facturacion);
		iniciaUI();
		setToolbar();
		getInfo();
		// If getInfo threw, flagDatos is still false, so nothing is fetched and the list stays
		// empty.
		if(flagDatos)
		{
			peticionData();
		}
		listener();
		// Stops the parent from taking the gesture so the list itself can scroll; returning false
		// leaves normal touch handling to the list.
		lvGuiasCollect.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar_detalle);
		toolbar.setTitle("Refacturar");
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		// getSupportActionBar is non-null only after setSupportActionBar, and the next two calls
		// rely on that.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
	}

	private void getInfo()
	{
		try
		{
			Intent receiveintent = getIntent();
			// getInt returns 0 for a missing key, so idFactura becomes "0". A null getExtras()
			// throws instead and ends in the catch.
			idFactura = String.valueOf(receiveintent.getExtras().getInt("idFactura"));
			serieFac = receiveintent.getExtras().getString("serie");
			numeroFac = receiveintent.getExtras().getString("numero");
			nit = receiveintent.getExtras().getString("nit");
			nombreNit = receiveintent.getExtras().getString("nombreNit");
			direccionNit = receiveintent.getExtras().getString("direccionNit");
			correo = receiveintent.getExtras().getString("correo");
			monto = receiveintent.getExtras().getDouble("monto");
			flagDatos=true;
			flagNit=true;
			//obtener guias de la factura
			mapList = conn.listarGuiasPorCajaSC(numeroFac);
			etNit.setText(nit);
			// nitIngresado starts as the Intent's NIT, so an untouched field passes the edit check
			// at button press.
			nitIngresado=etNit.getText().toString();
			etNombre.setText(nombreNit);
			etDireccion.setText(direccionNit);
			etCorreo.setText(correo);
			// monto is shown exactly as String.valueOf renders it; for example, 150.5 shows as
			// "150.5".
			tvTotalFactura.setText(String.valueOf(monto));
		}
		catch(Exception e){
			// On failure flagDatos stays false, and any fields already set keep their values.
			Toast.makeText(getApplicationContext(),"Ocurrio un error intente de nuevo",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the replacement invoice. It is called only from the void listener, right after
	 * flagAnular is set true. Volley delivers the listeners on the main thread, and they end in a
	 * success dialog, a toast or guardarRefacturacionLocal.
	 */
	private void facturar()
	{
		Log.e("TAG","Entra a Facturar ");
		Request<String> request = new StringRequest(Request.Method.POST, ApiUrls.URL_REFACTURAR, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					Log.e("TAG2","Refacturar, facturar, onResponse: "+response);
					jsonObject=new JSONObject(String.valueOf(response));
					JSONObject jsonResp = jsonObject.getJSONObject("ResultadoOperacion");
					// Series and number are read before ResultadoExitoso is checked. If either key
					// is missing, the JSONException path saves the request locally.
					serieFactura=jsonObject.getString("FacturaSerie");
					numeroFactura=jsonObject.getString("FacturaNumero");
					boolean exitoso=jsonResp.getBoolean("ResultadoExitoso");
					if(exitoso)
					{
						//borrar facturacion
						conn.deleteCashBoxByInvoice(numeroFac);
					}
					Log.e("TAG2","Refacturar, facturar, mapList.size(): "+mapList.size());
					// mapList was loaded in getInfo before the deletion above, so the old
					// invoice's guides can still be rewritten. For example, rows (G1, 50.0) and
					// (G2, 75.5) become two inserts carrying the returned series and number.
					if(mapList.size()>0 && exitoso)
					{
						for(int i=0;i<mapList.size();i++)
						{
							// Each row must carry guia_madre and valor keys; valor is parsed with
							// Double.valueOf.
							String guia=mapList.get(i).get("guia_madre").toString();
							double valorGuia=Double.valueOf(mapList.get(i).get("valor").toString());
							conn.insertCajaGuiaSc(guia,serieFactura,numeroFactura,valorGuia);
							Log.e("TAG2","Refacturar, facturar, guia: "+guia+" numeroFactura: "+numeroFactura+", monto: "+valorGuia);
						}
					}
					if(jsonResp.getBoolean("ResultadoExitoso"))
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(RefacturarActivity.this);
								alertDialog.setTitle("Factura");
								alertDialog.setCancelable(false);
								// The returned series and number are appended to the message, e.g.
								// "... Serie A Numero 123".
								alertDialog.setMessage("Documento Emitido Correctamente".concat(" Serie ").concat(serieFactura).concat(" Numero ").concat(numeroFactura));
								alertDialog.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
										// The activity closes only after the user accepts the
										// dialog.
										finish();
									}
								});
								alertDialog.create().show();
							}
						});
					}
					else
					{
						// The server reported failure after the old invoice was already voided, so
						// the request is kept locally.
						guardarRefacturacionLocal();
					}
				}
				catch(JSONException e){
					e.printStackTrace();
					guardarRefacturacionLocal();
				}
				// Closes the progress dialog on every success-listener path.
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG","Error EmitirRefac "+error.toString());
				// Reads the same flag as NetworkError below. Before voiding succeeds, these errors only
				// report a timeout.
				if( error instanceof TimeoutError) {
					if(!flagAnular)
					{
						dialog.dismiss();
						showToast("Error, Tiempo de espera agotado, \nIntente de nuevo",2);
						return;
					}
				}
				else if(error instanceof NoConnectionError) {
					dialog.dismiss();
					showToast("Error, no hay conexion a internet",1);
					return;
				}
				else if(error instanceof ParseError) {
					dialog.dismiss();
					showToast("Error, en Json "+error.getMessage(),1);
					return;
				}
				else if(error instanceof NetworkError) {
					if(!flagAnular)
					{
						dialog.dismiss();
						showToast("Error, Tiempo de espera agotado, \nIntente de nuevo",2);
						return;
					}
				}
				else
				{
					dialog.dismiss();
					showToast("Error, "+error.getMessage(),1);
					return;
				}
				// Reached for a TimeoutError or NetworkError while flagAnular is true, meaning the
				// old invoice was voided but no reply came, so the replacement is stored locally.
				guardarRefacturacionLocal();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("idEmpresa", "1");
				params.put("MontoConIva", String.valueOf(monto));
				params.put("idPiloto", baremp);
				params.put("agencia", hub);
				params.put("nit", nit);
				params.put("nombre", nombreNit);
				params.put("direccion", direccionNit);
				params.put("correo", correo);
				params.put("JsonGuias", JsonGuias);
				params.put("JsonGuiasCredito", "");
				params.put("codigoCredito", "");
				params.put("telefono", String.valueOf(telefono));
				params.put("idActividad", "5");
				params.put("hash",hashFacturacion);
				params.put("ruta",ruta);
				params.put("jsonGuiaValor", JsonValor);
				// Links the new invoice to the voided one.
				params.put("idFacturaAnterior", idFactura);
				return params;
			}
		};
		// 30 s timeout with zero retries, so Volley does not resend this POST; a timeout goes
		// straight to the error listener.
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				0,
				1.0F));
		requestQueue.add(request);
	}

	/**
	 * Stores the same values facturar posts (company "1", amount, pilot, hub, NIT data, guide
	 * JSON, old invoice id, phone, activity "5", hash, guide values), plus AppState.pilotRoute
	 * read at this moment.
	 */
	private void guardarRefacturacionLocal()
	{
		//GUARDAR FACTURA (la factura anterior ya fue anulada)
		conn.insertDatosFacturaRuta("1",String.valueOf(monto),
				baremp,hub,
				nit,nombreNit,
				direccionNit,correo,
				JsonGuias,"",
				idFactura,String.valueOf(telefono),
				"","5",
				hashFacturacion,JsonValor,
				AppState.pilotRoute);
		//borrar facturacion
		conn.deleteCashBoxByInvoice(numeroFac);
		// No cash-box rows are reinserted on this path; it closes the dialog, shows a long toast
		// and finishes.
		dialog.dismiss();
		showToast("Refacturacion guardada",2);
		finish();
	}

	private void iniciaUI()
	{
		conn = new CourierDatabase(this);
		// Called before getPilotos reads its first row.
		AppState.ensurePilotData(this);
		// Built once per activity instance from the device identifier and conn.formatDate(2), so
		// repeated presses reuse it, both online and in the local save.
		hashFacturacion=AppState.getDeviceImei(getBaseContext())+conn.formatDate(2);
		requestQueue = Volley.newRequestQueue(this);
		etNit = findViewById(R.id.etNit);
		etNombre = findViewById(R.id.etNombreFactura);
		etDireccion = findViewById(R.id.etDireccionFactura);
		ilName = findViewById(R.id.nombreFacturaContainer);
		ilDirection = findViewById(R.id.direccionFacturaContainer);
		tvTotalFactura = findViewById(R.id.tvTotalFactura);
		etCorreo = findViewById(R.id.etcorreoFactura);
		btnFacturar = (Button) findViewById(R.id.btnFacturar);
		btnCancelarFactura = (Button) findViewById(R.id.btnCancelarFactura);
		btnFacturar.setText("Refacturar");
		etNumero = findViewById(R.id.etsmsFactura);
		ilName.setVisibility(View.VISIBLE);
		ilDirection.setVisibility(View.VISIBLE);
		lvGuiasCollect=findViewById(R.id.lvGuiasFactura);
		arrayGuias.clear();
		mapListPiloto=conn.getPilotos();
		// baremp and hub come from the first pilot row, so getPilotos must return at least one row
		// or get(0) throws.
		baremp=mapListPiloto.get(0).get("baremp").toString();
		hub=mapListPiloto.get(0).get("hub").toString();
		// Snapshot taken at creation for the online request; the local save reads
		// AppState.pilotRoute directly.
		ruta= AppState.pilotRoute;
	}

	/**
	 * selWhich 1 shows a short toast and 2 a long one; any other value shows nothing. Posting
	 * through runOnUiThread lets callers on background threads use it.
	 */
	private void showToast(String mensaje,int selWhich){
		if(selWhich == 1)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),mensaje,Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		else if(selWhich == 2)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),mensaje,Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
	}

	/**
	 * Wires the Refacturar button (validate, void, then facturar), the Cancel button and the
	 * Enter-key NIT lookup.
	 */
	private void listener()
	{
		btnFacturar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Name, address and phone are reread from the fields. nit comes from the intent
					// or from the last successful NIT lookup, not from etNit, so an edited etNit
					// needs a new lookup.
					nombreNit=etNombre.getText().toString().toUpperCase();
					direccionNit=etDireccion.getText().toString().toUpperCase();
					// For example, the Intent brought "123" and the user typed "1234" without
					// pressing Enter: flagNit clears and validation fails with "Nit Invalido".
					if(!etNit.getText().toString().equalsIgnoreCase(nitIngresado))
					{
						flagNit=false;
					}
					String numero=etNumero.getText().toString().trim();
					// A blank or whitespace-only phone becomes "0".
					telefono=numero.isEmpty()?"0":numero;
				}
				catch(Exception e)
				{
					// The catch only shows a toast; validation still runs afterwards.
					showToast("Error, ingrese todos los datos validos",1);
				}

				if(validaDatos())
				{
					flagAnular=false;
					gson = new Gson();
					JsonGuias = "";
					JsonValor = "";
					// Gson turns empty lists into "[]", which is what is sent when the fetch
					// returned no guides.
					JsonGuias = gson.toJson(arrayJson);
					JsonValor = gson.toJson(arrayJsonValor);
					Log.e("TAG","MontoConIva "+String.valueOf(monto));
					Log.e("TAG","agencia "+hub);
					Log.e("TAG","nit "+nit);
					Log.e("TAG","nombre "+nombreNit);
					Log.e("TAG","direccion "+direccionNit);
					Log.e("TAG","correo "+correo);
					Log.e("TAG","JsonGuias "+JsonGuias);
					Log.e("TAG","JsonValor "+JsonValor);
					Log.e("TAG","telefono "+String.valueOf(telefono));
					Log.e("TAG","hash "+hashFacturacion);
					Log.e("TAG","ruta "+ruta);
					Log.e("TAG","serie "+serieFac);
					Log.e("TAG","numero "+numeroFac);
					Log.e("TAG","usuarioPiloto "+baremp);
					Log.e("TAG","idFacturaAnterior "+idFactura);
					// The dialog stays up until one of the listeners dismisses it.
					dialog = new ProgressDialog(RefacturarActivity.this);
					dialog.setMessage("Refacturando...");
					dialog.setCancelable(false);
					dialog.show();
					// Only enqueuing happens on this thread; Volley still delivers the listeners
					// on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Request<String> request = new StringRequest(Request.Method.POST, ApiUrls.anularFactura, new Response.Listener<String>()
							{
								@Override
								public void onResponse(String response)
								{
									Log.e("TAG","RESPONSE "+response);
									try
									{
										// The reply must carry a boolean estado; only true moves
										// on to facturar.
										boolean estadoAnular = new JSONObject(response).getBoolean("estado");
										if(estadoAnular)
										{
											flagAnular=true;
											facturar();
											Log.e("TAG2","Refacturar, AnularFactura, numeroFactura: "+numeroFac+", monto: "+monto);
										}
										else
										{
											// With estado false the dialog closes with no message
											// and nothing changes locally.
											dialog.dismiss();
										}
									}
									catch(JSONException e){
										e.printStackTrace();
										dialog.dismiss();
										showToast("Error, en Json "+e.getMessage(),1);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("TAG","Error AnularRefac "+error.toString());
									// Every void failure leaves the local data untouched and only
									// shows a toast.
									if( error instanceof TimeoutError) {
										dialog.dismiss();
										showToast("Error, tiempo de espera agotado",1);
										return;
									}
									else if(error instanceof NoConnectionError) {
										dialog.dismiss();
										showToast("Error, no hay conexion a internet",1);
										return;
									}
									else if(error instanceof ParseError) {
										dialog.dismiss();
										showToast("Error, en Json "+error.getMessage(),1);
										return;
									}
									else if(error instanceof NetworkError) {
										dialog.dismiss();
										showToast("Error, no hay conexion a internet",1);
										return;
									}
									else {
										dialog.dismiss();
										showToast("Error, "+error.getMessage(),1);
										return;
									}
								}
							}) {
								@Override
								protected Map<String, String> getParams() {
									Map<String, String> params = new HashMap<>();
									// Voids the old invoice by the series and number taken from
									// the Intent.
									params.put("serie", serieFac);
									params.put("numero", numeroFac);
									params.put("motivo", "REFACTURACION");
									params.put("usuarioPiloto", baremp);
									return params;
								}
							};
							request.setRetryPolicy(new DefaultRetryPolicy(
									30000,
									0,
									1.0F));
							requestQueue.add(request);
						}
					}).start();
				}
			}
		});
		btnCancelarFactura.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etNit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acting only on ACTION_UP fires the lookup once per press; returning false lets
				// the field handle the key as well.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					// Name and address stay hidden until a lookup succeeds and
					// callWebServiceConsultaNit shows them again.
					ilName.setVisibility(View.GONE);
					ilDirection.setVisibility(View.GONE);
					nit = "";
					nombreNit = "";
					direccionNit = "";
					nit = etNit.getText().toString().toUpperCase();
					nitIngresado = nit;
					flagNit = false;
					// Needs at least two characters: "C" is ignored and "CF" is checked.
					if (!nit.isEmpty() && nit.length()>1)
					{
						dialog = new ProgressDialog(RefacturarActivity.this);
						dialog.setMessage("Verificando Nit...");
						dialog.setCancelable(false);
						dialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// If there is no network or the server check fails, the dialog
								// closes with no message and flagNit stays false.
								if(AppState.isNetworkConnected(RefacturarActivity.this))
								{
									if(AppState.checkServerStatus())
									{
										//consumidor final (CF) no se permite desde Q 2,500
										if(monto >= 2500 && nit.equalsIgnoreCase("CF"))
										{
											showAlertDialogBilling();
										}
										else
										{
											callWebServiceConsultaNit();
										}
									}
								}
								dialog.dismiss();
							}
						}).start();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Runs on the background thread from the Enter handler, and WebService.consultarNit blocks it.
	 * On resultado true it sets flagNit and updates the views via runOnUiThread; otherwise it
	 * toasts the reply's nombre and flagNit stays false.
	 */
	private void callWebServiceConsultaNit(){
		try
		{
			String nitSap = WebService.consultarNit(nit);
			jsonObject = new JSONObject(nitSap);
			if (jsonObject.getBoolean("resultado")){
				nit = "";
				// nit takes the server's form of the NIT, which is what gets sent later;
				// nitIngresado keeps the typed text.
				nit = jsonObject.getString("nit");
				nombreNit = jsonObject.getString("nombre");
				direccionNit = jsonObject.getString("direccion_completa");
				flagNit=true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ilName.setVisibility(View.VISIBLE);
						ilDirection.setVisibility(View.VISIBLE);
						etNombre.setText(nombreNit);
						etDireccion.setText(direccionNit);
						etNombre.requestFocus();
					}
				});
			}
			else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Reads the shared jsonObject field when the Runnable runs; facturar
							// also writes that field.
							Toast.makeText(getApplicationContext(), jsonObject.getString("nombre"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Log.e("TAG", "Error " + e.getMessage());
						}
					}
				});
			}
			// Missing keys only produce log entries; no message reaches the user.
			Log.e("TAG","Respuesta Nit "+jsonObject.getBoolean("resultado"));
		}
		catch(JSONException e){
			Log.e("TAG","Error Peticion"+e.getMessage());
		}
		catch(Exception e){
			Log.e("TAG","Error "+e.getMessage());
		}
	}

	/**
	 * Shows the CF-limit notice and clears etNit and nit on the UI thread. flagNit is cleared at
	 * once on the calling thread, so the button rejects until a new lookup.
	 */
	private void showAlertDialogBilling(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(RefacturarActivity.this);
					alertDialog.setTitle("Factura");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Ingresar NIT o CUI para emitir Facturas con monto a partir de Q 2,500");
					alertDialog.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
					});
					alertDialog.create().show();
					etNit.setText("");
					nit="";
				}
				catch(Exception e){
					Log.e("TAG","Error "+e.getMessage());
				}
			}
		});
		flagNit=false;
	}

	/**
	 * Fetches the old invoice's guides by idFactura and fills the three guide lists, then the
	 * ListView adapter. It runs at most once per onCreate, and the lists are only appended to.
	 */
	private void peticionData()
	{
		dialog = new ProgressDialog(RefacturarActivity.this);
		dialog.setMessage("Obteniendo Factura...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Request<String> request = new StringRequest(Request.Method.POST, ApiUrls.urlObtenerFactura, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e("TAG",response);
						try
						{
							JSONObject jsonResp=new JSONObject(response);
							boolean estado=jsonResp.getBoolean("estado");
							if(estado)
							{
								// JSONGUIAS is a string holding a JSON array. For example, the
								// text ["G1","G2"] adds two entries to each list, with each
								// GuiaModel's value set to "0.00".
								JSONArray jsonArray=new JSONArray(jsonResp.getString("JSONGUIAS"));
								for(int i=0;i<jsonArray.length();i++)
								{
									modelGuias=new GuiaModel(jsonArray.get(i).toString(),"0.00");
									arrayGuias.add(modelGuias);
									guiasRefac=new GuiaValor(jsonArray.get(i).toString());
									arrayJsonValor.add(guiasRefac);
									arrayJson.add(jsonArray.get(i).toString());
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The adapter is built on the UI thread from arrayGuias.
										adapter2=new GuideDetailSecondAdapter(getApplicationContext(),arrayGuias);
										adapter2.notifyDataSetChanged();
										lvGuiasCollect.setAdapter(adapter2);
									}
								});
							}
						}
						catch(JSONException e){
							// A parse error is only logged; the list stays empty and the dialog is
							// still dismissed below.
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG",error.toString());
						// Fetch errors only show a toast; the guide lists stay empty, so a later
						// reissue sends "[]".
						if( error instanceof TimeoutError) {
							dialog.dismiss();
							showToast("Error, tiempo de espera agotado",1);
						}
						else if(error instanceof NoConnectionError) {
							dialog.dismiss();
							showToast("Error, no hay conexion a internet, intente mas tarde",1);
						}
						else if(error instanceof ParseError) {
							dialog.dismiss();
							showToast("Error, en Json "+error.getMessage(),1);
						}
						else if(error instanceof NetworkError) {
							dialog.dismiss();
							showToast("Error, no hay conexion a internet, intente mas tarde",1);
						}
						else {
							dialog.dismiss();
							showToast("Error, "+error.getMessage(),1);
						}
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("idFactura", idFactura);
						return params;
					}
				};
				request.setRetryPolicy(new DefaultRetryPolicy(
						30000,
						0,
						1.0F));
				requestQueue.add(request);
			}
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The toolbar back arrow closes the activity.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops Volley's dispatchers so queued requests are not processed after the activity is
		// gone.
		requestQueue.stop();
		super.onDestroy();
	}

	boolean isEmailValid(CharSequence email)
	{
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Checks flagNit, then name, then address, then email; the first failure shows a toast and
	 * returns false. For example, flagNit true, nombre "CLIENTE", direccion "ZONA 1" and a blank
	 * email field return true with correo "".
	 */
	private boolean validaDatos()
	{
		if(flagNit)
		{

			if(nombreNit.trim().length()>0)
			{
				if(direccionNit.trim().length()>0)
				{
					// correo is replaced by the field's trimmed text. When non-blank, it must
					// match Patterns.EMAIL_ADDRESS.
					correo=etCorreo.getText().toString().trim();
					if(correo.length()>0)
					{
						if(isEmailValid(correo))
						{
							return true;
						}
						else
						{
							showToast("Ingrese un correo valido ",1);
							return false;
						}
					}
					else
					{
						// A blank email is accepted and correo stays "".
						return true;
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Direccion Factura Vacia", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Nombre Factura Vacio", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Nit Invalido", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
