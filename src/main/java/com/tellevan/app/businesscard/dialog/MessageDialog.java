/*
 * Builds a confirmation dialog entirely in code, with no layout file. A vertical LinearLayout
 * holds the message, with a horizontal row of two equal-width buttons below it. show() creates,
 * displays and returns the Dialog in one call. A caller that passes its own listeners should keep
 * the returned object so it can close the dialog.
 */
package com.tellevan.app.businesscard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段提示文字和左右两个按钮
 */
public class MessageDialog {

    /**
     * 显示对话框并返回它。按钮文字取自字符串资源；监听为null的按钮只关闭对话框。
     */
    public static Dialog show(Context context, String message,
                              View.OnClickListener leftListener, int leftTextRes,
                              View.OnClickListener rightListener, int rightTextRes) {
        final Dialog dialog = new Dialog(context);
        // 16 dp converted to pixels for this screen, e.g. 32 px at a density of 2.0; used for the
        // outer padding and the gap below the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // 提示文字
        TextView messageTextView = new TextView(context);
        messageTextView.setText(message);
        messageTextView.setPadding(0, 0, 0, padding);
        layout.addView(messageTextView);

        // 按钮行，两个按钮平分宽度
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonLayout);

        // Fallback for a null listener; a listener the caller supplies replaces it, so that
        // listener must dismiss the dialog itself if the dialog should close.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        Button leftButton = new Button(context);
        leftButton.setText(leftTextRes);
        leftButton.setOnClickListener(leftListener != null ? leftListener : dismissListener);
        // Width 0 with weight 1 on both buttons makes them split the row equally whatever their
        // text length.
        buttonLayout.addView(leftButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Button rightButton = new Button(context);
        rightButton.setText(rightTextRes);
        rightButton.setOnClickListener(rightListener != null ? rightListener : dismissListener);
        buttonLayout.addView(rightButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
