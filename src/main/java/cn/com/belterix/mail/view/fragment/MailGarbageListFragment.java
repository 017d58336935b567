package cn.com.belterix.mail.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾箱(garbage)
 */
public class MailGarbageListFragment extends MailListFragment {

    /**
     * Suffix only. onCreate prefixes it with the host id and isDistrict, e.g.
     * "42_false_MAIL_GARBAGE_LIST", giving one cache entry per account and mode.
     */
    private String CACHE_KEY = "_MAIL_GARBAGE_LIST";
    private CacheUtils cacheUtils = new CacheUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, so isDistrict is read only once the base class has run.
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View parentView) {
        super.onCreateView(inflater, parentView);
        titleTv.setText(R.string.mail_garbagebox);
    }

    /**
     * Deletion runs only from the positive button. This class does not override onDeleteSuccess or
     * onMailMarkReadSuccess, so no unread count changes here.
     */
    @Override
    protected void showDeleteDialog(final List<MailInfo> list) {
        final FoxConfirmDialog dialog = new FoxConfirmDialog(baseActivity, R.string.notice_msg, R.string.mail_delete_no_recovery_tips);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                deleteMailList(list, false);
            }
        });

        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });

        dialog.show();
    }

    @Override
    protected void showCachedMailList() {
        try {
            @SuppressWarnings("unchecked")
            List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(CACHE_KEY);
            datas.clear();
            datas.addAll(list);
            getAdapter().setList(datas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void cacheMailList(List<MailInfo> list) {
        // A null list leaves the previous cache entry in place.
        if (null == list) {
            return;
        }

        try {
            // If the list is not Serializable, the cast fails. The exception is caught and nothing
            // is written.
            cacheUtils.saveObject((Serializable) list, this.CACHE_KEY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toMailDetail(MailInfo mailInfo) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mailInfo", mailInfo);
        // This is the same "garbage" flag used for the adapter and getMailType.
        bundle.putSerializable("mailTypeFlag", "garbage");
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(baseActivity, fragment);
    }

    protected MailListAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new MailListAdapter(baseActivity, "garbage");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        return api.getMailGarbageboxList(page);
    }

    @Override
    public String getMailType(MailInfo mail) {
        return "garbage";
    }
}
