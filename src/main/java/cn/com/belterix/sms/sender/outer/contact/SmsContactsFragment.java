/*
 * Screen for picking contacts, shown in a sectioned list with a letter bar and a search box.
 * onViewCreated creates and attaches a ContactsPresenter, wires the views, and asks for the
 * read-contacts permission before the first load. Search text changes load again through the
 * presenter. The presenter pushes lists into loadComplete, which replaces mData and rebuilds the
 * letter index. Tapping a row toggles its checked flag, and the operate button asks the presenter
 * for the checked contacts, which doCallback delivers to the target fragment before popping the
 * back stack.
 */
package cn.com.belterix.sms.sender.outer.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SmsContactsFragment extends BaseFragment implements ContactsMvpView
{

    private AppContext appContext = AppContext.getInstance();

    /**
     * One key serves both the incoming argument list and the outgoing result intent.
     */
    private static final String EXTRA_DATA = Intent.EXTRA_STREAM;

    /**
     * SmsContactsFragment$$ViewBinder assigns these fields directly, so they must stay
     * non-private.
     */
    @Bind(R.id.view_group_fast_scroller)
    QuickAlphabeticBar quickBar;
    @Bind(R.id.listview)
    IXListView mListView;
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operaTv;
    @Bind(R.id.tv_back)
    TextView backTv;
    @Bind(R.id.search)
    FleafSearchView search;
    @Bind(R.id.view_group_letter_card)
    TextView cardWindow;

    /**
     * Created anew in each onViewCreated, so its contact cache lasts only as long as this
     * fragment's view.
     */
    private ContactsMvpPresenter<ContactsMvpView> presenter;
    private FuzzyQueryAdapter mAdapter;
    private LoadingWindow loadingWindow;
    /**
     * The adapter's backing list; it is changed in place and never reassigned, because the adapter
     * was built on this same list.
     */
    private List<Contacts> mData = new ArrayList<>();
    /**
     * List taken from the arguments, which the presenter compares with contact IDs while no load
     * has succeeded; null when no arguments were given.
     */
    private List<String> selectedIds;

    @OnClick(R.id.header_back)
    void onBackPressed()
    {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Consumes every key by popping back, whatever the key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.header_operate)
    void performSelected()
    {
        presenter.performSelected();
    }

    /**
     * Arguments are set only for a non-empty list; otherwise getArguments() is null in onCreate
     * and selectedIds stays null.
     */
    public static SmsContactsFragment newInstance(ArrayList<String> selectedTels)
    {
        SmsContactsFragment fragment = new SmsContactsFragment();
        if (!CollectionUtils.isEmpty(selectedTels))
        {
            Bundle args = new Bundle();
            args.putSerializable(EXTRA_DATA, selectedTels);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            selectedIds = args.getStringArrayList(EXTRA_DATA);
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sms_contacts_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Attached before any listener is wired, because the search and permission callbacks call
        // into the presenter.
        presenter = new ContactsPresenter<>();
        presenter.attach(this);

        titleTv.setText(R.string.add_contacts);
        operaTv.setVisibility(View.VISIBLE);
        operaTv.setText(R.string.add);

        mAdapter = new FuzzyQueryAdapter();
        quickBar.setListView(mListView);
        quickBar.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {
            @Override
            public void onLetterPressed(String letter)
            {
                // While a letter is held, the scroll listener leaves the letter card alone.
                isLetterCardShowLetter = true;
                // An empty letter falls back to the first item's sort letter, e.g. "A" when the
                // list starts with an A contact; with no data the empty letter is shown as it is.
                letter = StringUtils.isEmpty(letter) && !mData.isEmpty()?mData.get(0).getSortLetters(): letter;
                cardWindow.setText(letter);
                cardWindow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterReleased(String letter)
            {
                isLetterCardShowLetter = false;
                cardWindow.setVisibility(View.GONE);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling keeps the card showing while it scrolls; any other scroll state hides
                // the card until the next fling.
                if(!isLetterCardShowLetter)
                {
                    cardWindow.setVisibility(View.GONE);
                    isLetterCardVisible = scrollState == SCROLL_STATE_FLING;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                if (!isLetterCardShowLetter)
                {
                    /**
                     * firstVisibleItem 表示在当前屏幕显示的第一个listItem在整个listView中的位置（下标）
                     */
                    if(isLetterCardVisible && !CollectionUtils.isEmpty(mData))
                    {
                        // Items that are not Contacts, or have an empty name, leave the card text
                        // unchanged while it is still shown.
                        Object item = view.getItemAtPosition(firstVisibleItem);
                        String name = item instanceof Contacts ? ((Contacts) item).getName() : null;
                        if (!StringUtils.isEmpty(name))
                            cardWindow.setText(name.substring(0,1));
                        cardWindow.setVisibility(View.VISIBLE);
                    }
                    else if(!isLetterCardVisible)
                        cardWindow.setVisibility(View.INVISIBLE);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each row view's tag holds its BaseAdapterHelper, whose associated object is that
                // row's contact.
                BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                Contacts contacts = (Contacts)helper.getAssociatedObject();
                // Only a number that passes StringUtils.isPhone can be toggled; others get a
                // warning and keep their state. The flag is set on the contact object itself,
                // which after an unfiltered load is the same object the presenter's cache holds,
                // so performSelected sees it.
                if (StringUtils.isPhone(contacts.getTel()))
                {
                    contacts.setChecked(!contacts.isChecked());
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    FoxToast.showWarning(appContext.getString(R.string.warn_telephone_invalid), Toast.LENGTH_SHORT);
                }
            }
        });
        search.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Every change in the search text goes to the presenter, which filters its cache
                // or, before the cache is filled, starts a fresh query.
                presenter.loadContacts(getContext(), newText);
                return false;
            }
        });
        // The first load goes through the permission dispatcher, which calls loadContacts only
        // once READ_CONTACTS is granted.
        SmsContactsFragmentPermissionsDispatcher.loadContactsWithPermissionCheck(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After detaching, the presenter's task callbacks see that the view is gone and skip their
        // UI updates.
        presenter.detach();
    }

    @Override
    public void showLoading()
    {
        // Created on first use and reused afterwards.
        if (loadingWindow == null)
            loadingWindow = new LoadingWindow(getContext(), getView());
        loadingWindow.show();
    }

    @Override
    public void hideLoading()
    {
        if (loadingWindow != null)
            loadingWindow.dismiss();
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    void loadContacts()
    {
        // A null keyword makes the presenter deliver the full list.
        presenter.loadContacts(getContext(), null);
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    void showDeniedForStorage()
    {
        FoxToast.showWarning("读取联系人权限被禁止", Toast.LENGTH_SHORT);
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    void showRationale(PermissionRequest request)
    {
        UIhelper.showRationale(getActivity(), request, appContext.getString(R.string.permission_for_read_contacts));
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    void showNeverAskForStorage()
    {
        UIhelper.showLauncherSetting(getActivity(), appContext.getString(R.string.permission_for_read_contacts));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and call loadContacts
        // or a denial handler.
        SmsContactsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void loadComplete(List<Contacts> contactses)
    {
        // Cleared and refilled in place so the adapter, which holds this list, sees the new rows;
        // refresh then rebuilds the letter index.
        mData.clear();
        mData.addAll(contactses);
        mAdapter.refresh();
    }

    @Override
    public void doCallback(ArrayList<Contacts> checkedContacts)
    {
        // An empty selection sends no result but still closes the screen. When contacts are
        // checked, a target fragment must have been set, and its onActivityResult is called
        // directly with its own target request code.
        if (checkedContacts.size() > 0)
        {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, checkedContacts);
            getTargetFragment().onActivityResult(getTargetFragment().getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        onBackPressed();
    }

    @Override
    public List<String> getSelectedIds()
    {
        return selectedIds;
    }

    /**
     * True while a finger holds a letter on the quick bar; the scroll listener then leaves the
     * letter card to the bar.
     */
    private boolean isLetterCardShowLetter;
    /**
     * Set when a fling starts and cleared by any other scroll state; onScroll shows the card only
     * while it is set.
     */
    private boolean isLetterCardVisible;
    /**
     * Adapter over mData that also builds the letter-to-position index used by the quick bar.
     */
    class FuzzyQueryAdapter extends QuickAdapter<Contacts> {

        HashMap<String, Integer> alphaIndexer;
        FuzzyQueryAdapter()
        {
            super(getActivity(), R.layout.item_sms_contact, mData);
        }

        /**
         * Records the first position of each sort letter, e.g. letters A, A, B, # give {A=0, B=2,
         * #=3}. Each letter points at its section start only when mData is grouped by letter.
         */
        void refresh()
        {
            alphaIndexer = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                String currentStr = mData.get(i).getSortLetters();
                if (!alphaIndexer.containsKey(currentStr))
                    alphaIndexer.put(currentStr, i);
            }
            quickBar.setAlphaIndexer(alphaIndexer);
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseAdapterHelper helper, Contacts item)
        {

            helper.setText(R.id.item_address_book_group_item_name, item.getName());
            helper.setText(R.id.item_sms_tel, item.getTel());
            CheckBox cb = helper.getView(R.id.cb_user_selected);
            cb.setChecked(item.isChecked());
            // Row 0 always shows a section title; later rows show one only when their first letter
            // differs from the row above, e.g. rows A, A, B show titles at 0 and 2.
            int index = helper.getPosition();
            TextView title = helper.getView(R.id.item_address_book_group_title);
            if (index >= 1)
            {
                // Both sort letters must be non-null and non-empty here, or the substring calls
                // fail.
                String str = mData.get(index).getSortLetters();
                String pStr = mData.get(index - 1).getSortLetters();
                str = str.substring(0, 1);
                pStr = pStr.substring(0, 1);
                if (str.equals(pStr))
                    title.setVisibility(View.GONE);
                else
                {
                    title.setVisibility(View.VISIBLE);
                    title.setText(mData.get(index).getSortLetters().substring(0, 1));
                }
            }
            else
            {
                title.setVisibility(View.VISIBLE);
                title.setText(mData.get(index).getSortLetters().substring(0, 1));
            }
        }
    }
}
