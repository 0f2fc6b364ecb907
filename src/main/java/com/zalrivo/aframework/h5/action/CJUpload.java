/*
 * Lets a web page pick a local file and upload it. request keeps the message and opens the system
 * picker, asking for storage permission first when it is missing. The host activity forwards the
 * picker's result to onActivityResult, which turns the returned Uri into a file path and starts an
 * AsyncTask. The task shows a shared progress dialog, uploads the path through YoniClient off the
 * UI thread, and replies to the stored message's callback id with the uploaded file's details on
 * success.
 */
package com.zalrivo.aframework.h5.action;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@CJActionTarget(actionName = "upload")
public class CJUpload extends CJBaseAction {

    /**
     * Used both as the permission request code and as the picker's activity request code.
     */
    private static int REQUEST_FILE = 9802;

    /**
     * The dialog is built once per action and reused by every upload; it cannot be cancelled by
     * the user.
     */
    public CJUpload(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("上传中...");
        progressDialog.setCancelable(false);
    }

    /**
     * Kept so the upload task can reply later with this message's callback id; a second request
     * before the upload finishes replaces it.
     */
    WebViewMessage message;

    @Override
    public void request(WebViewMessage message) {
        this.message = message;
        openFileManager();
    }

    private void openFileManager() {


        // In the permission branch only the permission prompt is shown: no picker opens and no
        // reply is sent from this call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            context.startActivityForResult(intent, REQUEST_FILE);
        }
    }

    File file;
    Intent intent;

    ProgressDialog progressDialog;

    // Resolves a picked content/document Uri to a local file path
    private String getFilePath(Uri uri) {
        String filePath = null;

        // Document Uris are resolved by their authority and document id; other schemes fall
        // through to the branches below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For example "primary:Download/a.pdf" splits into "primary" and "Download/a.pdf",
            // giving the external storage root plus "/Download/a.pdf".
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Ids for volumes other than "primary" match nothing here, leaving filePath null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Numeric ids are rows of the public downloads; "raw:" ids carry the file's path, and
                // other ids (such as "msf:12") are read from the document itself.
                if (docId.startsWith("raw:")) {
                    // For "raw:/storage/emulated/0/Download/a.pdf", dropping the four-character
                    // prefix leaves "/storage/emulated/0/Download/a.pdf".
                    filePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = getFilePath(contentUri, null);
                } else {
                    filePath = getFilePath(uri, null);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For "image:42" the type is "image", so the images table is queried with
                // selection "_id=42".
                String type = split[0];
                Uri contentUri = null;
                String selection = null;

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    selection = "_id=" + split[1];
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    selection = "_id=" + split[1];
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    selection = "_id=" + split[1];
                }
                // Other types (such as "document:12") are read from the document itself.
                filePath = getFilePath(contentUri != null ? contentUri : uri, selection);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            filePath = uri.getPath();
        } else {
            // Other Uris, such as plain content Uris, are queried directly for their "_data"
            // column.
            filePath = getFilePath(uri, null);
        }

        return filePath;
    }

    /**
     * Returns null when the query gives no cursor, no rows, or no "_data" column.
     */
    private String getFilePath(Uri contentUri, String selection) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Reads the "_data" column of the first row only; a provider without it gives no path.
            int index = cursor.getColumnIndex("_data");
            if (index >= 0) {
                filePath = cursor.getString(index);
            }
        }
        // The cursor is closed on every path that opened one, including when it had no rows.
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns no data, so nothing is uploaded and the page gets no reply.
        if (data == null || data.getData() == null) {
            return;
        }
        // filePath can be null when no rule resolves the Uri; it is still passed to the upload
        // task as is.
        String filePath = getFilePath(data.getData());

        new UploadAsyncTask().execute(filePath);

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background upload, so the
     * dialog is shown and dismissed there.
     */
    private class UploadAsyncTask extends AsyncTask<String, Void, UploadResult> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected UploadResult doInBackground(String... params) {
            try {
                // Any exception becomes a result with code -1, which onPostExecute treats as a
                // failure.
                return YoniClient.getInstance().uploadFile(params[0]);
            } catch (Exception e) {
                Log.e(CJUpload.class.getName(), "上传文件失败", e);
                UploadResult result = new UploadResult();
                result.setCode(-1);
                return result;
            }
        }

        @Override
        protected void onPostExecute(UploadResult result) {
            // The dialog is dismissed before the result is checked, so it closes on success and
            // failure alike.
            progressDialog.dismiss();

            // Code 0 means success: the four file fields are copied into the reply map.
            if (result.getCode() == 0) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("id", result.getFile().getId());
                dataMap.put("url", result.getFile().getUrl());
                dataMap.put("name", result.getFile().getName());
                dataMap.put("originalName", result.getFile().getOriginalName());

                callback.callbackWithId(message.getCallbackId(), 0, null, dataMap);
            } else {
                // On failure only a toast is shown; the page receives no callback.
                Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
            }

        }
    }
}
