/*
 * Runs a cloud disk screen. Its header shows a title and search icon, or is swapped for a search
 * box. A panel shows used and total capacity and a produced-resource count with the numbers
 * coloured. A container switches between a card fragment and a file list fragment. onCreate sets
 * the layout and then builds the header, the panel and the fragments, in that order. Fragments are
 * looked up by tag before being created, so instances the fragment manager still holds are reused.
 * The showCardView flag, toggled by the change button, decides which fragment showOrHideFragment
 * shows and which it hides.
 */
package com.iflytek.clouddisk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.HeaderView;

import com.iflytek.clouddisk.fragment.CloudDiskCardFragment;
import com.iflytek.clouddisk.fragment.CloudDiskFilesFragment;
import com.iflytek.clouddisk.listener.ReturnController;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.dialogs.LoadingDialog;

/**
 * 资源大厅
 */
public class HallActivity extends InsideActivity {

    /**
     * Filled from the layout by HallActivity$$ViewBinder, which finds each id and casts it to the
     * field type.
     */
    @Bind(R.id.tv_volume)
    TextView tv_volume;
    @Bind(R.id.tv_resource)
    TextView tv_resource;
    @Bind(R.id.btn_change)
    Button btn_change;
    @Bind(R.id.searchView)
    FleafSearchView searchView;

    /**
     * Cached references; showOrHideFragment refreshes them from the fragment manager by tag before
     * deciding to add, show or hide.
     */
    private CloudDiskCardFragment cardFragment;
    private CloudDiskFilesFragment filesFragment;

    /**
     * Tags under which the fragments are added, so an existing instance can be found again instead
     * of adding a duplicate.
     */
    private final String TAG_FRAGMENT_CARD = "TAG_FRAGMENT_CARD";
    private final String TAG_FRAGMENT_FILE = "TAG_FRAGMENT_FILE";

    private TextView tv_back;
    private HeaderView headerView;
    /**
     * Starts false, so the file list is the first fragment shown; each press of btn_change flips
     * it.
     */
    private boolean showCardView;

    private LoadingDialog mLoadingDialog;

    private void showLoadingDialog() {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(this, "加载中");
        mLoadingDialog.show();
    }

