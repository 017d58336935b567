/*
 * Lists shared class files under course-name headers, lets the user tick files, and deletes the
 * ticked ones after a confirmation dialog. With a forum passed in the intent it shows a fixed
 * delete title and no search box; otherwise it works per class, taking classes from the intent or
 * from the presenter, and teachers can switch class from a popup under the title. A pull refresh
 * goes through onRefresh to the presenter, which answers through loadComplete, showClassList,
 * deleteComplete, setPullLoadEnable and setLoadFailed. The classId, searchName and tick-count
 * fields are shared by these callbacks, and hasDeleted decides the result given back when the
 * screen closes.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.util.List;

/**
 * 班级共享
 */
public class FileManagerView extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore, FileContact.View, AdapterView.OnItemClickListener {

    /**
     * App singleton, used here for the host user's id and for whether the host is a teacher.
     */
    private AppContext appContext = AppContext.getInstance();

    /**
     * Intent extra keys: KEY_CLASS holds a serializable List of ClassModel and KEY_CURRENT_CLASS
     * holds the id string of the class to open.
     */
    public static final String KEY_CLASS = "class";
    public static final String KEY_CURRENT_CLASS = "current_class";

    /**
     * Created in onCreate with this view; every file, class and delete request goes through it,
     * and the answers arrive through the FileContact.View callbacks.
     */
    private FileContact.Presenter mPresenter;
    /**
     * Read from EXTRA_STREAM; when non-null it switches the screen to forum mode, and its member
     * type feeds isManager.
     */
    private ForumDTO forumDTO;
    private List<ClassModel> classList;
    /**
     * Id of the class whose files are listed, kept as a string; it is null until a class is chosen
     * and is changed by onCreate, showClassList and the class popup.
     */
    private String classId;
    /**
     * Vertical offset of the class popup below the title, read from a dimension resource when the
     * popup is first built.
     */
    private int y;
    /**
     * Number of rows ticked right now; it is reset to 0 on refresh and after a delete, and the
     * delete button shows only while it is above 0.
     */
    private int count;

    private PopupListWindow mWindow;
    /**
     * True when the host's id is among the director ids of the selected class.
     */
    private boolean isManager;
    /**
     * Tracks the selected state of the title while the popup is toggled, and is cleared when the
     * popup is dismissed.
     */
    private boolean isSelected;
    /**
     * Set once a deletion completes so that finishPage returns RESULT_OK.
     */
    private boolean hasDeleted;

    private TextView title;
    private HeaderView headerView;

    @Bind(R.id.listView)
    IXListView mListView;
    @Bind(R.id.searchView)
    FleafSearchView searchView;
    @Bind(R.id.deleteAction)
    View deleteAction;

    private FileAdapter mAdapter;
    /**
     * Current search text, passed with every file request; it is null when no search is active.
     */
    private String searchName;
    private FoxConfirmDialog dialogDeleteWarning;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new FileManagerPresenter(this);
        setContentView(R.layout.file_manager_view);

        forumDTO = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        classList = (List<ClassModel>) getIntent().getSerializableExtra(KEY_CLASS);
        classId = getIntent().getStringExtra(KEY_CURRENT_CLASS);

