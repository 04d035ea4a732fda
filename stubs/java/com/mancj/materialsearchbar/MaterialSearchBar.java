/*
 * Focus on the field turns search on, and any editor action confirms the current text.
 * setSearchEnabled and confirm rebuild the rows through showSuggestions before calling the
 * listener, if one is set. confirm moves a non-empty text to the front and trims the list to
 * maxSuggestionCount, but still reports an empty text.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MaterialSearchBar library, which no registry serves: a navigation button and a
 * text field; the keyboard's search action confirms the query, which joins the last suggestions
 * (newest first, at most maxSuggestionCount). While searching, the suggestions are listed below
 * and a tap on one searches it again.
 */
public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_NAVIGATION = 2;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final ImageView navigation;
    private final EditText searchEdit;
    private final LinearLayout suggestionsView;
    private OnSearchActionListener listener;
    private List<String> lastSuggestions = new ArrayList<>();
    private int maxSuggestionCount = 5;
    private boolean searchEnabled;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        navigation = new ImageView(context);
        navigation.setImageResource(android.R.drawable.ic_menu_more);
        navigation.setOnClickListener(v -> {
            if (listener != null) listener.onButtonClicked(BUTTON_NAVIGATION);
        });
        searchEdit = new EditText(context);
        searchEdit.setSingleLine();
        searchEdit.setHint(android.R.string.search_go);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !searchEnabled) setSearchEnabled(true);
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            confirm(searchEdit.getText().toString());
            return true;
        });
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        bar.addView(navigation, new LayoutParams(size, size));
        bar.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        suggestionsView = new LinearLayout(context);
        suggestionsView.setOrientation(VERTICAL);
        suggestionsView.setVisibility(GONE);
        addView(suggestionsView);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setNavigationIcon(int resId) {
        navigation.setImageResource(resId);
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void disableSearch() {
        searchEdit.clearFocus();
        setSearchEnabled(false);
    }

    public List<String> getLastSuggestions() {
        return lastSuggestions;
    }

    public void setLastSuggestions(List<String> suggestions) {
        lastSuggestions = new ArrayList<>(suggestions);
        showSuggestions();
    }

    public int getMaxSuggestionCount() {
        return maxSuggestionCount;
    }

    public void setMaxSuggestionCount(int count) {
        maxSuggestionCount = count;
    }

    private void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        showSuggestions();
        if (listener != null) listener.onSearchStateChanged(enabled);
    }

    private void confirm(String text) {
        if (!text.isEmpty()) {
            lastSuggestions.remove(text);
            lastSuggestions.add(0, text);
            while (lastSuggestions.size() > maxSuggestionCount) {
                lastSuggestions.remove(lastSuggestions.size() - 1);
            }
            showSuggestions();
        }
        if (listener != null) listener.onSearchConfirmed(text);
    }

    private void showSuggestions() {
        suggestionsView.removeAllViews();
        for (String suggestion : lastSuggestions) {
            TextView item = new TextView(getContext());
            item.setText(suggestion);
            item.setPadding(size(16), size(8), size(16), size(8));
            item.setOnClickListener(v -> {
                searchEdit.setText(suggestion);
                confirm(suggestion);
            });
            suggestionsView.addView(item);
        }
        suggestionsView.setVisibility(searchEnabled && !lastSuggestions.isEmpty() ? VISIBLE : GONE);
    }

    private int size(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
