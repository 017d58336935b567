/*
 * Loads phone-number rows from the device contacts provider on a background task, caches them, and
 * serves full or filtered, pinyin-sorted lists to the attached view. The first successful load
 * fills the source cache. Later calls with any keyword are answered from that cache without
 * querying again. While no load has succeeded, IDs supplied by the view mark matching contacts as
 * checked. The checked flags live on the cached Contacts objects, so performSelected collects
 * whatever has been toggled on them.
 */
package cn.com.belterix.sms.sender.outer.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.common.sort.PinyinSortTextFilter;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsPresenter<V extends ContactsMvpView> extends BaseSmsPresenter<V>
        implements ContactsMvpPresenter<V>
{
    /**
     * Current background query; while the cache is still empty, it is cancelled before a
     * replacement task is created.
     */
    private LoadContactsTask mTask;
    /**
     * Stays true until a load succeeds, so the view's preselected IDs are passed to every task
     * created before that.
     */
    private boolean first = true;
    /**
     * Cache of every loaded contact in query order; nothing here clears it, so once it is
     * non-empty this presenter never queries again.
     */
    private List<Contacts> source = new ArrayList<>();
    /**
     * Filters against the cache; getSource returns the live list, so filtering sees contacts added
     * after this object was built.
     */
    private PinyinSortTextFilter<Contacts> filter = new PinyinSortTextFilter<Contacts>() {

        @Override
        public List<Contacts> getSource()
        {
            return source;
        }
    };

    private PinyinComparator comparator = new PinyinComparator();

    @Override
    public void loadContacts(Context context, final String keyword)
    {
        // Cached path: an empty or null keyword returns the whole cache in provider order;
        // otherwise the matches are sorted by pinyin before delivery.
        if (source.size() > 0)
        {
            if (TextUtils.isEmpty(keyword))
            {
                getMvpView().loadComplete(source);
            }
            else
            {
                List<Contacts> target = filter.filter(keyword);
                Collections.sort(target, comparator);
                getMvpView().loadComplete(target);
            }
            return;
        }
        if (mTask != null)
            mTask.cancelTask();
        // A reload after a failed load still passes the IDs, because first is reset only in
        // onSuccess.
        mTask = new LoadContactsTask(first ? getMvpView().getSelectedIds(): null);
        mTask.setTaskListener(new BaseTask.TaskListener<List<Contacts>>() {
            @Override
            public void onSuccess(List<Contacts> result)
            {
                // Cleared before the attachment check, so preselection is not reapplied even when
                // the view has already gone.
                first = false;
                if (!isViewAttached())
                    return;
                getMvpView().hideLoading();
                // Results are appended to the cache before filtering, because the filter reads the
                // cache through getSource.
                source.addAll(result);
                // The keyword captured by this call is applied to the fresh results, e.g. text
                // typed while the first query runs is answered once it returns.
                if (!TextUtils.isEmpty(keyword))
                {
                    List<Contacts> target = filter.filter(keyword);
                    Collections.sort(target, comparator);
                    getMvpView().loadComplete(target);
                    return;
                }
                // With no keyword and no rows, loadComplete is not called, so the view keeps its
                // current list.
                if (result.size() > 0)
                {
                    getMvpView().loadComplete(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException e)
            {
                if (!isViewAttached())
                    return;
                getMvpView().hideLoading();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Both listener branches hide the loading window again, but only while the view is still
        // attached.
        getMvpView().showLoading();
        mTask.execute();
    }

    @Override
    public void performSelected()
    {
        // Scans the whole cache rather than the last filtered list, so contacts checked under an
        // earlier search are included; an empty list is still handed to the view.
        ArrayList<Contacts> checkedContacts = new ArrayList<>();
        for (Contacts contacts: source)
        {
            if (contacts.isChecked())
                checkedContacts.add(contacts);
        }
        getMvpView().doCallback(checkedContacts);
    }

    /**
     * Queries the phone data table, where each number is its own row, so a person with two numbers
     * yields two entries that share one contact ID.
     */
    private static class LoadContactsTask extends BaseTask<Void, List<Contacts>>
    {

        private List<String> selectedIds;
        private LoadContactsTask(List<String> selectedIds)
        {
            this.selectedIds = selectedIds;
        }

        @Override
        protected List<Contacts> doInBackground(Void... params)
        {
            Cursor cursor = null;
            List<Contacts> phone = null;
            try
            {
                // 查询电话号码
                cursor = mContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.NUMBER},
                        //查询的列
                        null, null,
                        //排序方式
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

                // A null cursor makes the task return null rather than an empty list.
                if (cursor == null)
                {
                    return null;
                }
                phone = new ArrayList<>();
                while (cursor.moveToNext())
                {
                    // 取得联系人电话
                    String number = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Rows without a number are skipped.
                    if (number == null)
                    {
                        continue;
                    }
                    String displayName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    int contactId = cursor
                            .getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // Column 1 is SORT_KEY_PRIMARY in the projection above, so reordering the
                    // projection changes which value becomes the sort letter.
                    String sortKey = getSortKey(cursor.getString(1));
                    // Spaces and every "+86" substring are removed, e.g. "+86 123 4567" becomes
                    // "1234567".
                    Contacts contacts = new Contacts(displayName, number.replace(" ", "").replace("+86", ""));
                    contacts.setSortLetter(sortKey);
                    contacts.setId(String.valueOf(contactId));
                    // Matched against the contact ID, not the number; with a null list nothing is
                    // pre-checked.
                    if (selectedIds != null && selectedIds.contains(contacts.getId()))
                    {
                        contacts.setChecked(true);
                    }
                    phone.add(contacts);
                }
            }
            catch (Exception e)
            {
                // Any exception ends the loop and returns the rows gathered so far, or null if it
                // happened before the list was created.
                e.printStackTrace();
            }
            finally
            {
                // The cursor is closed on every path, including the early null return and
                // exceptions.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return phone;
        }

        /**
         * Maps the sort key's first character to an uppercase letter A-Z, or to "#" otherwise. A
         * null or empty key throws inside the try and gives "#". A character whose pinyin starts
         * with "w" gives "W". A result starting with a digit fails the [A-Z] match and gives "#".
         */
        private String getSortKey(String header)
        {
            String sortKey;
            try
            {
                sortKey = PinYinUtils.getPingYin(header.substring(0,1)).substring(0,1).toUpperCase();
            }
            catch (Exception e)
            {
                return "#";
            }
            if(sortKey.matches("[A-Z]")){
                return sortKey;
            }else{
                return "#";
            }
        }
    }
}
