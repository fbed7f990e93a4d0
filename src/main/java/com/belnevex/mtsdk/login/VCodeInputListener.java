/*
 * Turns a finished verification-code entry into a phone login. When the input view reports
 * completion, it reads the code from the fragment's VerCodeInputView. If the code is not empty, it
 * shows a loading indicator and calls NetworkApi.networkWithregLoginByCode with the fragment's
 * phone, the code and the type "mobile", reporting to a VCodeLoginCallback.
 */
package com.belnevex.mtsdk.login;

import android.text.TextUtils;

import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.sdk.module.fragment.login.VCodeFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;

public class VCodeInputListener implements VerCodeInputView.OnInputCompleteListener {
    public final VCodeFragment fragment;

    public VCodeInputListener(VCodeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String content) {
        // The content argument is not used; the code is read back from the fragment's input view.
        String  code = VCodeFragment.getInputView(this.fragment).getEditContent();

        // An empty code sends no request and shows no loading indicator.
        if(!TextUtils.isEmpty(code)){
            CoreUtil.showLoading(fragment.getActivity());
            VCodeLoginCallback callback = new VCodeLoginCallback(this);

            NetworkApi.networkWithregLoginByCode(fragment.getActivity(), VCodeFragment.getPhone(this.fragment),code,"", "mobile", "", "", callback);
        }
    }
}
