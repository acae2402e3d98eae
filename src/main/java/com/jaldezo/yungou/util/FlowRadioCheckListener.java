/*
 * Keeps a single selection in a FlowRadioGroup. When a radio button changes, it unchecks the
 * previously checked one and records the new id.
 */
package com.jaldezo.yungou.util;

import android.widget.CompoundButton;

class FlowRadioCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FlowRadioGroup flowRadioGroup;

    FlowRadioCheckListener(FlowRadioGroup flowRadioGroup) {

        this.flowRadioGroup = flowRadioGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (flowRadioGroup.protectFromCheckedChange) {
            return;
        }

        // The group's guard flag stops the uncheck below from re-entering this listener.
        flowRadioGroup.protectFromCheckedChange = true;
        if (flowRadioGroup.checkedId != -1) {
            flowRadioGroup.setCheckedStateForView(flowRadioGroup.checkedId, false);
        }
        flowRadioGroup.protectFromCheckedChange = false;

        int id = buttonView.getId();
        flowRadioGroup.setCheckedId(id);
    }
}
