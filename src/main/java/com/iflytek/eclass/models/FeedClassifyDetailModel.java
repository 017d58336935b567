/*
 * Declares only a serialVersionUID and no fields, so instances carry no state.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 动态分类（我的、全部、老师）中的一类
 */
public class FeedClassifyDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;


}
