/*
 * Keeps the share input to 140 characters. onTextChanged records the new text, and
 * afterTextChanged updates the remaining-count label and trims text past the limit.
 */
package com.fennelin.appsearch.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class ShareTextWatcher implements TextWatcher
{
    final TextView counter;

    final ShareDialog dialog;

    private int selectionStart;

    private int selectionEnd;

    private CharSequence lastText;

    ShareTextWatcher(ShareDialog dialog, TextView counter)
    {
        this.counter = counter;
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // For example, 25 characters shows 115, and exactly 140 shows 0.
        counter.setText(String.valueOf(140 - s.length()));
        selectionStart = dialog.inputText.getSelectionStart();
        selectionEnd = dialog.inputText.getSelectionEnd();
        // Typing a 141st character with the cursor at 141 deletes the range from 140 to 141. That
        // removes the typed character and brings the length back to 140, so the re-entrant calls
        // delete nothing more.
        if (lastText.length() > 140)
        {
            s.delete(selectionStart - 1, selectionEnd);
            int cur = selectionEnd;
            dialog.inputText.setText(s);
            dialog.inputText.setSelection(cur);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        lastText = s;
    }
}
