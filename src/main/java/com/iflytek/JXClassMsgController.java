package com.iflytek;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.lechat.core.model.XmppMsgController;

import java.lang.ref.WeakReference;

public class JXClassMsgController implements XmppMsgController
{
    public static JXClassMsgController instance = new JXClassMsgController();
    private WeakReference<TextView> newMsgEnter;
    private WeakReference<ImageView> rowImg;
    private WeakReference<View> sumCount;
    private JXClassMsgController()
    {

    }
    @Override
    public boolean refresh()
    {
        int count = getSumCount();
        if(sumCount != null && sumCount.get() != null)
        {
            if (count > 0) {
                sumCount.get().setVisibility(View.VISIBLE);
            } else {
                sumCount.get().setVisibility(View.GONE);
            }
        }
        if(newMsgEnter != null && newMsgEnter.get() != null)
        {
            if (count > 0) {
                newMsgEnter.get().setVisibility(View.VISIBLE);
                rowImg.get().setVisibility(View.VISIBLE);
                newMsgEnter.get().setText(Html.fromHtml(AppContext.getInstance().getString(R.string.format_relative_me,count)));
            } else {
                newMsgEnter.get().setVisibility(View.GONE);
                rowImg.get().setVisibility(View.GONE);
            }
        }

        return false;
    }
    private int getSumCount()
    {
        if(Constants.isXunFeiVersion()) {
            return jxPraiseCounter.get() + jxCommentCounter.get();
        } else {
            return relativeCounter.get();
        }
    }

    @Override
    public void attachData(Object obj)
    {

    }

    @Override
    public void attachView(View view) {
        if(view.getTag() == "tag2") {
            newMsgEnter = new WeakReference<TextView>((TextView) view.findViewById(R.id.new_num));
            rowImg = new WeakReference<ImageView>((ImageView) view.findViewById(R.id.rowImage));
            refresh();
        } else {
            if(AppContext.getInstance().getHost().isTeacher()) {
                sumCount = new WeakReference<View>(view.findViewById(R.id.classroom_new_msg_icon));
            } else {
                sumCount = new WeakReference<View>(view.findViewById(R.id.tweet_new_msg_count));
            }
        }
    }

    /**
     * 重置评论/赞 counter参数
     */
    public void resetACommentAndPraise(){
        if(jxCommentCounter.get() > 0) {
            jxCommentCounter.set(0);
            resetDb(SysType.JX_COMMENT.getSysTypeValue());
        }
        if(jxPraiseCounter.get() > 0) {
            jxPraiseCounter.set(0);
            resetDb(SysType.JX_PRAISE.getSysTypeValue());
        }

    }
    @Override
    public void reset(SysType type)
    {
        switch (type) {
            case JX_TEACHER_FEED:
                jxTweetCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_COMMENT:
                jxCommentCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case JX_PRAISE:
                jxPraiseCounter.set(0);
                resetDb(type.getSysTypeValue());
                break;
            case NEW_RELATIVE:
                String[] strings = Constants.relatedMe;
                for (String sysTypeValue : strings) {
                    resetDb(sysTypeValue);
                }
                relativeCounter.set(0);
            default:
                break;
        }
    }
    private void resetDb(String SysType)
    {
        XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, SysType, 1);
    }
}
