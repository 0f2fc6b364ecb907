/*
 * Defines the contract for taking an image and uploading it. A subclass opens a picker in
 * takeImage; the host then passes the picker's result Intent to onResult. onResult starts
 * UploadAsyncTask, which compresses the file with Luban, uploads it through YoniClient, and
 * reports to an UploadCallback. The activity held in context is shared with the task for its
 * progress dialog and failure toast.
 */
package com.zalrivo.aframework.components.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public abstract class ImageProvider {
    /**
     * 默认显示进度窗口
     */
    protected boolean showProgress = true;
    /**
     * Subclasses may replace this activity in takeImage; the upload task reads it when it runs.
     */
    protected Activity context;


    public ImageProvider(FragmentActivity context) {
        this.context = context;
    }

    public ImageProvider(FragmentActivity context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * 1.通过相册或相机获取图片
     */
    public abstract void takeImage(Activity context, final ImageOptions options);

    public abstract void takeImage(final ImageOptions options);

    /**
     * 2.处理选择结果并上传图片
     *
     * @param intent
     */
    public abstract void onResult(Intent intent, UploadCallback uploadCallback);

    /**
     * 上传文件返回结果回调
     */
    public interface UploadCallback {
        /**
         * Called on the main thread before the upload starts, after any progress dialog is shown.
         */
        void onStart();

        /**
         * Receives a list with exactly one Image on success.
         */
        void onSuccess(List<Image> images);

        /**
         * A failure toast is shown as well, so callers need not show their own.
         */
        void onFail();
    }

    /**
     * A non-static inner class, so each Image is tied to the provider that created it.
     */
    public class Image {
        public String id;
        public String url;
        public String originalName;
        public String name;
        public String filePath;
    }


    /**
     * Inner class, so it uses the enclosing provider's activity for its dialog, compression and
     * toast.
     */
    protected class UploadAsyncTask extends AsyncTask<String, Void, UploadResult> {

        ProgressDialog progressDialog;
        /**
         * A separate flag from the provider's own, set from the constructor argument.
         */
        private boolean showProgress = true;
        private ImageProvider.UploadCallback callback;

        public UploadAsyncTask(boolean showProgress, ImageProvider.UploadCallback callback) {
            this.showProgress = showProgress;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("上传中...");
                // The dialog cannot be dismissed by the user, so it stays until the task finishes.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            if (callback != null) {
                callback.onStart();
            }

        }

        @Override
        protected UploadResult doInBackground(String... strings) {
            // Only the first path argument is processed.
            String imgURI = strings[0];
            try {
                //压缩
                List<File> files = Luban.with(context)
                        .load(imgURI).get();
                //执行上传逻辑
                return YoniClient.getInstance().uploadImage(files.get(0).getAbsolutePath());
            } catch (Exception e) {
                Log.e(GeneralImageProvider.class.getName(), "上传文件失败", e);
            }
            // Any exception turns into a result with code -1, which onPostExecute treats as a
            // failure.
            UploadResult uploadResult = new UploadResult();
            uploadResult.setCode(-1);
            return uploadResult;
        }

        @Override
        protected void onPostExecute(UploadResult uploadResult) {

            if (showProgress) {
                // Dismisses only when showProgress was set, which is the only case in which
                // onPreExecute created the dialog.
                progressDialog.dismiss();
            }

            // Code 0 means success; the uploaded file's fields are copied into a single Image.
            if (uploadResult.getCode() == 0) {
                List<Image> resultList = new ArrayList<>();
                Image image = new Image();
                image.id = uploadResult.getFile().getId();
                image.url = uploadResult.getFile().getUrl();
                image.originalName = uploadResult.getFile().getOriginalName();
                image.name = uploadResult.getFile().getName();
                resultList.add(image);

                if (callback != null) {
                    callback.onSuccess(resultList);
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
                Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 各种条件下图片获取接口类
     */
    public static abstract class ImageOptions {
    }
}
