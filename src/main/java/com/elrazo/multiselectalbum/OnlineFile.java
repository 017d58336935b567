/*
 * Keeps a process-wide list of FoxMedia entries in static state, and moves each entry removed by
 * index into a second list that callers can read back. get returns null and remove does nothing
 * when the index is at or past the end, and clear empties both lists.
 */
package com.elrazo.multiselectalbum;

import com.media.FoxMedia;

import java.util.ArrayList;
import java.util.List;

public class OnlineFile {

	private static List<FoxMedia> list = new ArrayList<FoxMedia>();

	private static List<FoxMedia> removeListCache = new ArrayList<FoxMedia>();

	public static void clear() {
		list.clear();
		removeListCache.clear();
	}

	public static int getSize() {
		return list.size();
	}

	public static FoxMedia get(int index) {
		if (index < list.size()) {
			return list.get(index);
		}

		return null;
	}

	public static void add(FoxMedia file) {
		list.add(file);
	}

	public static void remove(int index) {
		if (index < list.size()) {
			FoxMedia media = list.remove(index);
			removeListCache.add(media);
		}
	}

	public static List<FoxMedia> getRemoveListCache() {
		return removeListCache;
	}

}
