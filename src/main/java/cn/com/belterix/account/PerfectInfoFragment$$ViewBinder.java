/*
 * Binds each view field of PerfectInfoFragment to the view with its id in the given source, and
 * clears those same fields again on unbind. bind does one lookup per field in a fixed order, and
 * unbind nulls exactly the same seventeen fields. A field added to or removed from one method must
 * be changed in the other as well.
 */
package cn.com.belterix.account;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class PerfectInfoFragment$$ViewBinder<T extends PerfectInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when an id is missing from the
    // source, so every id here must exist there. Each view is fetched once, then either assigned
    // as a plain View or narrowed by castView to the field's declared type (TextView, ImageView or
    // ViewStub).
    View view;
    view = finder.findRequiredView(source, R.id.code_layout, "field 'codeView'");
    target.codeView = (View) view;
    view = finder.findRequiredView(source, R.id.user_name_view, "field 'uNameView'");
    target.uNameView = (View) view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = (View) view;
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = (View) view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.name, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (View) view;
    view = finder.findRequiredView(source, R.id.code, "field 'codeEdit'");
    target.codeEdit = finder.castView(view, R.id.code, "field 'codeEdit'");
    view = finder.findRequiredView(source, R.id.tel, "field 'telText'");
    target.telText = finder.castView(view, R.id.tel, "field 'telText'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.userName, "field 'accountText'");
    target.accountText = finder.castView(view, R.id.userName, "field 'accountText'");
    view = finder.findRequiredView(source, R.id.tel_ll, "field 'telView'");
    target.telView = (View) view;
    view = finder.findRequiredView(source, R.id.email_ll, "field 'emailView'");
    target.emailView = (View) view;
    view = finder.findRequiredView(source, R.id.avatar_image, "field 'avatarImage'");
    target.avatarImage = finder.castView(view, R.id.avatar_image, "field 'avatarImage'");
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView'");
    target.avatarView = (View) view;
    // The three ViewStub fields are bound while still uninflated; the fragment later inflates only
    // the one that matches the user's role.
    view = finder.findRequiredView(source, R.id.paStup, "field 'paStup'");
    target.paStup = finder.castView(view, R.id.paStup, "field 'paStup'");
    view = finder.findRequiredView(source, R.id.stdStup, "field 'stdStup'");
    target.stdStup = finder.castView(view, R.id.stdStup, "field 'stdStup'");
    view = finder.findRequiredView(source, R.id.taStup, "field 'taStup'");
    target.taStup = finder.castView(view, R.id.taStup, "field 'taStup'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old view hierarchy; views the
    // fragment finds later through findViewById are not touched here.
    target.codeView = null;
    target.uNameView = null;
    target.line2 = null;
    target.line3 = null;
    target.nameEdit = null;
    target.nameView = null;
    target.codeEdit = null;
    target.telText = null;
    target.emailText = null;
    target.accountText = null;
    target.telView = null;
    target.emailView = null;
    target.avatarImage = null;
    target.avatarView = null;
    target.paStup = null;
    target.stdStup = null;
    target.taStup = null;
  }
}
