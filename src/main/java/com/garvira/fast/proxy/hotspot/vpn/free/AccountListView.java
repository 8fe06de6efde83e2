/*
 * Shows a vertical, scrolling list of account rows, each with a title and an icon. The constructor
 * inflates the container layout into this view and finds its RecyclerView through a lazy
 * id-to-view cache. It then gives the RecyclerView an adapter over the caller's list. The adapter
 * inflates one row layout per holder, and binding copies the item's title and icon resource into
 * that holder's views.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public final class AccountListView extends ConstraintLayout {

    /**
     * Immutable row data; iconRes is passed straight to setImageResource, so it must be a drawable
     * resource id.
     */
    public static final class AccountItem {
        public final String title;
        public final int iconRes;
        public AccountItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    /**
     * Keeps the caller's list reference, so the item count follows that list and no change
     * notification is sent when it is edited.
     */
    public static final class AccountAdapter extends RecyclerView.Adapter {
        public final List<AccountItem> accounts;
        public AccountAdapter(List<AccountItem> accounts) {
            super();
            this.accounts = accounts;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (parent == null) {
                Intrinsics.throwParameterIsNullException("parent");
                throw null;
            }
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row; RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_list_items_view, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…tems_view, parent, false)");
            return new AccountViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The position indexes accounts directly and must stay below getItemCount.
            AccountViewHolder holder = (AccountViewHolder) viewHolder;
            if (holder != null) {
                holder.titleView.setText(accounts.get(position).title);
                holder.iconView.setImageResource(accounts.get(position).iconRes);
            } else {
                Intrinsics.throwParameterIsNullException("holder");
                throw null;
            }
        }
        @Override
        public int getItemCount() {
            return accounts.size();
        }
        /**
         * Looks up both child views once at creation so binding only sets their contents; the
         * casts fail if the row layout uses other view types for these ids.
         */
        public static final class AccountViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView titleView;
            public AppCompatImageView iconView;
            public AccountViewHolder(View itemView) {
                super(itemView);
                View titleTextView = itemView.findViewById(R.id.titleTextView);
                Intrinsics.checkExpressionValueIsNotNull(titleTextView, "itemView.findViewById<Ap\u2026View>(R.id.titleTextView)");
                this.titleView = (AppCompatTextView) titleTextView;
                View iconImageView = itemView.findViewById(R.id.iconImageView);
                Intrinsics.checkExpressionValueIsNotNull(iconImageView, "itemView.findViewById(R.id.iconImageView)");
                this.iconView = (AppCompatImageView) iconImageView;
            }
        }
    }

    /**
     * Context is checked for null only after super(context) has already used it.
     */
    public AccountListView(Context context, List<AccountItem> accounts) {
        super(context);
        if (context == null) {
            Intrinsics.throwParameterIsNullException("context");
            throw null;
        }
        // attachToRoot true makes the inflated layout's views children of this layout, which the
        // id lookup below relies on.
        LayoutInflater.from(context).inflate(R.layout.view_account_list, this, true);
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ResourceIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        // The false argument keeps the normal top-to-bottom order rather than reversing the
        // layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new AccountAdapter(accounts));
    }

    /**
     * Created on the first lookup and keyed by view id.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view for an id, otherwise calls findViewById and caches the result; a
     * null result is cached too, so that id is searched again on every call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
