/*
 * Runs four database syncs off the UI thread, optionally behind a progress dialog that cannot be
 * cancelled. onPreExecute shows the dialog and sets the running flag on the UI thread.
 * doInBackground hands off to syncInBackground, and onPostExecute hands off to finishSync, which
 * dismisses the dialog and clears the flag.
 */
package app.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.data.CourierDatabase;

public class SyncTask extends AsyncTask<Void, String, Void> {
    private boolean running;
    private CourierDatabase store;
    private Context context;
    private String tag = null;
    private ProgressDialog progressDialog;
    private boolean showProgress;

    public SyncTask(Context context, String tag, boolean showProgress){
        this.showProgress = showProgress;
        this.context = context;
        // The dialog exists only when showProgress is true, so each later use of progressDialog
        // checks the same flag.
        if(showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Sincronizando ... ");
            progressDialog.setCancelable(false);
        }
        this.store = new CourierDatabase(context);
        this.tag = tag;
    }

    /**
     * The steps run in a fixed order: syncDespacho, syncEntregaCalle, syncRecoleccionPostal, then
     * syncDevolucionPostal. All but syncRecoleccionPostal get the constructor's tag.
     */
    protected Void syncInBackground(Void... params) {
        store.syncDespacho(tag);
        store.syncEntregaCalle(tag);
        store.syncRecoleccionPostal();
        store.syncDevolucionPostal(tag);
        return null;
    }

    public boolean isRunning() {
        return running;
    }

    protected void finishSync(Void result) {
        super.onPostExecute(result);
        if(showProgress) {
            progressDialog.dismiss();
        }
        // After the dialog is gone, isRunning reports false again.
        setRunning(false);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return syncInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSync(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showProgress) {
            progressDialog.show();
        }
        setRunning(true);
    }
}
