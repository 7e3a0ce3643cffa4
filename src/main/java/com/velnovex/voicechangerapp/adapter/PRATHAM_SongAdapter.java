/*
 * Shows PRATHAM_Songs titles in a ListView with the same striped rows, and narrows them by title
 * through filter. Each filter call rebuilds the shown list from the full copy, so queries never
 * compound. Because allSongs is copied only once, songs added to the caller's list afterwards are
 * missing from it, and the next filter drops them.
 */
package com.velnovex.voicechangerapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovex.voicechangerapp.Help;
import com.velnovex.voicechangerapp.R;
import com.velnovex.voicechangerapp.model.PRATHAM_Songs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A ListView adapter with a title filter. songs is the shown list, which is the caller's own list
 * and is edited in place. allSongs is the full set copied at construction.
 */
public class PRATHAM_SongAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    private ArrayList<PRATHAM_Songs> songs;
    private ArrayList<PRATHAM_Songs> allSongs;

    public PRATHAM_SongAdapter(Context context, ArrayList<PRATHAM_Songs> songs) {

        mContext = context;
        this.songs = songs;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allSongs = new ArrayList<PRATHAM_Songs>();
        allSongs.addAll(songs);
    }


    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the song; a caller that wants the song
        // must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is; only a missing one is inflated, with no parent.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.pratham_audio_adapter, null);

        // No holder is kept, so the views are looked up and sized again on every getView call.
        LinearLayout mainLay = convertView.findViewById(R.id.mainLay);
        Help.setSize(mainLay, 1080, 152, false);
        TextView name = convertView.findViewById(R.id.name);
        ImageView music_icon = convertView.findViewById(R.id.music_icon);

        Help.setSize(music_icon, 86, 86, false);
        // Both branches set a background so a reused view does not keep the previous row's stripe.
        if (position % 2 == 0)
            mainLay.setBackgroundColor(Color.TRANSPARENT);
        else mainLay.setBackgroundResource(R.drawable.adapter_bg);

        name.setText(songs.get(position).getTitle());

        return convertView;
    }


    // Filters the shown songs by title; an empty query restores the full list
    public void filter(String charText) {
        // The query and each title are lowercased with the same default locale, so matching
        // ignores case: "Rock" matches "Classic ROCK Mix". A null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        // Because songs is the caller's list, clearing it also empties the caller's copy until the
        // matches are added back.
        songs.clear();
        if (charText.length() == 0) {
            songs.addAll(allSongs);
        } else {
            for (PRATHAM_Songs wp : allSongs) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    songs.add(wp);
                }
            }
        }
        // Tells the ListView that the contents changed so it redraws with the new count.
        notifyDataSetChanged();
    }
}
