/*
 * Lists books filtered by three nested levels, grade, then volume, then edition, and opens the
 * details of a tapped book. Tapping a filter tab either shows that level's cached options in a
 * popup or asks HomeworkBookPresenter for them. The presenter answers through
 * onGetBookFilterSuccess, which caches the options behind a leading "all" entry and shows the
 * popup. Picking an option stores its code, resets every lower level's label, code and cache, and
 * reloads the books. Books arrive in onGetBookListSuccess, and failures arrive in showError. The
 * current codes and the caches must therefore be reset together, top level first.
 */
package cn.com.belterix.homework.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.BookAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.bean.BookBean;
import cn.com.belterix.homework.bean.BookFilterBean;
import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;
import cn.com.belterix.homework.presenter.HomeworkBookPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkBookView;
import cn.com.belterix.xiaona.BookDetailFragment;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookChooseActivity extends BaseActivity implements View.OnClickListener, IHomeworkBookView {
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.ll_filter)
    View llFilter;
    @Bind(R.id.tv_filter_grade)
    TextView tvFilterGrade;
    @Bind(R.id.tv_filter_edition)
    TextView tvFilterEdition;
    @Bind(R.id.tv_filter_volumn)
    TextView tvFilterVolumn;
    @Bind(R.id.book_list)
    ListView bookList;
    @Bind(R.id.empty_view)
    View emptyView;
    private Activity     ctx;
    private Resources    res;
    private LoadingDialog dialogLoading;
    /**
     * The presenter is created with this activity as its view, so every result comes back through
     * the IHomeworkBookView callbacks below.
     */
    private HomeworkBookPresenter mPresenter = new HomeworkBookPresenter(this);

    private BookAdapter                 adapter   ;
    /**
     * The same list object is given to the adapter and indexed by row clicks, so a row's position
     * always maps to its book.
     */
    private List<BookBean>              items     = new ArrayList<>();
    /**
     * These are the options for each level, each starting with the "all" entry. An empty list
     * means the level is not loaded or was reset, and getFilter then fetches it again.
     */
    private List<BookFilterBean>        cacheGradeFilterList    = new ArrayList<>();
    private List<BookFilterBean>        cacheVolumnFilterList   = new ArrayList<>();
    private List<BookFilterBean>        cacheEditionFilterList  = new ArrayList<>();
    /**
     * These are the codes of the chosen options. "" means no restriction at that level, which is
     * also the code the "all" entry carries.
     */
    private String curGradeCode   = "";
    private String curVolumnCode  = "";
    private String curEditionCode = "";
    /**
     * getFilter builds a new "all" entry each time, and onGetBookFilterSuccess puts this entry at
     * the head of the fetched list.
     */
    private BookFilterBean all ;
    /**
     * Set from the intent action in onCreate. It decides whether a tapped book opens as a fragment
     * inside this activity or in a separate activity.
     */
    private boolean isCourseCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_choose_layout);

        ctx = this;
        res = getResources();

        String action = getIntent().getAction();
        if("action_course_center".equals(action)) {
            isCourseCenter = true;
            headerTitle.setText(R.string.course_center);
        } else {
            headerTitle.setText(R.string.choose_book);
        }
        headerBack.setOnClickListener(this);
        dialogLoading = new LoadingDialog(this);

        tvFilterGrade    .setOnClickListener(this);
        tvFilterEdition  .setOnClickListener(this);
        tvFilterVolumn   .setOnClickListener(this);

        adapter = new BookAdapter(items, ctx);
        bookList.setAdapter(adapter);
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In course-center mode the detail is pushed as a BookDetailFragment. Otherwise
                // BookDetailSimpleActivity is started, and it reads the book from the same "book"
                // extra.
                if(isCourseCenter) {
                    BookDetailFragment fragment = new BookDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("book", (Serializable) items.get(position));
                    fragment.setArguments(args);
                    UIhelper.addFragmentToStack(BookChooseActivity.this, fragment);
                } else {
                    Intent intent = new Intent(ctx, BookDetailSimpleActivity.class);
                    intent.putExtra("book", (Serializable) items.get(position));
                    startActivity(intent);
                }
            }
        });
        // All three codes are still "", so the first request asks for books with no filter.
        getBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.tv_filter_grade:
                // The tab stays highlighted while its popup is open. The highlight is cleared when
                // the popup is dismissed or when showError runs.
                v.setSelected(true);
                getFilter(TYPE_GRADE);
                break;
            case R.id.tv_filter_edition:
                v.setSelected(true);
                getFilter(TYPE_EDITION);
                break;
            case R.id.tv_filter_volumn:
                v.setSelected(true);
                getFilter(TYPE_VOLUMN);
                break;
        }
    }

    /**
     * A request for a level sends the codes of the levels above it and blanks that level and the
     * ones below. For example, with grade "G1" and volume "V2" chosen, an edition request sends
     * ("G1", "V2", ""), and a grade request sends all three blank.
     */
    private void getFilter(final int type) {
        all = new BookFilterBean();

        String tip = "";
        String target = "";
        String grade = curGradeCode;
        String volumn = curVolumnCode;
        String edition = curEditionCode;
        switch (type) {
            case TYPE_GRADE:

                // A non-empty cache is shown as it is, with no request and without rebuilding
                // "all".
                if (cacheGradeFilterList.size() > 0) {
                    showFilterWindow(type, cacheGradeFilterList);
                    return;
                }

                target = "grade";
                tip = res.getString(R.string.book_filter_all_grade);
                // A grade request is not narrowed by anything, so all three codes are blanked.
                grade = volumn = edition = "";
                break;
            case TYPE_VOLUMN:

                if (cacheVolumnFilterList.size() > 0) {
                    showFilterWindow(type, cacheVolumnFilterList);
                    return;
                }


                target = "volumn";
                tip = res.getString(R.string.book_filter_all_volumn);
                volumn = edition = "";
                break;
            case TYPE_EDITION:

                if (cacheEditionFilterList.size() > 0) {
                    showFilterWindow(type, cacheEditionFilterList);
                    return;
                }

                target = "edition";
                tip = res.getString(R.string.book_filter_all_edition);
                edition = "";
                break;
        }
        // The new "all" entry starts selected. A level's cache is only empty while its code is
        // still "", so that matches the current choice.
        all.setSelect(true);
        all.setName(tip);
        all.setCode("");

        // The dialog is hidden again by onGetBookFilterSuccess or showError.
        showLoadingDialog();
        mPresenter.getBookFilter(type, target, grade, volumn, edition);

    }

    /**
     * Renders each option with its name, shown in green with the check image if it is selected and
     * in black without it otherwise. The selection flags are stored on the beans themselves, so
     * they last across openings of the same cache.
     */
    private void showFilterWindow(final int type, final List<BookFilterBean> list) {
        final PopupListWindow filterWindow = new PopupListWindow(ctx);
        filterWindow.setAdapter(new QuickAdapter<BookFilterBean>(AppContext.getInstance(), R.layout.item_list_popup, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, BookFilterBean item) {
                helper.setText(android.support.design.R.id.text, item.getName());
                if (item.isSelect()) {
                    helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.img, true);
                } else {
                    helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                    helper.setVisible(R.id.img, false);
                }
            }
        });
        filterWindow.setWidth(-1);
        filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window alpha that was dimmed to 0.6 before showing, and
                // removes the highlight from the tab this popup belongs to.
                filterWindow.setWindowAlpha(1f);
                switch (type) {
                    case TYPE_GRADE:
                        tvFilterGrade.setSelected(false);
                        break;
                    case TYPE_VOLUMN:
                        tvFilterVolumn.setSelected(false);
                        break;
                    case TYPE_EDITION:
                        tvFilterEdition.setSelected(false);
                        break;
                }
            }
        });
        filterWindow.setSelector(R.drawable.dialog_item_selector);
        filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The popup is dismissed first, so the tab highlight is cleared even when the
                // click turns out to change nothing.
                filterWindow.dismiss();
                BookFilterBean item = list.get(position);

                // Picking the option that is already chosen triggers no reset and no reload.
                if (item.isSelect()) {
                    return;
                }

                // Only one option stays selected. These beans are the cached ones, so the choice
                // is still shown the next time the popup opens.
                for (BookFilterBean bean : list) {
                    bean.setSelect(false);
                }
                item.setSelect(true);

                switch (type) {
                    // A new grade makes the volume and edition options out of date. Their labels
                    // return to "all", their codes are blanked and their caches are emptied, so
                    // the next tap fetches them again under the new grade.
                    case TYPE_GRADE:
                        tvFilterGrade.setText(item.getName());
                        curGradeCode = item.getCode();

                        tvFilterVolumn.setText(res.getText(R.string.book_filter_all_volumn));
                        curVolumnCode = "";
                        cacheVolumnFilterList.clear();

                        tvFilterEdition.setText(res.getText(R.string.book_filter_all_edition));
                        curEditionCode = "";
                        cacheEditionFilterList.clear();
                        getBooks();
                        break;
                    // A new volume resets only the edition level below it. The grade is kept.
                    case TYPE_VOLUMN:
                        tvFilterVolumn.setText(item.getName());
                        curVolumnCode = item.getCode();

                        tvFilterEdition.setText(res.getText(R.string.book_filter_all_edition));
                        curEditionCode = "";
                        cacheEditionFilterList.clear();
                        getBooks();
                        break;
                    // Edition is the lowest level, so nothing below it needs resetting.
                    case TYPE_EDITION:
                        tvFilterEdition.setText(item.getName());
                        curEditionCode = item.getCode();
                        getBooks();
                        break;
                }
            }
        });
        // Dims the window while the popup is open and anchors the popup under the filter bar.
        filterWindow.setWindowAlpha(0.6f);
        filterWindow.showAsDropDown(llFilter);
    }

    private void getBooks(){
        showLoadingDialog();
        // Sends the current three codes. The result arrives in onGetBookListSuccess or showError.
        mPresenter.getBookList(curGradeCode, curVolumnCode, curEditionCode);
    }

    private void showLoadingDialog() {
        if(dialogLoading!=null) {
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog() {
        if(dialogLoading!=null) {
            // The dialog is hidden rather than dismissed so it can be shown again. onDestroy
            // dismisses it for good.
            dialogLoading.hide();
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment in the container gets the first chance to handle the key, and returning true
        // stops the activity's default handling. Any fragment there is cast to BaseFragment.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(fragment!=null) {
            if(fragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showError(String msg) {
        hideLoadingDialog();
        // A failed filter request opens no popup, so no dismiss will clear the tab highlight, and
        // it is cleared here for all tabs. The cache stays empty, so the next tap retries.
        tvFilterGrade.setSelected(false);
        tvFilterVolumn.setSelected(false);
        tvFilterEdition.setSelected(false);
        FoxToast.showException(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetBookFilterSuccess(int type, BookFilterListResult result) {
        hideLoadingDialog();
        // Builds the list with "all" at index 0, followed by the server's options. The cache copy
        // and the shown list hold the same bean objects, so selection flags set through the popup
        // also appear in the cache.
        List<BookFilterBean> list = new ArrayList<>();
        list.add(0, all);
        list.addAll(result.getData());
        switch (type) {
            case TYPE_GRADE:
                cacheGradeFilterList.clear();
                cacheGradeFilterList.addAll(list);
                break;
            case TYPE_VOLUMN:
                cacheVolumnFilterList.clear();
                cacheVolumnFilterList.addAll(list);
                break;
            case TYPE_EDITION:
                cacheEditionFilterList.clear();
                cacheEditionFilterList.addAll(list);
                break;
        }
        showFilterWindow(type, list);
    }

    @Override
    public void onGetBookListSuccess(BookListResult result) {
        hideLoadingDialog();
        List<BookBean> data = result.getData();
        // The result's total decides which view is shown. With total 0, the empty view replaces
        // the list, and items keeps the previous books while hidden.
        if(result.getTotal()>0) {
            emptyView.setVisibility(View.GONE);
            bookList.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(data);
            adapter.setList(items);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
        }
    }
    
    /**
     * This screen never requests book resources, so this callback does nothing.
     */
    @Override
    public void onGetBookResSuccess(BookResResult result) {}

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window does not stay open after the
        // activity.
        if(dialogLoading!=null) {
            dialogLoading.dismiss();
        }
        super.onDestroy();
        mPresenter.clearTasks();
    }

    /**
     * The level constants are passed to the presenter with each filter request and come back in
     * onGetBookFilterSuccess. There they choose which cache to fill and which tab the popup
     * belongs to.
     */
    public static final int TYPE_GRADE   = 0x0;
    public static final int TYPE_VOLUMN  = 0x1;
    public static final int TYPE_EDITION = 0x2;

}
