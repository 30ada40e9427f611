/*
 * Feeds a RecyclerView from a list of Watch records. The compact flag picks the row layout in
 * onCreateViewHolder. onBindViewHolder fills the name and store id and sets the store link, and
 * addAll appends later batches with a range insert notice.
 */
package com.ixmelia.raldafen.smartdrive.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelia.raldafen.smartdrive.R;
import com.raldafen.watch.lib.common.Watch;

import java.util.List;

/**
 * Rows of the maker's watch faces; a tap opens the face's store page. Compact rows are small
 * cards for a horizontal strip, the others full-width list rows with the store id.
 */
public class RaldaFenAdapter extends RecyclerView.Adapter<RaldaFenAdapter.WatchHolder> {
    private final List<Watch> watches;
    private final boolean compact;

    public RaldaFenAdapter(List<Watch> watches, boolean compact) {
        // The list is kept, not copied, so addAll also grows the caller's list.
        this.watches = watches;
        this.compact = compact;
    }

    public void addAll(List<Watch> more) {
        // Items are appended at the end: with 3 shown and 5 added, positions 3 to 7 are announced
        // as inserted.
        int start = watches.size();
        watches.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public WatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WatchHolder(LayoutInflater.from(parent.getContext())
                .inflate(compact ? R.layout.item_watch_compact : R.layout.item_watch, parent, false));
    }

    @Override
    public void onBindViewHolder(WatchHolder holder, int position) {
        final Watch watch = watches.get(position);
        holder.name.setText(watch.name);
        // storeId is null when the inflated layout lacks a watchStoreId view; such rows show the
        // name only.
        if (holder.storeId != null) {
            holder.storeId.setText(watch.storeId);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme hands the store id to whichever app handles store links.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + watch.storeId)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return watches.size();
    }

    static class WatchHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView storeId;

        WatchHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.watchName);
            storeId = (TextView) itemView.findViewById(R.id.watchStoreId);
        }
    }
}
