package com.jaldezo.yungou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit directly in it or inside child ViewGroups (one button
 * per child). Only one button is checked at a time; checkedId is -1 while none is.
 */
public class FlowRadioGroup extends LinearLayout {

	/**
	 * Holds the id of the checked button, or -1 while none is checked.
	 */
	int checkedId = -1;

	/**
	 * True only while addView unchecks the previously checked button.
	 */
	boolean protectFromCheckedChange = false;

	CompoundButton.OnCheckedChangeListener childOnCheckedChangeListener;

	private FlowRadioHierarchyListener passThroughListener;

	private OnTabCheckedListener onCheckedChangeListener;

	public FlowRadioGroup(Context context) {
		super(context);
		init();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		childOnCheckedChangeListener = new FlowRadioCheckListener(this);
		passThroughListener = new FlowRadioHierarchyListener(this);
		// Calls super because the override below would only store passThroughListener inside
		// itself and never install it on the view.
		super.setOnHierarchyChangeListener(passThroughListener);
	}

	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// The caller's listener is kept by passThroughListener, so the group's own hierarchy
		// listener stays installed.
		passThroughListener.mOnHierarchyChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		RadioButton button = null;
		if (child instanceof RadioButton) {
			button = (RadioButton) child;
		} else if (child instanceof ViewGroup) {
			button = findRadioButton((ViewGroup) child);
		}
		// A button checked in the layout becomes the group's checked button.
		if (button != null && button.isChecked()) {
			// The new child is not added yet, so findViewById below can only find the old checked
			// button.
			protectFromCheckedChange = true;
			if (checkedId != -1) {
				setCheckedStateForView(checkedId, false);
			}
			protectFromCheckedChange = false;
			// Listeners hear of the new id before the child is attached.
			setCheckedId(button.getId());
		}
		super.addView(child, index, params);
	}

	public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
		onCheckedChangeListener = listener;
	}

	void setCheckedId(int id) {
		// Stores the id and notifies on every call, even when the id is unchanged.
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onChecked(this, checkedId);
		}
	}

	void setCheckedStateForView(int viewId, boolean checked) {
		// Searches the whole subtree, so buttons nested in child groups are found too. Ids must be
		// unique within the group.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * Hooks the group's check listener onto the RadioButton inside the given child.
	 */
	void attachRadioButton(ViewGroup viewGroup) {
		RadioButton button = findRadioButton(viewGroup);
		if (button != null) {
			if (button.getId() == View.NO_ID) {
				// A button with no id gets one, so checkedId and findViewById can refer to it.
				button.setId(button.hashCode());
			}
			button.setOnCheckedChangeListener(childOnCheckedChangeListener);
		}
	}

	/**
	 * The first RadioButton found in the given ViewGroup, searching depth first, or null.
	 */
	RadioButton findRadioButton(ViewGroup group) {
		// Depth-first and the first match wins. A child group holding two buttons yields only the
		// first.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				return (RadioButton) child;
			} else if (child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/**
	 * The index-th RadioButton of the group, counting the buttons of its children in order.
	 */
	public RadioButton getRadioButtonAt(int index) {
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					buttons.add(button);
				}
			}
		}
		// The list is rebuilt on every call. An index outside it throws IndexOutOfBoundsException.
		return buttons.get(index);
	}
}
