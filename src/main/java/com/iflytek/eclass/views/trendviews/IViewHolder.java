/*
 * Contract for row holders that fill their views from the feed item at a given position of a feed
 * list.
 */
package com.iflytek.eclass.views.trendviews;

import android.content.Context;

import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.models.FeedModel;

import java.util.ArrayList;

public interface IViewHolder {

    public void notify(Context context, ArrayList<FeedModel> feedList,
                       int position, boolean isCommentShow, TrendsAdapter adapter);

}
