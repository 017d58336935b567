/*
 * Shows a feed's attachments inside one LinearLayout by turning on one child layout: a single
 * picture, a lone recording, a recording beside a picture, a video preview, a Chinese-character
 * stroke entry, a picture grid or a generic attachment list. The constructors read the viewType
 * attribute, inflate the matching layout and look up the child views. initdata must then be called
 * with a FeedModel each time the view is bound. The binding method sets child visibility from the
 * attachment count and types, fills the visible child, and installs click listeners that capture
 * that feed. Those listeners open the image browser, the video player, the stroke page or the feed
 * detail.
 */
package com.iflytek.eclass.views.commenviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTMain;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.PictureShowAdapter;
import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MistakeInfoModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.ChineseCharacterStrokeView;
import com.iflytek.eclass.views.ClassQuestionDetailView;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.eclass.widget.RectAudioView;
import com.iflytek.utilities.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的附件预览视图，可以多处使用。
 */

public class CommonAttachView extends LinearLayout {

    /**
     * Value of the viewType XML attribute that selects the group layout. Because initView reads
     * the attribute with a default of 0, a view declared without it also gets this layout.
     */
    public static final int GROUP_ATTACH = 0;

    /**
     * viewType value that makes initView inflate the archive layout.
     */
    public static final int ACHIEVE_ATTACH = 1;

    /**
     * viewType value that makes initView inflate the my-collections layout.
     */
    public static final int MY_COLLECTIONS_ATTACH = 2;


    /**
     * Context passed to the constructor. initCommonView uses it to inflate, the click listeners
     * use it to start activities, and showFeedDetailView checks whether it is a JXTMain.
     */
    private Context context;

    /**
     * Constructor used by XML inflation. attrs carries the viewType attribute that chooses which
     * layout is inflated.
     */
    public CommonAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Same setup as the two-argument constructor, with an explicit default style attribute passed
     * to LinearLayout.
     */
    public CommonAttachView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Layout selector, set once in initView from the XML attribute. It is also handed to
     * PictureShowAdapter when the picture grid is filled.
     */
    private int viewType = 0;


    /**
     * Thumbnail ImageView for a feed whose only attachment is a picture.
     */
    public ImageView talk_single_picture;

    /**
     * Container for the single-picture thumbnail. It is shown only when the feed has exactly one
     * type-0 attachment.
     */
    public FrameLayout talk_single_layout;

    /**
     * Overlay on the single picture that receives taps. Depending on the feed, a tap opens the
     * mistake detail or the image browser.
     */
    public ImageView talk_single_picture_mask;

    /**
     * Container for a recording paired with a picture. It is shown only for two-attachment feeds
     * where one attachment is audio.
     */
    public RelativeLayout record_layout;

    /**
     * Container for the video preview and its play icon. It is shown for a single type-2
     * attachment.
     */
    public RelativeLayout videoLayout;

    public ImageView videoPreview;

    public ImageView videoPreviewMask;

    /**
     * Generic attachment list. It is used for mixed attachment sets, for attachment types 4 to 7,
     * and for link-style feeds through initLinkData.
     */
    public PcAttachView attach_layout;

    /**
     * Grid of picture thumbnails. Its cells are filled by a PictureShowAdapter when the feed has
     * several attachments that are not an audio-plus-picture pair.
     */
    public MyGridView talk_pictures;

    /**
     * Player for the recording in the audio-plus-picture layout. It is looked up by
     * initGroupAttachView under the same id as mRectRecordWithPic, so the cast only succeeds when
     * the inflated layout holds an AudioPlayView there.
     */
    public AudioPlayView recordWithPic;

    /**
     * Player for a feed whose only attachment is a recording. It shares its id with
     * mRectRecordView.
     */
    public AudioPlayView recordView;

    /**
     * Rectangular audio widget bound by initAchieveAttachView. initAchieveData and its listeners
     * use it in place of recordWithPic.
     */
    public RectAudioView mRectRecordWithPic;

    public RectAudioView mRectRecordView;

    /**
     * Container for the Chinese-character stroke entry. It is shown for a single type-3
     * attachment, and tapping it opens ChineseCharacterStrokeView.
     */
    public RelativeLayout hanzi_layout;


