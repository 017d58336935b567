/*
 * Shows one book's cover and name and lists its units and lessons as a single flat list, from
 * which one entry can be selected. onCreate reads the book from the "book" extra, sets up the list
 * and asks HomeworkBookPresenter for the book's resources. onGetBookResSuccess flattens the unit
 * tree into items, which the row-click and confirm handlers both read. Confirm forwards the
 * selected entry to HomeWorkAddActivity, or shows a tip if nothing is selected.
 */
package cn.com.belterix.homework.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.BookResSimpleListAdapter;
import cn.com.belterix.clover.bean.UnitDirectory;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.bean.BookBean;
import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;
import cn.com.belterix.homework.bean.BookUnitBean;
import cn.com.belterix.homework.presenter.HomeworkBookPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkBookView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class BookDetailSimpleActivity extends BaseActivity implements
        IHomeworkBookView {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.books_book_image)
    ImageView booksBookImage;
    @Bind(R.id.books_book_name)
    TextView  booksBookName;
    @Bind(R.id.unit_list)
    ListView  unitList;
    private Activity        ctx       ;
    private Resources       res       ;
    private LoadingDialog          dialogLoading;
    private HomeworkBookPresenter mPresenter = new HomeworkBookPresenter(this);

    private BookBean            book      ;
    private BookResSimpleListAdapter adapter  ;
    /**
     * A flat list in display order: each unit followed by its lessons. Row positions index into
     * it.
     */
    private List<BookUnitBean>  items     = new ArrayList<>();
    private BitmapManager bitmapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_simple_layout);

        ctx = this;
        res = getResources();

        headerTitle.setText(R.string.book_detail);
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setText(R.string.confirm);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected entry is taken. The row-click handler keeps at most one entry
                // selected.
                BookUnitBean selectedItem = null;
                for (BookUnitBean bookUnitBean : items) {
                    if(bookUnitBean.isSelected()) {
                        selectedItem = bookUnitBean;
                        break;
                    }
                }
                if(selectedItem!=null) {
                    // The chosen entry is sent as "selectedItem" with the choose-unit action.
                    // Finishing removes this screen, so going back from the new screen does not
                    // return here.
                    Intent intent = new Intent(BookDetailSimpleActivity.this, HomeWorkAddActivity.class);
                    intent.putExtra("selectedItem", selectedItem);
                    intent.setAction("cn.com.belterix.homework.ACTION_HOMEWORK_CHOOSE_UNIT");
                    startActivity(intent);
                    finish();
                }else{
                    FoxToast.showException(BookDetailSimpleActivity.this.getApplication(),R.string.choose_book_tip,Toast.LENGTH_SHORT);
                }
            }
        });
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Bundle extras = getIntent().getExtras();
        // Without extras the activity finishes and returns before anything below uses book.
        if(extras!=null) {
            book = (BookBean) extras.get("book");
        } else {
            finish();
            return;
        }

        dialogLoading = new LoadingDialog(this);
        bitmapManager = AppContext.getInstance().getBitmapManager();


        adapter = new BookResSimpleListAdapter(ctx);
        unitList.setAdapter(adapter);
        unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BookUnitBean item = items.get(position);
                // A tap toggles the tapped row and deselects the rest. For example, with A
                // selected, tapping B leaves only B selected, and tapping B again leaves nothing
                // selected.
                boolean flag = !item.isSelected();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
                item.setSelected(flag);
                adapter.notifyDataSetChanged();
            }
        });

        bitmapManager.displayImage(book.getCoverUrl(), booksBookImage);
        booksBookName.setText(book.getName());

        getBookRes();

    }

    private void getBookRes() {
        showLoadingDialog();
        // The book code selects the resources. The result arrives in onGetBookResSuccess or
        // showError.
        mPresenter.getBookRes(book.getBookcode());
    }

    private void showLoadingDialog() {
        if(dialogLoading!=null) {
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog() {
        if(dialogLoading!=null) {
            dialogLoading.hide();
        }
    }


    @Override
    public void showError(String msg) {
        hideLoadingDialog();
        FoxToast.showException(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetBookResSuccess(BookResResult result) {
        hideLoadingDialog();
        List<BookUnitBean> flatUnit = new ArrayList<>();
        List<BookUnitBean> units0 = result.getUnitReturnList();
        if(!CollectionUtils.isEmpty(units0)) {
            String fullName0 = book.getName();
            for (BookUnitBean unit : units0) {
                unit.setUd(UnitDirectory.Unit1);
                String fullName1 = fullName0 + " - " + unit.getName();
                unit.setFullName(fullName1);
                if(!CollectionUtils.isEmpty(unit.getTxtDownPath())) {
                    unit.setFilePath(unit.getTxtDownPath().get(0));
                }
                flatUnit.add(unit);
                List<BookUnitBean> units1 = unit.getCourses();
                if (!CollectionUtils.isEmpty(units1)) {
                    for (BookUnitBean lesson : units1) {
                        lesson.setUd(UnitDirectory.Unit2);
                        String fullName2 = fullName1 +" - "+lesson.getName();
                        lesson.setFullName(fullName2);
                        if(!CollectionUtils.isEmpty(lesson.getTxtDownPath())) {
                            lesson.setFilePath(lesson.getTxtDownPath().get(0));
                        }
                    }
                    flatUnit.addAll(units1);
                }
            }
            // items is refilled from the same entries given to the adapter, so click positions and
            // selection flags refer to the rows on screen.
            items.clear();
            items.addAll(flatUnit);
            adapter.setList(flatUnit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.clearTasks();
        if(dialogLoading!=null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * This screen only requests book resources, so the book list and filter callbacks do nothing.
     */
    @Override
    public void onGetBookListSuccess(BookListResult result) {}
    
    @Override
    public void onGetBookFilterSuccess(int type, BookFilterListResult bookFilterListResult) {}

}
