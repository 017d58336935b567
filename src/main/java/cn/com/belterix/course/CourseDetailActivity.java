/*
 * Shows one course's details and a horizontally scrolling row of material pages. onCreate reads
 * the CourseDTO passed under the "item" extra and fills three text views. Only when extras are
 * present does it build the pages. initScrollPager inflates the same item layout for
 * micro-lessons, resources and exams. Each page gets its own icon, title and count, plus a button
 * that opens the matching list activity with the course. The host's role in AppContext decides
 * whether the upload button and the resource page appear.
 */
package cn.com.belterix.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.HorizonalScrollPager;
import cn.com.belterix.weike.WeikeUploadActivity;

import com.torrevio.view.BaseActivity;

public class CourseDetailActivity extends BaseActivity {

    /**
     * These fields are package-visible because CourseDetailActivity$$ViewBinder assigns them
     * directly in bind and nulls them in unbind.
     */
    @Bind(R.id.ll_pager_container)
    LinearLayout ll_pager_container;
    @Bind(R.id.pager)
    HorizonalScrollPager pager;
    @Bind(R.id.tv_course_name)
    TextView          tv_course_name;
    @Bind(R.id.tv_course_author)
    TextView          tv_course_author;
    @Bind(R.id.tv_course_subject)
    TextView          tv_course_subject;
    @Bind(R.id.widget_header_back)
    ImageView widget_header_back;

    /**
     * The inflated pages are kept as fields. itemView2 stays null when the host is neither teacher
     * nor student.
     */
    private View itemView1;
    private View itemView2;
    private View itemView3;
    private TextView tv_material_count1;

    /**
     * Set only when extras exist. It is read by every page's count text and click handler.
     */
    private CourseDTO item;
    private Context ctx;
    private AppContext appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_detail_layout);

        appContext = AppContext.getInstance();
        ctx = this;
        // initScrollPager is called only inside this branch, since each page reads its count from
        // item.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = (CourseDTO) bundle.get("item");
            tv_course_name.setText(item.getCourseName());
            tv_course_author.setText(item.getCreateCourseUName());
            tv_course_subject.setText(item.getSubjectName());
            initScrollPager();
        }

        // The back listener is set whatever the extras hold, so back works even when no pages were
        // built.
        widget_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailActivity.this.finish();
            }
        });
    }

    private void initScrollPager() {

        // Every page is the screen width less 100. For example, a 1080-wide screen gives 980. The
        // same value goes to the pager and to each page's LayoutParams, so the two widths agree.
        int pageWidth = UIhelper.getScreenWidth() - 100;
        pager.setPageWidth(pageWidth);
        pager.setPagerRemainderWidth(25);
        pager.setPageMargin(25);

        // Page 1: micro-lessons
        itemView1 = View.inflate(ctx, R.layout.layout_course_pager_item, null);
        // The page has a fixed width and the parent's height. Only the first page gets a left
        // margin of 50.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(50, 0, 0, 0);
        itemView1.setLayoutParams(lp);

        ImageView iv_material_img = (ImageView) itemView1.findViewById(R.id.iv_material_img);
        iv_material_img.setImageDrawable(getResources().getDrawable(R.drawable
                .icon_course_weike_img));
        TextView tv_material_name = (TextView) itemView1.findViewById(R.id.tv_material_name);
        tv_material_name.setText(getResources().getString(R.string.course_weike_title));


        // The count text comes from a format string filled with the course's micro-lesson count.
        tv_material_count1 = (TextView) itemView1.findViewById(R.id.tv_material_count);
        tv_material_count1.setText(getResources().getString(R.string
                .course_material_count, item.getMicroCount()));

        View tv_see_material1 = itemView1.findViewById(R.id.tv_see_material);
        tv_see_material1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole CourseDTO travels under "item", the key CourseExamListActivity reads
                // back.
                Intent intent = new Intent(ctx, CourseWeikeListActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });

        // Only teachers may upload micro-lessons
        View tv_upload_material1 = itemView1.findViewById(R.id.tv_upload_material);
        // For non-teachers the button keeps the visibility the item layout gives it and gets no
        // listener.
        if (appContext.getHost().isTeacher()) {
            tv_upload_material1.setVisibility(View.VISIBLE);
            tv_upload_material1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload screen receives the "upload" action and the course id and name,
                    // not the DTO.
                    Intent intent = new Intent(ctx, WeikeUploadActivity.class);
                    intent.setAction("upload");
                    intent.putExtra("courseId", item.getCourseId());
                    intent.putExtra("courseName", item.getCourseName());
                    startActivity(intent);
                }
            });
        }
        // Pages are appended in order, so the row reads micro-lessons, then resources if shown,
        // then exams.
        ll_pager_container.addView(itemView1);

        // Page 2: resources, shown to teachers and students only
        if (appContext.getHost().isTeacher() || appContext.getHost().isStudent()) {
            itemView2 = View.inflate(ctx, R.layout.layout_course_pager_item, null);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
                    (pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // The middle page has a left margin of 25 only.
            lp2.setMargins(25, 0, 0, 0);
            itemView2.setLayoutParams(lp2);

            ImageView iv_material_img2 = (ImageView) itemView2.findViewById(R.id.iv_material_img);
            iv_material_img2.setImageDrawable(getResources().getDrawable(R.drawable
                    .icon_course_recourse_img));
            TextView tv_material_name2 = (TextView) itemView2.findViewById(R.id.tv_material_name);
            tv_material_name2.setText(getResources().getString(R.string.course_resource_title));

            TextView tv_material_count2 = (TextView) itemView2.findViewById(R.id.tv_material_count);
            tv_material_count2.setText(getResources().getString(R.string
                    .course_material_count, item.getResourceCount()));


            View tv_see_material2 = itemView2.findViewById(R.id.tv_see_material);
            tv_see_material2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, CourseResourceListActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            });

            ll_pager_container.addView(itemView2);
        }

        // Page 3: exams
        itemView3 = View.inflate(ctx, R.layout.layout_course_pager_item, null);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams
                (pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // The last page adds a right margin of 50. On a 1080 screen with all three pages, the row
        // is 50+980+25+980+25+980+50 = 3090 wide.
        lp3.setMargins(25, 0, 50, 0);
        itemView3.setLayoutParams(lp3);

        ImageView iv_material_img3 = (ImageView) itemView3.findViewById(R.id.iv_material_img);
        iv_material_img3.setImageDrawable(getResources().getDrawable(R.drawable
                .icon_course_exam_img));
        TextView tv_material_name3 = (TextView) itemView3.findViewById(R.id.tv_material_name);
        tv_material_name3.setText(getResources().getString(R.string.course_exam_title));

        TextView tv_material_count3 = (TextView) itemView3.findViewById(R.id.tv_material_count);
        // The count for this page comes from item's exam count.
        tv_material_count3.setText(getResources().getString(R.string.course_material_count,
                item.getExamCount()));

        View tv_see_material3 = itemView3.findViewById(R.id.tv_see_material);
        tv_see_material3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, CourseExamListActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });

        // Added last, whatever the role, so exams are always the final page.
        ll_pager_container.addView(itemView3);

    }
}