    /**
     * Picture and tap overlay shown beside a recording in the archive variant. They are assigned
     * by initAchieveAttachView.
     */
    public ImageView record_pic_mask,record_pic;

    /**
     * 汉字笔顺播放的文本控件
     */
    public TextView hanzi_text;

    /**
     * Reads the viewType attribute, inflates the matching layout and binds the child views. The
     * switch must run after the attribute is read, because it chooses the layout resource from
     * viewType.
     */
    private void initView(Context context, AttributeSet attrs){

        // getInt(0, 0) reads the first attribute of the CommonAttachView styleable. A missing
        // attribute yields 0, which selects the group layout.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonAttachView);

        viewType = typedArray.getInt(0, 0);

        // The TypedArray is recycled once viewType has been copied out. It must not be read after
        // this call.
        typedArray.recycle();

        switch (viewType){

            case ACHIEVE_ATTACH:

                initCommonView(R.layout.archive_commen_attach_item);

                initGroupAttachView();

                break;

            case MY_COLLECTIONS_ATTACH:

                initCommonView(R.layout.my_collection_commen_attach_item);

                initGroupAttachView();

                break;

            // Any value other than 1 or 2 lands here, including 0 and unrecognised numbers, and
            // gets the group layout.
            default:

                initCommonView(R.layout.group_commen_attach_item);

                initGroupAttachView();

                break;
        }
    }

    /**
     * Inflates the given layout with this view as root, so its children become children of this
     * LinearLayout. It then looks up every view that all three layouts share. The data methods
     * call setVisibility on each of these fields, so every layout passed in needs all of these
     * ids.
     */
    private void initCommonView(@LayoutRes int redId){

        inflate(context, redId, this);
        talk_single_picture = (ImageView)findViewById(R.id.talk_single_picture);
        talk_single_layout = (FrameLayout)findViewById(R.id.talk_single_layout);
        talk_single_picture_mask = (ImageView)findViewById(R.id.talk_single_picture_mask);

        record_layout = (RelativeLayout)findViewById(R.id.record_layout);

        videoLayout = (RelativeLayout)findViewById(R.id.video_layout);

        videoPreview = (ImageView)findViewById(R.id.video_preview);

        videoPreviewMask = (ImageView)findViewById(R.id.video_preview_mask);

        attach_layout = (PcAttachView)findViewById(R.id.attach_view);

        talk_pictures = (MyGridView)findViewById(R.id.talk_pitcure);

        //汉字取意笔顺
        hanzi_layout = (RelativeLayout)findViewById(R.id.hanzi_layout);

        hanzi_text = (TextView)findViewById(R.id.hanzi_text);
    }

    /**
     * Binds the picture and RectAudioView widgets used by initAchieveData. The ids are the same as
     * in initGroupAttachView, but the widgets are cast to the archive widget classes.
     */
    private void initAchieveAttachView(){

        record_pic = (ImageView)findViewById(R.id.record_picture);

        record_pic_mask = (ImageView)findViewById(R.id.record_picture_mask);

        mRectRecordWithPic = (RectAudioView)findViewById(R.id.record_with_pic);

        mRectRecordView = (RectAudioView)findViewById(R.id.record_view);
    }

