package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity;

import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailGroupboxListFragment extends MailListFragment {
    /**
     * Suffix only. onCreate prefixes it with the host id and isDistrict, e.g.
     * "42_false_MAIL_GROUP_LIST", giving one cache entry per account and mode.
     */
    private String CACHE_KEY = "_MAIL_GROUP_LIST";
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
        titleTv.setText(R.string.mail_groupbox);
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
        // This is the same "groupbox" flag used for the adapter, the unread counter and
        // getMailType.
        bundle.putSerializable("mailTypeFlag", "groupbox");
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(baseActivity, fragment);
    }

    protected void onDeleteSuccess(List<MailInfo> list) {
        if (null != list) {
            // Only unread mails count: deleting 5 mails of which 2 are unread reduces the
            // "groupbox" count by 2.
            int count = 0;
            for (MailInfo mail : list) {
                if (mail.getReaded() == 0) {
                    count++;
                }
            }

            ((MailMainActivity) baseActivity).reduceUnreadCount("groupbox", count);
        }

        super.onDeleteSuccess(list);
    }

    @Override
    protected void onMailMarkReadSuccess(boolean markAsRead, List<MailInfo> list) {
        if (null != list) {

            // Net change: +1 for each unread mail marked read and -1 for each read mail marked
            // unread. For example, 3 read mails marked unread give -3.
            int count = 0;
            for (MailInfo mail : list) {
                if ((mail.getReaded() == 0) && markAsRead) {
                    count++;

                } else if ((mail.getReaded() == 1) && !markAsRead) {
                    count--;
                }
            }

            ((MailMainActivity) baseActivity).reduceUnreadCount("groupbox", count);
        }

        super.onMailMarkReadSuccess(markAsRead, list);
    }

    protected MailListAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new MailListAdapter(baseActivity, "groupbox");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        return api.getMailGroupboxList(page);
    }

    @Override
    public String getMailType(MailInfo mail) {
        return "groupbox";
    }
}
