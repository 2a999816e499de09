/*
 * Lets the user choose between an old and a new activity tracker and hands that choice to the
 * hosting activity as a TrackerSelection value. The host becomes the listener in onAttach through
 * a cast, so it must implement ActivityTrackerSelectionListener. The window gets a transparent
 * background with a 24-pixel inset when the view is created, and a 0.5 dim behind it on start.
 * onViewCreated binds three buttons: two report a selection and then dismiss, and the back button
 * only dismisses.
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

public class ActivityTrackerSelectionDialog extends DialogFragment {
    /**
     * These are the two values passed to onTrackerClick: OLD comes from buttonOldTracker and NEW
     * from buttonNewTracker.
     */
    public enum TrackerSelection {
        OLD, NEW;
    }

    public interface ActivityTrackerSelectionListener {
        void onTrackerClick(TrackerSelection selection);
    }

    private ActivityTrackerSelectionListener listener;

    private ImageButton oldTrackerButton;
    private ImageButton newTrackerButton;
    private ImageButton cancelButton;

    public ActivityTrackerSelectionDialog() {
        //Empty constructor
    }

    public static ActivityTrackerSelectionDialog newInstance() {
        return new ActivityTrackerSelectionDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the listener interface.
        listener = (ActivityTrackerSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 24));
        return inflater.inflate(R.layout.dialog_tracker_selection, container);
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
        oldTrackerButton = view.findViewById(R.id.buttonOldTracker);
        newTrackerButton = view.findViewById(R.id.buttonNewTracker);
        cancelButton = view.findViewById(R.id.buttonBack);

        // The selection is reported before dismiss(), while the fragment is still attached.
        oldTrackerButton.setOnClickListener((View v) -> {
            listener.onTrackerClick(TrackerSelection.OLD);
            this.dismiss();
        });

        newTrackerButton.setOnClickListener((View v) -> {
            listener.onTrackerClick(TrackerSelection.NEW);
            this.dismiss();
        });

        // Cancelling dismisses without calling the listener, so the host receives no selection at
        // all.
        cancelButton.setOnClickListener((View v) -> {
            this.dismiss();
        });
    }

}
