/*
 * Shows twelve achievement badges, each with an icon, goal text, description and counter, filled
 * from counters and flags kept in the app's SharedPreferences. onCreateView inflates the layout,
 * InitComp binds every slot view, InitString loads the texts plus two matching drawable tables
 * (not yet earned and earned), and DataLoad(0) then fills every slot. That order matters because
 * DataLoad reads every field the two init methods set. DataLoad can be called again with a
 * category number; it refills the same slots from the top and hides containers or blanks unused
 * slots, so nothing from the previous category stays on screen. A badge counts as earned when its
 * int counter is at least 1 or its boolean flag is true.
 */
package com.gardenia.aldi_project.badges;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.Badge_Icon_NumberOfTime;

/**
 * View references live in fields and point at the views from the most recent onCreateView, so
 * calling DataLoad before that finds null fields and throws NullPointerException.
 */
public class Badges_display extends Fragment {
    /**
     * Static, so every instance of this fragment shares one reference; each onCreateView
     * overwrites it with the same named preferences file opened in private mode.
     */
    private static SharedPreferences Prefs;
    /**
     * Goal and description texts per category, filled by InitString. The activity arrays hold 8
     * entries and the leaderboard and challenge arrays hold 2 each. Index k of a leaderboard array
     * pairs with drawable index 8 + k, and index k of a challenge array pairs with 10 + k.
     */
    private String[] badge_act_goal, badge_act_desc, badge_leader_goal, badge_leader_desc, badge_chall_goal, badge_chall_desc;
    /**
     * Slot views are named by two digits from 11 to 43; one slot can show a different badge
     * depending on the category DataLoad was given.
     */
    private ImageView icon_11, icon_12, icon_13, icon_21, icon_22, icon_23, icon_31, icon_32, icon_33, icon_41, icon_42, icon_43;
    private TextView txt_goal_11, txt_goal_12, txt_goal_13, txt_goal_21, txt_goal_22, txt_goal_23, txt_goal_31, txt_goal_32, txt_goal_33, txt_goal_41, txt_goal_42, txt_goal_43;
    private TextView txt_desc_11, txt_desc_12, txt_desc_13, txt_desc_21, txt_desc_22, txt_desc_23, txt_desc_31, txt_desc_32, txt_desc_33, txt_desc_41, txt_desc_42, txt_desc_43;
    /**
     * Containers that DataLoad shows or hides as a whole: all four for category 0, the first three
     * for category 1, and only the first for categories 2 and 3.
     */
    private LinearLayout badge_layout_1, badge_layout_2, badge_layout_3, badge_layout_4;
    /**
     * Parallel drawable tables of 12 entries: mpic holds the not-yet-earned picture and
     * mpic_finish the earned one for the same badge index, so both must keep the same order.
     */
    private int[] mpic, mpic_finish;
    /**
     * Counter views that receive through setNumberOfBadge how many times a badge was earned; they
     * are hidden whenever the badge is not earned or the slot is unused.
     */
    private Badge_Icon_NumberOfTime badge_number_11,badge_number_12, badge_number_13,badge_number_21,badge_number_22, badge_number_23,badge_number_31,badge_number_32,badge_number_33,badge_number_41, badge_number_42,badge_number_43;
    /**
     * Root of the inflated layout; InitComp looks up every child view from it.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout root on its own, so the container's
        // layout parameters are not applied to it; the fragment framework attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.badge_display, null);
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        // InitComp and InitString must run before DataLoad, which dereferences the views, string
        // arrays and drawable tables they create.
        InitComp();
        InitString();
        // The first display is the all-badges category; a later DataLoad call with 1, 2 or 3
        // narrows it.
        DataLoad(0);
        return view;
    }

    // snr selects the badge category: 0 all, 1 activity, 2 leaderboard, 3 challenge
    public void DataLoad(int snr) {

        // Values outside 0 to 3 match no branch and leave the screen as it was. Every branch reads
        // the preferences afresh, so a repeated call shows counts stored since the last call.
        if (snr == 0) {
            badge_layout_1.setVisibility(View.VISIBLE);
            badge_layout_2.setVisibility(View.VISIBLE);
            badge_layout_3.setVisibility(View.VISIBLE);
            badge_layout_4.setVisibility(View.VISIBLE);

            // The int counter is read with default 0, so a missing key or any value below 1,
            // including negatives, shows the not-yet-earned picture and hides the counter. For
            // example, a stored 3 selects mpic_finish[0], makes the counter visible and passes 3
            // to it.
            if (Prefs.getInt("Badge_Activity_Step_Year_3Mil_times", 0) < 1) {
                icon_11.setImageResource(mpic[0]);
                badge_number_11.setVisibility(View.GONE);
            } else {
                icon_11.setImageResource(mpic_finish[0]);
                badge_number_11.setVisibility(View.VISIBLE);
                badge_number_11.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Year_3Mil_times", 0));
            }
            // Goal and description are written after the if/else, so the texts appear whether or
            // not the badge is earned.
            txt_goal_11.setText(badge_act_goal[0]);
            txt_desc_11.setText(badge_act_desc[0]);

            if (Prefs.getInt("Badge_Activity_Step_Month_300k_times", 0) < 1) {
                icon_12.setImageResource(mpic[1]);
                badge_number_12.setVisibility(View.GONE);

            } else {
                icon_12.setImageResource(mpic_finish[1]);
                badge_number_12.setVisibility(View.VISIBLE);
                badge_number_12.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Month_300k_times", 0));
            }
            txt_goal_12.setText(badge_act_goal[1]);
            txt_desc_12.setText(badge_act_desc[1]);

            if (Prefs.getInt("Badge_Activity_Step_Week_3x10K_times", 0) < 1) {
                icon_13.setImageResource(mpic[2]);
                badge_number_13.setVisibility(View.GONE);
            } else {
                icon_13.setImageResource(mpic_finish[2]);
                badge_number_13.setVisibility(View.VISIBLE);
                badge_number_13.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Week_3x10K_times", 0));
            }
            txt_goal_13.setText(badge_act_goal[2]);
            txt_desc_13.setText(badge_act_desc[2]);

            // This badge uses a boolean flag read with default false, so a missing key counts as
            // not earned and shows mpic[3].
            if (Prefs.getBoolean("Badge_Activity_Weight", false) == false) {
                icon_21.setImageResource(mpic[3]);
                badge_number_21.setVisibility(View.GONE);
            } else {
                icon_21.setImageResource(mpic_finish[3]);
                badge_number_21.setVisibility(View.VISIBLE);
                badge_number_21.setVisibility(View.GONE);
            }
            txt_goal_21.setText(badge_act_goal[3]);
            txt_desc_21.setText(badge_act_desc[3]);

            // The daily counters follow the same rule as the step counters above: the stored value
            // itself, not just whether it is above zero, goes to the counter.
            if (Prefs.getInt("Badge_Activity_Step_Daily_20k_times", 0) < 1) {
                icon_22.setImageResource(mpic[4]);
                badge_number_22.setVisibility(View.GONE);
            } else {
                icon_22.setImageResource(mpic_finish[4]);
                badge_number_22.setVisibility(View.VISIBLE);
                badge_number_22.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Daily_20k_times", 0));
            }
            txt_goal_22.setText(badge_act_goal[4]);
            txt_desc_22.setText(badge_act_desc[4]);

            if (Prefs.getInt("Badge_Activity_Step_Daily_10k_times", 0) < 1) {
                icon_23.setImageResource(mpic[5]);
                badge_number_23.setVisibility(View.GONE);
            } else {
                icon_23.setImageResource(mpic_finish[5]);
                badge_number_23.setVisibility(View.VISIBLE);
                badge_number_23.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Daily_10k_times", 0));
            }
            txt_goal_23.setText(badge_act_goal[5]);
            txt_desc_23.setText(badge_act_desc[5]);

            if (Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0) < 1) {
                icon_31.setImageResource(mpic[6]);
                badge_number_31.setVisibility(View.GONE);
            } else {
                icon_31.setImageResource(mpic_finish[6]);
                badge_number_31.setVisibility(View.VISIBLE);
                badge_number_31.setNumberOfBadge(Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0));
            }
            txt_goal_31.setText(badge_act_goal[6]);
            txt_desc_31.setText(badge_act_desc[6]);

            if (Prefs.getInt("Badge_Activity_Reached_all_daily_Goal_times", 0) < 1) {
                icon_32.setImageResource(mpic[7]);
                badge_number_32.setVisibility(View.GONE);
            } else {
                icon_32.setImageResource(mpic_finish[7]);
                badge_number_32.setVisibility(View.VISIBLE);
                badge_number_32.setNumberOfBadge(Prefs.getInt("Badge_Activity_Reached_all_daily_Goal_times", 0));
            }
            txt_goal_32.setText(badge_act_goal[7]);
            txt_desc_32.setText(badge_act_desc[7]);

            // Leaderboard and challenge badges are boolean flags, so an earned one shows a counter
            // fixed at 1 instead of a stored count. In category 0 they fill slots 33, 41, 42 and
            // 43 after the eight activity badges.
            if (Prefs.getBoolean("Badge_Leaderboard_First_Place", false) == false) {
                icon_33.setImageResource(mpic[8]);
                badge_number_33.setVisibility(View.GONE);
            } else {
                icon_33.setImageResource(mpic_finish[8]);
                badge_number_33.setVisibility(View.VISIBLE);
                badge_number_33.setNumberOfBadge(1);
            }
            txt_goal_33.setText(badge_leader_goal[0]);
            txt_desc_33.setText(badge_leader_desc[0]);

            if (Prefs.getBoolean("Badge_Leaderboard_10_Friend", false) == false) {
                icon_41.setImageResource(mpic[9]);
                badge_number_41.setVisibility(View.GONE);
            } else {
                icon_41.setImageResource(mpic_finish[9]);
                badge_number_41.setVisibility(View.VISIBLE);
                badge_number_41.setNumberOfBadge(1);
            }
            txt_goal_41.setText(badge_leader_goal[1]);
            txt_desc_41.setText(badge_leader_desc[1]);

            if (Prefs.getBoolean("Badge_Challenge_10_Particpated", false) == false) {
                icon_42.setImageResource(mpic[10]);
                badge_number_42.setVisibility(View.GONE);
            } else {
                icon_42.setImageResource(mpic_finish[10]);
                badge_number_42.setVisibility(View.VISIBLE);
                badge_number_42.setNumberOfBadge(1);
            }
            txt_goal_42.setText(badge_chall_goal[0]);
            txt_desc_42.setText(badge_chall_desc[0]);

            if (Prefs.getBoolean("Badge_Challenge_5_Challenge", false) == false) {
                icon_43.setImageResource(mpic[11]);
                badge_number_43.setVisibility(View.GONE);
            } else {
                icon_43.setImageResource(mpic_finish[11]);
                badge_number_43.setVisibility(View.VISIBLE);
                badge_number_43.setNumberOfBadge(1);
            }
            txt_goal_43.setText(badge_chall_goal[1]);
            txt_desc_43.setText(badge_chall_desc[1]);

            // Slots 42 and 43 are filled above and then hidden, so category 0 does not show the
            // challenge badges. No branch sets these views back to VISIBLE; categories 1 to 3 hide
            // badge_layout_4 as a whole.
            icon_42.setVisibility(View.GONE);
            txt_goal_42.setVisibility(View.GONE);
            txt_desc_42.setVisibility(View.GONE);
            badge_number_42.setVisibility(View.GONE);
            icon_43.setVisibility(View.GONE);
            txt_goal_43.setVisibility(View.GONE);
            txt_desc_43.setVisibility(View.GONE);
            badge_number_43.setVisibility(View.GONE);
        }else if (snr == 1) {
            badge_layout_1.setVisibility(View.VISIBLE);
            badge_layout_2.setVisibility(View.VISIBLE);
            badge_layout_3.setVisibility(View.VISIBLE);
            // Only badge_layout_4 is hidden here; the leftover slots are blanked below instead of
            // relying on container visibility.
            badge_layout_4.setVisibility(View.GONE);

            if (Prefs.getInt("Badge_Activity_Step_Year_3Mil_times", 0) < 1) {
                icon_11.setImageResource(mpic[0]);
                badge_number_11.setVisibility(View.GONE);
            } else {
                icon_11.setImageResource(mpic_finish[0]);
                badge_number_11.setVisibility(View.VISIBLE);
                badge_number_11.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Year_3Mil_times", 0));
            }
            txt_goal_11.setText(badge_act_goal[0]);
            txt_desc_11.setText(badge_act_desc[0]);

            if (Prefs.getInt("Badge_Activity_Step_Month_300k_times", 0) < 1) {
                icon_12.setImageResource(mpic[1]);
                badge_number_12.setVisibility(View.GONE);

            } else {
                icon_12.setImageResource(mpic_finish[1]);
                badge_number_12.setVisibility(View.VISIBLE);
                badge_number_12.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Month_300k_times", 0));
            }
            txt_goal_12.setText(badge_act_goal[1]);
            txt_desc_12.setText(badge_act_desc[1]);

            if (Prefs.getInt("Badge_Activity_Step_Week_3x10K_times", 0) < 1) {
                icon_13.setImageResource(mpic[2]);
                badge_number_13.setVisibility(View.GONE);
            } else {
                icon_13.setImageResource(mpic_finish[2]);
                badge_number_13.setVisibility(View.VISIBLE);
                badge_number_13.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Week_3x10K_times", 0));
            }
            txt_goal_13.setText(badge_act_goal[2]);
            txt_desc_13.setText(badge_act_desc[2]);

            if (Prefs.getBoolean("Badge_Activity_Weight", false) == false) {
                icon_21.setImageResource(mpic[3]);
                badge_number_21.setVisibility(View.GONE);
            } else {
                icon_21.setImageResource(mpic_finish[3]);
                badge_number_21.setVisibility(View.VISIBLE);
                badge_number_21.setVisibility(View.GONE);
            }
            txt_goal_21.setText(badge_act_goal[3]);
            txt_desc_21.setText(badge_act_desc[3]);

            if (Prefs.getInt("Badge_Activity_Step_Daily_20k_times", 0) < 1) {
                icon_22.setImageResource(mpic[4]);
                badge_number_22.setVisibility(View.GONE);
            } else {
                icon_22.setImageResource(mpic_finish[4]);
                badge_number_22.setVisibility(View.VISIBLE);
                badge_number_22.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Daily_20k_times", 0));
            }
            txt_goal_22.setText(badge_act_goal[4]);
            txt_desc_22.setText(badge_act_desc[4]);

            if (Prefs.getInt("Badge_Activity_Step_Daily_10k_times", 0) < 1) {
                icon_23.setImageResource(mpic[5]);
                badge_number_23.setVisibility(View.GONE);
            } else {
                icon_23.setImageResource(mpic_finish[5]);
                badge_number_23.setVisibility(View.VISIBLE);
                badge_number_23.setNumberOfBadge(Prefs.getInt("Badge_Activity_Step_Daily_10k_times", 0));
            }
            txt_goal_23.setText(badge_act_goal[5]);
            txt_desc_23.setText(badge_act_desc[5]);

            if (Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0) < 1) {
                icon_31.setImageResource(mpic[6]);
                badge_number_31.setVisibility(View.GONE);
            } else {
                icon_31.setImageResource(mpic_finish[6]);
                badge_number_31.setVisibility(View.VISIBLE);
                badge_number_31.setNumberOfBadge(Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0));
            }
            txt_goal_31.setText(badge_act_goal[6]);
            txt_desc_31.setText(badge_act_desc[6]);

            if (Prefs.getInt("Badge_Activity_Reached_all_daily_Goal_times", 0) < 1) {
                icon_32.setImageResource(mpic[7]);
                badge_number_32.setVisibility(View.GONE);
            } else {
                icon_32.setImageResource(mpic_finish[7]);
                badge_number_32.setVisibility(View.VISIBLE);
                badge_number_32.setNumberOfBadge(Prefs.getInt("Badge_Activity_Reached_all_daily_Goal_times", 0));
            }
            txt_goal_32.setText(badge_act_goal[7]);
            txt_desc_32.setText(badge_act_desc[7]);

            // Slots 33 and 41 to 43 may still hold leaderboard or challenge content from an
            // earlier call. A transparent image and empty texts blank them, which matters for any
            // of them inside a container this branch leaves visible.
            icon_33.setImageResource(android.R.color.transparent);
            txt_goal_33.setText("");
            txt_desc_33.setText("");
            icon_41.setImageResource(android.R.color.transparent);
            txt_goal_41.setText("");
            txt_desc_41.setText("");
            icon_42.setImageResource(android.R.color.transparent);
            txt_goal_42.setText("");
            txt_desc_42.setText("");
            icon_43.setImageResource(android.R.color.transparent);
            txt_goal_43.setText("");
            txt_desc_43.setText("");

            // Counters are hidden separately because blanking the icon does not touch them; the
            // eight activity counters were already set above.
            badge_number_33.setVisibility(View.GONE);
            badge_number_41.setVisibility(View.GONE);
            badge_number_42.setVisibility(View.GONE);
            badge_number_43.setVisibility(View.GONE);

        }else if (snr == 2) {
            badge_layout_1.setVisibility(View.VISIBLE);
            badge_layout_2.setVisibility(View.GONE);
            badge_layout_3.setVisibility(View.GONE);
            badge_layout_4.setVisibility(View.GONE);

            // Same mapping as category 0: a false flag gives mpic[8] and a hidden counter, and a
            // true flag gives mpic_finish[8] with the counter at 1.
            if (Prefs.getBoolean("Badge_Leaderboard_First_Place", false) == false) {
                icon_11.setImageResource(mpic[8]);
                badge_number_11.setVisibility(View.GONE);
            } else {
                icon_11.setImageResource(mpic_finish[8]);
                badge_number_11.setVisibility(View.VISIBLE);
                badge_number_11.setNumberOfBadge(1);
            }
            txt_goal_11.setText(badge_leader_goal[0]);
            txt_desc_11.setText(badge_leader_desc[0]);

            if (Prefs.getBoolean("Badge_Leaderboard_10_Friend", false) == false) {
                icon_12.setImageResource(mpic[9]);
                badge_number_12.setVisibility(View.GONE);
            } else {
                icon_12.setImageResource(mpic_finish[9]);
                badge_number_12.setVisibility(View.VISIBLE);
                badge_number_12.setNumberOfBadge(1);
            }
            txt_goal_12.setText(badge_leader_goal[1]);
            txt_desc_12.setText(badge_leader_desc[1]);

            // Every other slot is blanked, including slots inside hidden containers, so no slot
            // keeps a picture or text from the category shown before.
            icon_13.setImageResource(android.R.color.transparent);
            txt_goal_13.setText("");
            txt_desc_13.setText("");
            icon_21.setImageResource(android.R.color.transparent);
            txt_goal_21.setText("");
            txt_desc_21.setText("");
            icon_22.setImageResource(android.R.color.transparent);
            txt_goal_22.setText("");
            txt_desc_22.setText("");
            icon_23.setImageResource(android.R.color.transparent);
            txt_goal_23.setText("");
            txt_desc_23.setText("");
            icon_31.setImageResource(android.R.color.transparent);
            txt_goal_31.setText("");
            txt_desc_31.setText("");
            icon_32.setImageResource(android.R.color.transparent);
            txt_goal_32.setText("");
            txt_desc_32.setText("");
            icon_33.setImageResource(android.R.color.transparent);
            txt_goal_33.setText("");
            txt_desc_33.setText("");
            icon_41.setImageResource(android.R.color.transparent);
            txt_goal_41.setText("");
            txt_desc_41.setText("");
            icon_42.setImageResource(android.R.color.transparent);
            txt_goal_42.setText("");
            txt_desc_42.setText("");
            icon_43.setImageResource(android.R.color.transparent);
            txt_goal_43.setText("");
            txt_desc_43.setText("");

            // Slots 11 and 12 got their counters above; the other ten are hidden, because a count
            // from a previous category would otherwise stay on screen.
            badge_number_13.setVisibility(View.GONE);
            badge_number_21.setVisibility(View.GONE);
            badge_number_22.setVisibility(View.GONE);
            badge_number_23.setVisibility(View.GONE);
            badge_number_31.setVisibility(View.GONE);
            badge_number_32.setVisibility(View.GONE);
            badge_number_33.setVisibility(View.GONE);
            badge_number_41.setVisibility(View.GONE);
            badge_number_42.setVisibility(View.GONE);
            badge_number_43.setVisibility(View.GONE);
        }else if (snr == 3) {
            badge_layout_1.setVisibility(View.VISIBLE);
            badge_layout_2.setVisibility(View.GONE);
            badge_layout_3.setVisibility(View.GONE);
            badge_layout_4.setVisibility(View.GONE);

            // Drawable indices 10 and 11 pair with challenge text indices 0 and 1, the same
            // pairing category 0 uses.
            if (Prefs.getBoolean("Badge_Challenge_10_Particpated", false) == false) {
                icon_11.setImageResource(mpic[10]);
                badge_number_11.setVisibility(View.GONE);
            } else {
                icon_11.setImageResource(mpic_finish[10]);
                badge_number_11.setVisibility(View.VISIBLE);
                badge_number_11.setNumberOfBadge(1);
            }
            txt_goal_11.setText(badge_chall_goal[0]);
            txt_desc_11.setText(badge_chall_desc[0]);

            if (Prefs.getBoolean("Badge_Challenge_5_Challenge", false) == false) {
                icon_12.setImageResource(mpic[11]);
                badge_number_12.setVisibility(View.GONE);
            } else {
                icon_12.setImageResource(mpic_finish[11]);
                badge_number_12.setVisibility(View.VISIBLE);
                badge_number_12.setNumberOfBadge(1);
            }
            txt_goal_12.setText(badge_chall_goal[1]);
            txt_desc_12.setText(badge_chall_desc[1]);

            // Blanking runs exactly as in category 2, so switching between these two categories
            // leaves only slots 11 and 12 filled.
            icon_13.setImageResource(android.R.color.transparent);
            txt_goal_13.setText("");
            txt_desc_13.setText("");
            icon_21.setImageResource(android.R.color.transparent);
            txt_goal_21.setText("");
            txt_desc_21.setText("");
            icon_22.setImageResource(android.R.color.transparent);
            txt_goal_22.setText("");
            txt_desc_22.setText("");
            icon_23.setImageResource(android.R.color.transparent);
            txt_goal_23.setText("");
            txt_desc_23.setText("");
            icon_31.setImageResource(android.R.color.transparent);
            txt_goal_31.setText("");
            txt_desc_31.setText("");
            icon_32.setImageResource(android.R.color.transparent);
            txt_goal_32.setText("");
            txt_desc_32.setText("");
            icon_33.setImageResource(android.R.color.transparent);
            txt_goal_33.setText("");
            txt_desc_33.setText("");
            icon_41.setImageResource(android.R.color.transparent);
            txt_goal_41.setText("");
            txt_desc_41.setText("");
            icon_42.setImageResource(android.R.color.transparent);
            txt_goal_42.setText("");
            txt_desc_42.setText("");
            icon_43.setImageResource(android.R.color.transparent);
            txt_goal_43.setText("");
            txt_desc_43.setText("");

            badge_number_13.setVisibility(View.GONE);
            badge_number_21.setVisibility(View.GONE);
            badge_number_22.setVisibility(View.GONE);
            badge_number_23.setVisibility(View.GONE);
            badge_number_31.setVisibility(View.GONE);
            badge_number_32.setVisibility(View.GONE);
            badge_number_33.setVisibility(View.GONE);
            badge_number_41.setVisibility(View.GONE);
            badge_number_42.setVisibility(View.GONE);
            badge_number_43.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every slot view by resource id. A cast throws ClassCastException if the layout
     * declares a different view type for an id, and an id absent from the layout leaves its field
     * null until DataLoad dereferences it.
     */
    private void InitComp() {
        // The four containers that DataLoad toggles per category.
        badge_layout_1 = (LinearLayout)view.findViewById(R.id.badge_layout_1);
        badge_layout_2 = (LinearLayout)view.findViewById(R.id.badge_layout_2);
        badge_layout_3 = (LinearLayout)view.findViewById(R.id.badge_layout_3);
        badge_layout_4 = (LinearLayout)view.findViewById(R.id.badge_layout_4);

        icon_11 = (ImageView) view.findViewById(R.id.Badges_11_icon);
        icon_12 = (ImageView) view.findViewById(R.id.Badges_12_icon);
        icon_13 = (ImageView) view.findViewById(R.id.Badges_13_icon);
        txt_goal_11 = (TextView) view.findViewById(R.id.Badges_11_goal);
        txt_goal_12 = (TextView) view.findViewById(R.id.Badges_12_goal);
        txt_goal_13 = (TextView) view.findViewById(R.id.Badges_13_goal);
        txt_desc_11 = (TextView) view.findViewById(R.id.Badges_11_desrcipt);
        txt_desc_12 = (TextView) view.findViewById(R.id.Badges_12_desrcipt);
        txt_desc_13 = (TextView) view.findViewById(R.id.Badges_13_desrcipt);


        icon_21 = (ImageView) view.findViewById(R.id.Badges_21_icon);
        icon_22 = (ImageView) view.findViewById(R.id.Badges_22_icon);
        icon_23 = (ImageView) view.findViewById(R.id.Badges_23_icon);
        txt_goal_21 = (TextView) view.findViewById(R.id.Badges_21_goal);
        txt_goal_22 = (TextView) view.findViewById(R.id.Badges_22_goal);
        txt_goal_23 = (TextView) view.findViewById(R.id.Badges_23_goal);
        txt_desc_21 = (TextView) view.findViewById(R.id.Badges_21_desrcipt);
        txt_desc_22 = (TextView) view.findViewById(R.id.Badges_22_desrcipt);
        txt_desc_23 = (TextView) view.findViewById(R.id.Badges_23_desrcipt);

        icon_31 = (ImageView) view.findViewById(R.id.Badges_31_icon);
        icon_32 = (ImageView) view.findViewById(R.id.Badges_32_icon);
        icon_33 = (ImageView) view.findViewById(R.id.Badges_33_icon);
        txt_goal_31 = (TextView) view.findViewById(R.id.Badges_31_goal);
        txt_goal_32 = (TextView) view.findViewById(R.id.Badges_32_goal);
        txt_goal_33 = (TextView) view.findViewById(R.id.Badges_33_goal);
        txt_desc_31 = (TextView) view.findViewById(R.id.Badges_31_desrcipt);
        txt_desc_32 = (TextView) view.findViewById(R.id.Badges_32_desrcipt);
        txt_desc_33 = (TextView) view.findViewById(R.id.Badges_33_desrcipt);

        icon_41 = (ImageView) view.findViewById(R.id.Badges_41_icon);
        icon_42 = (ImageView) view.findViewById(R.id.Badges_42_icon);
        icon_43 = (ImageView) view.findViewById(R.id.Badges_43_icon);
        txt_goal_41 = (TextView) view.findViewById(R.id.Badges_41_goal);
        txt_goal_42 = (TextView) view.findViewById(R.id.Badges_42_goal);
        txt_goal_43 = (TextView) view.findViewById(R.id.Badges_43_goal);
        txt_desc_41 = (TextView) view.findViewById(R.id.Badges_41_desrcipt);
        txt_desc_42 = (TextView) view.findViewById(R.id.Badges_42_desrcipt);
        txt_desc_43 = (TextView) view.findViewById(R.id.Badges_43_desrcipt);

        // Counter views are a custom view type from the utility package and are cast the same way
        // as the standard widgets.
        badge_number_11 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_11);
        badge_number_12 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_12);
        badge_number_13 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_13);
        badge_number_21 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_21);
        badge_number_22 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_22);
        badge_number_23 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_23);
        badge_number_31 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_31);
        badge_number_32 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_32);
        badge_number_33 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_33);
        badge_number_41 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_41);
        badge_number_42 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_42);
        badge_number_43 = (Badge_Icon_NumberOfTime)view.findViewById(R.id.badge_number_43);
    }

    /**
     * Resolves every text through getString, which needs the fragment attached to a context; the
     * call from onCreateView meets that.
     */
    private void InitString(){
        // Index order here decides which slot shows which text: in categories 0 and 1, activity
        // indices 0 to 7 go to slots 11, 12, 13, 21, 22, 23, 31 and 32.
        badge_act_goal = new String[8];
        badge_act_goal[0] = getString(R.string.Badge_Activity_Goal_stepyear);
        badge_act_goal[1] = getString(R.string.Badge_Activity_Goal_stepmonth);
        badge_act_goal[2] = getString(R.string.Badge_Activity_Goal_stepweek);
        badge_act_goal[3] = getString(R.string.Badge_Activity_Goal_weight);
        badge_act_goal[4] = getString(R.string.Badge_Activity_Goal_stepday_1);
        badge_act_goal[5] = getString(R.string.Badge_Activity_Goal_stepday_2);
        badge_act_goal[6] = getString(R.string.Badge_Activity_Goal_workout_week);
        badge_act_goal[7] = getString(R.string.Badge_Activity_Goal_all_daily);

        badge_act_desc = new String[8];
        badge_act_desc[0] = getString(R.string.Badge_Activity_Desc_stepyear);
        badge_act_desc[1] = getString(R.string.Badge_Activity_Desc_stepmonth);
        badge_act_desc[2] = getString(R.string.Badge_Activity_Desc_stepweek);
        badge_act_desc[3] = getString(R.string.Badge_Activity_Desc_weight);
        badge_act_desc[4] = getString(R.string.Badge_Activity_Desc_stepday_1);
        badge_act_desc[5] = getString(R.string.Badge_Activity_Desc_stepday_2);
        badge_act_desc[6] = getString(R.string.Badge_Activity_Desc_workout_week);
        badge_act_desc[7] = getString(R.string.Badge_Activity_Desc_all_daily);

        // Leaderboard index 0 is paired in DataLoad with the Badge_Leaderboard_First_Place flag,
        // and index 1 with Badge_Leaderboard_10_Friend.
        badge_leader_goal = new String[2];
        badge_leader_goal[0] = getString(R.string.Badge_Leader_Goal_place);
        badge_leader_goal[1] = getString(R.string.Badge_Leader_Goal_fd);

        badge_leader_desc = new String[2];
        badge_leader_desc[0] = getString(R.string.Badge_Leader_Desc_place);
        badge_leader_desc[1] = getString(R.string.Badge_Leader_Desc_fd);

        // Challenge index 0 is paired in DataLoad with the Badge_Challenge_10_Particpated flag,
        // and index 1 with Badge_Challenge_5_Challenge.
        badge_chall_goal = new String[2];
        badge_chall_goal[0] = getString(R.string.Badge_Chall_Goal_part);
        badge_chall_goal[1] = getString(R.string.Badge_Chall_Goal_create);

        badge_chall_desc = new String[2];
        badge_chall_desc[0] = getString(R.string.Badge_Chall_Desc_part);
        badge_chall_desc[1] = getString(R.string.Badge_Chall_Dec_create);

        // Drawable index i goes with activity text index i for i below 8, with leaderboard index i
        // - 8 for 8 and 9, and with challenge index i - 10 for 10 and 11. For example, mpic[9]
        // goes with badge_leader_goal[1].
        mpic = new int[12];
        mpic[0] = R.drawable.badge_year;
        mpic[1] = R.drawable.badge_month;
        mpic[2] = R.drawable.badge_week;
        mpic[3] = R.drawable.badge_weight;
        mpic[4] = R.drawable.badge_daily_1;
        mpic[5] = R.drawable.badge_daily_2;
        mpic[6] = R.drawable.badge_workout_week;
        mpic[7] = R.drawable.badge_all_goal;
        mpic[8] = R.drawable.badge_first_leader;
        mpic[9] = R.drawable.badge_workout_10f;
        mpic[10] = R.drawable.badge_10_chall;
        mpic[11] = R.drawable.badge_5_chall;

        // Must list the earned pictures in exactly the same order as mpic, since DataLoad uses one
        // index to choose between mpic[i] and mpic_finish[i].
        mpic_finish = new int[12];
        mpic_finish[0] = R.drawable.fbadge_year;
        mpic_finish[1] = R.drawable.fbadge_month;
        mpic_finish[2] = R.drawable.fbadge_week;
        mpic_finish[3] = R.drawable.fbadge_weight;
        mpic_finish[4] = R.drawable.fbadge_daily_1;
        mpic_finish[5] = R.drawable.fbadge_daily_2;
        mpic_finish[6] = R.drawable.fbadge_workout_week;
        mpic_finish[7] = R.drawable.fbadge_all_goal;
        mpic_finish[8] = R.drawable.fbadge_first_leader;
        mpic_finish[9] = R.drawable.fbadge_workout_10f;
        mpic_finish[10] = R.drawable.fbadge_10_chall;
        mpic_finish[11] = R.drawable.fbadge_5_chall;
    }
}
