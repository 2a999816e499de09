/*
 * Lets the user choose between an old and a new activity watch and passes the choice to the
 * hosting activity as a WatchSelection value. onAttach casts the host context to
 * ActivityWatchSelectionListener, so the host must implement it. The window background is made
 * transparent with a 24-pixel inset when the view is created, and the dim behind it is set to 0.5
 * on start. Of the three buttons bound in onViewCreated, two report OLD or NEW and dismiss, and
 * back only dismisses.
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

public class ActivityWatchSelectionDialog extends DialogFragment {
    /**
     * These are the values sent to onWatchClick: OLD from buttonOldWatch and NEW from
     * buttonNewWatch.
     */
    public enum WatchSelection {
        OLD, NEW;
    }

    public interface ActivityWatchSelectionListener {
        void onWatchClick(WatchSelection selection);
    }


    private ActivityWatchSelectionListener listener;

    private ImageButton oldWatchButton;
    private ImageButton newWatchButton;
    private ImageButton cancelButton;

    public ActivityWatchSelectionDialog() {
        //Empty constructor
    }

    public static ActivityWatchSelectionDialog newInstance() {
        return new ActivityWatchSelectionDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the listener interface.
        listener = (ActivityWatchSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 24));
        return inflater.inflate(R.layout.dialog_watch_selection, container);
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
        oldWatchButton = view.findViewById(R.id.buttonOldWatch);
        newWatchButton = view.findViewById(R.id.buttonNewWatch);
        cancelButton = view.findViewById(R.id.buttonBack);

        // The choice is reported before dismiss(), so the host gets it while the fragment is still
        // attached.
        oldWatchButton.setOnClickListener((View v) -> {
            listener.onWatchClick(WatchSelection.OLD);
            this.dismiss();
        });

        newWatchButton.setOnClickListener((View v) -> {
            listener.onWatchClick(WatchSelection.NEW);
            this.dismiss();
        });

        // Cancelling closes the dialog without reporting any selection.
        cancelButton.setOnClickListener((View v) -> {
            this.dismiss();
        });
    }
}
