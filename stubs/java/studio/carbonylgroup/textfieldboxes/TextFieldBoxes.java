/*
 * onFinishInflate takes the last ExtendedEditText child, adds the error line below it and listens
 * to edits. Each edit clears hasError before the watcher runs, so the watcher always receives
 * false.
 */
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TextFieldBoxes library, which no registry serves: wraps its ExtendedEditText
 * and shows an error line under it. Each edit clears the error, then tells the watcher.
 */
public class TextFieldBoxes extends LinearLayout {
    private final TextView errorView;
    private ExtendedEditText editText;
    private SimpleTextChangedWatcher watcher;
    private boolean hasError;

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
        errorView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExtendedEditText) editText = (ExtendedEditText) getChildAt(i);
        }
        addView(errorView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeError();
                if (watcher != null) watcher.onTextChanged(s.toString(), hasError);
            }
        });
    }

    public void setSimpleTextChangeWatcher(SimpleTextChangedWatcher watcher) {
        this.watcher = watcher;
    }

    public void setError(String errorText, boolean giveFocus) {
        hasError = true;
        errorView.setText(errorText);
        errorView.setVisibility(VISIBLE);
        if (giveFocus) editText.requestFocus();
    }

    public void removeError() {
        hasError = false;
        errorView.setVisibility(GONE);
    }
}
