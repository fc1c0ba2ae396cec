// Stand-in for RecyclerViewCursorAdapter (androidessence, com.androidessence.recyclerviewcursoradapter):
// RecyclerViewCursorAdapter. A plain replacement: a RecyclerView.Adapter backed by a support
// CursorAdapter (mCursorAdapter) whose newView inflates the row layout and whose bindView hands the
// cursor to the current view holder's bindCursor. Subclasses create and bind their holders.
package com.androidessence.recyclerviewcursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewCursorAdapter<T extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<T> {
    protected final Context mContext;
    protected CursorAdapter mCursorAdapter;
    private T mViewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    public void setupCursorAdapter(Cursor cursor, int flags, final int resource, final boolean attachToRoot) {
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(resource, parent, attachToRoot);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    public void setViewHolder(T viewHolder) {
        mViewHolder = viewHolder;
    }

    public void swapCursor(Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter.getCount();
    }
}
