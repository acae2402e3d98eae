/*
 * Hosts a five-tab bar and swaps child fragments into a single container. The tab listener maps
 * each radio button to an index from 0 to 4. switchTab hides the previous child and then shows or
 * lazily creates the new one in one transaction, keeping currentIndex and the fragments array in
 * step. Existing children are told of visibility changes through onShow and onHide alongside the
 * hide and show calls. The starting tab comes from a preference read in onCreate, and activity
 * results are forwarded to the children by hand.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.base.BaseFragment;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.util.FlowRadioGroup;
import com.jaldezo.yungou.util.OnTabCheckedListener;
import com.jaldezo.yungou.util.PageState;
import com.jaldezo.yungou.util.PreferenceStore;

public class MainFragment extends BaseFragment {
    private View view;
    private FragmentManager fragmentManager;
    private FrameLayout backgroundLayout ;
    private FlowRadioGroup tabGroup;
    /**
     * There is one slot per tab index, matching createFragment. A slot stays null until its tab is
     * first visited, and after that the child is reused.
     */
    private BaseLifeCycleFragment[] fragments = new BaseLifeCycleFragment[5];

    /**
     * -1 means no tab has been shown yet. onResume and switchTab skip notifying a previous child
     * in that case.
     */
    private int currentIndex = -1;
    private String type;//主页页面跳转之后用于判断那个fragment
    PageState pageState;
    ImageView stateImage;
    boolean stateIconHidden = false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read here so it is ready when onCreateView picks the starting tab.
        type =PreferenceStore.getInstance(context).getJump();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_maintab, container, false);
            backgroundLayout = (FrameLayout) view.findViewById(R.id.main_tab_bg);
            stateImage = (ImageView) view.findViewById(R.id.main_tab_img_state);
            pageState = new PageState();
            // The child manager keeps the tab fragments inside this fragment rather than in the
            // activity.
            fragmentManager = this.getChildFragmentManager();
            tabGroup = (FlowRadioGroup) view.findViewById(R.id.main_tab_radiogroup);
            // The listener is attached before any button is checked, so the programmatic check
            // below runs switchTab and shows the first tab. If type is neither "1" nor "2", no tab
            // is checked and the container stays empty until the user taps.
            tabGroup.setOnCheckedChangeListener(tabCheckListener);
            if(type.equals("1")){
                tabGroup.getRadioButtonAt(0).setChecked(true);
            }else if(type.equals("2")){
                tabGroup.getRadioButtonAt(3).setChecked(true);
            }
        }
        //缓存的rootView需要判断是否已经被添加到parent中，如果有，则从parent中remove
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private OnTabCheckedListener tabCheckListener = new OnTabCheckedListener() {
        @Override
        public void onChecked(FlowRadioGroup group, int checkId) {
            switch (checkId) {
                case R.id.main_tab_rdoBtn_home:
                    switchTab(0);
                    break;
                case R.id.main_tab_rdoBtn_classify:
                    switchTab(1);
                    break;
                case R.id.main_tab_rdoBtn_news:
                    switchTab(2);
                    break;
                case R.id.main_tab_rdoBtn_state:
                    if (stateIconHidden) {
                        stateImage.setVisibility(View.GONE);
                    }
                    switchTab(3);
                    break;
                case R.id.main_tab_rdoBtn_me:
                    switchTab(4);
                    break;
                default:
                    // An unrecognised id falls back to tab 0.
                    switchTab(0);
            }
            // Runs after every tab change, including the fallback case.
            pageState.reset();
        }
    };
     @Override
    public void onResume(){
        super.onResume();
        // Only the visible child is re-notified on resume; hidden children get nothing.
        if(currentIndex != -1){
            fragments[currentIndex].onShow();
        }
    }
    /**
     * For example, with currentIndex 1 and a first visit to 3: fragments[1] is hidden and gets
     * onHide, a DetailedListFragment is created, stored, added and shown without onShow, and the
     * single transaction is committed.
     */
    final void switchTab(int index) {
        int preIndex = currentIndex;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (preIndex != -1) {
            BaseLifeCycleFragment fragment = fragments[preIndex];
            if (fragment != null) {
                ft.hide(fragment);
                fragment.onHide();
            }
        }
        // Passing -1 only hides the current tab, and currentIndex keeps its old value.
        if (index != -1) {
            currentIndex = index;
            boolean isNew = false;
            BaseLifeCycleFragment fragment = fragments[index];
            if (fragment == null) {
                fragment = createFragment(index);
                fragments[index] = fragment;
                ft.add(R.id.main_tab_content, fragment);
                isNew = true;
            }
            ft.show(fragment);
            // A newly added child skips onShow; its first display goes through its own view
            // creation instead.
            if (!isNew) {
                fragment.onShow();
            }
        }
        // commit schedules the transaction, so the container changes after this method returns,
        // not inside it.
        ft.commit();
    }

    /**
     * Any index outside 0–4 falls back to LndianaFragment, the same class as index 0.
     */
    private BaseLifeCycleFragment createFragment(int index) {
        BaseLifeCycleFragment fragment;
        switch (index) {
            case 0:
                fragment = new LndianaFragment();
                break;
            case 1:
                fragment = new NewestFragment();
                break;
            case 2:
                fragment = new FindFragment();
                break;
            case 3:
                fragment = new DetailedListFragment();
                break;
            case 4:
                fragment = new MeFragment();
                break;
            default:
                fragment = new LndianaFragment();
                break;
        }
        return fragment;
    }

    /**
     * Requires onCreateView to have run, since backgroundLayout is only assigned there.
     */
    public void setBackgroundVisibility(int visibility) {
        backgroundLayout.setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child fragments added here do not receive results for requests started by the host, so
        // they are forwarded by hand, and only to tabs 3, 0 and 4 once they exist.
        Fragment detailedListFragment = fragments[3];
        Fragment lndianaFragment = fragments[0];
        if(detailedListFragment!=null){
            detailedListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(lndianaFragment!=null){
            lndianaFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(fragments[4]!=null){
            fragments[4].onActivityResult(requestCode, resultCode, data);
        }
        // The children are called before the base class handles the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
