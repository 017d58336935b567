/*
 * Runs the SMS grant screen. onViewCreated builds and attaches a GrantPresenter, starts the grant
 * check and sets up the header. The presenter then calls back: a manager is sent on to the SMS
 * list, and anyone else sees forbidView. From forbidView, the contact button loads the managers
 * into a bottom popup. Picking a manager asks the presenter to resolve that manager's chat id, and
 * the chat opens once the id is known. The presenter is detached in onDestroyView.
 */
package cn.com.belterix.sms.grant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.bean.GrantInfo;
import cn.com.belterix.sms.bean.ManagerListResult.UserInfo;
import cn.com.belterix.sms.list.SmsListFragment;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class GrantFragment extends BaseFragment implements GrantMvpView {
    public static final String TAG = "GrantFragment";
    /**
     * Created and attached in onViewCreated and detached in onDestroyView, so it is only used
     * while the view exists.
     */
    private GrantPresenter<GrantMvpView> presenter;
    private LoadingWindow loadingWindow;
    private BottomPopuWindow mPopupWindow;
    @Bind(R.id.forbidView)
    View forbidView;

    public GrantFragment() {
    }

    @OnClick(R.id.contactBtn)
    void getManagerList() {
        presenter.getManagerList();
    }

    /**
     * The userId is put into the arguments bundle under "userId"; nothing in this class reads it
     * back.
     */
    public static GrantFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        GrantFragment fragment = new GrantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(BaseLayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.grant_check_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built for each view. grantCheck runs only after attach, because its
        // callbacks go to this fragment.
        presenter = new GrantPresenter<>();
        presenter.attach(this);
        presenter.grantCheck();
        stepUpView();
    }

    private void stepUpView() {
        HeaderView headerView = new HeaderView(getView());
        headerView.onCreate(null);
        headerView.setTitle(R.string.sms_platform);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    @Override
    public void showLoading() {
        if(loadingWindow == null) {
            loadingWindow = new LoadingWindow(getContext(), getView());
        }
        loadingWindow.show();
    }

    @Override
    public void hideLoading() {
        if(loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    @Override
    public void showSmsListFragment(GrantInfo grantInfo) {
        SmsConfigs.INSTANCE.setGrantInfo(grantInfo);
        // The grant is stored in the shared SmsConfigs instance before the list fragment is
        // pushed, and the list is created with an empty string argument.
        UIhelper.addFragmentToStack(getActivity(), SmsListFragment.newInstance(""));
    }

    @Override
    public void showForbiddenView() {
        forbidView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPopupList(final List<UserInfo> list) {
        // The popup is built only on the first call, from the first list. Later calls just show it
        // again, and the item listener keeps using that first list.
        if(mPopupWindow == null) {
            mPopupWindow = new BottomPopuWindow(getActivity(), getView()) {
                int color;
                @Override
                protected boolean isEnabled(int position) {
                    // Position 0 is the prompt row, so it cannot be clicked.
                    if(position == 0) return false;
                    return super.isEnabled(position);
                }

                @Override
                protected int getTextColor(int position) {
                    // The prompt row is drawn in opaque black. Other rows use main_text, which is
                    // read once and then cached in color.
                    if(position == 0) return 0xff000000;
                    if(color == 0) {
                        color = AppContext.getInstance().getResources().getColor(R.color.main_text);
                    }
                    return color;
                }
            };
            List<String> _list = new ArrayList<>(list.size() + 1);
            _list.add("请选择要联系的角色管理员");
            for (UserInfo info : list) {
                _list.add(info.toString());
            }
            mPopupWindow.setInitAdapter(_list);
            mPopupWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row i maps to list entry i - 1 because the prompt takes row 0; for example
                    // the third row, i = 2, picks list.get(1).
                    UserInfo mUserInfo = list.get(i - 1);
                    presenter.convertUserId(mUserInfo);
                }
            });
        }
        mPopupWindow.show();
    }

    @Override
    public void createChat(UserInfo userInfo) {
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The chat is opened with the resolved xUserId and the manager's name, after the popup is
        // dismissed if it exists.
        UIUtils.toChatView(getActivity(), userInfo.xUserId, userInfo.name);
    }

}
