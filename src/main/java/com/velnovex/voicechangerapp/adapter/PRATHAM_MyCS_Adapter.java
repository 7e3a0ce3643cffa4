/*
 * Lists saved audio file paths in a RecyclerView and shows only the file name of each path.
 * Tapping a row first calls Ad_of_AppNext.showad. Only when its callback fires does it store the
 * path in the static Help.mMusicPath and open MusicPlayerActivity, so the path is handed over
 * through shared static state rather than an intent. Rows alternate between a transparent
 * background and a drawable one.
 */
package com.velnovex.voicechangerapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovex.voicechangerapp.Ad_of_AppNext;
import com.velnovex.voicechangerapp.Help;
import com.velnovex.voicechangerapp.MusicPlayerActivity;
import com.velnovex.voicechangerapp.R;

import java.io.File;
import java.util.ArrayList;

public class PRATHAM_MyCS_Adapter extends RecyclerView.Adapter<PRATHAM_MyCS_Adapter.MyViewHolder> {

    ArrayList<String> list;
    Activity mContext;
    public static int pos;

    public PRATHAM_MyCS_Adapter(Activity context, ArrayList<String> list) {
        mContext = context;
        this.list = list;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pratham_audio_adapter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {

        // File.getName keeps the last path segment, so "/sdcard/Rec/a.mp3" shows "a.mp3"; building
        // the File does not read the disk.
        myViewHolder.name.setText(new File(list.get(i)).getName());
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad_of_AppNext.getInstance().showad(mContext, new Ad_of_AppNext.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        // The list is read when the callback runs, so the path comes from the
                        // list's contents at that moment, at the position captured at bind time.
                        Help.mMusicPath = list.get(i);
                        Help.nextwithnew(mContext, MusicPlayerActivity.class);
                    }
                });
            }
        });

        // Even positions (0, 2, 4) are clear and odd ones (1, 3) use the drawable. Both branches
        // set a background so a recycled holder never keeps the previous row's stripe.
        if (i % 2 == 0)
            myViewHolder.mainLay.setBackgroundColor(Color.TRANSPARENT);
        else myViewHolder.mainLay.setBackgroundResource(R.drawable.adapter_bg);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView music_icon;
        public LinearLayout mainLay;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            mainLay = itemView.findViewById(R.id.mainLay);
            name = itemView.findViewById(R.id.name);
            music_icon = itemView.findViewById(R.id.music_icon);

            // The typeface and sizes are applied once per holder, when it is created, not on each
            // bind.
            name.setTypeface(Help.getTypeface(itemView.getContext(), "arial.ttf"));

            Help.setSize(music_icon, 86, 86, false);
            Help.setSize(mainLay, 1080, 152, false);
        }
    }


}
