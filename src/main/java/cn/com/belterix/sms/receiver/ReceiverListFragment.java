/*
 * Shows a checkable list of contacts as message receivers, with each row's status chosen by the
 * type and role that newInstance stores and onCreate reads back. onViewCreated builds the adapter
 * over the data list. setList later refills that list and then chooses between showing the list,
 * the empty view and the cover. Tapping a row flips that contact's checked state and passes the
 * contact to the host activity. setList and notifyDataSetChanged use the adapter, so they need
 * onViewCreated to have run.
 */
package cn.com.belterix.sms.receiver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.sms.bean.Contacts;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReceiverListFragment extends BaseFragment {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.empty_view)
    View emptyView;
    @Bind(R.id.cover)
    View cover;
    private QuickAdapter<Contacts> mAdapter;
    /**
     * The adapter wraps this list, so setList clears and refills it instead of replacing it.
     */
    private List<Contacts> data = new ArrayList<>();
    private int type;
    private String role;
    private int defaultStatusColor;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets arguments, so a fragment made another way has none here.
        type=getArguments().getInt("type");
        role=getArguments().getString("role");
        defaultStatusColor = AppContext.getInstance().getResources().getColor(R.color.theme_color);
    }

    public static ReceiverListFragment newInstance(int type, String role) {
        ReceiverListFragment fragment = new ReceiverListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("role", role);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_receiver_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mAdapter = new QuickAdapter<Contacts>(this.getActivity(), R.layout.item_rec_list, this.data) {
            protected void convert(BaseAdapterHelper helper, Contacts item) {
                helper.setText(R.id.name, item.getName());
                // Rows are recycled, so the line is shown again before choosing; otherwise a row
                // hidden for an earlier contact would stay hidden. Class name wins over phone
                // number, and with neither the line is hidden.
                helper.setVisible(R.id.class_name, true);
                if (!TextUtils.isEmpty(item.getClassName())) {
                    helper.setText(R.id.class_name, item.getClassName());
                } else if (!TextUtils.isEmpty(item.getTel())) {
                    helper.setText(R.id.class_name, item.getTel());
                } else {
                    helper.setVisible(R.id.class_name, false);
                }
                // Type 1 shows each contact's own state text and colour; any other type shows a
                // fixed label in the theme colour for the student or parent role, and hides the
                // status for other roles, a null role included.
                if (type == 1) {
                    helper.setTextColor(R.id.status_text, item.getStateColor());
                    helper.setText(R.id.status_text, item.getState());
                } else if ("student".equals(role) || "parent".equals(role)) {
                    helper.setText(R.id.status_text, "(发送成功)");
                    helper.setTextColor(R.id.status_text, defaultStatusColor);
                } else {
                    helper.setVisible(R.id.status_text, false);
                }
                helper.setChecked(R.id.cb_user_selected, item.isChecked());
                ImageView imageView = (ImageView) helper.getView().findViewById(R.id.avatar);
                AppContext.getInstance().getBitmapManager()
                        .displayAvatarImage(Constants.buildAvatarUrl4LeXue(Constants.leXueHost, item.getId()), imageView);
            }
        };
        this.listView.setAdapter(this.mAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row tag holds the helper the adapter bound to that row, and its associated
                // object is that row's contact.
                BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                Contacts o = (Contacts) helper.getAssociatedObject();
                // Flips the shared contact's flag and redraws before telling the host, which must
                // implement OnItemClickListener or the cast fails.
                o.setChecked(!o.isChecked());
                mAdapter.notifyDataSetChanged();
                ((OnItemClickListener) getActivity()).onItemClick(o);
            }
        });
    }

    /**
     * A null list fails at addAll. For example, an empty list with type 1 while the host's flag is
     * -1 shows the cover and leaves the other views as they were. Any other empty list hides the
     * list and shows the empty view. For type 1 the host must be SmsReceiverActivity.
     */
    public void setList(List<Contacts> list) {
        this.data.clear();
        this.data.addAll(list);
        this.mAdapter.notifyDataSetChanged();
        if (this.data.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else if (type == 1 && ((SmsReceiverActivity) getActivity()).flag == -1) {
            this.cover.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }


    public boolean isEmpty() {
        return this.data.size() == 0;
    }

    public void notifyDataSetChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Contacts data);
    }
}
