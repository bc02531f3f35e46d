/*
 * Shows subscribable resources in a RecyclerView, with a name, an icon and a button whose image
 * reflects isSubscribed on each row. A tap on the button swaps it for a spinner and reports the
 * resource id, the op and the row position through SubscribeCallback. The caller later reports the
 * outcome with markSubscribed or markUnsubscribed, which set the flag and rebind the row.
 * Rebinding always restores the button and hides the spinner, which ends the pending state.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse.SubscribeResource;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubscribeResource> infos = new ArrayList<>();

    /**
     * Set by the activity; while it is null, clicks are not reported.
     */
    private SubscribeCallback listener;

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_infolist_item, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // position is valid only during this bind; the click handlers read getAdapterPosition
        // instead, because rows can move after binding.
        final SubscribeResource resource = infos.get(position);

        InfoViewHolder holder = (InfoViewHolder) viewHolder;
        holder.titleView.setText(resource.getResourcename());
        new ImageRequest().setImageView(holder.iconView).setUrl(resource.getCateimgurl()).load();
        if (resource.isSubscribed()) {
            holder.addView.setBackgroundResource(R.drawable.subscribe_cancel);
        } else {
            holder.addView.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
        }
        // Each bind resets the pending state, so the notifyItemChanged that follows a result
        // clears the spinner.
        holder.addView.setVisibility(View.VISIBLE);
        holder.progressView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(view -> handleClick(holder, view));
        holder.subscribeView.setOnClickListener(view -> handleSubscribeClick(holder, resource, view));
    }

    private void handleClick(InfoViewHolder holder, View view) {
        if (listener != null) {
            listener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    private void handleSubscribeClick(InfoViewHolder holder, SubscribeResource resource, View view) {
        // The button is hidden and the spinner shown before the callback runs.
        holder.addView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);

        if (listener != null) {
            // 1 subscribes, 2 cancels the subscription
            int op = resource.isSubscribed() ? 2 : 1;
            listener.onSubscribeClick(resource.getResourceid(), op, holder.getAdapterPosition());
        }
    }

    public void setListener(SubscribeCallback listener) {
        this.listener = listener;
    }

    public void setData(List<SubscribeResource> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Applies a successful op: op 1 sets subscribed and op 2 clears it; any other op leaves the
     * flag as it is and only rebinds the row.
     */
    public void markSubscribed(int position, int op) {
        if (op == 1) {
            infos.get(position).setSubscribed(true);
        } else if (op == 2) {
            infos.get(position).setSubscribed(false);
        }
        notifyItemChanged(position);
    }

    /**
     * Reverses a failed op to the state before the tap: op 1 goes back to not subscribed, and op 2
     * goes back to subscribed.
     */
    public void markUnsubscribed(int position, int op) {
        if (op == 1) {
            infos.get(position).setSubscribed(false);
        } else if (op == 2) {
            infos.get(position).setSubscribed(true);
        }
        notifyItemChanged(position);
    }

    public interface SubscribeCallback {
        void onItemClick(View view, int position);

        void onSubscribeClick(String resourceId, int op, int position);
    }

    /**
     * Looks up the row's views once per holder so that binding needs no lookups; subscribeView is
     * the tap area for the button.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView addView;
        ImageView iconView;
        ProgressBar progressView;
        RelativeLayout subscribeView;

        InfoViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.subscribe_title);
            addView = (ImageView) view.findViewById(R.id.subscribe_add);
            iconView = (ImageView) view.findViewById(R.id.subscribe_icon);
            progressView = (ProgressBar) view.findViewById(R.id.subscribe_progressbar);
            subscribeView = (RelativeLayout) view.findViewById(R.id.subscribe_rl);
        }
    }
}
