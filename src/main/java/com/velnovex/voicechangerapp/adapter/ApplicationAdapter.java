/*
 * Feeds a RecyclerView with rows of apps. Each row shows a name, a sharp logo and a heavily
 * blurred copy of the same logo, both loaded through Glide, and tapping the card opens the item's
 * URL with an ACTION_VIEW intent. The adapter keeps the caller's list object itself, so the
 * caller's later edits show up once the adapter is notified. Binding reads the item at the bound
 * position, and the click handler reads that position again at tap time.
 */
package com.velnovex.voicechangerapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velnovex.voicechangerapp.R;
import com.velnovex.voicechangerapp.model.MoreAppModel;

import java.util.ArrayList;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.SingleItemRowHolder> {


    private ArrayList<MoreAppModel> itemsList;
    private Context mContext;


    public ApplicationAdapter(Context context, ArrayList<MoreAppModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the row root's layout_ attributes are not turned into RecyclerView
        // layout params, so the root gets default params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_more_app, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        final MoreAppModel singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());
        // Selecting the title lets it scroll when the layout gives it marquee ellipsizing; without
        // this a marquee never starts.
        holder.tvTitle.setSelected(true);
        Glide.with(mContext).load(singleItem.getLogo()).into(holder.itemImage);
        // Tiny override gives a blurred background copy of the logo
        Glide.with(mContext).load(singleItem.getLogo()).apply(new RequestOptions().override(2, 2)).into(holder.ivblur);
        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty URLs are ignored. If no installed app handles ACTION_VIEW for the
                // URI, startActivity throws ActivityNotFoundException, which is only logged, so
                // the tap does nothing.
                String url = itemsList.get(i).getUrl();
                if (url != null && !url.equalsIgnoreCase("")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemsList.get(i).getUrl())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return itemsList != null ? itemsList.size() : 0;
    }


    /**
     * Looks up the four row views once per holder, so binding only fills them.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage, ivblur;
        private CardView cvMain;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvName);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.ivblur = view.findViewById(R.id.ivblur);
            this.cvMain = view.findViewById(R.id.cvMain);
        }

    }


}
