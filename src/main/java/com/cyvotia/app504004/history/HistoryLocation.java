/*
 * Identifies a history entry by url alone. equals and hashCode both read only url and treat two
 * null urls as equal, so equal locations may differ in section and view.
 */
package com.cyvotia.app504004.history;

/**
 * One entry in History. Two locations are equal when their urls are, whatever the section and
 * view.
 */
public class HistoryLocation {

	public String url;
	public String section;
	public int view;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HistoryLocation)) {
			return false;
		}
		String other = ((HistoryLocation) o).url;
		return url == null ? other == null : url.equals(other);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
