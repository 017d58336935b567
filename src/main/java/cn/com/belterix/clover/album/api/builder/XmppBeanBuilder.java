/*
 * Converts between JSON and XmppBean both ways with the inherited gson field, and lets Gson's
 * unchecked exceptions reach the caller unwrapped.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.chat.bean.XmppBean;

public class XmppBeanBuilder extends JsonBuilder<XmppBean> {

	@Override
	public XmppBean build(String json) {
		return gson.fromJson(json, XmppBean.class);
	}
	
	public String parse(XmppBean bean){
		return gson.toJson(bean);
	}

}
