/*
 * Feeds a RecyclerView from a list of BookData, inflating the book_panel layout for each row and
 * filling in its title and a "current/total" page label. The constructor stores the list and
 * listener references as given, so the adapter reads whatever list the caller later changes.
 * ViewHolder looks up each row's child views once so that binding only sets text.
 */
package com.talnevia.readmodeapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.readmodeapp.R;
import com.talnevia.readmodeapp.data.BookData;

import java.util.List;

public class BookListScrollViewAdapter extends RecyclerView.Adapter<BookListScrollViewAdapter.ViewHolder>
{
    public interface OnSelectionListener
    {
        public void onSelection(int iPosition);
    }

    public List<BookData> mObjectList;
    public OnSelectionListener mListener;
    private LayoutInflater mInflater;

    public BookListScrollViewAdapter(List<BookData> iList, OnSelectionListener iListener)
    {
        mObjectList = iList;
        mListener = iListener;
    }

    @Override
    public int getItemCount() {
        return mObjectList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup iParent, int iViewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(iParent.getContext());
        }
        // RecyclerView attaches the item view itself
        View aView = mInflater.inflate(R.layout.book_panel, iParent, false);
        ViewHolder aHolder = new ViewHolder(aView);
        return aHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder iViewHolder, int iPosition) {
        BookData aData = mObjectList.get(iPosition);
        iViewHolder.mTitle.setText(aData.mName);
        // Concatenating with "/" makes a String, for example page 12 of 300 shows "12/300";
        // passing a bare int to setText would be taken as a string resource id instead.
        iViewHolder.mPageInfo.setText(aData.mCurrPage+"/"+aData.mTotalPage);
    }

    /**
     * Caches the three views found in one inflated book_panel so onBindViewHolder can reach them
     * without searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mPageInfo;
        private View mRoot;
        public ViewHolder(View iView)
        {
            super(iView);
            mRoot = iView.findViewById(R.id.book_panel_root);
            mTitle = (TextView)iView.findViewById(R.id.book_panel_title);
            mPageInfo = (TextView)iView.findViewById(R.id.book_panel_last_read);
        }
    }

}
