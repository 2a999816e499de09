/*
 * Builds each row of a workout history list from a list of string maps, one map per entry. getView
 * picks one of four row layouts using two switches: the adapter-wide Delete flag, and whether the
 * entry's comment value is the literal text "null". It then fills in the date, time, distance,
 * duration and type icon, and paints a translucent vertical gradient behind the row. In delete
 * mode the row carries a checkbox whose state is kept per position in mChecked, which the owner
 * can read to learn which entries were ticked. Rows built in delete mode are also kept per
 * position in map, so later calls for that position return the first row built.
 */
package com.gardenia.aldi_project.hrm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HRM_history_listadapter extends ArrayAdapter<HashMap<String,String>> {


    private Context context;
    private ArrayList<HashMap<String,String>> data;
    /**
     * Shared across calls: getView writes the row it is building here and returns it, so its value
     * only means something during a single call.
     */
    private View row;
    /**
     * Rows built in delete mode, keyed by list position; an entry is added the first time that
     * position is drawn.
     */
    private HashMap<Integer,View> map = new HashMap<Integer,View>();
    /**
     * Set by getView to choose which gradient drawable is used; it only reflects the row most
     * recently built.
     */
    private boolean CommentSel = false;
    private boolean Delete;
    /**
     * Tick state per position, written by the checkbox click listener and written back into the
     * checkbox on every redraw; public so the owning screen can read the selections.
     */
    public List<Boolean> mChecked;








    /**
     * Type icons indexed by the entry's numeric type value; a negative type picks the last
     * element, so any new icon must be inserted before that final entry to keep it last.
     */
    private final int[] mPics = new int[]
            {
                    R.drawable.typeicon_aerobics,
                    R.drawable.typeicon_badminton,
                    R.drawable.typeicon_basketball,
                    R.drawable.typeicon_baseball,
                    R.drawable.typeicon_climbing,
                    R.drawable.typeicon_cross_country_skiing,
                    R.drawable.typeicon_cycling,
                    R.drawable.typeicon_ergometer,
                    R.drawable.typeicon_rugby,
                    R.drawable.typeicon_football,
                    R.drawable.typeicon_golfing,
                    R.drawable.typeicon_gymnastics,
                    R.drawable.typeicon_hiking,
                    R.drawable.typeicon_icehockey,
                    R.drawable.typeicon_kajak,
                    R.drawable.typeicon_mountain_biking,
                    R.drawable.typeicon_nordic_walking,
                    R.drawable.typeicon_riding,
                    R.drawable.typeicon_road_biking,
                    R.drawable.typeicon_rowing,
                    R.drawable.typeicon_rowingmachine,
                    R.drawable.typeicon_running,
                    R.drawable.typeicon_sailing,
                    R.drawable.typeicon_skating,
                    R.drawable.typeicon_sking,
                    R.drawable.typeicon_spinning,
                    R.drawable.typeicon_squash,
                    R.drawable.typeicon_strengt_training,
                    R.drawable.typeicon_surfing,
                    R.drawable.typeicon_swimming,
                    R.drawable.typeicon_tennis,
                    R.drawable.typeicon_treadmill,
                    R.drawable.typeicon_vollyball,
                    R.drawable.typeicon_walking,
                    R.drawable.typeicon_yoga,
                    R.drawable.typeicon_others,
                    R.drawable.null_image,

            };



    /**
     * Delete selects the checkbox layouts for every row. The same list is handed to the
     * ArrayAdapter base and kept in data, so getView reads the same entries the base adapter
     * counts.
     */
    public HRM_history_listadapter(Context context, int layoutResourceId, ArrayList<HashMap<String,String>> data,boolean Delete) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.Delete = Delete;


        // One false per entry at construction time: mChecked is never resized afterwards, so it
        // lines up with data only while the list keeps this length.
        mChecked = new ArrayList<Boolean>();
        for (int i = 0; i < data.size(); i++) {
            mChecked.add(false);
        }

    }






    /**
     * The recycled view argument is not used; a fresh row is inflated on each call. Every entry
     * map must hold the comment, type, date, time, distance and duration keys read below, because
     * a missing key makes get return null and the comment check or the type parse then throws.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {



                // Casting the context to Activity means the adapter must be built with an
                // Activity, not an application context.
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();

                // The literal string "null" marks an entry without a comment; any other value,
                // including an empty string, takes the comment layouts.
                if (data.get(position).get("HRM_Histroy_Comment").equals("null"))
                {
                    if (Delete)
                    {
                        row = inflater.inflate(R.layout.hrm_history_delete_list, parent, false);
                    }else
                    {
                        row = inflater.inflate(R.layout.hrm_history_list, parent, false);
                    }
                    CommentSel = false;
                }else
                {
                    if (Delete)
                    {
                        row = inflater.inflate(R.layout.hrm_history_delete_list_comment, parent, false);
                    }else
                    {
                        row = inflater.inflate(R.layout.hrm_history_list_comment, parent, false);
                    }
                    TextView hrm_history_icon = (TextView)row.findViewById(R.id.hrm_history_icon);
                    TextView hrm_comment = (TextView)row.findViewById(R.id.hrm_history_comment);
                    // The icon text view is switched to a font loaded from the app's assets, and
                    // the single character set next is drawn as a glyph of that font.
                    hrm_history_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf"));
                    hrm_history_icon.setText("\uf02e");
                    hrm_comment.setText(data.get(position).get("HRM_Histroy_Comment"));

                    CommentSel = true;

                }
                // Gradient for plain rows: from top to bottom, white at alpha 0x33 then 0x19,
                // black at 0x19 then 0x33, at stops 0, 0.3, 0.7 and 1. It spans exactly the row
                // height, so the darkest band sits on the bottom edge.
                final ShapeDrawable.ShaderFactory factory = new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        Shader BTn_Selec_shader = new LinearGradient(0, 0, 0, height,
                                new int[] {
                                        Color.argb(0x33,0xff,0xff,0xff),
                                        Color.argb(0x19,0xff,0xff,0xff),
                                        Color.argb(0x19,0,0,0),
                                        Color.argb(0x33,0,0,0),

                                },
                                new float[]{0f,0.3f,0.7f,1f},
                                Shader.TileMode.REPEAT);

                        return BTn_Selec_shader;
                    }
                };
                final PaintDrawable Btn_Selec = new PaintDrawable();
                Btn_Selec.setShape(new RectShape());
                Btn_Selec.setShaderFactory(factory);

                final ShapeDrawable.ShaderFactory comment_factory = new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        // The gradient is stretched to 1.625 times the height, so a comment row
                        // shows only its upper part. With a 160 px row the gradient spans 260 px
                        // and the bottom edge sits at about 0.62, before the 0.7 and 1.0 stops.
                        Shader BTn_Selec_shader = new LinearGradient(0, 0, 0, (int)(height * 1.625),
                                new int[] {
                                        Color.argb(0x33,0xff,0xff,0xff),
                                        Color.argb(0x19,0xff,0xff,0xff),
                                        Color.argb(0x19,0,0,0),
                                        Color.argb(0x33,0,0,0),

                                },
                                new float[]{0f,0.3f,0.7f,1f},
                                Shader.TileMode.REPEAT);

                        return BTn_Selec_shader;
                    }
                };
                final PaintDrawable Btn_Selec_Comment = new PaintDrawable();
                Btn_Selec_Comment.setShape(new RectShape());
                Btn_Selec_Comment.setShaderFactory(comment_factory);
                // CommentSel was set in the layout branch above, so this choice must stay after
                // that branch.
                if(CommentSel)
                {
                    row.setBackground(Btn_Selec_Comment);
                }
                else
                {
                    row.setBackground(Btn_Selec);
                }






                TextView History_Date = (TextView)row.findViewById(R.id.hrm_history_list_date);
                TextView History_Time = (TextView)row.findViewById(R.id.hrm_history_list_time);
                TextView History_Distance = (TextView)row.findViewById(R.id.hrm_history_list_distacne);
                TextView History_Duration = (TextView)row.findViewById(R.id.hrm_history_list_durstion);
                ImageView History_Type = (ImageView)row.findViewById(R.id.hrm_history_list_type);

                // Parsed before it is used as an index; a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                int type = Integer.valueOf(data.get(position).get("HRM_Histroy_Type"));

                History_Date.setText(data.get(position).get("HRM_Histroy_Time"));
                History_Time.setText(data.get(position).get("HRM_Histroy_Date"));
                History_Distance.setText(data.get(position).get("HRM_Histroy_Distance"));
                History_Duration.setText(data.get(position).get("HRM_Histroy_Duration"));

                // Example: type -1 shows mPics[mPics.length-1] and type 0 shows mPics[0];
                // non-negative values must stay below mPics.length.
                if(type < 0)
                {
                    History_Type.setBackgroundResource(mPics[mPics.length-1]);
                }else
                {
                    History_Type.setBackgroundResource(mPics[type]);
                }





                if(Delete)
                {
                    final CheckBox mCheckBox = (CheckBox) row.findViewById(R.id.hrm_history_date_checkbox);
                    // First draw of a position in delete mode: store the row and attach a listener
                    // that copies the box's state into mChecked, so ticks survive redraws. Later
                    // draws of the same position return the stored row.
                    if (map.get(position) == null) {
                        map.put(position, row);

                        mCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox cb = (CheckBox) v;
                                mChecked.set(position, cb.isChecked());
                            }
                        });

                    } else {
                        row = map.get(position);
                    }
                    // Restores the saved tick from mChecked, so a redrawn row shows the state
                    // chosen earlier.
                    mCheckBox.setChecked(mChecked.get(position));
                }



        return row;
    }


}
