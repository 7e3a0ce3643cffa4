/*
 * Supplies pages for a looping ViewPager, each showing a banner image loaded by Glide that opens
 * its URL with ACTION_VIEW when tapped. The item list is passed to LoopingPagerAdapter, and
 * bindView reads it back by listPosition through the inherited itemList field. The isInfinite flag
 * is handed to the base class unchanged.
 */
package com.velnovex.voicechangerapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.velnovex.voicechangerapp.R;
import com.velnovex.voicechangerapp.model.BannerAd;

import java.util.ArrayList;

public class SliderAdapter extends LoopingPagerAdapter<BannerAd> {

    Context context;

    public SliderAdapter(Context context, ArrayList<BannerAd> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
        this.context = context;
    }

    @Override
    protected View inflateView() {
        // Inflates with no parent, so the page root's layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(R.layout.row_silder, null);
    }

    @Override
    protected void bindView(View view, final int listPosition) {
        ImageView ivSlider = view.findViewById(R.id.ivBannner);
        // Glide.with(view) ties the image request to that view, so the load is dropped when the
        // view goes away.
        Glide.with(view)
                .load(itemList.get(listPosition).getBanner())
                .into(ivSlider);

        ivSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty URLs are ignored, and a missing handler's
                // ActivityNotFoundException is only logged.
                String url = itemList.get(listPosition).getUrl();
                if (url != null && !url.equalsIgnoreCase("")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemList.get(listPosition).getUrl())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }
}
