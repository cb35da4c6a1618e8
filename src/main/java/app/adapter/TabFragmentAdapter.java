package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.u_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles in two parallel lists; index i in one belongs to index i in the
 * other.
 */
public class TabFragmentAdapter extends u_2 {
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();

    public TabFragmentAdapter(m_2 fm) {
        super(fm);
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @Override
    public CharSequence g(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment u(int position) {
        return (Fragment) fragments.get(position);
    }

    /**
     * Both lists grow together here, so titles.get(i) always labels fragments.get(i); adding to
     * only one list would misalign the titles.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
