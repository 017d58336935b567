/*
 * Butter Knife view binder for ChatListFragment. bind looks up the header bar with its back,
 * title, sync and settings controls, plus the search bar and keyword field, casting where the
 * field type is narrower. unbind clears the same seven fields.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

@SuppressWarnings("unchecked")
public class PersonalInfoActivity$ChatListFragment$$ViewBinder<T extends PersonalInfoActivity.ChatListFragment> implements ButterKnife.ViewBinder<T> {
                                      
    /**
     * All seven views are required, so a layout without any of these ids fails here with the
     * quoted field name.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        target.headerV = view = finder.findRequiredView(source, R.id.simple_header, "field 'headerV'");
        target.backTv = view = finder.findRequiredView(source, R.id.header_back, "field 'backTv'");
        target.titleTv = finder.castView(view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
        target.operaTv = finder.castView(view = finder.findRequiredView(source, R.id.header_operate, "field 'operaTv'"), R.id.header_operate, "field 'operaTv'");
        target.headerPlus = finder.castView(view = finder.findRequiredView(source, R.id.header_plus, "field 'headerPlus'"), R.id.header_plus, "field 'headerPlus'");
        target.searchV = view = finder.findRequiredView(source, R.id.searchV, "field 'searchV'");
        target.etSearch = finder.castView(view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearch'"), R.id.et_search_keyword, "field 'etSearch'");
    }

    /**
     * Clears exactly the fields bind sets; a new binding needs a matching null here.
     */
    @Override public void unbind(T target) {
        target.headerV = null;
        target.backTv = null;
        target.titleTv = null;
        target.operaTv = null;
        target.headerPlus = null;
        target.searchV = null;
        target.etSearch = null;
    }
}
