package com.jaldezo.yungou;

import android.app.Activity;

import com.jaldezo.yungou.util.Logger;

import java.util.Collections;
import java.util.Stack;

public class ActivityStack {
	private static ActivityStack instance = null;

	private ActivityStack() {
	}

	/**
	 * Lazy init is not synchronized; intended for use from the main thread only.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * Static and created on first addActivity; finishActivityOfClass before any add throws a
	 * NullPointerException.
	 */
	private static Stack<Activity> activities;

	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		// An already-finishing activity leaves the stack when it is destroyed (removeActivity).
		if (activity != null && activity.isFinishing() == false) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void removeActivity(Activity activity) {
		activities.removeAll(Collections.singleton(activity));
	}

	/**
	 * Finishes only the first match still open (a closing one stays in the stack until it is
	 * destroyed); the break also avoids modifying the stack while iterating it.
	 */
	public void finishActivityOfClass(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				Logger.log("进入");
				finishActivity(activity);
				break;
			}
		}
	}
}
