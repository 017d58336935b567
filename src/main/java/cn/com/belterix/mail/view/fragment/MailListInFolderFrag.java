/*
 * Shows the mails of one user folder inside MailFolderAct, reusing the paging, caching and editing
 * logic of MailListFragment. newInstance puts the folder into the arguments. onCreate reads the
 * folder back and takes the filter builder from the host activity. onViewCreated adds a header
 * with the folder name, a back button and an edit toggle. Each load picks a filtered or an
 * unfiltered request, and the folder id is the cache key, so each folder keeps its own cached
 * list.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.MailFolderAct;

import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailListInFolderFrag extends MailListFragment {

    /**
     * Reads and writes cached mail lists under the folder id.
     */
    private CacheUtils cacheUtils = new CacheUtils();
    private MailInfo folder;
    private MailListAdapter mAdapter;
    /**
     * Filter settings taken from the host activity; when this is null, the plain folder request is
     * sent.
     */
    private MailFilterHelper.RequestBuilder builder;

    public static MailListInFolderFrag newInstance(MailInfo folder) {
        MailListInFolderFrag fragment = new MailListInFolderFrag();
        Bundle args = new Bundle();
        args.putSerializable("folder",folder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, plus the builder stored under the key "builder".
     */
    public static MailListInFolderFrag newInstance(MailInfo folder,MailFilterHelper.RequestBuilder builder) {
        MailListInFolderFrag fragment = new MailListInFolderFrag();
        Bundle args = new Bundle();
        args.putSerializable("folder",folder);
        args.putSerializable("builder",builder);
        fragment.setArguments(args);
        return fragment;
    }

    public MailListInFolderFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = (MailInfo) getArguments().getSerializable("folder");
        // The host must be a MailFolderAct, otherwise this cast throws ClassCastException.
        builder = ((MailFolderAct) getActivity()).getBuilder();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup parent = (ViewGroup) view;
        // Inflated with attachToRoot false and then added at index 0, so the header sits above the
        // content already in the root view, which must be a ViewGroup.
        View paddingView = inflater.inflate(R.layout.simple_header,parent,false);
        parent.addView(paddingView,0);
        TextView titleTv = (TextView) paddingView.findViewById(R.id.header_title);
        titleTv.setText(folder.getFolderName());
        paddingView.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        final TextView tvOperate = (TextView) paddingView.findViewById(R.id.header_operate);
        tvOperate.setVisibility(View.VISIBLE);
        tvOperate.setText("编辑");
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the inherited edit flag and lets setEditing update the button. The
                // activity toolbar is hidden while editing and shown again when editing ends.
                isEditing = !isEditing;
                setEditing(tvOperate, isEditing);
                getActivity().findViewById(R.id.toolbar).setVisibility(isEditing ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void showCachedMailList() {
        try {
            // If reading the cache throws, the exception is swallowed before clear runs, so datas
            // keeps its earlier contents.
            List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(folder.getId());
            datas.clear();
            datas.addAll(list);
            getAdapter().setList(datas);
        } catch (Exception e) {}
    }

    @Override
    protected void cacheMailList(List<MailInfo> list) {
        // A null list is not cached. A list that is not Serializable fails the cast, and the error
        // is only printed.
        if (list != null) {
            try {
                cacheUtils.saveObject((Serializable) list, folder.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected MailListAdapter getAdapter() {
        // Built on first use and reused afterwards, with the fixed type from getMailType.
        if (mAdapter == null) {
            mAdapter = new MailListAdapter(getActivity(),getMailType(null));
        }
        return mAdapter;
    }

    @Override
    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        // Read again on every load, so filter changes made in the activity apply to the next page
        // request. The three flags limit results to unread, urgent or attachment mail.
        builder = ((MailFolderAct) getActivity()).getBuilder();
        if (builder != null) {
            //筛选
            return api.getMailInFolder(folder.getId(),page,builder.isUnread(),builder.isUrgent(),builder.isAttachment());
        } else {
            return api.getMailInFolder(folder.getId(),page);
        }
    }

    @Override
    public String getMailType(MailInfo mailInfo) {
        // The argument is ignored, so every mail in this list gets the same type.
        return "myfolderlist";
    }

    @Override
    protected void toMailDetail(MailInfo mailInfo) {

    }
}
