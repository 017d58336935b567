/*
 * Hosts the receive and share lists as pages of a pager that swallows its own touches, so pages
 * change only through the two tab labels. The arguments decide whether the lists get the cloud
 * flag and, in choice mode, whether a my-files page goes first. A header bar switches between a
 * normal state and an edit state. Entering edit mode notifies the hosting activity and the current
 * list. Select-all, download, resave, delete and share-cancel actions all go to the list named by
 * currentPage, which is a tab number (0 receive, 1 share), not a pager index.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollViewPager;
import cn.com.belterix.onlinedisk.bean.ChooseBean;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.adapter.DiscoveryFragmentAdapter;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 收发文件Fragment<br>
 */
public class OnlinediskReceiveShareFragment extends BaseFragment {

    private DiscoveryFragmentAdapter adapter;
    /**
     * Pager pages in order: an optional my-files page, then receive, then share. Tab clicks look
     * up the positions here instead of assuming them.
     */
    private List<Fragment> datas;
    private Fragment receiveFragment;
    private Fragment shareFragment;
    /**
     * Selected list used for back-key handling; the tab listeners set it together with
     * currentPage.
     */
    private Fragment currentFragment;
    @Bind(R.id.tv_receive_list)
    TextView tvReceiveList;
    @Bind(R.id.tv_share_list)
    TextView tvShareList;
    @Bind(R.id.my_file)
    TextView tvMyFile;
    @Bind(R.id.view_pager)
    NoScrollViewPager viewPager;
    @Bind(R.id.ll_top)
    LinearLayout llTop;

    private TextView header_title;
    private TextView header_cancel;
    private TextView header_operate;
    private RotateImageView header_back;
    private RotateImageView header_chooseall;

    private boolean isCloud;
    private boolean isChoiceMode;
    /**
     * Tab number checked by every routing method. It starts at 0 to match the receive tab selected
     * in onCreateView, which also passes it to setCurrentItem as a pager index; in choice mode
     * that index is the my-files page.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinedisk_receive_share, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as false, so with no arguments the lists are not flagged as cloud
            // and no my-files page is added.
            isCloud = bundle.getBoolean("isCloud", false);
            isChoiceMode = bundle.getBoolean("choice_mode");
        }

        // Runs before datas and the child fragments exist. The listeners it installs only read
        // those fields when clicked, which is after this method returns.
        initViews(view);

        receiveFragment = new OnlinediskReceiveFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isCloud", isCloud);
        receiveFragment.setArguments(bundle1);

        shareFragment = new OnlinediskShareFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isCloud", isCloud);
        shareFragment.setArguments(bundle2);

        datas = new ArrayList<Fragment>();

        if(isChoiceMode){
            OnlinediskMyFilesFragment fragment=new OnlinediskMyFilesFragment();
            // The my-files page gets the whole incoming argument bundle, including the choice
            // flag.
            fragment.setArguments(getArguments());
            datas.add(fragment);
            tvMyFile.setVisibility(View.VISIBLE);
        }
        datas.add(receiveFragment);
        datas.add(shareFragment);

        adapter = new DiscoveryFragmentAdapter(getActivity()
                .getSupportFragmentManager(), datas);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);

        currentFragment=receiveFragment;
        tvReceiveList.setSelected(true);
        tvShareList.setSelected(false);

        return view;
    }

    @SuppressWarnings("deprecation")
    private void initViews(View view){
        // Returning true consumes every touch on the pager, so the user cannot swipe between
        // pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        header_title = (TextView) view.findViewById(R.id.header_title);
        header_cancel = (TextView) view.findViewById(R.id.tv_back);
        header_back = (RotateImageView) view.findViewById(R.id.header_back);

        // The header's plus button is reused as the button that enters edit mode.
        header_chooseall = (RotateImageView) view.findViewById(R.id.header_plus);
        header_chooseall.setImageResource(R.drawable.muti_choise);
        final String title = getString(R.string.online_disk_tab_share_record);
        header_chooseall.setVisibility(View.VISIBLE);
        header_chooseall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shows cancel and select-all, hides the enter and back buttons and the tab row,
                // and resets the count shown to zero.
                header_operate.setVisibility(View.VISIBLE);
                header_cancel.setVisibility(View.VISIBLE);
                header_chooseall.setVisibility(View.GONE);
                header_back.setVisibility(View.GONE);
                llTop.setVisibility(View.GONE);
                header_title.setText("已选0个");

                // The receive list maps to activity edit model 1 and the share list to 2. With any
                // other currentPage, only the header changes.
                if(currentPage == 0){
                    ((OnlinediskIndexActivity)getActivity()).showEditModel(1);
                    ((OnlinediskReceiveFragment)receiveFragment).setEditModel();
                }
                if(currentPage == 1){
                    ((OnlinediskIndexActivity)getActivity()).showEditModel(2);
                    ((OnlinediskShareFragment)shareFragment).setEditModel();
                }

            }
        });

        header_cancel.setText("取消");
        header_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header_operate.setVisibility(View.GONE);
                header_cancel.setVisibility(View.GONE);
                header_chooseall.setVisibility(View.VISIBLE);
                header_back.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.VISIBLE);
                header_title.setText(title);

                ((OnlinediskIndexActivity)getActivity()).cancelEditModel();

                if(currentPage == 0){
                    ((OnlinediskReceiveFragment)receiveFragment).cancelEditModel();
                }else if(currentPage == 1){
                    ((OnlinediskShareFragment)shareFragment).cancelEditModel();
                }

            }
        });

        header_title.setText(title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // This is looked up after the listeners above that use it; they only read it when clicked,
        // by which time it is set.
        header_operate = (TextView) view.findViewById(R.id.header_operate);
        header_operate.setText("全选");
        header_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The fresh bean is kept only when currentPage is neither tab. Otherwise the
                // list's result replaces it and supplies the new count and the button's next
                // label.
                ChooseBean bean=new ChooseBean();
                if(currentPage == 0){
                    bean=((OnlinediskReceiveFragment)receiveFragment).doChooseAll();
                }else if(currentPage == 1){
                    bean=((OnlinediskShareFragment)shareFragment).doChooseAll();
                }

                header_title.setText("已选"+bean.count+"个");
                header_operate.setText(bean.status);
            }
        });



        tvReceiveList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvReceiveList.setSelected(true);
                tvShareList.setSelected(false);
                // indexOf gives 0 normally but 1 when a my-files page comes first, so the tab
                // reaches the receive page either way.
                viewPager.setCurrentItem(datas.indexOf(receiveFragment));
                currentPage=0;
                currentFragment=receiveFragment;
            }
        });

        tvShareList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvReceiveList.setSelected(false);
                tvShareList.setSelected(true);
                viewPager.setCurrentItem(datas.indexOf(shareFragment));
                currentPage=1;
                currentFragment=shareFragment;
            }
        });
    }

    /**
     * With 3 of 5 selected, the title shows 3 and the button offers select-all; at 5 of 5 it
     * offers to cancel. A count above the total leaves the label unchanged.
     */
    public void updateTitleBySelect(int fileNumSelected, int totalNum){
        header_title.setText("已选" + fileNumSelected + "个");
        if (fileNumSelected < totalNum){
            header_operate.setText(R.string.hw_check_all);
        }else if (fileNumSelected == totalNum){
            header_operate.setText(R.string.cancle_choose_all);
        }


    }

