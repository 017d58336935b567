/*
 * Builds the styled, clickable feed text for a homework assignment, and formats file sizes.
 * addTaskTitle joins a #title# header, a body and an optional substitute-sender note. The body is
 * either the assignment's evaluate content or the converted feed content. Header and note get
 * colors from string resources, and a click span over the header opens a feed or homework detail
 * screen. byteConversion shows a byte count in K or M using a caller-supplied DecimalFormat
 * pattern.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.utilities.Util;

import java.text.DecimalFormat;

public class TaskUtil {

    public static SpannableStringBuilder addTaskTitle(final Context context, final FeedModel feed, boolean newTask) {
        String title = feed.getHomeworkAssign().getTitle();
        if(!TextUtils.isEmpty(title)){
            // The title is converted with Util.Str2Unicode before it is measured, so index below
            // matches the displayed header.
            title = Util.Str2Unicode(title);
        }
        // index marks the end of the clickable header: the title length plus the two # marks. If
        // title is null, the length call throws, title becomes "null" and index stays 6, the
        // length of "#null#".
        int index = 6;
        try {
            index = title.length()+2;
        } catch (Exception e) {
            title = "null";
        }

        final int es_type = feed.getHomeworkAssign().getType();
        String content = feed.getContent();
        String contentStr = "";
        if(!StringUtils.isEmpty(content)) contentStr = Util.Str2Unicode(content);
        String task_content = "";
        if(!StringUtils.isEmpty(feed.getHomeworkAssign().getEvaluateContent())){
            task_content = feed.getHomeworkAssign().getEvaluateContent();
        }
        // Evaluate content replaces the feed content only for type 6 with non-blank evaluate
        // content. For example, type 6 with blank evaluate content still shows the converted feed
        // content.
        final String taskContent = es_type == 6 && !StringUtils.isEmpty(task_content) ? task_content : contentStr;
        String isSubstituteStr = "";
        // The note is added only when the substitute flag is non-zero and the feed's type
        // extension is 1.
        if (feed.getHomeworkAssign().getIsSubstitute() != 0 && feed.getTypeExt() == 1) {
            isSubstituteStr = "   由" + feed.getHomeworkAssign().getSubstituteUserName() + "代发";
        }
        content = "#"+title+"#";
        final String finalContent = content + taskContent + isSubstituteStr;
        SpannableStringBuilder builder = new SpannableStringBuilder(finalContent);
        int contentLength = content.length();
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.string.homework_title_color))),
                0, contentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // contentEnd is where the note begins: header length plus body length. For example, "#ab#"
        // (4) plus a 10-character body gives 14. Without a note, the second span covers the empty
        // range 14 to 14.
        int contentEnd = !TextUtils.isEmpty(taskContent) ? taskContent.length() : 0;
        contentEnd += content.length();
        final int finalContentLength = finalContent.length();

        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.string.homework_subsute))),
                contentEnd, finalContentLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The colored text is appended into a fresh builder, which keeps its color spans, before
        // the click span is added.
        SpannableStringBuilder spanCopy = new SpannableStringBuilder();
        spanCopy.append(builder);

        spanCopy.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // 提交方式为2时打开动态详情，否则打开作业详情
                if (feed.getHomeworkAssign().getCommitType() == 2) {
                    intent.setClass(context, FeedDetailView.class);
                    intent.putExtra("feedId", feed.getId());
                } else {
                    intent.setClass(context, TaskDetailView.class);
                    // taskId goes into the bundle while class_id goes directly on the intent, and
                    // putExtras then merges the bundle in.
                    bundle.putSerializable("taskId", feed.getHomeworkAssign().getHomeworkAssignId());
                    // class_id is sent only when the feed has exactly one class.
                    if (feed.getClazzs().size() == 1)
                        intent.putExtra("class_id", feed.getClazzs().get(0).getClassId());
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color and removes the underline that ClickableSpan's
                // default drawing adds.
                ds.setColor(context.getResources().getColor(R.color.blue_txt));
                ds.setUnderlineText(false);
            }
        }, 0, index, 0);

        return spanCopy;
    }

    /**
     * 文件大小转换
     * @param sizeToConvert 要转换的文件大小
     * @param specFormat 数字格式
     * @return
     */
    public static String byteConversion(int sizeToConvert,String specFormat){
        DecimalFormat df=new DecimalFormat(specFormat);
        int tempValue=1048576;
        // Sizes below 1,048,576 bytes are shown in kilobytes, others in megabytes. For example,
        // 1536 with pattern "0.0" gives "1.5K", and 3,145,728 gives "3.0M".
        if(sizeToConvert<tempValue){
            return df.format((double)sizeToConvert/1024)+"K";
        }else{
            return df.format((double)sizeToConvert/tempValue)+"M";
        }
    }
}
