/*
 * Supplies a ViewPager2 with DigitadaGuiasFragment at position 0 and WebGuiasFragment at position
 * 1. The page count comes from the constructor.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.cobro.collect.DigitadaGuiasFragment;
import app.cobro.collect.WebGuiasFragment;

public class TrackingPagerAdapter extends FragmentStateAdapter {

    int count;

    public TrackingPagerAdapter(FragmentActivity activity, int count){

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

                return new DigitadaGuiasFragment();


            case 1:

                return new WebGuiasFragment();

        }

        // Any other position returns null.
        return null;
    }
}
