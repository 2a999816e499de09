/*
 * Fills a list with one row per recorded sport session, showing date, start time, duration, a mode
 * icon and an estimated distance. getView inflates either the normal or the delete layout, gives
 * the row a gradient background, and formats dates, times and distance from the user's stored
 * preferences. In delete mode each position's checkbox writes into the public mChecked list, which
 * callers read to find the selected sessions.
 */
package com.gardenia.aldi_project.activitytracker.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ATSportHistoryAdapter extends ArrayAdapter<SportData> {
    private Context context;
    private ArrayList<SportData> data;
    /**
     * Shared by every getView call; it holds only the row built by the latest call.
     */
    private View row;
    /**
     * One entry per position, filled with false at construction and set by checkbox clicks in
     * delete mode.
     */
    public List<Boolean> mChecked;
    /**
     * Maps a position to the first row built for it in delete mode; a position is stored once and
     * never removed.
     */
    private HashMap<Integer, View> map = new HashMap<>();
    private boolean CommentSel = false;
    private boolean Delete;
    private SharedPreferences Prefs;

    /**
     * deleteMode selects the delete layout when true. mChecked starts with one false per item, so it
     * only matches data as it was at construction; items added later have no checked state.
     */
    public ATSportHistoryAdapter(Context context, int layoutResourceId, ArrayList<SportData> data, boolean deleteMode) {
        super(context, layoutResourceId, data);
        this.context = context;
        // Every formatting preference read in getView comes from this one preferences file.
        this.Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        this.data = data;
        this.Delete = deleteMode;
        mChecked = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        SportData item = this.data.get(position);
        if (!Delete) {
            // A new row is inflated on every call, so convertView is never reused.
            row = inflater.inflate(R.layout.hrm_history_list, parent, false);
        } else {
            row = inflater.inflate(R.layout.hrm_history_delete_list, parent, false);
        }

        CommentSel = false;
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Gradient height follows the height the drawable is sized to. Stops run from 20%
                // white through 10% white and 10% black to 20% black; 20 * 255 / 100 gives alpha 51
                // and 10 * 255 / 100 gives 25.
                return new LinearGradient(0, 0, 0, height,
                        new int[]{
                                Color.argb(20 * 255 / 100, 255, 255, 255),
                                Color.argb(10 * 255 / 100, 255, 255, 255),
                                Color.argb(10 * 255 / 100, 0, 0, 0),
                                Color.argb(20 * 255 / 100, 0, 0, 0)},
                        new float[]{0, 0.3f, 0.7f, 1},
                        Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);

        ShapeDrawable.ShaderFactory sf2 = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient spans 1.625 times the drawable height; for a 100 px row it ends at
                // 162 px, so only about the first 62% of it is visible.
                return new LinearGradient(0, 0, 0, (int) (height * 1.625), new int[]{
                        Color.argb(20 * 255 / 100, 255, 255, 255),
                        Color.argb(10 * 255 / 100, 255, 255, 255),
                        Color.argb(10 * 255 / 100, 0, 0, 0),
                        Color.argb(20 * 255 / 100, 0, 0, 0)},
                        new float[]{0, 0.3f, 0.7f, 1},
                        Shader.TileMode.REPEAT);
            }
        };

        PaintDrawable p2 = new PaintDrawable();
        p2.setShape(new RectShape());
        p2.setShaderFactory(sf2);


        if (CommentSel) {
            row.setBackground(p2);
        } else {
            row.setBackground(p);
        }

        TextView dateText = (TextView) row.findViewById(R.id.hrm_history_list_date);
        TextView timeText = (TextView) row.findViewById(R.id.hrm_history_list_time);
        TextView distanceText = (TextView) row.findViewById(R.id.hrm_history_list_distacne);
        TextView durationText = (TextView) row.findViewById(R.id.hrm_history_list_durstion);
        ImageView Type = (ImageView) row.findViewById(R.id.hrm_history_list_type);

        SimpleDateFormat simpleDateFormat;
        SimpleDateFormat simpleDateFormat2;

        // Day-first is the default when the preference has never been set.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        }

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            // The 12-hour pattern puts the marker right after the minutes, as in 02:05PM.
            simpleDateFormat2 = new SimpleDateFormat("hh:mmaa", Locale.US);
        }

        // Sport modes: 1 walking, 2 running, 4 climbing, 11 cycling
        switch (item.getMode()) {
            case 2:
                Type.setImageResource(R.drawable.typeicon_running);
                break;
            case 4:
                Type.setImageResource(R.drawable.typeicon_climbing);
                break;
            case 11:
                Type.setImageResource(R.drawable.typeicon_cycling);
                break;
            case 1:
                Type.setImageResource(R.drawable.typeicon_walking);
                break;
            default:
                Type.setImageResource(R.drawable.typeicon_others);
                break;
        }

        // Height defaults to 180 and gender to male when those preferences are missing.
        float Distance = Utils.calculateNoGpsDistance(item.getSteps(), Prefs.getInt("Setting_User_Height", 180), Prefs.getBoolean("Setting_User_isMale", true));
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Distance = Distance * 1;
        } else {
            // Applies the kilometre-to-mile factor when the metric setting is off; 5.00 becomes
            // 3.11.
            Distance = (float) (Distance * 0.621371192237334);
        }
        // Only modes 2, 1 and 4 show a number; cycling and unknown modes show three dashes.
        if (item.getMode() == 2 || item.getMode() == 1 || item.getMode() == 4) {
            distanceText.setText(String.format(Locale.US, "%.2f", Distance));
        } else {
            distanceText.setText("---");
        }
        // getStartDate turns the stored seconds into milliseconds before formatting.
        dateText.setText(simpleDateFormat.format(item.getStartDate()));
        timeText.setText(simpleDateFormat2.format(item.getStartDate()));
        durationText.setText(item.getFormattedDuration());

        if (Delete) {
            final CheckBox Checkbox = (CheckBox) row.findViewById(R.id.hrm_history_date_checkbox);

            // On the first visit to a position the row is stored and its checkbox click writes
            // into mChecked; later visits return the stored row.
            if (map.get(position) == null) {
                map.put(position, row);
                Checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox c = (CheckBox) v;
                        mChecked.set(position, c.isChecked());
                    }
                });
            } else {
                row = map.get(position);
            }

            // Restores the checked state from mChecked; the position must be lower than the item
            // count at construction.
            Checkbox.setChecked(mChecked.get(position));
        }


        return row;
    }
}
