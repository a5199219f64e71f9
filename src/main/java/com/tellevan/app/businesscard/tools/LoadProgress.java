/*
 * Builds a small title-less dialog in code, with a spinner and a message side by side. Callers
 * show and dismiss it themselves.
 */
package com.tellevan.app.businesscard.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载进度对话框：一个小转圈加一行提示文字，由各页面的handler负责show/dismiss
 */
public class LoadProgress {

    public static Dialog createDialog(Context context, String message) {
        // 16dp is converted to pixels once and used both for the outer padding and for the gap
        // before the text. On a screen with density 3.0 this gives 48px.
        int padding = dp2px(context, 16);

        // 横向排列：进度条 + 提示文字
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progressBar);

        TextView messageTextView = new TextView(context);
        messageTextView.setText(message);
        messageTextView.setPadding(padding, 0, 0, 0);
        layout.addView(messageTextView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // 点击对话框外部不关闭
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
