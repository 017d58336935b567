/*
 * Wires the fragment's view fields to the views in its inflated layout and clears them again. bind
 * looks up each view by resource ID in the given source and assigns it to the matching field on
 * the target. unbind sets every field back to null so the fragment stops holding views once they
 * go away.
 */
package cn.com.belterix.xiaona;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BookDetailFragment$$ViewBinder<T extends BookDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the ID is missing from the layout. The string names the field,
        // for use in that failure message.
        view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
        // castView converts the plain View to the field's declared type, here ImageView.
        target.coverImage = finder.castView(view, R.id.coverImage, "field 'coverImage'");

        view = finder.findRequiredView(source, R.id.maskView, "field 'maskView'");
        // maskView and backV are declared as plain View, so they are assigned without a cast.
        target.maskView = view;
        view = finder.findRequiredView(source, R.id.loading, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.loading, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
        target.backV = view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.addBook, "field 'addBook'");
        target.addBook = finder.castView(view, R.id.addBook, "field 'addBook'");
        view = finder.findRequiredView(source, R.id.bookNameTv, "field 'bookNameTv'");
        target.bookNameTv = finder.castView(view, R.id.bookNameTv, "field 'bookNameTv'");
        view = finder.findRequiredView(source, R.id.totalLearningTv, "field 'totalLearningTv'");
        target.totalLearningTv = finder.castView(view, R.id.totalLearningTv, "field 'totalLearningTv'");
    }

    @Override
    public void unbind(T target) {
        // Each field bound in bind is nulled here, so the two methods must list the same fields.
        target.coverImage = null;
        target.maskView = null;
        target.progressBar = null;
        target.backV = null;
        target.titleTv = null;
        target.addBook = null;
        target.bookNameTv = null;
        target.totalLearningTv = null;
    }
}
