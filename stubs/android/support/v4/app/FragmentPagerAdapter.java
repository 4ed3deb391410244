// Stand-in for the support library's fragment pager adapter: gives a pager its pages' fragments
// and attaches them through the fragment manager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public abstract CharSequence getPageTitle(int position);

    /**
     * Adds the page at position and the pages next to it to the container, and shows that page
     * alone.
     */
    public void showPage(ViewGroup container, int position) {
        FragmentTransaction transaction = this.fragmentManager.manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment page = getItem(i);
            if (!page.isAdded() && Math.abs(i - position) <= 1) {
                transaction.add(container.getId(), page);
            }
            if (i == position) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commit();
        this.fragmentManager.manager.executePendingTransactions();
    }
}
