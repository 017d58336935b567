/*
 * Keeps the list of outside SMS receivers that can be checked and unchecked. Entries come from the
 * arguments, from the hand-entry form and from the contacts picker. The contacts list is the
 * single state: the adapter draws it, taps toggle its checked flags, and both add paths append new
 * entries marked checked. After each change the header count and the empty view are updated. When
 * going back, the whole list is sent to the target fragment under REQUEST_OUT_CONTACT with role
 * "other" if it has any entries, and the fragment is then popped.
 */
package cn.com.belterix.sms.sender.outer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.sender.outer.contact.SmsContactsFragment;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class OuterListFragment extends BaseFragment {

    /**
     * Request codes set on the child fragments through setTargetFragment and matched in
     * onActivityResult.
     */
    public static final int REQUEST_OUT_CONTACT = 1;
    public static final int REQUEST_ADD_REC = 2;

    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.header_title) TextView titleTv;
    @Bind(R.id.header_operate) TextView operateTv;
    @Bind(R.id.tv_back) TextView leftTv;
    @Bind(R.id.empty_view) View emptyView;
    private View view;
    /**
     * Recomputed from scratch in updateLeftText each time.
     */
    private int count;

    /**
     * Rows are drawn from this list, so each change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<Contacts> contacts = new ArrayList<>();
    private QuickAdapter<Contacts> adapter;
    private BottomPopuWindow mPopupWindow;
    private AppContext appContext = AppContext.getInstance();

    @OnClick(R.id.header_back)
    void onBackPressed(){
        // The whole list is sent, unchecked entries included. An empty list sends nothing, and the
        // target keeps what it had.
        if(contacts.size() > 0) {
            Intent data = new Intent();
            data.putExtra(Intent.EXTRA_STREAM, contacts);
            data.putExtra("role", "other");
            getTargetFragment().onActivityResult(REQUEST_OUT_CONTACT, Activity.RESULT_OK, data);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.header_operate) void addContact(){
        showPopupList();
    }

    /**
     * A null or empty list sets no arguments at all, so onCreate finds no bundle and starts empty.
     */
    public static OuterListFragment newInstance(ArrayList<Contacts> contacts) {
        OuterListFragment fragment = new OuterListFragment();
        if(!CollectionUtils.isEmpty(contacts)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Intent.EXTRA_STREAM, contacts);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            ArrayList<Contacts> data = (ArrayList<Contacts>) bundle.getSerializable(Intent.EXTRA_STREAM);
            // The bundle is only set for a non-empty list, so data is not null when a bundle
            // exists.
            contacts.addAll(data);
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. Setup runs only on first inflation, so later onCreateView
        // calls keep the list and adapter state.
        if(view == null){
            view = inflater.inflate(R.layout.outer_list_frag, container, false);
            stepUp();
        }else{
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
        return view;
    }

    private void stepUp(){
        leftTv.setVisibility(View.VISIBLE);
        // Cleared first, then filled with the checked count by updateLeftText at the end of setup.
        leftTv.setText("");
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.new_add);
        titleTv.setText(R.string.add_out_receiver);

        adapter = new QuickAdapter<Contacts>(getContext(), R.layout.item_outer_list, contacts) {
            @Override
            protected void convert(BaseAdapterHelper helper, Contacts item) {
                // Each row shows the name and phone joined by the s1_and_s2 format string, with a
                // checkbox that reflects the checked flag.
                helper.setText(R.id.name, appContext.getString(R.string.s1_and_s2, item.getName(), item.getTel()));
                helper.setChecked(R.id.cb_user_selected, item.isChecked());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap flips the contact's checked flag, redraws the rows and recounts the header
                // text.
                Contacts contact = (Contacts) parent.getAdapter().getItem(position);
                contact.setChecked(!contact.isChecked());
                adapter.notifyDataSetChanged();
                updateLeftText();
            }
        });
        updateLeftText();
        updateEmptyStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_OUT_CONTACT:
                // Entries returned by the picker are added only if contains does not find them
                // already, and they are added checked. Entries already present keep their current
                // checked state.
                ArrayList<Contacts> outer = (ArrayList<Contacts>) data.getSerializableExtra(Intent.EXTRA_STREAM);
                for (Contacts receiver : outer){
                    if(!contacts.contains(receiver)){
                        receiver.setChecked(true);
                        contacts.add(receiver);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_ADD_REC:
                // The hand-entered entry is built from the form's extras and skipped if an equal
                // contact is already in the list.
                Contacts receiver = new Contacts(data.getStringExtra("name"), data.getStringExtra("tel"));
                if(!contacts.contains(receiver)){
                    receiver.setChecked(true);
                    contacts.add(receiver);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Runs for every request code, including ones not handled above.
        updateLeftText();
        updateEmptyStatus();
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private void updateEmptyStatus(){
        if(contacts.size() > 0){
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, three contacts with two checked give count 2, which is formatted into the
     * hw_tv_receiver_checked string.
     */
    private void updateLeftText(){
        count = 0;
        for(Contacts receiver : contacts){
            if(receiver.isChecked()){
                count++;
            }
        }
        leftTv.setText(appContext.getString(R.string.hw_tv_receiver_checked, String.valueOf(count)));
    }

    public void showPopupList(){
        // The popup is built once and reused on later taps of the add button.
        if(mPopupWindow==null){
            mPopupWindow = new BottomPopuWindow(getActivity(), getView()){

                int color;

                @Override
                protected boolean isEnabled(int position) {
                    // Row 0 is a title line, so it cannot be selected.
                    return position!=0 && super.isEnabled(position);
                }

                @Override
                protected int getTextColor(int position) {
                    if(position == 0) return 0xFF000000;
                    // The color is read from resources on first use and cached; 0 means it has not
                    // been loaded yet.
                    if(color == 0){
                        color = AppContext.getInstance().getResources().getColor(R.color.main_text);
                    }
                    return color;
                }
            };

            // The row order matters: index 1 opens the hand-entry form and index 2 opens the
            // contacts picker in the click handler below.
            List<String> list = new ArrayList<>(3);
            list.add("请选择要联系的角色管理员");
            list.add("手动添加");
            list.add("通讯录添加");
            mPopupWindow.setInitAdapter(list);
            mPopupWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mPopupWindow.dismiss();
                    switch (i){
                        case 1:
                            AddReceiverFragment fragment = AddReceiverFragment.newInstance();
                            fragment.setTargetFragment(OuterListFragment.this, REQUEST_ADD_REC);
                            UIhelper.addFragmentToStack(getActivity(), fragment);
                            break;
                        case 2:
                            // The picker receives the ids of the contacts that are already
                            // checked. Entries without an id are left out.
                            SmsContactsFragment smsContactsFragment = SmsContactsFragment.newInstance(getSelectedIds());
                            smsContactsFragment.setTargetFragment(OuterListFragment.this, REQUEST_OUT_CONTACT);
                            UIhelper.addFragmentToStack(getActivity(), smsContactsFragment);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mPopupWindow.show();
    }

    /**
     * Collects the ids of checked contacts, skipping those whose id is null, in list order.
     */
    private ArrayList<String> getSelectedIds(){
        if(contacts != null){
            ArrayList<String> list = new ArrayList<>();
            for(Contacts contacts : contacts){
                if(contacts.isChecked() && contacts.getId() != null){
                    list.add(contacts.getId());
                }
            }
            return list;
        }
        return null;
    }
}
