/*
 * Supplies a ViewPager2 with PendingGuidesFragment at position 0 and CollectedGuidesFragment at
 * position 1. The page count is fixed by the constructor argument.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.cobro.collect.CollectedGuidesFragment;
import app.cobro.collect.PendingGuidesFragment;

public class ServicePagerAdapter extends FragmentStateAdapter {

    int count;

    public ServicePagerAdapter(FragmentActivity activity, int count){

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

                return new PendingGuidesFragment();

            case 1:

                return new CollectedGuidesFragment();

        }

        // Any position other than 0 or 1 falls through to null.
        return null;
    }
}
