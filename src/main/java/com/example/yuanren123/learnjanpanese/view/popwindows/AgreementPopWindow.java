/*
 * Builds a full-width popup whose text embeds two clickable spans, each opening a web activity,
 * plus two buttons. Agree records consent through SharedPreferencesUtils and closes the popup.
 * Refuse closes it, then reports "refuse" through PopCallBack. The popup is focusable with outside
 * touches off, so it closes only through its buttons or the back key. On dismissal the host
 * window's alpha is set back to 1.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.web.WebAgreementTwo;
import com.example.yuanren123.learnjanpanese.activity.web.WebUserAgreementActivity;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

/**
 * First-run notice of the user agreement and privacy policy, both readable through links.
 * Agreeing stores that (SharedPreferencesUtils.setFirstAgreement) and closes the popup;
 * refusing closes it and calls back with "refuse", so the host can leave.
 */
public class AgreementPopWindow extends PopupWindow {

    /**
     * Receives a string id; this class only ever sends "refuse".
     */
    public interface PopCallBack {
        void onCallBack(String id);
    }

    public AgreementPopWindow(Activity context, PopCallBack callBack) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_agreement, null);
        TextView content = view.findViewById(R.id.tv_agreement_content);
        // The text is built piece by piece so that link can record each label's offsets as it is
        // appended.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！使用前请仔细阅读");
        link(text, "《用户协议》", context, WebUserAgreementActivity.class);
        text.append("和");
        link(text, "《隐私政策》", context, WebAgreementTwo.class);
        text.append("。我们会按照协议保护您的个人信息。点击“同意”即表示您已阅读并同意上述内容。");
        content.setText(text);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans'
        // onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_agreement_agree).setOnClickListener(v -> {
            SharedPreferencesUtils.setFirstAgreement(context);
            dismiss();
        });
        view.findViewById(R.id.btn_agreement_refuse).setOnClickListener(v -> {
            // Dismissing first means the dismiss listener has already reset the alpha before the
            // host reacts.
            dismiss();
            callBack.onCallBack("refuse");
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A choice is required: outside touches do nothing.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    private static void link(SpannableStringBuilder text, String label, Activity context, Class<?> target) {
        // The start offset is taken before appending, so the span covers exactly the label.
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after it, such as the "和" that follows,
        // plain.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, target));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets the host window's alpha and adds FLAG_DIM_BEHIND. It is public, so the host can call
     * it, for example to dim the screen when showing the popup.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
