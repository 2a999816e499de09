/*
 * Builds the rows of a workout history list from a list of string maps, each holding a date, time,
 * distance, duration and an optional comment. getView picks one of four row layouts from two
 * switches: whether the row's comment is the literal text "null", and whether the adapter was
 * built for deleting. Rows with a comment get a bookmark glyph and a taller background gradient.
 * In delete mode each row has a checkbox whose state is kept in mChecked by position, so callers
 * read mChecked to learn which rows were ticked.
 */
package com.gardenia.aldi_project.csc;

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
import android.widget.TextView;

import com.aldi_project.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSC_history_listadapter extends ArrayAdapter<HashMap<String, String>> {


    private Context context;
    private View row;
    private ArrayList<HashMap<String, String>> data;
    /**
     * One flag per data item, indexed by list position; filled with false in the constructor, so
     * it covers only the items present when the adapter was built.
     */
    public List<Boolean> mChecked;
    /**
     * Position-to-row cache used only in delete mode; the first row built for a position is stored
     * here and handed back on later calls for that position.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();//放Item
    /**
     * Set on each getView call to record whether the current row has a comment, then read to
     * choose the background.
     */
    private boolean CommentSel = false;
    private boolean Delete = false;

    /**
     * Instantiates a new csc history listadapter.
     *
     * @param context the context
     * @param layoutResourceId the layout resource id
     * @param data the data
     * @param Delete true to show delete check box
     */
    public CSC_history_listadapter(Context context,int layoutResourceId, ArrayList<HashMap<String, String>> data, boolean Delete) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.Delete = Delete;
        mChecked = new ArrayList<>();
        for (int i=0; i<data.size(); i++) {
            mChecked.add(false);
        }
    }


    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // A comment value equal to the string "null" means no comment; the key must be present,
        // since equals is called on its value.
        if(data.get(position).get("CSC_History_Comment").equals("null")) /*沒數據隱藏圖示*/
        {
            if (!Delete)
                row = inflater.inflate(R.layout.csc_history_list, parent, false);
            else
                row = inflater.inflate(R.layout.csc_history_delete_list, parent, false);
            CommentSel = false;
        }
        else
        {
            if (!Delete)
                row = inflater.inflate(R.layout.csc_history_list_comment, parent, false);
            else
                row = inflater.inflate(R.layout.csc_history_delete_list_comment, parent, false);
            TextView comment_icon = (TextView) row.findViewById(R.id.csc_history_icon);
            TextView comment_txt = (TextView) row.findViewById(R.id.csc_history_comment);
            //Create a Typeface from the file and apply it to the TextView icon
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf");
            comment_icon.setTypeface(font);
            comment_icon.setText("\uf02e");
            //Set TextView text
            comment_txt.setText(data.get(position).get("CSC_History_Comment"));
            CommentSel = true;

        }
        final View rowView = row;
        //陰影Factory
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Vertical gradient over the row's measured height, from faint white at the top to
                // faint black at the bottom, with colour stops at 0, 30%, 70% and 100%.
                LinearGradient lg = new LinearGradient(0, 0, 0,rowView.getMeasuredHeight(),
                        new int[] { Color.argb(51, 255, 255, 255), Color.argb(25, 255, 255, 255),Color.argb(25, 0, 0, 0),Color.argb(51, 0, 0, 0)},
                        new float[] { 0, 0.3f,0.7f,1 }, Shader.TileMode.REPEAT);
                return lg;
            }
        };
        //正常按鈕
        PaintDrawable patd = new PaintDrawable();
        patd.setShape(new RectShape());
        patd.setShaderFactory(sf);

        //陰影Factory
        ShapeDrawable.ShaderFactory sf_click = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Same gradient stretched to 1.625 times the measured height for comment rows;
                // with a measured height of 100 px it spans 162 px.
                LinearGradient lg = new LinearGradient(0, 0, 0,(int)(1.625 * rowView.getMeasuredHeight()),
                        new int[] { Color.argb(51, 255, 255, 255), Color.argb(25, 255, 255, 255),Color.argb(25, 0, 0, 0),Color.argb(51, 0, 0, 0)},
                        new float[] { 0, 0.3f,0.7f,1 }, Shader.TileMode.REPEAT);
                return lg;
            }
        };
        //有Comment的按鈕
        PaintDrawable patd_click = new PaintDrawable();
        patd_click.setShape(new RectShape());
        patd_click.setShaderFactory(sf_click);

        if(CommentSel) //有Comment高度多62.5%
            row.setBackground(patd_click);
        else
            row.setBackground(patd);

        TextView date = (TextView) row.findViewById(R.id.csc_history_list_date);
        TextView time = (TextView) row.findViewById(R.id.csc_history_list_time);
        TextView distacne = (TextView) row.findViewById(R.id.csc_history_list_distacne);
        TextView durstion = (TextView) row.findViewById(R.id.csc_history_list_durstion);

        //填入資料
        date.setText(data.get(position).get("CSC_History_Formatted_Time"));
        time.setText(data.get(position).get("CSC_History_Date"));
        distacne.setText(data.get(position).get("CSC_History_Distance"));
        durstion.setText(data.get(position).get("CSC_History_Duration"));

        if(Delete)
        {
            final CheckBox History_checkbox = (CheckBox) row.findViewById(R.id.csc_history_date_checkbox);

            // Only the first call for a position registers the click listener and caches the row;
            // later calls return the cached row instead of the newly inflated one.
            if(map.get(position) == null) {
                map.put(position, row);
                History_checkbox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox CB = (CheckBox) v;
                        // Stores the tick by position, so the state outlives the row view and is
                        // applied again by setChecked below.
                        mChecked.set(position, CB.isChecked());
                    }
                });
            }
            else
                row = map.get(position);
            History_checkbox.setChecked(mChecked.get(position));
        }

        return row;
    }
}
