/*
 * Connects the course detail screen's view fields to its inflated layout, and later clears them.
 * bind() looks up each resource id in source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it in the matching field of target. unbind() sets the same
 * fields back to null. bind() must run after the layout holding all these ids is in place, because
 * every lookup is required. After unbind() every field is null, so no code may touch the views
 * after that.
 */
package cn.com.belterix.courseelective;

import cn.com.belterix.clover.R;

/**
 * Typed on T so the same binder can fill the detail activity or any subclass of it. ButterKnife
 * locates it from the target's class name and calls it only through the two ViewBinder methods
 * below.
 */
public class CourseElectiveCourseDetailActivity$$ViewBinder<T extends cn.com.belterix.courseelective.CourseElectiveCourseDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * source is the object searched for views, and finder knows how to search that kind of object.
   * For the detail activity, ButterKnife.bind(this) in onCreate passes the activity as both target
   * and source. findRequiredView throws an IllegalStateException naming the field when an id is
   * absent. One missing id therefore stops binding partway: fields above it are set and fields
   * below it stay unset.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Each typed field takes two steps. findRequiredView returns a plain View, then the view is
    // cast to the field's declared type. The layout element with this id must be that type or a
    // subclass of it. castView receives the id and the "field 'x'" description again so it can use
    // them when it reports an error.
    target.headerBack = ((com.widget.RotateImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'"), R.id.widget_header_back, "field 'headerBack'"));
    // tvOp serves as the select/cancel button. The activity attaches its click listener right
    // after bind returns, so this field must be set by then.
    target.tvOp = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_op, "field 'tvOp'"), R.id.tv_op, "field 'tvOp'"));
    // tvRemain and ivAlreadyChoose sit next to the button. The activity changes only their
    // visibility and text, never their layout.
    target.tvRemain = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_remain, "field 'tvRemain'"), R.id.tv_remain, "field 'tvRemain'"));
    target.ivAlreadyChoose = ((android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.iv_already_choose, "field 'ivAlreadyChoose'"), R.id.iv_already_choose, "field 'ivAlreadyChoose'"));
    // The text fields from here to tvHoursNumber hold the course's table values. The activity
    // fills them on each successful detail load.
    target.tvCourseName = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_name, "field 'tvCourseName'"), R.id.tv_course_name, "field 'tvCourseName'"));
    target.tvCourseType = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_type, "field 'tvCourseType'"), R.id.tv_course_type, "field 'tvCourseType'"));
    target.tvCourseTimeTop = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_time_top, "field 'tvCourseTimeTop'"), R.id.tv_course_time_top, "field 'tvCourseTimeTop'"));
    target.tvCourseProperty = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_property, "field 'tvCourseProperty'"), R.id.tv_course_property, "field 'tvCourseProperty'"));
    // tvCourseTime is the table cell, separate from tvCourseTimeTop above. The activity fills the
    // two from different bean values.
    target.tvCourseTime = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_time, "field 'tvCourseTime'"), R.id.tv_course_time, "field 'tvCourseTime'"));
    target.tvCourseClassroom = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_classroom, "field 'tvCourseClassroom'"), R.id.tv_course_classroom, "field 'tvCourseClassroom'"));
    target.tvTeacherName = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_teacher_name, "field 'tvTeacherName'"), R.id.tv_teacher_name, "field 'tvTeacherName'"));
    target.tvStudentNum = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_student_num, "field 'tvStudentNum'"), R.id.tv_student_num, "field 'tvStudentNum'"));
    target.tvCourseSeries = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_series, "field 'tvCourseSeries'"), R.id.tv_course_series, "field 'tvCourseSeries'"));
    target.tvCourseSubject = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_subject, "field 'tvCourseSubject'"), R.id.tv_course_subject, "field 'tvCourseSubject'"));
    target.tvCourseCreateType = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_create_type, "field 'tvCourseCreateType'"), R.id.tv_course_create_type, "field 'tvCourseCreateType'"));
    target.tvCourseCreateProperty = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_create_property, "field 'tvCourseCreateProperty'"), R.id.tv_course_create_property, "field 'tvCourseCreateProperty'"));
    target.tvAcademicCredit = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_academic_credit, "field 'tvAcademicCredit'"), R.id.tv_academic_credit, "field 'tvAcademicCredit'"));
    target.tvTimeStep = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_time_step, "field 'tvTimeStep'"), R.id.tv_time_step, "field 'tvTimeStep'"));
    target.tvHoursNumber = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_hours_number, "field 'tvHoursNumber'"), R.id.tv_hours_number, "field 'tvHoursNumber'"));
    // tvAttach and its title container llAttachLabel are shown or hidden together, depending on
    // the course's attachment count.
    target.tvAttach = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_attach, "field 'tvAttach'"), R.id.tv_attach, "field 'tvAttach'"));
    target.llAttachLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_attach_label, "field 'llAttachLabel'"), R.id.ll_attach_label, "field 'llAttachLabel'"));
    // The long text sections that follow each pair a TextView with an "ll...Label" container. The
    // activity hides both when the section's text is empty.
    target.tvCourseRemark = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_remark, "field 'tvCourseRemark'"), R.id.tv_course_remark, "field 'tvCourseRemark'"));
    target.tvEvaluationStyle = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_evaluation_style, "field 'tvEvaluationStyle'"), R.id.tv_evaluation_style, "field 'tvEvaluationStyle'"));
    // The two introduction sections each have an image as well as a text. The image views receive
    // pictures loaded from URLs in the detail data.
    target.ivCourseIntroducation = ((android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.iv_course_introducation, "field 'ivCourseIntroducation'"), R.id.iv_course_introducation, "field 'ivCourseIntroducation'"));
    target.tvCourseIntroducation = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_introducation, "field 'tvCourseIntroducation'"), R.id.tv_course_introducation, "field 'tvCourseIntroducation'"));
    target.ivTeacherIntroducation = ((android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.iv_teacher_introducation, "field 'ivTeacherIntroducation'"), R.id.iv_teacher_introducation, "field 'ivTeacherIntroducation'"));
    target.tvTeacherIntroducation = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_teacher_introducation, "field 'tvTeacherIntroducation'"), R.id.tv_teacher_introducation, "field 'tvTeacherIntroducation'"));
    // These label containers are separate from their text views. A section can therefore drop its
    // title and body together without hiding anything around it.
    target.llCourseIntroducationLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_introducation_label, "field 'llCourseIntroducationLabel'"), R.id.ll_course_introducation_label, "field 'llCourseIntroducationLabel'"));
    target.llCourseRemarkLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_remark_label, "field 'llCourseRemarkLabel'"), R.id.ll_course_remark_label, "field 'llCourseRemarkLabel'"));
    target.llCourseGoalLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_goal_label, "field 'llCourseGoalLabel'"), R.id.ll_course_goal_label, "field 'llCourseGoalLabel'"));
    target.tvCourseGoal = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_goal, "field 'tvCourseGoal'"), R.id.tv_course_goal, "field 'tvCourseGoal'"));
    target.llCourseImplementationLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_implementation_label, "field 'llCourseImplementationLabel'"), R.id.ll_course_implementation_label, "field 'llCourseImplementationLabel'"));
    target.tvCourseImplementation = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_implementation, "field 'tvCourseImplementation'"), R.id.tv_course_implementation, "field 'tvCourseImplementation'"));
    target.llCourseProtectionLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_protection_label, "field 'llCourseProtectionLabel'"), R.id.ll_course_protection_label, "field 'llCourseProtectionLabel'"));
    target.tvCourseProtection = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_protection, "field 'tvCourseProtection'"), R.id.tv_course_protection, "field 'tvCourseProtection'"));
    target.llCourseConsequentLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_consequent_label, "field 'llCourseConsequentLabel'"), R.id.ll_course_consequent_label, "field 'llCourseConsequentLabel'"));
    target.tvCourseConsequent = ((android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_course_consequent, "field 'tvCourseConsequent'"), R.id.tv_course_consequent, "field 'tvCourseConsequent'"));
    target.llEvaluationStyleLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_evaluation_style_label, "field 'llEvaluationStyleLabel'"), R.id.ll_evaluation_style_label, "field 'llEvaluationStyleLabel'"));
    target.llTeacherIntroducationLabel = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_teacher_introducation_label, "field 'llTeacherIntroducationLabel'"), R.id.ll_teacher_introducation_label, "field 'llTeacherIntroducationLabel'"));
    // Dividers are bound as plain View with no castView step. The field type is View, so any view
    // with the id qualifies, and the activity only changes their visibility.
    target.dividerTableRow12 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_1_2, "field 'dividerTableRow12'"));
    target.dividerTableRow23 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_2_3, "field 'dividerTableRow23'"));
    target.dividerTableRow34 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_3_4, "field 'dividerTableRow34'"));
    target.dividerTableRow45 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_4_5, "field 'dividerTableRow45'"));
    target.dividerTableRow56 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_5_6, "field 'dividerTableRow56'"));
    target.dividerTableRow67 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_6_7, "field 'dividerTableRow67'"));
    target.dividerTableRow78 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_7_8, "field 'dividerTableRow78'"));
    target.dividerTableRow89 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_8_9, "field 'dividerTableRow89'"));
    target.dividerTableRow910 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_9_10, "field 'dividerTableRow910'"));
    // Each numbered divider is shown or hidden together with one table row. Their numbering
    // follows the rows they sit between.
    target.dividerTableRow1011 = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_row_10_11, "field 'dividerTableRow1011'"));
    // dividerTableTop goes with the course type row, which is the first optional row of the table.
    target.dividerTableTop = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_top, "field 'dividerTableTop'"));
    // Row containers from here to llStudentNum wrap one label and value each. Hiding a container
    // removes the whole row, not just its value.
    target.llCourseType = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_type, "field 'llCourseType'"), R.id.ll_course_type, "field 'llCourseType'"));
    target.llCourseSeries = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_series, "field 'llCourseSeries'"), R.id.ll_course_series, "field 'llCourseSeries'"));
    target.llCourseSubject = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_subject, "field 'llCourseSubject'"), R.id.ll_course_subject, "field 'llCourseSubject'"));
    target.llCourseTime = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_time, "field 'llCourseTime'"), R.id.ll_course_time, "field 'llCourseTime'"));
    target.llCourseCreateType = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_create_type, "field 'llCourseCreateType'"), R.id.ll_course_create_type, "field 'llCourseCreateType'"));
    target.llCourseProperty = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_property, "field 'llCourseProperty'"), R.id.ll_course_property, "field 'llCourseProperty'"));
    target.llAcademicCredit = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_academic_credit, "field 'llAcademicCredit'"), R.id.ll_academic_credit, "field 'llAcademicCredit'"));
    target.llTimeStep = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_time_step, "field 'llTimeStep'"), R.id.ll_time_step, "field 'llTimeStep'"));
    target.llHoursNumber = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_hours_number, "field 'llHoursNumber'"), R.id.ll_hours_number, "field 'llHoursNumber'"));
    target.llCourseCreateProperty = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_course_create_property, "field 'llCourseCreateProperty'"), R.id.ll_course_create_property, "field 'llCourseCreateProperty'"));
    // dividerTableBottom is bound but is not shown or hidden anywhere in the activity's code.
    target.dividerTableBottom = ((android.view.View) finder.findRequiredView(source, R.id.divider_table_bottom, "field 'dividerTableBottom'"));
    target.llStudentNum = ((android.widget.LinearLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_student_num, "field 'llStudentNum'"), R.id.ll_student_num, "field 'llStudentNum'"));
    // svContainer is the scroll container the activity makes visible once detail data arrives. It
    // is the last required lookup, so any earlier failure leaves it null.
    target.svContainer = ((android.widget.ScrollView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.sv_container, "field 'svContainer'"), R.id.sv_container, "field 'svContainer'"));
  }

  /**
   * Sets every field assigned in bind() back to null, all 63 of them, in the same order. This
   * releases the references to the layout's views. It changes neither the views nor the listeners
   * set on them. Any later code that reads these fields gets null.
   */
  @Override public void unbind(T target) {
    // The back button field is cleared even though the click listener attached to that view in
    // initHeader stays on the view itself.
    target.headerBack = null;
    target.tvOp = null;
    target.tvRemain = null;
    target.ivAlreadyChoose = null;
    target.tvCourseName = null;
    target.tvCourseType = null;
    target.tvCourseTimeTop = null;
    target.tvCourseProperty = null;
    target.tvCourseTime = null;
    target.tvCourseClassroom = null;
    target.tvTeacherName = null;
    target.tvStudentNum = null;
    target.tvCourseSeries = null;
    target.tvCourseSubject = null;
    target.tvCourseCreateType = null;
    target.tvCourseCreateProperty = null;
    target.tvAcademicCredit = null;
    target.tvTimeStep = null;
    target.tvHoursNumber = null;
    target.tvAttach = null;
    target.llAttachLabel = null;
    target.tvCourseRemark = null;
    target.tvEvaluationStyle = null;
    target.ivCourseIntroducation = null;
    target.tvCourseIntroducation = null;
    target.ivTeacherIntroducation = null;
    target.tvTeacherIntroducation = null;
    target.llCourseIntroducationLabel = null;
    target.llCourseRemarkLabel = null;
    target.llCourseGoalLabel = null;
    target.tvCourseGoal = null;
    target.llCourseImplementationLabel = null;
    target.tvCourseImplementation = null;
    target.llCourseProtectionLabel = null;
    target.tvCourseProtection = null;
    target.llCourseConsequentLabel = null;
    target.tvCourseConsequent = null;
    target.llEvaluationStyleLabel = null;
    target.llTeacherIntroducationLabel = null;
    // Dividers are cleared like every other field, so visibility changes on them must also stop
    // after unbind.
    target.dividerTableRow12 = null;
    target.dividerTableRow23 = null;
    target.dividerTableRow34 = null;
    target.dividerTableRow45 = null;
    target.dividerTableRow56 = null;
    target.dividerTableRow67 = null;
    target.dividerTableRow78 = null;
    target.dividerTableRow89 = null;
    target.dividerTableRow910 = null;
    target.dividerTableRow1011 = null;
    target.dividerTableTop = null;
    target.llCourseType = null;
    target.llCourseSeries = null;
    target.llCourseSubject = null;
    target.llCourseTime = null;
    target.llCourseCreateType = null;
    target.llCourseProperty = null;
    target.llAcademicCredit = null;
    target.llTimeStep = null;
    target.llHoursNumber = null;
    target.llCourseCreateProperty = null;
    target.dividerTableBottom = null;
    target.llStudentNum = null;
    // svContainer is the last field cleared, matching its place as the last field bound.
    target.svContainer = null;
  }
}
