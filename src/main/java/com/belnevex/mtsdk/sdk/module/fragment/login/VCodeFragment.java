/*
 * The second page of the code login. It reads the phone number from its arguments, shows it in the
 * sent-code text and attaches a VCodeInputListener that reacts when the code is complete. The
 * static getters give outside code the private phone and input view.
 */
package com.belnevex.mtsdk.sdk.module.fragment.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.login.VCodeInputListener;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;

/**
 * Entry of the SMS code sent to the phone given in the arguments (KEY_PHONE); a full code starts
 * the login through VCodeInputListener.
 */
public class VCodeFragment extends Fragment {
    /**
     * The argument key a caller must set before adding this fragment.
     */
    public static final String KEY_PHONE = "phone";
    private String phone;
    private VerCodeInputView inputView;

    /**
     * Null until onCreateView has run.
     */
    public static VerCodeInputView getInputView(VCodeFragment fragment) {
        return fragment.inputView;
    }

    /**
     * Null until onCreateView has read the arguments.
     */
    public static String getPhone(VCodeFragment fragment) {
        return fragment.phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Arguments must have been set, or getArguments() is null and this throws.
        phone = getArguments().getString(KEY_PHONE);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "merit_fragment_vcode"), container, false);
        TextView tvCodePhone = view.findViewById(ResourceUtil.getId(activity, "tvCodePhone"));
        // The phone is the format argument of the merit_vcode_sent string.
        tvCodePhone.setText(activity.getString(ResourceUtil.getStringId(activity, "merit_vcode_sent"), phone));
        inputView = view.findViewById(ResourceUtil.getId(activity, "vcInput"));
        // The listener is given this fragment, whose activity the login result later uses.
        inputView.setOnInputCompleteListener(new VCodeInputListener(this));
        return view;
    }
}
