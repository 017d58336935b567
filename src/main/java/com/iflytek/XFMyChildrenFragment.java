/*
 * Shows the signed-in account's children in a list and lets the user switch the active child. The
 * adapter and the item click handler both read the auth token's child info list by position, so
 * rows and clicks match only while that list keeps its order. Tapping a child other than the
 * current one stores it in AppContext, switches the user in EClassApplication, recreates the base
 * activity, and then pops this fragment. The back header and the switch path both leave through
 * onBackPressed.
 */
package com.iflytek;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.mvc.EClassApplication;
import com.torrevio.view.BaseFragment;
import com.tools.HttpUtils;

/**
 * 我-我的孩子
 */
public class XFMyChildrenFragment extends BaseFragment {

    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.header_title)
    TextView title;

    @OnClick(R.id.header_back)
    void onBackPressed() {
        // Pops the top back-stack entry. It is called by the header back button and again after a
        // child switch.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.view_children_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.My_child);
        ListAdapter listAdapter = new ListAdapter(getActivity());
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same token list the adapter draws from, so row n maps to
                // child n. A null entry is ignored.
                ChildThirdBean bean = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
                if (bean == null) {
                    return;
                }
                ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
                // Nothing happens when no current child is set or when the tapped child has the
                // current openId, so tapping the checked row never recreates the activity.
                if (currentChild == null || currentChild.getOpenId().equals(bean.getOpenId())) {
                    return;
                }
                // The child is stored, the user is switched and the activity is recreated, and
                // only then does this screen leave.
                AppContext.getInstance().setCurrentChild(bean);
                EClassApplication
                        .getApplication().switchChildUser(bean);
                AppContext.getInstance().getBaseActivity().recreate();
                onBackPressed();
            }
        });
    }

    /**
     * mList is set to the list that getChildOpenInfo returns at construction. getView reads the
     * token list again for every row rather than reading mList.
     */
    private class ListAdapter extends ArrayListAdapter {
        private ListAdapter(Activity context) {
            super(context);
            mList = AppContext.getInstance().getAuthToken().getChildOpenInfo();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means layout params from the row XML root are not
                // applied.
                convertView = LayoutInflater.from(XFMyChildrenFragment.this.getContext()).inflate(R.layout.item_account, null);
                holder = new AccountHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_account_checkbox);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_account_photo);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_account_title);
                holder.className = (TextView) convertView.findViewById(R.id.item_account_content);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the holder stored in its tag, so findViewById runs only
                // once per row view.
                holder = (AccountHolder) convertView.getTag();
            }
            ChildThirdBean bean = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
            // On a null entry the view is returned untouched, so a recycled row keeps whatever the
            // previous child put there.
            if (bean == null) return convertView;
            HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            // The avatar URL comes from the configured HTTP host and the child's id.
            String avatarUrl = Constants.buildAvatarUrl(httpUtils.getHost(), bean.getId());
            AppContext.getInstance().getBitmapManager().displayMemoryAvatar(avatarUrl, holder.ivPhoto);
            // Only the first class name is shown. A child with no classes gets blank text, so a
            // recycled row does not keep an old class name.
            if (CollectionUtils.isEmpty(bean.getClasses())) {
                holder.className.setText("");
            } else {
                holder.className.setText(bean.getClasses().get(0).getClassName());
            }
            holder.tvName.setText(bean.getName());
            ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
            // Only the current child's row shows a checked box. For example, with children A
            // (current) and B, A's row has a visible checked box and B's box is gone.
            boolean isMe = currentChild != null && currentChild.getOpenId().equals(bean.getOpenId());
            holder.checkBox.setChecked(isMe);
            holder.checkBox.setVisibility(isMe ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * Caches the four row views so scrolling does not repeat findViewById.
         */
        class AccountHolder {
            CheckBox checkBox;
            ImageView ivPhoto;
            TextView tvName;
            TextView className;
        }
    }
}
