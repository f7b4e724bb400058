/*
 * Keeps the titles as a list whose last entry is the one shown. Pushes and pops follow the
 * fragment back stack, and the whole stack can be saved through serialization.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The title stack of the main screen, one title per fragment on the back stack plus the root.
 */
public class MainViewState implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> titles = new ArrayList<String>();

	public void addTitle(String title) {
		titles.add(title);
	}

	// Replaces the current title.
	public void setTitle(String title) {
		// On an empty stack the title becomes the root instead of calling set(-1), which would
		// throw.
		if (titles.isEmpty()) {
			titles.add(title);
		} else {
			titles.set(titles.size() - 1, title);
		}
	}

	// The root title is never popped.
	public void pop() {
		// With only the root left, nothing is removed.
		if (titles.size() > 1) {
			titles.remove(titles.size() - 1);
		}
	}

	public String getCurrentTitle() {
		// An empty stack gives an empty string, never null and never an exception.
		return titles.isEmpty() ? "" : titles.get(titles.size() - 1);
	}
}
