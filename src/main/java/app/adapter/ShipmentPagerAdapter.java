/*
 * Supplies a ViewPager2 with two pages: DatosOrigenFragment at position 0 and DatosDestinoFragment
 * at position 1. The number of pages is fixed by the count given to the constructor.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.DatosDestinoFragment;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Cotizador.DatosOrigenFragment;

public class ShipmentPagerAdapter extends FragmentStateAdapter {

    int count;

    public ShipmentPagerAdapter(FragmentActivity activity, int count){

        super(activity);
        this.count = count;
    }

    @Override
    public int getItemCount() {

        return count;
    }

    @Override
    public Fragment createFragment(int position) {

        switch (position){

            case 0:

                return new DatosOrigenFragment();

            case 1:

                return new DatosDestinoFragment();

        }

        // Positions other than 0 and 1 get null instead of a fragment.
        return null;
    }
}
