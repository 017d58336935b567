/*
 * Copies views from an inflated layout into the package-private view fields of
 * AnnouncementStatisticsActivity, and clears them again. bind looks up each id with Butter Knife's
 * findRequiredView and casts to the field's type where that type is narrower than View. unbind
 * sets each of the nine fields bind filled back to null. bind has to run after the activity's
 * layout is in place, because a required lookup throws when its id is absent from the source view.
 */
package cn.com.belterix.announ;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AnnouncementStatisticsActivity$$ViewBinder<T extends AnnouncementStatisticsActivity>
        implements ButterKnife.ViewBinder<T> {

    /**
     * The string passed with each id only names the field in the error raised when that view is
     * missing. Fields declared as plain View skip castView, since no narrowing is needed.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ivBack = (RotateImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.header_back, "field 'ivBack'"),
                            R.id.header_back, "field 'ivBack'");
        target.tvTitle = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'"),
                                    R.id.header_title, "field 'tvTitle'");
        target.container = (View) finder
                .findRequiredView(source, R.id.layout_content, "field 'container'");
        target.mListView = (ListView) finder
                .castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"),
                                    R.id.listview, "field 'mListView'");
        target.tvReadCount = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_read_count_format, "field 'tvReadCount'"),
                                    R.id.tv_read_count_format, "field 'tvReadCount'");
        target.tvStatisticsTips = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_statistics_tips, "field 'tvStatisticsTips'"),
                R.id.tv_statistics_tips, "field 'tvStatisticsTips'");
        target.nodataView = (View) finder
                .findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
        target.erroView = (View) finder
                .findRequiredView(source, R.id.view_http_err, "field 'erroView'");
        target.errFreshView = (View) finder
                .findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    }

    /**
     * Nulls exactly the nine fields bind assigned, so the activity holds no view references after
     * unbinding; touching any of them afterwards gives a NullPointerException.
     */
    public void unbind(T target) {
        target.ivBack = null;
        target.tvTitle = null;
        target.container = null;
        target.mListView = null;
        target.tvReadCount = null;
        target.tvStatisticsTips = null;
        target.nodataView = null;
        target.erroView = null;
        target.errFreshView = null;
    }
}
