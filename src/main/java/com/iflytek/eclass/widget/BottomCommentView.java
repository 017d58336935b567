/*
 * Bottom attachment bar for composing a post. It inflates a row of picture, voice-record and video
 * icons plus an SMS-reminder entry, and opens the matching screen when one is tapped. The
 * constructors only build the views and read the attach-type attribute. Click handlers exist only
 * after initData supplies the host activity, so that call must come first. Pictures the caller has
 * already chosen live in mPiclist and cap how many more the album may return. The reminder label
 * is filled by setDefaultTime or setMsgTime, and getTime reads back whatever text it currently
 * shows.
 */
package com.iflytek.eclass.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.eclass.views.HomepageSendNoticeActivity;
import com.iflytek.eclass.views.MediaRecordView;
import com.iflytek.eclass.views.ShootingView;
import com.iflytek.utilities.shooting.MediaCheckUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BottomCommentView extends LinearLayout {
    private ImageView mPicImg;
    private ImageView mRecorderImg;
    private ImageView mVideoImg;
    /**
     * Public and replaceable through setmPiclist. The picture handler reads its size at tap time,
     * so a swapped list takes effect on the next tap.
     */
    public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
    private LinearLayout mMessageLay;
    public TextView mTime;
    public ImageView mTimeImg;
    /**
     * Set from the layout attribute in hideAttachIcon. Only WITHOUT_VIDEO_TYPE changes anything,
     * by hiding the video icon.
     */
    public int mAttachType = ALL_TYPE;
    private static final int WITHOUT_VIDEO_TYPE = 0;
    private static final int ALL_TYPE = 1;
    public int from = 0;
    private Context mContext;
    /**
     * Null until initData runs, and every click handler starts activities through it.
     */
    private Activity mActivity;

    public BottomCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context, attrs);
    }

    public BottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated straight into this LinearLayout, so the findViewById lookups
        // below search its children.
        inflate(context, R.layout.bottom_comment_lay, this);
        mPicImg = (ImageView) findViewById(R.id.img_pic);
        mRecorderImg = (ImageView) findViewById(R.id.img_recorder);
        mVideoImg = (ImageView) findViewById(R.id.img_video);
        mMessageLay = (LinearLayout) findViewById(R.id.img_message);
        mTime = (TextView) findViewById(R.id.send_notice_time);
        mTimeImg = (ImageView) findViewById(R.id.notice_time_img);
        hideAttachIcon(attrs);
    }

    private void hideAttachIcon(AttributeSet set) {
        // Index 0 is the first attribute of the TweetAttachType styleable. When the XML leaves it
        // out, ALL_TYPE keeps every icon shown.
        TypedArray array = getContext().obtainStyledAttributes(set, R.styleable.TweetAttachType);
        mAttachType = array.getInt(0, ALL_TYPE);
        // The TypedArray is recycled once its value has been copied into mAttachType.
        array.recycle();
        if (mAttachType == WITHOUT_VIDEO_TYPE) {
            mVideoImg.setVisibility(View.GONE);
        }
    }

    /**
     * Only the picture handler captures the parameter from; the recorder and video handlers always
     * send 7.
     */
    public void initData(Activity activity, final int from) {
        this.mActivity = activity;
        mPicImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumView.class);
                intent.putExtra("from", from);
                // Example: with 3 pictures already chosen, maxnum is 9 - 3 + 1 = 7. With no
                // pictures, no maxnum extra is sent.
                if (mPiclist.size() > 0) {
                    intent.putExtra("maxnum", 9 - mPiclist.size() + 1);
                }
                mActivity.startActivity(intent);
            }
        });
        mRecorderImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MediaRecordView.class);
                intent.putExtra("from", 7);
                // Launched for result with request code 0, so the host activity's onActivityResult
                // receives the recording.
                mActivity.startActivityForResult(intent, 0);
            }
        });
        mVideoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera check fails, no shooting screen opens. Instead the user is sent
                // to settings with the camera-permission message.
                if (MediaCheckUtil.isCameraCanUse()) {
                    Intent intent = new Intent(mContext, ShootingView.class);
                    intent.putExtra("from", 7);
                    mActivity.startActivityForResult(intent, 0);
                } else {
                    UIhelper.showLauncherSetting(mActivity, mActivity.getString(R.string.permission_for_camera));
                }
            }
        });
        // The handler casts the view's context to HomepageSendNoticeActivity. Tapping the reminder
        // therefore only works when this bar lives in that activity; elsewhere the cast throws.
        mMessageLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomepageSendNoticeActivity) mContext).setMessageTime();
            }
        });
    }

    public ArrayList<PicModel> getmPiclist() {
        return mPiclist;
    }

    public void setmPiclist(ArrayList<PicModel> mPiclist) {
        this.mPiclist = mPiclist;
    }

    /**
     * Only swaps drawables and clickability; visibility set by hideVideo or the attribute stays as
     * it is. resetAllBtn restores the selector drawables and clickability.
     */
    public void btnDimmed() {
        mRecorderImg.setClickable(false);
        mRecorderImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_dis));
        mVideoImg.setClickable(false);
        mVideoImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_vedio_dis));
        mPicImg.setClickable(false);
        mPicImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_dis));
    }

    public void resetAllBtn() {
        mRecorderImg.setClickable(true);
        mRecorderImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_selector));
        mPicImg.setClickable(true);
        mPicImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_selector));
        mVideoImg.setClickable(true);
        mVideoImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_video_selector));
    }

    /**
     * 隐藏摄像按钮
     */
    public void hideVideo(boolean isShowMessage) {
        mVideoImg.setVisibility(View.GONE);
        if (isShowMessage) {
            mMessageLay.setVisibility(View.VISIBLE);
        } else {
            mMessageLay.setVisibility(View.GONE);
        }
        // The label is filled even when isShowMessage is false and the row is hidden.
        setDefaultTime();
    }

    public void setDefaultTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = format.format(date);
        boolean isBigerCurrTime = true;
        // The threshold is 20:00 of the current day, built as "yyyy-MM-dd 20:00".
        // DateUtil.beyondCurrTime compares it with now.
        String judgeDate = currentDate + " 20:00";

        try {
            isBigerCurrTime = DateUtil.beyondCurrTime(judgeDate);
            // Example: at 18:30 today's 20:00 is still ahead, so the label uses today's time. At
            // 21:00 it falls back to tomorrow's.
            if (isBigerCurrTime) { // 大于当前时间--今天发送
                setMsgTime("今日20:00");
            } else { // 小于当前时间明天发送
                setMsgTime("明日20:00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isTodayTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = format.format(date);
        // Starts as true, so a failed comparison reports today.
        boolean isBigerCurrTime = true;
        String judgeDate = currentDate + " 20:00";

        try {
            isBigerCurrTime = DateUtil.beyondCurrTime(judgeDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBigerCurrTime;
    }

    /**
     * 隐藏短信提醒
     */
    public void hideMessage() {
        mMessageLay.setVisibility(View.GONE);
    }

    public void setMsgTime(String time) {
        // Null or empty restores the default prompt in grey with the unselected icon, which is how
        // the reminder is cleared.
        if (TextUtils.isEmpty(time)) {
            mTime.setText(getResources().getString(R.string.homepage_send_message_time));
            mTime.setTextColor(getResources().getColor(R.color.color_999));
            mTimeImg.setBackgroundResource(R.drawable.ico_message_selector);
        } else {
            // A suffix is appended, so getTime returns the time plus that suffix rather than the
            // bare string passed in.
            mTime.setText(time + "短信提醒");
            mTime.setTextColor(getResources().getColor(R.color.banner_color));
            mTimeImg.setBackgroundResource(R.drawable.ico_message_selected);
        }
    }

    public String getTime() {
        // Returns the displayed text, which is the default prompt when no time has been set.
        return mTime.getText().toString();
    }

    /**
     * 隐藏相机按钮
     */
    public void hideCamera() {
        mVideoImg.setVisibility(View.GONE);
    }

    /**
     * 显示相机按钮
     */
    public void showCamera() {
        mVideoImg.setVisibility(View.VISIBLE);
    }


}
