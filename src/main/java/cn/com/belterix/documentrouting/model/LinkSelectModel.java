/*
 * The selection made for one stage: its id and name, plus the chosen people and groups, kept as
 * two separate lists of the same bean type.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公文流转-选中的环节及人员、分组
 */
public class LinkSelectModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String linkId; //环节ID
	private String link; //环节名称
	private List<DocumentChoooseSelectGroupBean> people; //选中的人员
	private List<DocumentChoooseSelectGroupBean> group; //选中的分组

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<DocumentChoooseSelectGroupBean> getPeople() {
		return people;
	}

	/**
	 * Stores the list reference itself, so later edits to the caller's list show here too.
	 */
	public void setPeople(List<DocumentChoooseSelectGroupBean> people) {
		this.people = people;
	}

	public List<DocumentChoooseSelectGroupBean> getGroup() {
		return group;
	}

	public void setGroup(List<DocumentChoooseSelectGroupBean> group) {
		this.group = group;
	}
}
