/*
 * Shows a filter screen with four single-choice grids (whose activities, ranking, time range and
 * status), preselects the choices passed in through the intent extras, and returns the chosen
 * items on confirm. onCreate reads the four current SiftDTO values, then initDefData fills each
 * option list, attaches a SiftAdater and seeds it with the current value. Each grid's click
 * listener replaces that value and tells its adapter to redraw. The header's back button finishes
 * with no result set, while the OK text puts the four values under the keys they were read from
 * and finishes with result code 1.
 */
package cn.com.belterix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.NoScrollGridView;

import java.util.ArrayList;

/**
 * 筛选活动页面
 */
public class ActivitySiftActivity extends BaseActivity {

    /**
     * initDefData reads these grids, so they must already be bound by id before it runs.
     */
    @Bind(R.id.gv_about_me)     NoScrollGridView gvAboutMe;
    @Bind(R.id.gv_about_ranking)NoScrollGridView gvAboutRanking;
    @Bind(R.id.gv_about_time)   NoScrollGridView gvAboutTime;
    @Bind(R.id.gv_about_status) NoScrollGridView gvAboutStatus;

    private HeaderView headerView;
    private ImageView headerBack;
    private TextView tvOk;

    /**
     * Current choice per group. It stays null when the extras lack it, and a null is not pushed
     * into the adapter, so that group's first row shows as chosen.
     */
    private SiftDTO curAboutMe;
    private SiftDTO curAboutRanking;
    private SiftDTO curAboutTime;
    private SiftDTO curAboutStatus;
    private SiftAdater aboutMeAdapter;
    private SiftAdater aboutRankingAdapter;
    private SiftAdater aboutTimeAdapter;
    private SiftAdater aboutStatusAdapter;


