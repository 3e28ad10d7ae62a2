/*
 * Binds guest-book posts to item_guest_post rows: onCreateViewHolder inflates a row, and its
 * holder looks up the three text views once. onBindViewHolder then fills those views from the post
 * at the given position.
 */
package com.RenbeLix.EwaWP.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.RenbeLix.EwaWP.R;
import com.RenbeLix.EwaWP.models.GuestPost;

import java.util.List;
import java.util.Locale;

/**
 * One row per guest post: name, message and the country's name. The list is shared with the
 * caller, which refills it and calls notifyDataSetChanged.
 */
public class GuestPostAdapter extends RecyclerView.Adapter<GuestPostAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<GuestPost> posts;

    public GuestPostAdapter(Context context, List<GuestPost> posts) {
        this.inflater = LayoutInflater.from(context);
        this.posts = posts;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, message, country;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.textViewGuestName);
            message = (TextView) itemView.findViewById(R.id.textViewGuestMessage);
            country = (TextView) itemView.findViewById(R.id.textViewGuestCountry);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row gets its layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_guest_post, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GuestPost post = posts.get(position);
        holder.name.setText(post.guestName);
        holder.message.setText(post.guestMessage);
        // A null code shows an empty line. Otherwise the code becomes a country-only Locale, and
        // its display name is given in the device's default language; for example, "FR" shows
        // "France" under an English locale.
        holder.country.setText(post.countryCode == null ? "" : new Locale("", post.countryCode).getDisplayCountry());
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
