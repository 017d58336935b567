/*
 * Bundles a SlideView from the utilities package with a FeedModel, so the two travel together
 * through one serializable object.
 */
package com.iflytek.eclass.models;

import com.iflytek.utilities.SlideView;

import java.io.Serializable;

public class MessageModel implements Serializable {
	private SlideView slideView;
	private FeedModel feedModel;

	public SlideView getSlideView() {
		return slideView;
	}

	public FeedModel getFeedModel() {
		return feedModel;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public void setFeedModel(FeedModel feedModel) {
		this.feedModel = feedModel;
	}

}
