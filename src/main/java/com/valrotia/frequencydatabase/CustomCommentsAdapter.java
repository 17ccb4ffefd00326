/*
 * Fills rows of the comments list, putting the nickname and the comment text at the same index
 * into one row.
 */
package com.valrotia.frequencydatabase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Custom adapter for comments list
 **/
public class CustomCommentsAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> commentNickname;
    private final ArrayList<String> commentContent;

    public CustomCommentsAdapter(Activity context, ArrayList<String> commentNickname, ArrayList<String> commentContent) {
        // The row count comes from commentNickname, so commentContent must have at least as many
        // entries, or getView throws IndexOutOfBoundsException.
        super(context, R.layout.comment_adapter, commentNickname);
        this.context = context;
        this.commentNickname = commentNickname;
        this.commentContent = commentContent;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a new row on every call and ignores the recycled view passed in.
        View rowView = inflater.inflate(R.layout.comment_adapter, null, true);

        // Elements
        TextView _commentNickname = (TextView) rowView.findViewById(R.id.commentNickname);
        TextView _commentContent = (TextView) rowView.findViewById(R.id.commentContent);

        // Insert content
        _commentNickname.setText(commentNickname.get(position) + " says:");
        // The nickname line above gets a " says:" suffix, while the content is shown exactly as
        // given.
        _commentContent.setText(commentContent.get(position));

        return rowView;
    }


}
