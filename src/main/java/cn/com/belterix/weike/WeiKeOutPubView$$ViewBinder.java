/*
 * Connects the four filter labels and the search widget of WeiKeOutPubView to their views in the
 * layout, and clears those references again. bind looks up each id as a required view and casts it
 * to the field's type. unbind sets every one of those fields back to null, so the fragment keeps
 * no views after its layout is gone.
 */
package cn.com.belterix.weike;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;

public class WeiKeOutPubView$$ViewBinder<T extends WeiKeOutPubView> implements ButterKnife.ViewBinder<T> {
    /**
     * The text passed with each lookup names the target field, so a missing or wrongly typed view
     * is reported against that field; searchView is bound from the id search.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        //tvLevelSort
        View view = (View) finder.findRequiredView(source, R.id.tvLevelSort, "field 'tvLevelSort'");
        target.tvLevelSort = (TextView) finder.castView(view, R.id.tvLevelSort, "field 'tvLevelSort'");
        //tvGradeSort
        view = (View) finder.findRequiredView(source, R.id.tvGradeSort, "field 'tvGradeSort'");
        target.tvGradeSort = (TextView) finder.castView(view, R.id.tvGradeSort, "field 'tvGradeSort'");
        //tvSubjectSort
        view = (View) finder.findRequiredView(source, R.id.tvSubjectSort, "field 'tvSubjectSort'");
        target.tvSubjectSort = (TextView) finder.castView(view, R.id.tvSubjectSort, "field 'tvSubjectSort'");
        //tvVersionSort
        view = (View) finder.findRequiredView(source, R.id.tvVersionSort, "field 'tvVersionSort'");
        target.tvVersionSort = (TextView) finder.castView(view, R.id.tvVersionSort, "field 'tvVersionSort'");
        //searchView
        view = (View) finder.findRequiredView(source, R.id.search, "field 'searchView'");
        target.searchView = (FleafSearchView) finder.castView(view, R.id.search, "field 'searchView'");
    }

    @Override
    public void unbind(T target) {
        target.tvLevelSort = null;
        target.tvGradeSort = null;
        target.tvSubjectSort = null;
        target.tvVersionSort = null;
        target.searchView = null;
    }
}
