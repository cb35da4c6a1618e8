/*
 * Supplies a pager with fragments in the order addFragment received them, through a
 * FragmentPagerAdapter that keeps created fragments in the FragmentManager instead of destroying
 * them.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List fragments = new ArrayList();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    /**
     * No change notification is sent here, so fragments should be added before the adapter is
     * attached.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
