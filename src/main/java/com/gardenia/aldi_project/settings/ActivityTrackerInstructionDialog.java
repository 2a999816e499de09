/*
 * Shows the activity-tracker pairing instructions in a modal dialog and passes a pairing request
 * back to the activity that hosts it. onAttach takes the host context as the listener, so the host
 * must implement ActivityTrackerInstructionListener or the cast throws ClassCastException.
 * onCreateView gives the window a transparent background inset by 24 pixels and inflates the
 * layout. onStart dims what lies behind to half strength, and onViewCreated wires the pair and
 * back buttons.
 */
package com.gardenia.aldi_project.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.aldi_project.R;

public class ActivityTrackerInstructionDialog extends DialogFragment {
    public interface ActivityTrackerInstructionListener {
        void onPairingClick();
    }

    private ActivityTrackerInstructionListener listener;

    private ImageButton pairButton;
    private ImageButton cancelButton;

    public ActivityTrackerInstructionDialog() {
        //Empty constructor
    }

    public static ActivityTrackerInstructionDialog newInstance() {
        return new ActivityTrackerInstructionDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The pair button's handler uses this reference, so it is set here, before any view or
        // click exists.
        listener = (ActivityTrackerInstructionListener) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 24));
        return inflater.inflate(R.layout.dialog_tracker_instructions, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        pairButton = view.findViewById(R.id.buttonPairing);
        cancelButton = view.findViewById(R.id.buttonBack);

        // The host is notified before the dialog is dismissed, so the callback runs while the
        // fragment is still attached.
        pairButton.setOnClickListener((View v) -> {
            listener.onPairingClick();
            this.dismiss();
        });

        cancelButton.setOnClickListener((View v) -> {
            this.dismiss();
        });
    }

}
