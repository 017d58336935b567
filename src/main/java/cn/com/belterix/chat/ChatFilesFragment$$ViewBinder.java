/*
 * Binds the views of ChatFilesFragment's layout to its annotated fields and clears them again.
 * bind looks up each of the six ids in source and assigns the result; unbind sets the same six
 * fields back to null, so the fragment must not touch them after unbind.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ChatFilesFragment$$ViewBinder<T extends ChatFilesFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView reports the quoted field name when an id is missing, and castView
        // converts the view to the field's declared type; backV and stub are plain View fields, so
        // they are only cast to View.
        target.titleTv = finder.castView((View)finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
        target.backV = (View)finder.findRequiredView(source, R.id.header_back, "field 'backV'");
        target.backTv = finder.castView((View)finder.findRequiredView(source, R.id.tv_back, "field 'backTv'"), R.id.tv_back, "field 'backTv'");
        target.cfGrid = finder.castView((View)finder.findRequiredView(source, R.id.chatFilesGrid, "field 'cfGrid'"), R.id.chatFilesGrid, "field 'cfGrid'");
        target.timeTv = finder.castView((View)finder.findRequiredView(source, R.id.timeMarkTv, "field 'timeTv'"), R.id.timeMarkTv, "field 'timeTv'");
        target.stub = (View)finder.findRequiredView(source, R.id.viewStub, "field 'stub'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.backV = null;
        target.backTv = null;
        target.cfGrid = null;
        target.timeTv = null;
        target.stub = null;
    }
}
