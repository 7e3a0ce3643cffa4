/*
 * Renders a strip of audio profile titles in which the row at index pos gets the pressed
 * background. A click passes the profile and its position to EditAudioActivity.superHeroClick, so
 * the context must be that activity. setPos moves the highlight and rebinds every row.
 */
package com.velnovex.voicechangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovex.voicechangerapp.EditAudioActivity;
import com.velnovex.voicechangerapp.Help;
import com.velnovex.voicechangerapp.R;
import com.velnovex.voicechangerapp.model.PRATHAM_AudioProfile;

import java.util.ArrayList;

public class PRATHAM_SuperHero_Adapter extends RecyclerView.Adapter<PRATHAM_SuperHero_Adapter.MyViewHolder> {

    ArrayList<PRATHAM_AudioProfile> list;
    Context mContext;
    /**
     * If pos is outside the list (for example -1), no row matches and all rows show the unpressed
     * background.
     */
    int pos;

    public PRATHAM_SuperHero_Adapter(Context context, ArrayList<PRATHAM_AudioProfile> list, int pos) {
        mContext = context;
        this.list = list;
        this.pos = pos;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pratham_superhero_adapter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {

        final PRATHAM_AudioProfile audioProfile = list.get(i);
        myViewHolder.name.setText(audioProfile.getTitle());
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditAudioActivity) mContext).superHeroClick(audioProfile, i);

            }
        });

        // Both branches set a background so a recycled holder loses any earlier highlight.
        if (pos == i) {
            myViewHolder.name.setBackgroundResource(R.drawable.press);
        } else {
            myViewHolder.name.setBackgroundResource(R.drawable.unpress);
        }

        // Only the last row passes 30 as the fourth margin value and all others pass 0. With 5
        // items, index 4 gets (0, 30, 0, 30) and indexes 0 to 3 get (0, 30, 0, 0).
        if (i == list.size() - 1)
            Help.setMargin(myViewHolder.mainLay, 0, 30, 0, 30, false);
        else Help.setMargin(myViewHolder.mainLay, 0, 30, 0, 0, false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPos(int pos) {
        this.pos = pos;
        // Rebinds all rows because both the old and the new highlighted row must redraw.
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public LinearLayout mainLay;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mainLay = itemView.findViewById(R.id.mainLay);
            name = itemView.findViewById(R.id.name);

            // Sizes and typeface are set once per holder, when it is created.
            Help.setSize(mainLay, 360, 154, false);
            Help.setSize(name, 328, 154, false);
            name.setTypeface(Help.getTypeface(itemView.getContext(), "arial.ttf"));
        }
    }
}
