package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.r_2;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends r_2 {

    private List fragments = new ArrayList();

    public FragmentListPagerAdapter(m_2 fm) {
        super(fm);
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @Override
    public Fragment u(int position) {
        return (Fragment) fragments.get(position);
    }

    /**
     * Pages follow the order in which fragments are added; this class offers no way to remove or
     * reorder them.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
