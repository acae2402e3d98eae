/*
 * Supplies the four pages of the welcome guide pager, each a ProductTourFragment built from its
 * own layout, its position and the shared page list.
 */
package com.jaldezo.yungou.ui.fragment.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.util.ProductTourFragment;

import java.util.ArrayList;
import java.util.List;

class GuidePagerAdapter extends FragmentStatePagerAdapter{
        
    /**
     * Image data passed to every page; the constructor replaces this initial empty list with the
     * list it is given.
     */
    private List<ImageBean> pages = new ArrayList<ImageBean>();
    final GuidePageFragment guideFragment;
    
    public GuidePagerAdapter(GuidePageFragment fragment,
            FragmentManager fragmentManager,List list) {
        super(fragmentManager);
        guideFragment = fragment;
        pages =list;
    }

    /**
     * Maps positions 0 to 3 to their own layouts; any other index would return null, but getCount
     * keeps the pager within 0 to 3. FragmentStatePagerAdapter calls this again whenever a page it
     * destroyed has to be rebuilt.
     */
    @Override
    public Fragment getItem(int index) {
        
        ProductTourFragment tourFragment = null;
        switch(index){
            case 0:
                tourFragment = ProductTourFragment.newInstance(R.layout.welcome_fragment01, index,this.pages);
                break;
            case 1:
                tourFragment = ProductTourFragment.newInstance(R.layout.welcome_fragment02, index,this.pages);
                break;
            case 2:
                tourFragment = ProductTourFragment.newInstance(R.layout.welcome_fragment03, index,this.pages);
                break;
            case 3:
                tourFragment = ProductTourFragment.newInstance(R.layout.welcome_fragment5, index,this.pages);
                break;
        }
        
        return tourFragment;
    }
    
    /**
     * Fixed page count, which has to match the cases handled in getItem.
     */
    @Override
    public int getCount() {
        
        return 4;
    }
}
