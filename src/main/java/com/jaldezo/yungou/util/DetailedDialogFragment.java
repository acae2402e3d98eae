/*
 * Builds an alert dialog with a single number entry field. The positive button passes the typed
 * text, unvalidated and possibly empty, to the hosting activity through onTextResult; the negative
 * button only closes the dialog. The host activity must implement NumberInputDialog, or pressing
 * the positive button throws ClassCastException.
 */
package com.jaldezo.yungou.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jaldezo.yungou.R;

public class DetailedDialogFragment extends DialogFragment {
    EditText numberInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog,null);
        // Kept in a field so the click listener reads the text when the button is pressed, not
        // when the dialog is built.
        numberInput = (EditText) v.findViewById(R.id.et_detailed_num);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.detailed_commodity_num).setView(v)
                .setPositiveButton(R.string.dialog_determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((NumberInputDialog)getActivity()).onTextResult(numberInput.getText().toString());
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog dismisses itself on any button press.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

    }

}