    /**
     * Binds the AudioPlayView players used by initGroupAndCollectionData. initView calls it for
     * every viewType.
     */
    private void initGroupAttachView(){


        recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);
        recordView = (AudioPlayView) findViewById(R.id.record_view);
    }

    /**
     * Public entry point, called after construction each time the view is bound to a feed. Each
     * call replaces the click listeners with new ones that capture this feed.
     */
    public void initdata(Context context, final FeedModel feed){

        // Both branches call initGroupAndCollectionData, so the group and collection binding is
        // used whatever the viewType is.
        if (viewType != ACHIEVE_ATTACH)
            initGroupAndCollectionData(context, feed);
        else
            initGroupAndCollectionData(context, feed);

    }



    /**
     * Archive variant of the binding. It uses the same decision tree as initGroupAndCollectionData
     * but plays audio through the RectAudioView widgets, and the grid falls back to
     * GroupUtil.goIntent. It hides nothing up front, so each branch sets every child's visibility
     * itself.
     */
    private void initAchieveData(Context context, final FeedModel feed){

        // The generic list is used when the feed did not come from app 0, 1 or 2, has more than
        // one attachment, and those attachments are not all pictures. For example, fromApp 3 with
        // a picture and a document shows the list. fromApp 0 with the same two attachments goes to
        // the else branch and ends in the picture grid.
        if(feed.getFromApp() !=0
                && feed.getFromApp() !=1
                && feed.getFromApp() !=2
                && feed.getAttachments().size()>1
                &&!GroupUtil.isAttchAllPic(feed.getAttachments())){
            hanzi_layout.setVisibility(GONE);
            talk_pictures.setVisibility(GONE);
            talk_single_layout.setVisibility(GONE);
            mRectRecordView.setVisibility(GONE);
            record_layout.setVisibility(GONE);
            videoLayout.setVisibility(GONE);
            attach_layout.setVisibility(VISIBLE);
            attach_layout.initdata(context,feed.getAttachments());
        }
        else{
            attach_layout.setVisibility(GONE);
            if(feed.getAttachments().size()>0){
                if(feed.getAttachments().size()==1){

                    // A single attachment of type 4, 5 or 6 is shown through the generic list.
                    if(feed.getAttachments().get(0).getAttachType() ==4
                            ||feed.getAttachments().get(0).getAttachType() ==5
                            ||feed.getAttachments().get(0).getAttachType() ==6){
                        talk_single_layout.setVisibility(GONE);
                        mRectRecordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        attach_layout.setVisibility(VISIBLE);
                        attach_layout.initdata(context,feed.getAttachments());
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==0){
                        talk_single_layout.setVisibility(VISIBLE);
                        mRectRecordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(0).getThumbUrl(),talk_single_picture, EClassApplication.getApplication().getOptionsForThumb());
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==1){
                        talk_single_layout.setVisibility(View.GONE);
                        mRectRecordView.setVisibility(View.VISIBLE);
                        record_layout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        mRectRecordView.init(DateUtil.recordLengthShow(feed.getAttachments().get(0).getDuration() / 1000),feed);
                        GroupUtil.setRecordWidth(mRectRecordView,(int)feed.getAttachments().get(0).getDuration()/1000);
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==3){
                        String name = "";
                        try {
                            name = URLDecoder.decode(feed.getAttachments().get(0).getAttachName(), "utf-8");
                            String content = URLDecoder.decode(feed.getContent(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        talk_single_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        mRectRecordView.setVisibility(View.GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(View.GONE);
                        hanzi_layout.setVisibility(View.VISIBLE);
                        hanzi_text.setText(name);
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==2){
                        talk_single_layout.setVisibility(View.GONE);
                        mRectRecordView.setVisibility(View.GONE);
                        record_layout.setVisibility(View.GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(0).getThumbUrl(),videoPreview, EClassApplication.getApplication().getOptionsForThumb());
                    }
                }
                else if(feed.getAttachments().size()==2&&(feed.getAttachments().get(0).getAttachType() ==1||feed.getAttachments().get(1).getAttachType() ==1)){
                    talk_single_layout.setVisibility(View.GONE);
                    mRectRecordView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    hanzi_layout.setVisibility(View.GONE);
                    talk_pictures.setVisibility(View.GONE);
                    record_layout.setVisibility(View.VISIBLE);
                    if(feed.getAttachments().get(0).getAttachType() ==0){
                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(0).getThumbUrl(),record_pic, EClassApplication.getApplication().getOptionsForThumb());
                        mRectRecordWithPic.init(DateUtil.recordLengthShow(feed.getAttachments().get(1).getDuration() / 1000),feed);
                    }
                    else{
                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(1).getThumbUrl(),record_pic, EClassApplication.getApplication().getOptionsForThumb());
                        mRectRecordWithPic.init(DateUtil.recordLengthShow(feed.getAttachments().get(0).getDuration() / 1000),feed);
                    }
                }
                else{
                    talk_pictures.setAdapter(new PictureShowAdapter(context, feed.getAttachments(), viewType));
                    talk_single_layout.setVisibility(GONE);
                    hanzi_layout.setVisibility(View.GONE);
                    talk_pictures.setVisibility(View.VISIBLE);
                    mRectRecordView.setVisibility(GONE);
                    record_layout.setVisibility(GONE);
                    videoLayout.setVisibility(View.GONE);

                }
            }else {
                talk_single_layout.setVisibility(GONE);
                mRectRecordView.setVisibility(GONE);
                record_layout.setVisibility(GONE);
                videoLayout.setVisibility(View.GONE);
                hanzi_layout.setVisibility(View.GONE);
                talk_pictures.setVisibility(View.GONE);
            }
        }

        // Plays the first attachment's preview URL. The same listener goes on both the mask and
        // the play icon, and it is installed whatever layout is visible.
        View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.error("yhtest", "video data id is " + feed.getId() + "; status is " + feed.getStatus());
                MediaManager.getManager(context).startVideoPlayer(feed.getAttachments().get(0).getPreviewUrl());

            }
        };

        videoPreviewMask.setOnClickListener(videoClickListener);
        videoLayout.findViewById(R.id.icon_play_video).setOnClickListener(videoClickListener);

        // For a mistake feed (typeExt 3), the tap opens ClassQuestionDetailView; otherwise it
        // opens the image browser on the single preview.
        talk_single_picture_mask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feed.getTypeExt() == 3){
                    List<MistakeInfoModel>  mors =  feed.getMistakeInfo();
                    // The mistake id defaults to -1, then to the first entry's id. The loop then
                    // picks the first entry whose owner id equals the class id of the first class
                    // in the application's class list. For example, entries {5, owner A} and {9,
                    // owner B} with first class B give 9. With no entries the loop is skipped and
                    // the activity still starts with -1.
                    int  mistakeId = -1 ;

                    try {
                        if (mors.size() > 0 )
                            mistakeId = mors.get(0).getMistake_id() ;

                        for(int i =0; i < feed.getMistakeInfo().size();i++){
                            // If the application has no classes while mistake entries exist, the
                            // user is shown the class-list error and no page is opened.
                            if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())){
                                UIhelper.showClassListException(context);
                                return;
                            }
                            if(EClassApplication.getApplication().getClassList().get(0).getClassId().equals(feed.getMistakeInfo().get(i).getOwner_id())){
                                mistakeId = feed.getMistakeInfo().get(i).getMistake_id();
                                break;
                            }
                        }

                        Intent intent = new Intent();
                        intent.setClass(context, ClassQuestionDetailView.class);
                        intent.putExtra("mistakeId", mistakeId);
                        context.startActivity(intent);
                    }catch (Exception e){
                        if (e instanceof IndexOutOfBoundsException){
                            LogUtil.error("学生没有班级", "");
                        }
                    }

                }else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(feed.getAttachments().get(0).getPreviewUrl());
                    GroupUtil.imageBrower(context, 0, list.toArray(new String[list.size()]));
                }
            }
        });

        // Opens the image browser on the paired picture. It uses the same index rule as the
        // binding: index 0 if that entry is type 0, otherwise index 1.
        record_pic_mask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                if(feed.getAttachments().get(0).getAttachType() ==0)
                    list.add(feed.getAttachments().get(0).getPreviewUrl());
                else
                    list.add(feed.getAttachments().get(1).getPreviewUrl());
                GroupUtil.imageBrower(context, 0, list.toArray(new String[list.size()]));
            }
        });
        // Opens the stroke page with the first attachment's download URL.
        hanzi_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChineseCharacterStrokeView.class);
                intent.putExtra("EXTRA_STROKE_URL", feed.getAttachments().get(0).getDownloadUrl());
                context.startActivity(intent);
            }
        });
        // Toggles playback. A tap while playing stops the audio. Otherwise the source is
        // configured on every tap before playing: a local file uses the attachment name plus
        // ".mp3" and mode 1, and a remote file uses the name taken from the download URL and mode
        // 2.
        mRectRecordView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRectRecordView.isPlaying()) {
                    mRectRecordView.stopPlaying();
                } else {
                    if(feed.getAttachments().get(0).isLocal()){
                        mRectRecordView.setAudioConfig(
                                feed.getAttachments().get(0).getAttachName() + ".mp3",
                                feed.getAttachments().get(0).getDownloadUrl(),1);
                    }else{
                        mRectRecordView.setAudioConfig(
                                GroupUtil.getFileName(feed.getAttachments().get(0).getDownloadUrl()),
                                feed.getAttachments().get(0).getDownloadUrl(),2);
                    }
                    mRectRecordView.startPlay(feed);
                }
            }
        });
        // Same toggle for the paired recording. The audio index is the opposite of the picture
        // index: index 1 when index 0 is a picture, otherwise index 0.
        mRectRecordWithPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRectRecordWithPic.isPlaying()) {
                    mRectRecordWithPic.stopPlaying();
                } else {
                    if(feed.getAttachments().get(0).getAttachType()==0){
                        if(feed.getAttachments().get(1).isLocal()){
                            mRectRecordWithPic.setAudioConfig(
                                    feed.getAttachments().get(1).getAttachName() + ".mp3",
                                    feed.getAttachments().get(1).getDownloadUrl(),1);
                        }else{
                            mRectRecordWithPic.setAudioConfig(
                                    GroupUtil.getFileName(feed.getAttachments().get(1).getDownloadUrl()),
                                    feed.getAttachments().get(1).getDownloadUrl(),2);
                        }
                    }
                    else{
                        if(feed.getAttachments().get(0).isLocal()){
                            mRectRecordWithPic.setAudioConfig(
                                    feed.getAttachments().get(0).getAttachName() + ".mp3",
                                    feed.getAttachments().get(0).getDownloadUrl(),1);
                        }else{
                            mRectRecordWithPic.setAudioConfig(
                                    GroupUtil.getFileName(feed.getAttachments().get(0).getDownloadUrl()),
                                    feed.getAttachments().get(0).getDownloadUrl(),2);
                        }
                    }

                    mRectRecordWithPic.startPlay(feed);
                }
            }
        });
        // A tapped position inside the attachment list opens the image browser over all preview
        // URLs, starting at that position.
        talk_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(position<feed.getAttachments().size()){
                    ArrayList<String> list = new ArrayList<String>();
                    for(int i=0;i<feed.getAttachments().size();i++){
                        list.add(feed.getAttachments().get(i).getPreviewUrl());
                    }
                    GroupUtil.imageBrower(context, position, list.toArray(new String[list.size()]));
                }else{

                    try {
                        if(feed.getTypeExt() == 1 && feed.getHomeworkAssign().getCommitType()==1){
                            GroupUtil.goTaskIntent(context, feed, false);
                        }else{
                            GroupUtil.goIntent(context, feed, false);
                        }
                    }catch (Exception e){
                        LogUtil.error("CommonAttachView", "图片空格显示有误");
                    }
                }
            }
        });
    }

    /**
     * Group and collection binding. Every attachment child is hidden first, so each branch below
     * only turns on what it needs, and a rebind never leaves the previous feed's layout visible.
     * The remaining steps pick the layout, fill it, then install the click listeners that capture
     * this feed.
     */
    private void initGroupAndCollectionData(Context context, final FeedModel feed){

        talk_single_layout.setVisibility(GONE);
        talk_pictures.setVisibility(GONE);
        recordView.setVisibility(GONE);
        record_layout.setVisibility(GONE);
        videoLayout.setVisibility(GONE);
        hanzi_layout.setVisibility(View.GONE);
        attach_layout.setVisibility(GONE);

        // Unlike the archive variant, fromApp 0 is allowed here. Any feed not from app 1 or 2 with
        // several attachments that are not all pictures takes this path.
        if(feed.getFromApp() !=1
                && feed.getFromApp() !=2
                && feed.getAttachments().size()>1
                &&!GroupUtil.isAttchAllPic(feed.getAttachments())){

            // Link-style feeds (typeExt 4 or 7) are shown through initLinkData on the generic list
            // instead of the raw attachments.
            if(feed.getTypeExt()==4||feed.getTypeExt()==7){
                talk_single_layout.setVisibility(GONE);
                recordView.setVisibility(GONE);
                record_layout.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                hanzi_layout.setVisibility(View.GONE);
                talk_pictures.setVisibility(View.GONE);
                attach_layout.setVisibility(VISIBLE);
                attach_layout.initLinkData(context,feed);
            }else if (feed.getTypeExt() == 0 && StringUtils.isNotEmpty(feed.getInfoExt())){
                try {
                    JSONObject jsonObject = new JSONObject(feed.getInfoExt());
                    // The substring check runs before getInt, which throws a JSONException when
                    // the key is absent. Any such exception is caught below.
                    if ( feed.getInfoExt().contains("type") && jsonObject.getInt("type") == 8){
                        talk_single_layout.setVisibility(GONE);
                        recordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        attach_layout.setVisibility(VISIBLE);
                        attach_layout.initLinkData(context,feed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                hanzi_layout.setVisibility(GONE);
                talk_pictures.setVisibility(GONE);
                talk_single_layout.setVisibility(GONE);
                recordView.setVisibility(GONE);
                record_layout.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                attach_layout.setVisibility(VISIBLE);
                attach_layout.initdata(context,feed.getAttachments());
            }
        }
        else{
            attach_layout.setVisibility(GONE);
            if(feed.getAttachments().size()>0){
                if(feed.getAttachments().size()==1){

                    // Here type 7 is also routed to the generic list, in addition to types 4 to 6.
                    if(feed.getAttachments().get(0).getAttachType() ==4
                            ||feed.getAttachments().get(0).getAttachType() ==5
                            ||feed.getAttachments().get(0).getAttachType() ==6
                            ||feed.getAttachments().get(0).getAttachType() ==7){
                        talk_single_layout.setVisibility(GONE);
                        recordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        attach_layout.setVisibility(VISIBLE);
                        attach_layout.initdata(context,feed.getAttachments());
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==0){
                        talk_single_layout.setVisibility(VISIBLE);
                        recordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(0).getThumbUrl(),talk_single_picture, EClassApplication.getApplication().getOptionsForThumb());
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==1){
                        talk_single_layout.setVisibility(View.GONE);
                        record_layout.setVisibility(View.GONE);
                        recordView.setVisibility(VISIBLE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        FeedAttachmentModel attach = feed.getAttachments().get(0);
                        recordView.setSynObj(feed.getAttachments().get(0).getDownloadUrl());
                        if(attach.isLocal()){
                            recordView.initData(attach.getDuration(), attach.getAttachName() + ".mp3", attach.getDownloadUrl(), false);
                        }else{
                            recordView.initData(attach.getDuration(), GroupUtil.getFileName(attach.getDownloadUrl()), attach.getDownloadUrl(), true);
                        }
                        GroupUtil.setRecordWidth(recordView,(int)feed.getAttachments().get(0).getDuration()/1000);
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==3){
                        String name = "";
                        try {
                            name = URLDecoder.decode(feed.getAttachments().get(0).getAttachName(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        talk_single_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        recordView.setVisibility(View.GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(View.GONE);
                        hanzi_layout.setVisibility(View.VISIBLE);
                        hanzi_text.setText(name);
                    }
                    else if(feed.getAttachments().get(0).getAttachType() ==2){
                        talk_single_layout.setVisibility(View.GONE);
                        recordView.setVisibility(View.GONE);
                        record_layout.setVisibility(View.GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(feed.getAttachments().get(0).getThumbUrl(),videoPreview, EClassApplication.getApplication().getOptionsForThumb());
                    }
                }
                else if(feed.getAttachments().size()==2&&(feed.getAttachments().get(0).getAttachType() ==1||feed.getAttachments().get(1).getAttachType() ==1)){
                    talk_single_layout.setVisibility(View.GONE);
                    recordView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    hanzi_layout.setVisibility(View.GONE);
                    talk_pictures.setVisibility(View.GONE);
                    record_layout.setVisibility(View.VISIBLE);
                    if(feed.getAttachments().get(0).getAttachType() ==0){
                        recordWithPic.setAudioBackground(feed.getAttachments().get(0).getThumbUrl(),feed.getAttachments().get(0).getPreviewUrl());
                        if(feed.getAttachments().get(1).isLocal()){
                            recordWithPic.initData(feed.getAttachments().get(1).getDuration(), feed.getAttachments().get(1).getAttachName() + ".mp3", feed.getAttachments().get(1).getDownloadUrl(), false);
                        }else{
                            recordWithPic.initData(feed.getAttachments().get(1).getDuration(), GroupUtil.getFileName(feed.getAttachments().get(1).getDownloadUrl()), feed.getAttachments().get(1).getDownloadUrl(), true);
                        }
                    }
                    else{
                        recordWithPic.setAudioBackground(feed.getAttachments().get(1).getThumbUrl(),feed.getAttachments().get(1).getPreviewUrl());
                        if(feed.getAttachments().get(0).isLocal()){
                            recordWithPic.initData(feed.getAttachments().get(0).getDuration(),feed.getAttachments().get(0).getAttachName() + ".mp3", feed.getAttachments().get(0).getDownloadUrl(), false);
                        }else{
                            recordWithPic.initData(feed.getAttachments().get(0).getDuration(), GroupUtil.getFileName(feed.getAttachments().get(0).getDownloadUrl()), feed.getAttachments().get(0).getDownloadUrl(), true);
                        }
                    }
                }
                else{
                    talk_pictures.setAdapter(new PictureShowAdapter(context, feed.getAttachments(), viewType));
                    talk_single_layout.setVisibility(GONE);
                    hanzi_layout.setVisibility(View.GONE);
                    talk_pictures.setVisibility(View.VISIBLE);
                    recordView.setVisibility(GONE);
                    record_layout.setVisibility(GONE);
                    videoLayout.setVisibility(View.GONE);

                }
            }else if(feed.getTypeExt() == 4 || feed.getTypeExt() == 7){
                talk_single_layout.setVisibility(GONE);
                recordView.setVisibility(GONE);
                record_layout.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                hanzi_layout.setVisibility(View.GONE);
                talk_pictures.setVisibility(View.GONE);
                attach_layout.setVisibility(VISIBLE);
                attach_layout.initLinkData(context,feed);
            }else if (feed.getTypeExt() == 0 && StringUtils.isNotEmpty(feed.getInfoExt())){
                try {
                    JSONObject jsonObject = new JSONObject(feed.getInfoExt());
                    if ( feed.getInfoExt().contains("type") && jsonObject.getInt("type") == 8){
                        talk_single_layout.setVisibility(GONE);
                        recordView.setVisibility(GONE);
                        record_layout.setVisibility(GONE);
                        videoLayout.setVisibility(GONE);
                        hanzi_layout.setVisibility(View.GONE);
                        talk_pictures.setVisibility(View.GONE);
                        attach_layout.setVisibility(VISIBLE);
                        attach_layout.initLinkData(context,feed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                talk_single_layout.setVisibility(GONE);
                recordView.setVisibility(GONE);
                record_layout.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                hanzi_layout.setVisibility(View.GONE);
                talk_pictures.setVisibility(View.GONE);
            }
        }
        // Plays the first attachment's preview URL from either the preview mask or the play icon.
        View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaManager.getManager(context).startVideoPlayer(feed.getAttachments().get(0).getPreviewUrl());

            }
        };

        videoPreviewMask.setOnClickListener(videoClickListener);
        videoLayout.findViewById(R.id.icon_play_video).setOnClickListener(videoClickListener);
        // Same mistake-id selection as in initAchieveData: default -1, then the first entry, then
        // the entry owned by the first class in the application's class list.
        talk_single_picture_mask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feed.getTypeExt() == 3){
                    List<MistakeInfoModel>  mors =  feed.getMistakeInfo();
                    int  mistakeId = -1 ;

                    try {
                        if (mors.size() > 0 )
                            mistakeId = mors.get(0).getMistake_id() ;

                        for(int i =0; i < feed.getMistakeInfo().size();i++){
                            if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())){
                                UIhelper.showClassListException(context);
                                return;
                            }
                            if(EClassApplication.getApplication().getClassList().get(0).getClassId().equals(feed.getMistakeInfo().get(i).getOwner_id())){
                                mistakeId = feed.getMistakeInfo().get(i).getMistake_id();
                                break;
                            }
                        }

                        Intent intent = new Intent();
                        intent.setClass(context, ClassQuestionDetailView.class);
                        intent.putExtra("mistakeId", mistakeId);
                        context.startActivity(intent);
                    }catch (Exception e){
                        if (e instanceof IndexOutOfBoundsException){
                            LogUtil.error("学生没有班级", "");
                        }
                    }

                }else {
                    // For an ordinary picture, the browser gets one-element arrays: the preview
                    // URL, the thumb URL, and the thumbnail's current on-screen width and height,
                    // read when the tap happens.
                    int[] sizeW = new int[1];
                    sizeW[0] = talk_single_picture.getWidth();
                    int[] sizeH =new int[1];
                    sizeH[0] = talk_single_picture.getHeight();
                    String[] imgUrls = new String[1];
                    imgUrls[0] = feed.getAttachments().get(0).getThumbUrl();
                    String[] bigImgUrls = new String[1];
                    bigImgUrls[0] = feed.getAttachments().get(0).getPreviewUrl();
                    GroupUtil.imageBrower(context, 0, bigImgUrls,imgUrls,sizeW,sizeH);
                }
            }
        });
        hanzi_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChineseCharacterStrokeView.class);
                intent.putExtra("EXTRA_STROKE_URL", feed.getAttachments().get(0).getDownloadUrl());
                context.startActivity(intent);
            }
        });
        talk_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds parallel arrays of preview URLs, thumb URLs, widths and heights for every
                // attachment. The tapped cell's ImageView with id picture supplies one size, which
                // is copied to all entries.
                if(position<feed.getAttachments().size()){
                    int counts = feed.getAttachments().size();
                    String[] previewUrls = new String[counts];
                    String[] thumbUrls = new String[counts];
                    int[] widths = new int[counts];
                    int[] heights = new int[counts];
                    ImageView pictureView = (ImageView) view.findViewById(R.id.picture);
                    int width = pictureView.getWidth();
                    int height = pictureView.getHeight();
                    for (int index = 0; index < counts; index++) {
                        FeedAttachmentModel iter = feed.getAttachments().get(index);
                        previewUrls[index] = iter.getPreviewUrl();
                        thumbUrls[index] = iter.getThumbUrl();
                        widths[index] = width;
                        heights[index] = height;
                    }
                    GroupUtil.imageBrower(context, position, previewUrls, thumbUrls, widths, heights);
                }else{

                    if (feed.getUploadingStatus() == 2 ||
                            feed.getUploadingStatus() == 3) {
                        // feeds in these uploading states don't open the detail page
                        return;
                    }

                    // A homework feed with commit type 1 goes to the task page; any other feed
                    // opens FeedDetailView directly through showFeedDetailView. Exceptions are
                    // logged, not rethrown.
                    try {
                        if(feed.getTypeExt() == 1 && feed.getHomeworkAssign().getCommitType()==1){
                            GroupUtil.goTaskIntent(context, feed, false);
                        }else{
                            showFeedDetailView(context, feed.getId());

                        }
                    }catch (Exception e){
                        LogUtil.error("CommonAttachView", "图片空格显示有误");
                    }
                }
            }
        });
    }

    /**
     * Starts FeedDetailView for the given feed id. The parameter context only builds the Intent;
     * the view's own context is what is checked and what starts the activity.
     */
    private void showFeedDetailView(Context context, int feed_id) {
        Intent intent = new Intent(context, FeedDetailView.class);
        intent.putExtra("feedId", feed_id);
        // Only when this view lives in JXTMain and the user is a teacher is the class id of the
        // current group fragment added as "class_id".
        if (this.context instanceof JXTMain && AppUtils.isTeacher()) {
            String classId = GroupUtil.getGroupFragmentClassId((JXTMain) this.context);
            LogUtil.debug("GroupUtil", "goIntent(), retrieved class id: " + classId);
            intent.putExtra("class_id", classId);
        }
        this.context.startActivity(intent);
    }
}
