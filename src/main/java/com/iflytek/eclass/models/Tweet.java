/*
 * Wraps a status code and message around one FeedModel result in public fields.
 */
package com.iflytek.eclass.models;

public class Tweet{

	public int statusCode;
	public String statusMsg;

	public FeedModel result;
}
