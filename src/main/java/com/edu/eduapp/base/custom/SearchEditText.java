/*
 * Provides a search box inflated from custom_search_layout into this FrameLayout, which reports
 * edits and button clicks to one optional SearchTextLisenter. Each text change passes the full,
 * untrimmed text to editChange. The clear icon empties the field and the cancel label calls
 * cancel. If no listener is set, these events are dropped, while getText still returns the current
 * text trimmed.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.edu.eduapp.R;

public class SearchEditText extends FrameLayout implements TextWatcher, View.OnClickListener {

    private SearchTextLisenter listener;
    private EditText editSearch;


    public SearchEditText(@NonNull Context context) {
        super(context);
        // With null attrs the styled attributes fall back to defaults, so no hint is set.
        initView(context, null);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this view, so later lookups
        // through rootView find its children.
        View rootView = inflater.inflate(R.layout.custom_search_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);

        editSearch = rootView.findViewById(R.id.editSearch);
        // first attribute of the SearchEditText styleable holds the hint
        editSearch.setHint(typedArray.getString(0));
        editSearch.addTextChangedListener(this);

        ((ImageView) rootView.findViewById(R.id.clear)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.cancel)).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener can be set or replaced at any time; changes made before it is set are not
        // replayed.
        if (listener != null) {
            listener.editChange(s.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // Clearing the text fires the watcher, so the listener also receives editChange
                // with an empty string.
                editSearch.setText("");
                break;
            case R.id.cancel:
                if (listener != null)
                    listener.cancel();
                break;
        }
    }

    public void setSearchTextListener(SearchTextLisenter listener) {
        this.listener = listener;
    }

    /**
     * Callers can use the returned field directly, for example to add their own watchers or to
     * move focus.
     */
    public EditText getEditText(){
        return editSearch;
    }

    public String getText() {
        // Unlike editChange, which passes the raw text, this strips leading and trailing
        // whitespace.
        return editSearch.getText().toString().trim();
    }

    public interface SearchTextLisenter {
        void editChange(String editStr);

        void cancel();
    }
}
