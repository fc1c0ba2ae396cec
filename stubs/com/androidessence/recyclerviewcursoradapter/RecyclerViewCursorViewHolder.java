// Stand-in for RecyclerViewCursorAdapter (androidessence, com.androidessence.recyclerviewcursoradapter):
// RecyclerViewCursorViewHolder, a RecyclerView.ViewHolder that binds itself from the cursor row.
package com.androidessence.recyclerviewcursoradapter;

import android.support.v7.widget.RecyclerView;
import android.database.Cursor;
import android.view.View;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewCursorViewHolder(View view) {
        super(view);
    }

    public abstract void bindCursor(Cursor cursor);
}
