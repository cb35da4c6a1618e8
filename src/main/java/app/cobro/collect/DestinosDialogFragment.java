/*
 * Shows the destinos list in a RecyclerView through WarehouseAdapter and passes that list back to
 * the hosting activity when either button is pressed. The list given to the constructor is the
 * same object that is shown and returned, since the constructor stores the reference.
 */
package app.cobro.collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WarehouseAdapter;
import app.data.SelectableRuta;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;

/**
 * Lets the user tick the available destinations. Aceptar hands the list back with operacion 1,
 * Cancelar with operacion 0.
 */
public class DestinosDialogFragment extends DialogFragment {

    /**
     * The hosting activity implements this interface; finish casts getActivity() to it.
     */
    public interface DestinoSelectionListener {
        void onFinishEditDialog(int operacion, ArrayList<SelectableRuta> listaRutasAceptadas);
    }

    private ArrayList<SelectableRuta> destinos;

    /**
     * The framework uses the no-argument constructor when it recreates the dialog. In that case an
     * empty list is shown and returned.
     */
    public DestinosDialogFragment() {
        this.destinos = new ArrayList<>();
    }

    public DestinosDialogFragment(ArrayList<SelectableRuta> destinos) {
        this.destinos = destinos;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_destinos, container, false);
        RecyclerView rvDestinos = view.findViewById(R.id.rvDestinos);
        rvDestinos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDestinos.setAdapter(new WarehouseAdapter(getContext(), destinos));

        Button btnAceptar = view.findViewById(R.id.btnAceptarDestinos);
        Button btnCancelar = view.findViewById(R.id.btnCancelarDestinos);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(1);
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(0);
            }
        });
        return view;
    }

    private void finish(int operacion) {
        // The activity is read before dismiss. A non-null activity that does not implement
        // DestinoSelectionListener makes this cast throw ClassCastException.
        DestinoSelectionListener listener = (DestinoSelectionListener) getActivity();
        dismiss();
        if (listener != null) {
            listener.onFinishEditDialog(operacion, destinos);
        }
    }
}
