package cn.com.belterix.mail.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailFolderAct;
import cn.com.belterix.mail.view.MailSearcher;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * @Description: 邮件-文件夹信息Fragment
 */
public class MailFolderFragment extends ListFragment<List<MailInfo>, MailInfo> {
    /**
     * Read from the arguments in onCreate, and false when none were set. It is passed on to
     * MailSearcher.
     */
    private boolean isDistrict;
    private LoadFolderTask mTask;
    private QuickAdapter<MailInfo> mAdapter;
    /**
     * Not private, because the generated MailFolderFragment$$ViewBinder assigns it directly.
     */
    @Bind(R.id.et_search_keyword)//搜索框
    EditText editText;

    /**
     * Options travel in the arguments Bundle so the platform restores them when it recreates the
     * fragment.
     */
    public static MailFolderFragment newInstance(boolean isDistrict) {
        MailFolderFragment folderFragment = new MailFolderFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDistrict",isDistrict);
        folderFragment.setArguments(args);
        return folderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forbidHideRefresh = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isDistrict = arguments.getBoolean("isDistrict");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.module_fragment_mail_folder;
    }
    @Override
    protected boolean needRecycle() {
        return true;
    }

    @Override
    protected boolean isPullLoadEnable() {
        // Pull-to-load is off and onLoadMore is empty, so the whole folder list comes from a
        // single refresh.
        return false;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView title = (TextView) view.findViewById(R.id.header_title);
        title.setText(R.string.mail_folder);
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Kept unfocusable so a tap fires showSearchView and opens MailSearcher instead of the
        // keyboard.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }
    @OnClick(R.id.et_search_keyword)
    public void showSearchView(){
        // getActivity() is null while the fragment is detached.
        if(isAdded()){
            Intent intent = new Intent(getActivity(), MailSearcher.class);
            intent.putExtra("isDistrict",isDistrict);
            Log.d("MailFolderFragment","" +isDistrict);

            startActivity(intent);
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        if(mAdapter == null) {
            mAdapter = new QuickAdapter<MailInfo>(getContext(),R.layout.item_folder_list,datas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, MailInfo mailInfo) {
                        helper.setText(R.id.label_name,mailInfo.getFolderName());
                    }
                };
        }

        return mAdapter;
    }

    /**
     * Positions are one ahead of datas: position 1 opens datas.get(0). The host activity must be a
     * MailFolderAct.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MailFolderAct) getActivity()).showMailList(datas.get(position - 1));
    }

    @Override
    public void onRefresh() {
        // A running load is cancelled first so only one task is active at a time.
        if(mTask != null && !mTask.isCancelled()) mTask.cancelTask();

        mTask = new LoadFolderTask();
        mTask.setTaskListener(new TaskListenerAdapter(LOAD_REFREASH));
        mTask.execute(new Void[0]);
    }
    @Override
    public void onLoadMore() { //do nothing
    }

    /**
     * Static, so the task holds no implicit reference to the fragment.
     */
    private static class LoadFolderTask extends BaseTask<Void,List<MailInfo>> {

        @Override
        protected List<MailInfo> doInBackground(Void... params) {
            return null;
        }
    }
}
