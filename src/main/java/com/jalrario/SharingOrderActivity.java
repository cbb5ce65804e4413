/*
 * Shows shared orders in three swipeable pages, each a SharingOrderPageFragment built for index 0,
 * 1 or 2 and given the user passed in the intent. Three text tabs mirror the pages. Tapping a tab
 * moves the pager, and each page change reported to onPageSelected recolors the tabs and resets
 * their backgrounds, so the tabs follow the pager whether the user swipes or taps. The activity
 * registers itself as the pager listener during creation and removes it in onDestroy.
 */
package com.jalrario;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.adapter.FragmentAdapter;
import com.jalrario.bean.UserInfo;
import com.jalrario.widget.CustomViewPager;
import com.jalrario.widget.SharingOrderPageFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharingOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Null when the intent carries no CURRENT_USER extra, or one of another type; in that case
     * null is passed to every page.
     */
    private UserInfo carInfo;

    @BindView(R.id.tv_one_month)
    TextView oneMonth;

    @BindView(R.id.tv_three_month)
    TextView threeMonth;

    @BindView(R.id.tv_all)
    TextView allMonth;

    @BindView(R.id.viwepager)
    CustomViewPager viewPager;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sharing_order);
        // Must run before the pager is built, because each fragment receives carInfo when it is
        // created.
        loadCurrentUser();
        initViewsAndPages();
    }

    private void initViewsAndPages() {
        initTitle();
        initViewPager();
    }

    private void loadCurrentUser() {
        // The extra is used only if it is a UserInfo; anything else leaves carInfo as it was.
        Serializable car = getIntent().getSerializableExtra("CURRENT_USER");
        if (car != null && car instanceof UserInfo) {
            carInfo = (UserInfo) car;
        }
    }

    private void initViewPager() {
        // List order fixes the page index: fragments 0, 1 and 2 sit at pager positions 0, 1 and 2.
        // onViewClick and onPageSelected map those positions to the oneMonth, threeMonth and
        // allMonth tabs.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        SharingOrderPageFragment firstFragment = SharingOrderPageFragment.newInstance(0, carInfo);
        fragmentList.add(firstFragment);
        SharingOrderPageFragment secondFragment = SharingOrderPageFragment.newInstance(1, carInfo);
        fragmentList.add(secondFragment);
        SharingOrderPageFragment thirdFragment = SharingOrderPageFragment.newInstance(2, carInfo);
        fragmentList.add(thirdFragment);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(this);
    }

    private void initTitle() {
        title.setText(R.string.sharing_order);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // All three tabs are first reset to the white color so that only the selected one ends up
        // black. A position outside 0 to 2 leaves every tab white and the backgrounds unchanged.
        oneMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_white));
        threeMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_white));
        allMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_white));
        switch (position) {
            case 0:
                oneMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
                selectOneMonthTab();
                break;
            case 1:
                threeMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
                selectThreeMonthTab();
                break;
            case 2:
                allMonth.setTextColor(getResources().getColor(R.color.alpha_80_percent_black));
                selectAllMonthTab();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners drops the pager's reference to this activity. The null check
        // covers a destroy where viewPager was never bound.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    @OnClick({R.id.tv_one_month, R.id.tv_three_month, R.id.tv_all})
    void onViewClick(View v) {
        // Only moves the pager; the tab colors and backgrounds change afterwards, through
        // onPageSelected.
        switch (v.getId()) {
            case R.id.tv_one_month:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_three_month:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_all:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * The selected tab gets its drawable ending in 1. An unselected left or right tab uses the one
     * ending in 3, and an unselected middle tab uses the one ending in 2; the three methods differ
     * only in which position gets the 1.
     */
    private void selectOneMonthTab() {
        oneMonth.setBackgroundResource(R.drawable.sigle_btn_left1);
        threeMonth.setBackgroundResource(R.drawable.sigle_btn_middle2);
        allMonth.setBackgroundResource(R.drawable.sigle_btn_right3);
    }

    private void selectThreeMonthTab() {
        oneMonth.setBackgroundResource(R.drawable.sigle_btn_left3);
        threeMonth.setBackgroundResource(R.drawable.sigle_btn_middle1);
        allMonth.setBackgroundResource(R.drawable.sigle_btn_right3);
    }

    private void selectAllMonthTab() {
        oneMonth.setBackgroundResource(R.drawable.sigle_btn_left3);
        threeMonth.setBackgroundResource(R.drawable.sigle_btn_middle2);
        allMonth.setBackgroundResource(R.drawable.sigle_btn_right1);
    }

}
