// Stand-in for the obfuscated FragmentPagerAdapter: each page is a fragment added into the pager.
package android.support.v4.b;

import android.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class u extends PagerAdapter {
    private final q manager;
    private android.app.FragmentTransaction transaction;

    public u(q manager) {
        this.manager = manager;
    }

    /** getItem */
    public abstract l a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public CharSequence c(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        l page = a(position);
        transaction().add(container.getId(), page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    private android.app.FragmentTransaction transaction() {
        if (transaction == null) transaction = manager.real.beginTransaction();
        return transaction;
    }
}
