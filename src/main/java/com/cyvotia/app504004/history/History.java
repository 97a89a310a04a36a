/*
 * Keeps a bounded back-navigation history of url, section and view locations. The current location
 * lives in lastLocation and earlier ones sit on a stack. add pushes the current location before
 * replacing it. previous pops the newest earlier location and makes it current, discarding the old
 * current one. size counts the stack plus the current location, and that total is what maxHistory
 * bounds.
 */
package com.cyvotia.app504004.history;

import java.util.Stack;

public class History {
	
	private HistoryLocation lastLocation;
	private int maxHistory = 10;
	
	//Helper object to contains checks.
	private final HistoryLocation holder = new HistoryLocation();
	
	private Stack<HistoryLocation> history;
	
	public History() {
		history = new Stack<HistoryLocation>();
	}
	
	public HistoryLocation add(String url, String section, int view) {
		// Evicts the oldest entries first. With maxHistory 10, nine stacked plus a current gives
		// 10, so one is dropped, the current is pushed, and the new location makes 10 again.
		while(size() >= maxHistory) {
			history.remove(history.firstElement());
		}
		
		HistoryLocation loc = new HistoryLocation();
		loc.url = url;
		loc.view = view;
		loc.section = section;
		
		if(lastLocation != null) {
			history.add(lastLocation);
		}
		
		lastLocation = loc;
		
		return loc;
	}
	
	public HistoryLocation previous() {
		HistoryLocation location = null;
		
		if(history.size() == 0) {
			location = null;
		} else {
			lastLocation = history.pop();
			location = lastLocation;
		}
		
		return location;
	}
	
	/**
	 * Unlike previous, this leaves both the stack and the current location unchanged.
	 */
	public HistoryLocation peekPrevious() {
		HistoryLocation location = null;
		if(this.history.size() == 0) {
			location = null;
		} else {
			location = history.peek();
		}
		return location;
	}
	
	public final int size() {
		int size = history.size();
		return size + (lastLocation == null ? 0 : 1);
	}
	
	/**
	 * Synchronized because every call writes its url into the one shared holder.
	 */
	public synchronized final boolean contains(String url) {
		holder.url = url;
		return this.contains(holder);
	}
	
	public final boolean contains(HistoryLocation location) {
		if(history.contains(location) == false) {
			//The current location is kept outside the stack, so check it separately
			if(lastLocation == null) {
				return false;
			} else {
				return lastLocation.url.equals(location.url);
			}
		} else {
			return true;
		}
	}
	
	public final int getMaxHistory() {
		return maxHistory;
	}
	
	public final void setMaxHistory(int maxHistory) {
		this.maxHistory = maxHistory;
	}
}
