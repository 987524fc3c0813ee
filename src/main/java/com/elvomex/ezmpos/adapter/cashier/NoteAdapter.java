/*
 * Shows an array of note strings as single-text rows and highlights the notes marked true in a
 * selection map supplied through setSelectItem. The map is keyed by note text, so equal strings
 * share one selection state. Both the array and the map can be swapped through setters, which
 * takes effect on the next redraw.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.ezmpos.R;

import java.util.HashMap;

public class NoteAdapter extends BaseAdapter {
    private String[] noteList;
    private LayoutInflater inflater;
    /**
     * It must be set before drawing and must hold an entry for every note, since getView unboxes
     * the Boolean it looks up.
     */
    private HashMap<String, Boolean> selectItem;
    private Context context;

    public NoteAdapter(Context context, String[] noteList) {
        this.context = context;
        this.noteList = noteList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array counts as empty.
        return null == noteList ? 0 : noteList.length;
    }

    @Override
    public Object getItem(int position) {
        return noteList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.note_layout, null);
            holder.note_text = (TextView) convertView.findViewById(R.id.note_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous note's highlight.
        if (selectItem.get(noteList[position])) {
            holder.note_text.setBackgroundColor(context.getResources().getColor(R.color.navigation_bg));
            holder.note_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.note_text.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.note_text.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.note_text.setText(noteList[position]);
        return convertView;
    }

    public String[] getNoteList() {
        return noteList;
    }

    public void setNoteList(String[] noteList) {
        this.noteList = noteList;
    }

    public HashMap<String, Boolean> getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(HashMap<String, Boolean> selectItem) {
        this.selectItem = selectItem;
    }

    public class Holder {
        public TextView note_text;
    }
}
