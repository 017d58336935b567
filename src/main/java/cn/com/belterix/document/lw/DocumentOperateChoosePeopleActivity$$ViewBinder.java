/*
 * Connects the choose-people screen's layout views to the activity's fields and later releases
 * them. bind resolves 24 view ids against the given source and assigns each cast view to the
 * matching field. unbind sets those same 24 fields back to null. The activity's
 * ButterKnife.bind(this) call in onCreate drives bind, so the fields are only usable after that
 * call.
 */
package cn.com.belterix.document.lw;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * T is bounded by the activity type rather than fixed to it, so the same binder also serves a
 * subclass of the activity, and every field it touches must stay visible from this package.
 */
public class DocumentOperateChoosePeopleActivity$$ViewBinder<T extends cn.com.belterix.document.lw.DocumentOperateChoosePeopleActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes every id mandatory: a layout without header_back fails here instead
    // of leaving headerBack null for later code to trip over.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    // castView converts the found View into the declared field type, here the activity's
    // RotateImageView, so the id and the field type have to agree.
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.iv_arrow_1, "field 'ivArrow1'");
    target.ivArrow1 = finder.castView(view, R.id.iv_arrow_1, "field 'ivArrow1'");
    view = finder.findRequiredView(source, R.id.view_people_title, "field 'viewPeopleTitle'");
    target.viewPeopleTitle = finder.castView(view, R.id.view_people_title, "field 'viewPeopleTitle'");
    view = finder.findRequiredView(source, R.id.view_pople_container, "field 'viewPopleContainer'");
    target.viewPopleContainer = finder.castView(view, R.id.view_pople_container, "field 'viewPopleContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_people, "field 'tvModifyPeople'");
    target.tvModifyPeople = finder.castView(view, R.id.tv_modify_people, "field 'tvModifyPeople'");
    view = finder.findRequiredView(source, R.id.view_people, "field 'viewPeople'");
    target.viewPeople = finder.castView(view, R.id.view_people, "field 'viewPeople'");
    view = finder.findRequiredView(source, R.id.iv_arrow_2, "field 'ivArrow2'");
    target.ivArrow2 = finder.castView(view, R.id.iv_arrow_2, "field 'ivArrow2'");
    view = finder.findRequiredView(source, R.id.view_my_school_people_title, "field 'viewMySchoolPeopleTitle'");
    target.viewMySchoolPeopleTitle = finder.castView(view, R.id.view_my_school_people_title, "field 'viewMySchoolPeopleTitle'");
    view = finder.findRequiredView(source, R.id.view_my_school_people_container, "field 'viewMySchoolPeopleContainer'");
    target.viewMySchoolPeopleContainer = finder.castView(view, R.id.view_my_school_people_container, "field 'viewMySchoolPeopleContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_my_school_people, "field 'tvModifyMySchoolPeople'");
    target.tvModifyMySchoolPeople = finder.castView(view, R.id.tv_modify_my_school_people, "field 'tvModifyMySchoolPeople'");
    view = finder.findRequiredView(source, R.id.view_my_school_people, "field 'viewMySchoolPeople'");
    target.viewMySchoolPeople = finder.castView(view, R.id.view_my_school_people, "field 'viewMySchoolPeople'");
    view = finder.findRequiredView(source, R.id.iv_arrow_3, "field 'ivArrow3'");
    target.ivArrow3 = finder.castView(view, R.id.iv_arrow_3, "field 'ivArrow3'");
    view = finder.findRequiredView(source, R.id.view_other_school_title, "field 'viewOtherSchoolTitle'");
    target.viewOtherSchoolTitle = finder.castView(view, R.id.view_other_school_title, "field 'viewOtherSchoolTitle'");
    view = finder.findRequiredView(source, R.id.view_other_school_container, "field 'viewOtherSchoolContainer'");
    target.viewOtherSchoolContainer = finder.castView(view, R.id.view_other_school_container, "field 'viewOtherSchoolContainer'");
    view = finder.findRequiredView(source, R.id.tv_modify_other_school, "field 'tvModifyOtherSchool'");
    target.tvModifyOtherSchool = finder.castView(view, R.id.tv_modify_other_school, "field 'tvModifyOtherSchool'");
    view = finder.findRequiredView(source, R.id.view_other_school, "field 'viewOtherSchool'");
    target.viewOtherSchool = finder.castView(view, R.id.view_other_school, "field 'viewOtherSchool'");
    // The six expand-bar fields keep their underscore names because these strings and assignments
    // must match the activity's field names exactly.
    view = finder.findRequiredView(source, R.id.ll_more_my_school, "field 'll_more_my_school'");
    target.ll_more_my_school = finder.castView(view, R.id.ll_more_my_school, "field 'll_more_my_school'");
    view = finder.findRequiredView(source, R.id.tv_more_my_school, "field 'tv_more_my_school'");
    target.tv_more_my_school = finder.castView(view, R.id.tv_more_my_school, "field 'tv_more_my_school'");
    view = finder.findRequiredView(source, R.id.iv_more_my_school, "field 'iv_more_my_school'");
    target.iv_more_my_school = finder.castView(view, R.id.iv_more_my_school, "field 'iv_more_my_school'");
    view = finder.findRequiredView(source, R.id.ll_more_other_school, "field 'll_more_other_school'");
    target.ll_more_other_school = finder.castView(view, R.id.ll_more_other_school, "field 'll_more_other_school'");
    view = finder.findRequiredView(source, R.id.tv_more_other_school, "field 'tv_more_other_school'");
    target.tv_more_other_school = finder.castView(view, R.id.tv_more_other_school, "field 'tv_more_other_school'");
    view = finder.findRequiredView(source, R.id.iv_more_other_school, "field 'iv_more_other_school'");
    target.iv_more_other_school = finder.castView(view, R.id.iv_more_other_school, "field 'iv_more_other_school'");
  }

  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.ivArrow1 = null;
    target.viewPeopleTitle = null;
    target.viewPopleContainer = null;
    target.tvModifyPeople = null;
    target.viewPeople = null;
    target.ivArrow2 = null;
    target.viewMySchoolPeopleTitle = null;
    target.viewMySchoolPeopleContainer = null;
    target.tvModifyMySchoolPeople = null;
    target.viewMySchoolPeople = null;
    target.ivArrow3 = null;
    target.viewOtherSchoolTitle = null;
    target.viewOtherSchoolContainer = null;
    target.tvModifyOtherSchool = null;
    target.viewOtherSchool = null;
    target.ll_more_my_school = null;
    target.tv_more_my_school = null;
    target.iv_more_my_school = null;
    target.ll_more_other_school = null;
    target.tv_more_other_school = null;
    target.iv_more_other_school = null;
  }
}
