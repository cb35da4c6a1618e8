/*
 * Supplies the fragments of a ViewPager2 data-entry flow, one per page index, with the page count
 * fixed at construction. Pages 0 and 1 receive the origin or destination poblado together with the
 * shared callback, while page 2 receives neither.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.data.Poblado;

import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DatosCodFragment;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DatosDestinatarioFragment;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DigitacionCallbak;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Digitacion.DatosRemitenteFragment;

/**
 * Sender, recipient and, for COD guides, the COD payout page. The poblados come from a quote and
 * may be null.
 */
public class DigitacionPagerAdapter extends FragmentStateAdapter {

    int count;
    private Poblado pobladoOrigen;
    private Poblado pobladoDestino;
    private DigitacionCallbak callbak;

    public DigitacionPagerAdapter(FragmentActivity activity, int count, Poblado pobladoOrigen, Poblado pobladoDestino, DigitacionCallbak callbak) {

        super(activity);
        // count is 2, or 3 with the COD page.
        this.count = count;
        this.pobladoOrigen = pobladoOrigen;
        this.pobladoDestino = pobladoDestino;
        this.callbak = callbak;
    }

    @Override
    public int getItemCount() {

        return count;
    }

    @Override
    public Fragment createFragment(int position) {

        // Any position above 2 has no case and gets null. A count above 3 would therefore ask for
        // a page this switch cannot build.
        switch (position) {

            case 0:

                return new DatosRemitenteFragment(pobladoOrigen, callbak);

            case 1:

                return new DatosDestinatarioFragment(pobladoDestino, callbak);

            case 2:

                return new DatosCodFragment();

        }

        return null;
    }
}