    /**
     * Restores the normal header and tells the current list to leave edit mode, but does not
     * notify the activity.
     */
    public void cancelEditModel() {
        header_operate.setVisibility(View.GONE);
        header_cancel.setVisibility(View.GONE);
        header_chooseall.setVisibility(View.VISIBLE);
        header_back.setVisibility(View.VISIBLE);
        llTop.setVisibility(View.VISIBLE);
        header_title.setText(getString(R.string.online_disk_tab_share_record));
        if(currentPage == 0){
            ((OnlinediskReceiveFragment)receiveFragment).cancelEditModel();
        }else if(currentPage == 1){
            ((OnlinediskShareFragment)shareFragment).cancelEditModel();
        }
    }

    public void doDownload() {
        if(currentPage == 0){
            ((OnlinediskReceiveFragment)receiveFragment).doDownload();
        }else if(currentPage == 1){
            ((OnlinediskShareFragment)shareFragment).doDownload();
        }
    }

    /**
     * Resave and delete apply only on the receive tab; on the share tab these calls do nothing.
     */
    public void doResave(){
        if(currentPage == 0){
            ((OnlinediskReceiveFragment)receiveFragment).doResave();
        }
    }

    public void doDelete(){
        if(currentPage == 0){
            ((OnlinediskReceiveFragment)receiveFragment).doDelete();
        }
    }

    public void doShareCancel(){
        if(currentPage == 1){
            ((OnlinediskShareFragment)shareFragment).doShareCancel();
        }
    }

    /**
     * Back is consumed and goes to the current list, whose own result is ignored. Other keys go on
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until onCreateView sets currentFragment it is null, so both instanceof checks fail and
        // back falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(currentFragment instanceof OnlinediskReceiveFragment){
                ((OnlinediskReceiveFragment)currentFragment).onKeyDown(keyCode,event);
                return true;
            }else if(currentFragment instanceof OnlinediskShareFragment){
                ((OnlinediskShareFragment)currentFragment).onKeyDown(keyCode,event);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
