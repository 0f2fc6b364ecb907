package com.zalrivo.aframework.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选项表
 */
public class ActionSheet {

    public static class DialogBuilder {
        private final Context context;
        private final LinearLayout sheets;
        private Dialog dialog;

        public DialogBuilder(Context context) {
            this.context = context;
            sheets = new LinearLayout(context);
            sheets.setOrientation(LinearLayout.VERTICAL);
            sheets.setBackgroundColor(Color.WHITE);
        }

        public DialogBuilder addSheet(String text, View.OnClickListener listener) {
            TextView sheet = new TextView(context);
            sheet.setText(text);
            sheet.setTextColor(Color.BLACK);
            sheet.setTextSize(17);
            sheet.setGravity(Gravity.CENTER);
            sheet.setPadding(0, 36, 0, 36);
            sheet.setOnClickListener(listener);
            sheets.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return this;
        }

        /**
         * 显示选项表
         */
        public Dialog create() {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(sheets);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
