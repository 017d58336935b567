/*
 * Connects SmsContactsFragment's annotated fields and click handlers to the views of its layout,
 * and later releases them. bind looks up each view by its ID through the Finder, casts it to the
 * field's type and assigns it. The header back and operate views also get click listeners that
 * call the fragment's onBackPressed and performSelected. unbind nulls the same eight fields, so
 * the fragment holds no views after its view is gone.
 */
package cn.com.belterix.sms.sender.outer.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.QuickAlphabeticBar;

public class SmsContactsFragment$$ViewBinder<T extends SmsContactsFragment>
        implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails, using the quoted description, when the layout lacks the ID, so
        // every bound view must exist in the fragment layout.
        view = (View) finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'quickBar'");
        target.quickBar = (QuickAlphabeticBar) finder.castView(view, R.id.view_group_fast_scroller, "field 'quickBar'");

        view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (IXListView) finder.castView(view, R.id.listview, "field 'mListView'");

        // No cast is needed because the field is a plain View; the one lookup serves both the
        // field and its click handler.
        target.back = (View) finder.findRequiredView(
                source, R.id.header_back, "field 'back' and method 'onBackPressed'");
        view = target.back;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // pops the back stack only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBackPressed();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.header_title, "field 'titleTv'");

        view = (View) finder.findRequiredView(
                source, R.id.header_operate, "field 'operaTv' and method 'performSelected'");
        target.operaTv = (TextView) finder.castView(view, R.id.header_operate, "field 'operaTv'");
        // A click on the operate view runs the fragment's performSelected, which hands the checked
        // contacts back.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.performSelected();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'backTv'");
        target.backTv = (TextView) finder.castView(view, R.id.tv_back, "field 'backTv'");

        view = (View) finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = (FleafSearchView) finder.castView(view, R.id.search, "field 'search'");

        view = (View) finder.findRequiredView(source, R.id.view_group_letter_card, "field 'cardWindow'");
        target.cardWindow = (TextView) finder.castView(view, R.id.view_group_letter_card, "field 'cardWindow'");
    }

    @Override
    public void unbind(T target)
    {
        target.quickBar = null;
        target.mListView = null;
        target.back = null;
        target.titleTv = null;
        target.operaTv = null;
        target.backTv = null;
        target.search = null;
        target.cardWindow = null;
    }
}
