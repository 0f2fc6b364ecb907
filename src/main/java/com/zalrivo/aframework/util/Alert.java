package com.zalrivo.aframework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示框与吐司
 */
public class Alert {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 单按钮对话框
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String button, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(button, listener).show();
    }

    /**
     * 双按钮对话框: 左为取消类按钮, 右为确认类按钮
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String negativeButton, DialogInterface.OnClickListener negativeListener,
                                         String positiveButton, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(negativeButton, negativeListener)
                .setPositiveButton(positiveButton, positiveListener).show();
    }
}
