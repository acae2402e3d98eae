/*
 * Watches a FlowRadioGroup's direct children. Radio buttons get the group's check listener when
 * added and lose it when removed, and each event is then forwarded to an optional outer hierarchy
 * listener. Radio buttons nested in a child ViewGroup are handled through the group's attach and
 * find helpers.
 */
package com.jaldezo.yungou.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

class FlowRadioHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

    final FlowRadioGroup flowRadioGroup;

    FlowRadioHierarchyListener(FlowRadioGroup flowRadioGroup) {

        this.flowRadioGroup = flowRadioGroup;
    }

    public void onChildViewAdded(View parent, View child) {
        if (parent == flowRadioGroup && child instanceof RadioButton) {
            int id = child.getId();
            if (id == View.NO_ID) {
                // The group tracks checked buttons by id, so a button without one is given its
                // hash code as an id.
                child.setId(child.hashCode());
            }
            ((RadioButton) child)
                    .setOnCheckedChangeListener(flowRadioGroup.childOnCheckedChangeListener);
        } else if (parent == flowRadioGroup && child instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) child;
            flowRadioGroup.attachRadioButton(viewgroup);
        }

        // The outer listener hears about every child, including ones this class does not handle.
        if (mOnHierarchyChangeListener != null) {
            mOnHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    public void onChildViewRemoved(View parent, View child) {
        if (parent == flowRadioGroup && child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(null);
        } else if (parent == flowRadioGroup && child instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) child;
            RadioButton radiobutton = flowRadioGroup.findRadioButton(viewgroup);
            radiobutton.setOnCheckedChangeListener(null);
        }

        if (mOnHierarchyChangeListener != null) {
            mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }

}
