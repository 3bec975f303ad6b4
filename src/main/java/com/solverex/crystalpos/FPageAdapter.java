/*
 * Supplies the fragments and tab titles for a ViewPager and lets the whole set of pages be
 * replaced. addTab appends to four parallel lists that share one index per page. The constructor
 * attaches the adapter to the pager at once, and removePages clears all the lists, removes the old
 * fragments and attaches the adapter again. Tracking the primary item lets getItemPosition keep
 * only the current page when the pager refreshes.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;
    private ActionBar mActionBar;
    private ViewPager mPager;
    private Fragment mPrimaryItem;
    private ArrayList<Boolean> boolUseImage;
    private ArrayList<String> strPageTitles;
    private ArrayList<Integer> intImageResId;
    private FragmentManager fragmentManager;
    Context mActivity;

    public FPageAdapter(Context context, FragmentManager fm, ViewPager pager,
                        ActionBar actionBar) {
        super(fm);

        mFragments = new ArrayList<Fragment>();
        boolUseImage = new ArrayList<Boolean>();
        strPageTitles = new ArrayList<String>();
        intImageResId = new ArrayList<Integer>();

        this.fragmentManager = fm;
        mPager = pager;
        mPager.setAdapter(this);
        mActionBar = actionBar;
        mActivity=context;
    }
    /**
     * An empty title gives the 1-based position, for example "1" for position 0, and takes
     * priority over the image flag. Otherwise an image tab shows a one-space string whose single
     * character is replaced by the drawable at its intrinsic size.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        if(strPageTitles.get(position).isEmpty())
            return String.valueOf(position + 1);
        if(boolUseImage.get(position)){
            Drawable image = mActivity.getResources().getDrawable(intImageResId.get(position));
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            SpannableString sb = new SpannableString(" ");
            ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
        return strPageTitles.get(position) ;
    }
    /**
     * Adds one entry to each list at the same index. It does not notify the pager, so the pager
     * sees new tabs only after a data-set change is signalled.
     */
    public void addTab(Fragment fragment, String text, int intImageRes,boolean bUseImage) {
        mFragments.add(fragment);
        strPageTitles.add(text);
        intImageResId.add(intImageRes);
        boolUseImage.add(bUseImage);
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Remembered so that getItemPosition can recognise the fragment currently shown.
        mPrimaryItem = (Fragment) object;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == mPrimaryItem) {
            // Re-use the current fragment (its position never changes)
            return POSITION_UNCHANGED;
        }
        // Every other fragment is reported as gone, so a data-set change makes the pager rebuild
        // those pages.
        return POSITION_NONE;
    }

    public void removePages(){
        // Copied before the clear so that the transaction below can still remove the old
        // fragments.
        ArrayList<Fragment> oldFragments = new ArrayList<Fragment>(mFragments);
        mActionBar.removeAllTabs();
        mPager.removeAllViews();
        mFragments.clear();
        // keep the per-tab lists aligned with mFragments
        strPageTitles.clear();
        intImageResId.clear();
        boolUseImage.clear();
        // The pager is detached while the fragments are removed and attached again afterwards, so
        // it asks for pages again from the now-empty lists. The commit is synchronous, so the
        // removal is finished before that happens.
        mPager.setAdapter(null);
        // Drop the old fragments from the manager so their tags cannot be matched by new tabs.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment f : oldFragments) {
            ft.remove(f);
        }
        ft.commitNowAllowingStateLoss();
        mPager.setAdapter(this);
    }
}
