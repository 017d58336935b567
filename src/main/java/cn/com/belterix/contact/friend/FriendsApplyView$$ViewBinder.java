/*
 * Binds the target's list view from the layout when bound and sets that field back to null on
 * unbind, so the target stops holding the view.
 */
package cn.com.belterix.contact.friend;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class FriendsApplyView$$ViewBinder<T extends FriendsApplyView> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mListView = (IXListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'mListView'"), R.id.listView, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }

}
