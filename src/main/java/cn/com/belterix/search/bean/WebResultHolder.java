/*
 * Wraps a fetched object as a typed SearchResult; when the object is non-null, equality and hash
 * follow it, so list contains() checks find duplicates by content.
 */
package cn.com.belterix.search.bean;

public class WebResultHolder<T> extends SearchResult {
	private T t;

	public WebResultHolder(T t, ResultType type) {
		this.t = t;
		setType(type);
	}

	public T getContent() {
		return t;
	}

	public boolean equals(Object o) {
		if (t != null && o instanceof WebResultHolder) {
			return t.equals(((WebResultHolder<?>) o).getContent());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		if (t != null) {
			return t.hashCode();
		}
		return super.hashCode();
	}

}