    /**
     * Cancels the current dialog if one was created; the field keeps its reference afterwards.
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog != null)
            DialogUtil.cancelDialog(mLoadingDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall);
        // Must follow setContentView because it configures searchView and btn_change from the
        // layout.
        initTitleBar(savedInstanceState);

        initPanel();

        initFragments();
    }

    private void initTitleBar(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        tv_back = headerView.getTvBack();
        // The title text depends on Constants.isXFNormal: a literal string in one case, the
        // personal_clouddisk resource otherwise.
        if (Constants.isXFNormal()) {
            headerView.setTitle("云盘");
        } else {
            headerView.setTitle(R.string.personal_clouddisk);
        }
        headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                // Header button clicks go to the file list's own back navigation only while that
                // fragment is visible; otherwise false is returned.
                if (filesFragment != null && filesFragment.isVisible())
                    return filesFragment.goBack();
                else
                    return false;
            }
        });

        headerView.getRivPlus().setVisibility(View.VISIBLE);
        headerView.getRivPlus().setImageResource(R.drawable.ic_search);
        headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon swaps the header out for the search box and gives its edit field
                // focus; onKeyDown reverses this.
                headerView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.getEditFocus();
            }
        });

        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting opens SearchActivity with the query; text changes are ignored, and
                // both callbacks return false.
                goSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换卡片/列表视图
                showCardView = !showCardView;
                showOrHideFragment();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the search box open, back restores the header and consumes the key; any other key,
        // or back with search closed, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void goSearch(String query) {
        Intent intent = new Intent(this, SearchActivity.class);
        // The query is passed under the "searchName" extra.
        intent.putExtra("searchName", query);
        startActivity(intent);
    }

    private void initPanel() {
        // Placeholder figures: 0GB of 10.0GB and zero produced resources.
        setCapacityAndAchieveResource("0GB", "10.0GB", 0);
    }

    /**
     * Formats both panel texts from string resources and colours the numbers orange. Each span
     * starts at the first occurrence of the value in the formatted text and covers its length; for
     * achieve 0 that is one character, the first "0". SPAN_EXCLUSIVE_INCLUSIVE also colours text
     * later inserted at the span's end.
     */
    public void setCapacityAndAchieveResource(String storage, String totalStorage, int achieve) {
        String storageTotal = String.format(getResources().getString(R.string.cloud_disk_capacity), storage, totalStorage);
        int[] colorArr1 = new int[]{storageTotal.indexOf(storage), storageTotal.indexOf(totalStorage)};

        SpannableStringBuilder spannableString1 = new SpannableStringBuilder(storageTotal);
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.clouddisk_vloume_orange)), colorArr1[0], colorArr1[0] + storage.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_volume.setText(spannableString1);

        String achieveStr = String.format(getResources().getString(R.string.cloud_disk_my_output_resource), achieve);
        int index = achieveStr.indexOf(String.valueOf(achieve));
        SpannableStringBuilder spannableString2 = new SpannableStringBuilder(achieveStr);
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.clouddisk_vloume_orange)), index, index + String.valueOf(achieve).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_resource.setText(spannableString2);
    }

    /**
     * Both branches hide tv_back; only its label differs: the apps label at the file list's top
     * level, the back label below it.
     */
    private void handleReturnState(boolean isInTopLevel) {
        if (isInTopLevel) {
            tv_back.setVisibility(View.GONE);
            tv_back.setText(R.string.widget_apps);
        } else {
            tv_back.setVisibility(View.GONE);
            tv_back.setText(R.string.back);
        }
    }

    /**
     * The card fragment is added first unless the manager already holds one under its tag, and the
     * add is executed at once. showOrHideFragment then runs with showCardView false, so
     * the file list is added and shown in a second transaction.
     */
    private void initFragments() {
        cardFragment = (CloudDiskCardFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_CARD);
        if (cardFragment == null) {
            cardFragment = new CloudDiskCardFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, cardFragment, TAG_FRAGMENT_CARD);
            transaction.commit();
            // Running the add at once makes cardFragment.isAdded() true before showOrHideFragment
            // checks it, so the card fragment is hidden in the same step that shows the file list.
            getSupportFragmentManager().executePendingTransactions();
        }

        showOrHideFragment();
    }


    private void showOrHideFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (showCardView) {
            // Re-fetched by tag so an instance the manager already holds is shown rather than
            // added a second time.
            cardFragment = (CloudDiskCardFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT_CARD);
            if (cardFragment == null) {
                cardFragment = new CloudDiskCardFragment();
            }
            if (cardFragment.isAdded()) {
                transaction.show(cardFragment);
            } else {
                transaction.add(R.id.fragment_container, cardFragment, TAG_FRAGMENT_CARD);
            }

            if (filesFragment != null && filesFragment.isAdded()) {
                transaction.hide(filesFragment);
            }

            //更新返回按钮
            handleReturnState(true);
        } else {
            filesFragment = (CloudDiskFilesFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT_FILE);
            if (filesFragment == null) {
                filesFragment = new CloudDiskFilesFragment();
                // Only a newly created file list gets this controller; it reads the filesFragment
                // field when the level changes and updates the back label.
                filesFragment.setReturnController(new ReturnController() {
                    @Override
                    public void onLevelChange() {
                        handleReturnState(filesFragment.isInTopLevel());
                    }
                });
            }
            if (filesFragment.isAdded()) {
                transaction.show(filesFragment);
            } else {
                transaction.add(R.id.fragment_container, filesFragment, TAG_FRAGMENT_FILE);
            }

            if (cardFragment != null && cardFragment.isAdded()) {
                transaction.hide(cardFragment);
            }

            //更新返回按钮
            handleReturnState(filesFragment.isInTopLevel());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of the change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }


}
