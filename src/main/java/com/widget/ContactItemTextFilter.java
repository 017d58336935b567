/*
 * Filters a contact list by search text. An item matches when its name or any of its three pinyin
 * forms, lowercased, contains the lowercased text. Results keep source order and hold only the
 * first item for each name.
 */
package com.widget;

import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactItemTextFilter implements SelectorSearchView.TextFilter<ContactItem> {

	List<ContactItem> source;

	public ContactItemTextFilter(List<ContactItem> source) {
		// A null source becomes an empty list so filter can iterate it; setSource stores whatever
		// it is given.
		if (source != null) {
			this.source = source;
		} else {
			this.source = new ArrayList<ContactItem>(0);
		}
	}

	public void setSource(List<ContactItem> source) {
		this.source = source;
	}

	@Override
	public List<ContactItem> filter(String text) {
		List<ContactItem> results = new ArrayList<ContactItem>();
		for (ContactItem item : source) {
			if (filter(item, text)) {
				if (!contains(results, item)) {
					results.add(item);
				}
			}
		}
		return results;
	}
	
	/**
	 * Duplicates are judged by exact name equality, with one linear scan of the results per item.
	 */
	private boolean contains(List<ContactItem> results,ContactItem item) {
		for (ContactItem contact : results) {
			if(contact.getName().equals(item.getName())){
				return true;
			}
		}
		return false;
	}

	private boolean filter(ContactItem item, String text) {
		// An item missing any of the four fields never matches.
		if (item.getNameFirstPinYin() == null) {
			return false;
		}
		if (item.getName() == null) {
			return false;
		}
		if (item.getNameQuanPin() == null) {
			return false;
		}
		if (item.getNamePinyin() == null) {
			return false;
		}
		if (!StringUtils.isEmpty(text)) {
			text = text.toLowerCase(Locale.ENGLISH);
		}

		// Locale.ENGLISH keeps the lowercasing the same whatever the device locale.
		return item.getNameFirstPinYin().toLowerCase(Locale.ENGLISH)
				.contains(text)
				|| item.getName().toLowerCase(Locale.ENGLISH)
						.contains(text)
				|| item.getNameQuanPin().toLowerCase(Locale.ENGLISH)
						.contains(text)
				|| item.getNamePinyin().toLowerCase(Locale.ENGLISH)
						.contains(text);
	}

}