        headerView = new HeaderView(this, ViewType.CLASS_ALBUM);
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                finishPage();
                return true;
            }
        });

        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFiles();
            }
        });

        title = headerView.getTitleTv();

        // Forum mode: the title is fixed and search is hidden, so the class switcher and the
        // search listeners are never installed.
        if(forumDTO != null) {
            title.setText(R.string.delete_file);
            searchView.setVisibility(View.GONE);
        } else {
            if(!CollectionUtils.isEmpty(classList)) {
                // Only index 0 is checked, so a first entry with a null level is dropped, e.g.
                // [no-level, A, B] becomes [A, B].
                if(classList.get(0).getLevel() == null){
                    classList.remove(0);
                }
                // Every class whose id string equals the passed id sets isManager and the title;
                // if none matches, isManager stays false and the title is left as it is.
                if(classId != null){
                    if(classList.size() > 0) {
                        for(ClassModel cm : classList) {
                            if(classId.equals(String.valueOf(cm.getId()))) {
                                // True only when the director id list exists and contains the
                                // host's id.
                                isManager = cm.getDirectorIds() != null && cm.getDirectorIds().contains(appContext.getHost().getId());
                                headerView.setTitle(cm.getLevel() + cm.getName());
                            }
                        }
                    }
                } else {
                    // With no id passed, the first remaining class becomes current, e.g. a class
                    // with id 42 gives classId "42".
                    if(classList.size() > 0){
                        ClassModel model = classList.get(0);
                        classId = String.valueOf(model.getId());
                        headerView.setTitle(model.getLevel() + model.getName());
                    }
                }
            } else {
                // With classList null, the first refresh asks the presenter for classes instead of
                // files.
                headerView.setTitle(R.string.classfile_title);
            }
            // Only teachers get the dropdown arrow and a clickable title for switching class.
            if(appContext.isHostTeacher()) {
                Drawable expand = getResources().getDrawable(R.drawable.action_expand);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic size first.
                expand.setBounds(0, 0, expand.getIntrinsicWidth(), expand.getIntrinsicHeight());
                title.setCompoundDrawables(null, null, expand, null);

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the title's selected look; if no classes are loaded yet it
                        // requests them, and the answer comes back through showClassList instead
                        // of opening the popup.
                        isSelected = !isSelected;
                        view.setSelected(isSelected);
                        if (classList == null) {
                            mPresenter.getClassList();
                        } else {
                            popupClassList();
                        }
                    }
                });
            }
            searchView.setHintText(R.string.classfile_et_search_hint);
            searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Stores the query and starts a refresh, so onRefresh requests files filtered
                    // by the new text.
                    searchName = s;
                    mListView.startRefresh();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Only a fully cleared box resets the search and reloads; partial typing sends
                    // no request.
                    if ("".equals(s)) {
                        searchName = null;
                        mListView.startRefresh();
                    }
                    return false;
                }
            });
        }

        // The list view reports both pull refresh and load more to this activity, and startRefresh
        // triggers the first load through onRefresh.
        mAdapter = new FileAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(this);
        mListView.setPullRefreshEnable(this);

        mListView.startRefresh();
    }

    private void deleteFiles() {
        // The dialog is built once and reused; confirming asks the presenter to delete, with the
        // result arriving in deleteComplete, and cancelling only hides it.
        if(dialogDeleteWarning == null) {
            dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.delete_file_tips);
            dialogDeleteWarning.setOnPositiveButtonClickListener(new
                                                                         DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(DialogInterface
                                                                                                         face, int i) {
                                                                                 mPresenter.deleteFiles();
                                                                             }
                                                                         }).setOnNegativeButtonClickListener(new
                                                                                                                     DialogInterface.OnClickListener() {
                                                                                                                         @Override
                                                                                                                         public void onClick(DialogInterface
                                                                                                                                                     dialog,
                                                                                                                                             int
                                                                                                                                                     which) {
                                                                                                                             dialogDeleteWarning.hide();
                                                                                                                         }
                                                                                                                     });
        }
        dialogDeleteWarning.show();
    }

    @Override
    public void onLoadMore() {
        // Takes the last row of the adapter and passes its file id as the last argument, keeping
        // the same class, forum and search text.
        CategoryClassFileDTO fileDTO = (CategoryClassFileDTO) mAdapter.getItem(mAdapter.getCount() - 1);
        mPresenter.getFileList(classId, forumDTO, searchName, fileDTO.getClassFileDTO().getId());
    }

    @Override
    public void onRefresh() {
        // Files are requested directly in forum mode or once a class list exists; otherwise the
        // class list is fetched first and showClassList issues the file request.
        if (forumDTO != null || classList != null)
            mPresenter.getFileList(classId, forumDTO, searchName, null);
        else
            mPresenter.getClassList();
    }

    @Override
    public void loadComplete(List<CategoryClassFileDTO> list, boolean refresh) {
        // A refresh clears the tick count and hides the delete button before the new list is
        // shown; each branch stops only the indicator that was running.
        if (refresh) {
            count = 0;
            deleteAction.setVisibility(View.GONE);
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
        mAdapter.setList(list);
    }

    @Override
    public void deleteComplete(List<CategoryClassFileDTO> dataList) {
        // Marks that a deletion happened, for finishPage, and clears the ticks because the list is
        // replaced with what the presenter returns.
        hasDeleted = true;
        count = 0;
        deleteAction.setVisibility(View.GONE);
        mAdapter.setList(dataList);
    }

    @Override
    public void setPullLoadEnable(boolean can) {
        // Lets the presenter turn load more on or off; enabling registers this activity again as
        // the load listener.
        if(can) {
            mListView.setPullLoadEnable(this);
        } else {
            mListView.disablePullLoad();
        }
    }

    @Override
    public void setLoadFailed() {
        mListView.setLoadFailed();
    }

    @Override
    public void showClassList(List<ClassModel> list) {
        // Stored so that later title taps open the popup instead of fetching classes again.
        this.classList = list;
        if (!CollectionUtils.isEmpty(list)) {
            // For a known classId, every matching class sets the title and requests files; if none
            // matches, the refresh indicator is stopped and the list is left as it is.
            if (StringUtils.isNotEmpty(classId)) {
                boolean found = false;
                for (ClassModel cm : list) {
                    if (classId.equals(String.valueOf(cm.getId()))) {
                        found = true;
                        headerView.setTitle(cm.getLevel() + cm.getName());
                        mPresenter.getFileList(classId, null, searchName, null);
                    }
                }
                if (!found) {
                    mListView.stopRefresh();
                }
            } else {
                // With no class chosen, the first class becomes current, e.g. id 7 gives classId
                // "7".
                ClassModel cm = list.get(0);
                classId = String.valueOf(cm.getId());
                headerView.setTitle(cm.getLevel() + cm.getName());
                mPresenter.getFileList(classId, null, searchName, null);
            }
        } else {
            // A null or empty class list ends both indicators and turns load more off.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.disablePullLoad();
        }
    }

    @Override
    public boolean isManager() {
        // True when the host directs the selected class or, in forum mode, when the forum member
        // type is "1" or "2".
        return isManager || (forumDTO != null && ("1".equals(forumDTO.getMemberType())
                || "2".equals(forumDTO.getMemberType())));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only view type 0, a file row, reacts to taps; header rows are ignored.
        int itemViewType = adapterView.getAdapter().getItemViewType(i);
        if(itemViewType == 0) {
            CategoryClassFileDTO fileDTO = (CategoryClassFileDTO) adapterView.getAdapter().getItem(i);
            // Disabled files neither toggle nor change the count, but the button visibility below
            // is still worked out again.
            if(!fileDTO.isDisable()) {
                fileDTO.setChecked(!fileDTO.isChecked());
                // The tag is the ViewHolderItem set in FileAdapter.getView for type 0 rows, so the
                // checkbox can be updated without reloading the adapter.
                ViewHolderItem holder = (ViewHolderItem) view.getTag();

                if (fileDTO.isChecked()) {
                    count++;
                    holder.checkBox.setBackgroundResource(R.drawable.forum_members_checked);
                } else {
                    count--;
                    holder.checkBox.setBackgroundResource(R.drawable.forum_members_normal);
                }
            }

            // E.g. ticking two files and then unticking one leaves count at 1, so the button stays
            // visible.
            if(count > 0) {
                deleteAction.setVisibility(View.VISIBLE);
            } else {
                deleteAction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the activity.
        if(dialogDeleteWarning != null) dialogDeleteWarning.dismiss();
    }

    private void popupClassList() {
        // The popup is built once and filled with the classList held at that moment; later calls
        // only show it again.
        if(mWindow == null) {
            y = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
            mWindow = new PopupListWindow(this);
            // This local mAdapter is the class picker adapter and hides the file adapter field
            // inside this method.
            final SelectClassAdapter mAdapter = new SelectClassAdapter(this);
            mWindow.setAdapter(mAdapter);
            mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing restores full window alpha and clears the title's selected look.
                    mWindow.setWindowAlpha(1f);
                    isSelected = false;
                    title.setSelected(false);
                }
            });
            mWindow.setSelector(R.drawable.dialog_item_selector);
            mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    ClassModel model = (ClassModel) adapter.getAdapter().getItem(position);
                    // An id above 0 selects that class; any other id clears classId, drops manager
                    // rights and shows the generic title.
                    if (model.getId() > 0) {
                        isManager = model.getDirectorIds() != null && model.getDirectorIds().contains(appContext.getHost().getId());
                        classId = String.valueOf(model.getId());
                        title.setText(model.getLevel() + model.getName());
                    } else {
                        isManager = false;
                        classId = null;
                        title.setText(R.string.classfile_title);
                    }
                    mWindow.dismiss();
                    // Marks the picked row in the popup, then refreshes so files load for the new
                    // class.
                    mAdapter.setClick(position);
                    mListView.startRefresh();
                }
            });
            mAdapter.setList(classList);
        }
        // Dims the window to 0.9 alpha while the popup shows just below the title, offset by y.
        mWindow.setWindowAlpha(0.9f);
        mWindow.showAsDropDown(title, 0, y);
    }

    private void finishPage() {
        // The caller gets RESULT_OK only after a completed deletion; otherwise no result is set
        // here.
        if (hasDeleted) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishPage so that the deletion result is set before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows two row types: type 0 file rows with a recycled ViewHolderItem, and type 1 headers
     * with the course name.
     */
    private class FileAdapter extends ArrayListAdapter<CategoryClassFileDTO> {

        private String fileDesStr;

        private FileAdapter(Activity mContext) {
            super(mContext);
            // Format string whose placeholder is filled with the file's name in the description
            // line.
            fileDesStr = mContext.getResources().getString(R.string.tv_file_des);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            CategoryClassFileDTO fileDTO = (CategoryClassFileDTO) getItem(position);
            // Rows whose isItem is true are file rows (0); all others are headers (1).
            return fileDTO.isItem() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryClassFileDTO fileDTO = (CategoryClassFileDTO) getItem(position);
            if (getItemViewType(position) == 0) {
                ViewHolderItem holder;
                ClassFileDTO classFileDTO = fileDTO.getClassFileDTO();
                // The list view reuses views only within the same type, so a recycled type 0 view
                // always carries a ViewHolderItem tag.
                if (convertView != null) {
                    holder = (ViewHolderItem) convertView.getTag();
                } else {
                    convertView = getLayoutInflater().inflate(R.layout.category_classfile_layout, parent, false);

                    holder = new ViewHolderItem();
                    holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.tv_file_desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
                    holder.tv_file_time = (TextView) convertView.findViewById(R.id.tv_file_time);
                    holder.btn_load = (Button) convertView.findViewById(R.id.btn_load);
                    holder.iv_sort_icon = (ImageView) convertView.findViewById(R.id.iv_sort_icon);
                    holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
                    // 设置tag
                    convertView.setTag(holder);
                }

                // The checkbox is shown but not clickable, so taps reach onItemClick, which
                // toggles the tick.
                holder.btn_load.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setClickable(false);
                // The disabled look takes precedence over the checked state.
                if(fileDTO.isDisable()) {
                    holder.checkBox.setBackgroundResource(R.drawable.forum_members_checker_enable);
                } else if(fileDTO.isChecked()) {
                    holder.checkBox.setBackgroundResource(R.drawable.forum_members_checked);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.forum_members_normal);
                }
                // Online files show the bare name and an online label in place of the size; others
                // show name plus suffix, e.g. "notes" and "pdf" give "notes.pdf", and the
                // formatted size.
                boolean isOnline = classFileDTO.isOnline();
                if (isOnline) {
                    holder.tv_file_name.setText(classFileDTO.getResName());
                } else {
                    holder.tv_file_name.setText(classFileDTO.getResName() + "." + classFileDTO.getSuffix());
                }
                if (classFileDTO.getDateline() != null) {
                    // The dateline string is parsed and multiplied by 1000 before formatting, e.g.
                    // "60" gives 60000.
                    String date = DateUtils.getDateToStr(Long.valueOf(classFileDTO.getDateline()) * 1000);

                    holder.tv_file_time.setText(date);
                }
                String fileSize = FileUtils.formatFileSize(classFileDTO.getSize());
                if (isOnline) {
                    holder.tv_file_size.setText(R.string.tv_file_onlice);
                } else {
                    holder.tv_file_size.setText(fileSize);
                }

                // The description line is shown for any model id other than
                // RemoteJob.RESOURCES_MODE.
                if(classFileDTO.getModelId() != RemoteJob.RESOURCES_MODE){
                    String desc = String.format(fileDesStr, classFileDTO.getName());
                    holder.tv_file_desc.setVisibility(View.VISIBLE);
                    holder.tv_file_desc.setText(desc);
                }else{
                    holder.tv_file_desc.setVisibility(View.GONE);
                }
                // The button label depends on notify status 0 or 2; any other status leaves the
                // label unchanged.
                if (classFileDTO.getNotityStatus() == 0) {
                    if (isOnline) {
                        holder.btn_load.setText(R.string.classfile_see);
                    } else {
                        holder.btn_load.setText(R.string.classfile_download);
                    }
                }
                if (classFileDTO.getNotityStatus() == 2) {
                    holder.btn_load.setText(R.string.classfile_downloading);
                }

                // The file icon is picked from the file suffix.
                holder.iv_sort_icon.setImageBitmap(UIhelper.getFileBm(mContext, classFileDTO.getSuffix()));
            } else {
                // Header rows are inflated fresh on each call rather than recycled.
                convertView = getLayoutInflater().inflate(R.layout.item_category_exam_header, parent, false);
                TextView mTextView = (TextView) convertView.findViewById(R.id.header);
                mTextView.setText(fileDTO.getCourseName());
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of a file row; it is stored as the row's tag and read back again in
     * onItemClick.
     */
    private static class ViewHolderItem {
        private TextView tv_file_name;
        private Button btn_load;
        private ImageView iv_sort_icon;
        private TextView tv_file_size;
        private TextView tv_file_desc;
        private TextView tv_file_time;

        private CheckBox checkBox;
    }

}