    /**
     * Option lists filled once in initDefData. The list index equals the grid position, which the
     * click listeners rely on.
     */
    private ArrayList<SiftDTO> aboutMeList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> aboutRankingList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> aboutTimeList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> aboutStatusList = new ArrayList<SiftDTO>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sift);
        initHeader(savedInstanceState);
        // Extras may be absent. Then all four choices stay null and are returned as null on OK for
        // every group the user did not tap.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            curAboutMe = (SiftDTO)extras.getSerializable("curAboutMe");
            curAboutRanking = (SiftDTO)extras.getSerializable("curAboutRanking");
            curAboutTime = (SiftDTO)extras.getSerializable("curAboutTime");
            curAboutStatus = (SiftDTO)extras.getSerializable("curAboutStatus");
        }
        // Must follow the extras read, since each adapter is seeded with the cur* value right
        // after it is built.
        initDefData();
    }
    private void initDefData() {
        ContactItem host = AppContext.getInstance().getHost();
        // The first row of a group with id "" means no filter for that group.
        aboutMeList.add(new SiftDTO("",getString(R.string.activity_all)));
        // Parent and student hosts get no "publish" option, so this list has 2 rows for them and 3
        // for others; "join" then sits at position 1 instead of 2.
        if(!(host.isParent()||host.isStudent())){
            aboutMeList.add(new SiftDTO("publish",getString(R.string.my_published_activity)));

        }
         aboutMeList.add(new SiftDTO("join",getString(R.string.my_joined_activity)));
        aboutMeAdapter = new SiftAdater(aboutMeList,this);
        gvAboutMe.setAdapter(aboutMeAdapter);
        // Seeding after setAdapter makes the grid redraw with the passed-in choice, e.g. a
        // curAboutTime with id "month" lights the third time option.
        aboutMeAdapter.setCurPosition(curAboutMe);
        gvAboutMe.setOnItemClickListener(gvAboutMeItemClick);

        aboutRankingList.add(new SiftDTO("default",getString(R.string.new_publish)));
        aboutRankingList.add(new SiftDTO("user",getString(R.string.most_attends)));
        aboutRankingList.add(new SiftDTO("comment",getString(R.string.hot_comments)));
        aboutRankingAdapter = new SiftAdater(aboutRankingList,this);
        gvAboutRanking.setAdapter(aboutRankingAdapter);
        aboutRankingAdapter.setCurPosition(curAboutRanking);
        gvAboutRanking.setOnItemClickListener(gvAboutRankingItemClick);

        aboutTimeList.add(new SiftDTO("",getString(R.string.no_limited_time)));
        aboutTimeList.add(new SiftDTO("week",getString(R.string.last_week)));
        aboutTimeList.add(new SiftDTO("month",getString(R.string.last_month)));
        aboutTimeList.add(new SiftDTO("quarter",getString(R.string.last_quarter)));
        aboutTimeList.add(new SiftDTO("term",getString(R.string.last_semester)));
        aboutTimeAdapter = new SiftAdater(aboutTimeList,this);
        gvAboutTime.setAdapter(aboutTimeAdapter);
        aboutTimeAdapter.setCurPosition(curAboutTime);
        gvAboutTime.setOnItemClickListener(gvAboutTimeItemClick);

        aboutStatusList.add(new SiftDTO("",getString(R.string.no_limited_status)));
        aboutStatusList.add(new SiftDTO("willBegin",getString(R.string.will_begin)));
        aboutStatusList.add(new SiftDTO("inProgress",getString(R.string.in_progress)));
        aboutStatusList.add(new SiftDTO("isOver",getString(R.string.is_over)));
        aboutStatusAdapter = new SiftAdater(aboutStatusList,this);
        gvAboutStatus.setAdapter(aboutStatusAdapter);
        aboutStatusAdapter.setCurPosition(curAboutStatus);
        gvAboutStatus.setOnItemClickListener(gvAboutStatusItemClick);
    }


    private void initHeader(Bundle state){
        headerView = new HeaderView(this, ViewType.CLASS_ALBUM);
        headerView.onCreate(state);
        headerView.setTitle(R.string.tv_sort);
        headerBack=headerView.getRivBack();
        // The plus icon is hidden and the header's operate text is reused as the OK button.
        headerView.getRivPlus().setVisibility(View.GONE);
        tvOk = headerView.getOperateTextView();
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText(R.string.tv_ok);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySiftActivity.this.finish();
            }
        });
        // Returns the four choices under the keys onCreate reads, so the caller can pass them back
        // to reopen this screen with the same selection.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("curAboutMe",curAboutMe);
                intent.putExtra("curAboutRanking",curAboutRanking);
                intent.putExtra("curAboutTime",curAboutTime);
                intent.putExtra("curAboutStatus",curAboutStatus);
                // The back button finishes without calling setResult, so only this path delivers
                // the choices.
                setResult(1,intent);
                ActivitySiftActivity.this.finish();
            }
        });
    }


    /**
     * Each listener takes the tapped position straight into its own list, stores that item as the
     * group's choice and redraws only that grid; the four groups never affect each other.
     */
    private AdapterView.OnItemClickListener gvAboutMeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curAboutMe=aboutMeList.get(position);
            aboutMeAdapter.setCurPosition(curAboutMe);
        }
    };

    private AdapterView.OnItemClickListener gvAboutRankingItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curAboutRanking=aboutRankingList.get(position);
            aboutRankingAdapter.setCurPosition(curAboutRanking);
        }
    };

    private AdapterView.OnItemClickListener gvAboutTimeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curAboutTime=aboutTimeList.get(position);
            aboutTimeAdapter.setCurPosition(curAboutTime);
        }
    };

    private AdapterView.OnItemClickListener gvAboutStatusItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curAboutStatus=aboutStatusList.get(position);
            aboutStatusAdapter.setCurPosition(curAboutStatus);
        }
    };


    /**
     * Grid adapter used by all four groups; it holds one chosen SiftDTO and marks the row whose id
     * matches it.
     */
    private class SiftAdater extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Starts as an empty SiftDTO, so until a non-null choice arrives the row at position 0 is
         * shown as chosen.
         */
        private SiftDTO curPosition = new SiftDTO();
        private ArrayList<SiftDTO> list;

        public SiftAdater(ArrayList<SiftDTO> list, Context ctx){
            this.list = list;
            inflater = LayoutInflater.from(ctx);
        }


        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Null is ignored, so the previous choice, or the empty default, stays highlighted.
         */
        public void setCurPosition(SiftDTO position) {
            if(position!=null){
                this.curPosition = position;
                notifyDataSetChanged();
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their TextView cached in a ViewHolder tag; recycled rows
            // keep old styling, which is why the code below sets both background and text color
            // for each row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_new_sift, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SiftDTO dto = list.get(position);

            if(curPosition!=null&& dto!=null){
                // An empty current id always lights position 0 whatever that row's id is, so the
                // blank default also selects the "default" row of the ranking list.
                if (StringUtils.isEmpty(curPosition.getId()) && position == 0) {
                    holder.tv_name.setBackgroundResource(R.drawable.bg_new_sift_slected);
                    holder.tv_name.setTextColor(Color.WHITE);
                } else {
                    // Otherwise rows match by id string, e.g. a choice with id "inProgress" lights
                    // status row 2.
                    if (dto.getId().equals(curPosition.getId())) {
                        holder.tv_name.setBackgroundResource(R.drawable.bg_new_sift_slected);
                        holder.tv_name.setTextColor(Color.WHITE);
                    } else {
                        holder.tv_name.setBackgroundResource(R.drawable.bg_new_sift_normal);
                        holder.tv_name.setTextColor(getResources().getColor(R.color.main_text));
                    }
                }
            }
            holder.tv_name.setText(dto.getName());
            return convertView;
        }
        class ViewHolder {
            public TextView tv_name;
        }
    }
}
