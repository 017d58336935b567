package cn.com.belterix.mail.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱(draft)
 */
public class MailDraftListFragment extends MailListFragment {

    /**
     * Suffix only. onCreate prefixes it with the host id and isDistrict, e.g. id 42 and false give
     * "42_false_MAIL_DRAFT_LIST", so each account and mode gets its own cache entry.
     */
    private String CACHE_KEY = "_MAIL_DRAFT_LIST";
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
        titleTv.setText(R.string.mail_draftbox);
    }

    @Override
    protected PopupListWindow getMarkPopupWindow() {
        // Built on first use and reused on later calls.
        if (null == markPopupWindow) {
            markPopupWindow = new PopupListWindow(baseActivity);
            List<String> list = new ArrayList<String>();
            list.add(baseActivity.getString(R.string.mail_mark_star));
            list.add(baseActivity.getString(R.string.mail_mark_star_cancel));
            list.add(baseActivity.getString(R.string.cancel));
            markPopupWindow.setAdapter(new QuickAdapter<String>(baseActivity, R.layout.item_popup_mail_list_mark, list) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.text, item);
                }
            });

            markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow the order of the list above. Position 2 (cancel), or any
                    // other position, only dismisses.
                    switch (position) {
                    case 0:
                        markMailStar(false, selectList);
                        break;

                    case 1:
                        markMailStar(true, selectList);
                        break;

                    default:
                        break;
                    }

                    markPopupWindow.dismiss();
                }
            });
        }

        return markPopupWindow;
    }

    @Override
    protected void showDeleteDialog(final List<MailInfo> list) {
        // Deletion runs only from the positive button. The negative listener does nothing.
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
            // If the read yields null, addAll throws after datas was cleared, so the list stays
            // empty and the adapter is not refreshed.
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
        // This is the same "draftbox" flag used for the adapter, the unread counter and
        // getMailType.
        bundle.putSerializable("mailTypeFlag", "draftbox");
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(baseActivity, fragment);
    }

    protected void onDeleteSuccess(List<MailInfo> list) {
        if (null != list) {
            // Every deleted draft counts here, not only unread ones: deleting 3 drafts reduces the
            // "draftbox" count by 3.
            int count = list.size();
            ((MailMainActivity) baseActivity).reduceUnreadCount("draftbox", count);
        }

        super.onDeleteSuccess(list);
    }

    @Override
    protected void onMailMarkReadSuccess(boolean markAsRead, List<MailInfo> list) {
        if (null != list) {

            // Net change: +1 for each unread mail marked read and -1 for each read mail marked
            // unread. Marking 4 mails unread when 3 were read gives -3, so count can be negative.
            // Flags are read before super is called.
            int count = 0;
            for (MailInfo mail : list) {
                if ((mail.getReaded() == 0) && markAsRead) {
                    count++;

                } else if ((mail.getReaded() == 1) && !markAsRead) {
                    count--;
                }
            }

            ((MailMainActivity) baseActivity).reduceUnreadCount("draftbox", count);
        }

        super.onMailMarkReadSuccess(markAsRead, list);
    }

    protected MailListAdapter getAdapter() {
        // Created once and bound to datas.
        if (null == mAdapter) {
            mAdapter = new MailListAdapter(baseActivity, "draftbox");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        return api.getMailDraftboxList(page);
    }

    @Override
    public String getMailType(MailInfo mail) {
        return "draftbox";
    }
}
