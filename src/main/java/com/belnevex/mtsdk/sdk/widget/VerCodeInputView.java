package com.belnevex.mtsdk.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Entry field for the 6-digit verification code; tells its listener when all digits are in.
 */
public class VerCodeInputView extends LinearLayout {
    private static final int CODE_LENGTH = 6;
    private final EditText editText;
    private OnInputCompleteListener onInputCompleteListener;

    public interface OnInputCompleteListener {
        void onComplete(String content);
    }

    public VerCodeInputView(Context context) {
        this(context, null);
    }

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && onInputCompleteListener != null) {
                    onInputCompleteListener.onComplete(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.onInputCompleteListener = listener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }
}
