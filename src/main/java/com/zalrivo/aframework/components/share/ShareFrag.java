/*
 * Shows a bottom sheet that shares a ShareInfo to one of three WeChat targets through ShareSDK, or
 * copies its URL to the clipboard. A caller calls share(), which stores the data, callback and
 * context and then shows the dialog. onAttach inflates the sheet and wires the buttons,
 * onCreateView hands that view to the dialog, and onStart sizes and places the window. Each WeChat
 * button builds ShareParams from the ShareInfo and starts the share with one listener that passes
 * the outcome to the IShareCallback, and every button closes the dialog.
 */
package com.zalrivo.aframework.components.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalrivo.aframework.R;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.util.Logger;

import java.util.HashMap;

public class ShareFrag extends DialogFragment {

    private static final String ARG_SHARE_INFO = "shareInfo";

    /**
     * Inflated in onAttach only while null, so a reattached instance keeps the same view;
     * onDestroy detaches it from its old parent so onCreateView can hand it to a new dialog.
     */
    private View rootView;
    private ShareInfo shareBean;
    /**
     * Set by share() and again in onAttach; the copy-link branch uses it for the clipboard service
     * and the toast.
     */
    private Context context;
    /**
     * Assigned in onCreateView, which runs before onStart, where it supplies the display metrics
     * and the background drawable.
     */
    FragmentActivity activity;
    /**
     * May be null, and every use checks for that; unlike shareBean it is not put in the arguments,
     * so a sheet rebuilt from its arguments reports to no callback.
     */
    IShareCallback callback;

    /**
     * The view is inflated with no parent, which is why the lint warning is suppressed; the dialog
     * becomes its parent once onCreateView returns it.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A sheet rebuilt with its recreated activity gets its share data back from the arguments.
        context = activity;
        if (getArguments() != null) {
            shareBean = (ShareInfo) getArguments().getSerializable(ARG_SHARE_INFO);
        }
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_share, null, false);
            rootView.findViewById(R.id.tv_share_wechat).setOnClickListener(shareListener);
            rootView.findViewById(R.id.tv_share_wechatmoments).setOnClickListener(shareListener);
            rootView.findViewById(R.id.tv_share_wechatfavorite).setOnClickListener(shareListener);
            rootView.findViewById(R.id.tv_share_copy_url).setOnClickListener(shareListener);
            // The QR code entry is hidden, leaving the three WeChat targets and copy link.
            rootView.findViewById(R.id.tv_share_QR_code).setVisibility(View.GONE);

            rootView.findViewById(R.id.tv_share_cancel).setOnClickListener(view -> dismiss());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Full display width, content height and bottom gravity make the dialog a strip across the
        // foot of the screen; on a display 1080 pixels wide the window is 1080 pixels wide and as
        // tall as the layout.
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (null != window) {
            window.setLayout(displayMetrics.widthPixels,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ShareDialog);
            // The transparent drawable replaces the default dialog background, so only the
            // layout's own background shows.
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.transparent));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be turned off here, before the dialog receives its content view
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = getActivity();
        return rootView;
    }

    /**
     * Removing the reused rootView from its parent lets a later onCreateView on this instance
     * return it, since a view that still has a parent cannot be added to another.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * The fields must be set before show(), because the click handlers read shareBean and context;
     * shareBean is kept in the arguments too. The refId is used as the fragment tag.
     */
    public void share(FragmentActivity context, ShareInfo shareBean, IShareCallback callback) {
        this.context = context;
        this.shareBean = shareBean;
        this.callback = callback;
        // The arguments are set before show() adds the fragment, so onAttach can read shareBean
        // back from them.
        Bundle args = new Bundle();
        args.putSerializable(ARG_SHARE_INFO, shareBean);
        setArguments(args);
        super.show(context.getSupportFragmentManager(), shareBean.getRefId());
    }

    /**
     * One listener serves all three WeChat targets. A completed share calls reportShareAction here
     * as well as right after share() returns, so it runs twice for one success; an error or a
     * cancel only reaches the callback.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            reportShareAction();
            if (null != callback) {
                callback.success();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (null != callback)
                callback.error();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (null != callback)
                callback.cancel();
        }
    };

    private void reportShareAction() {

    }

    /**
     * Picks the action by the clicked view's id, and every branch ends by dismissing the sheet.
     */
    private OnClickListener shareListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_share_wechat) {
                try {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    // A ShareInfo marked as video is sent as a video share, and anything else as a
                    // web page pointing at getUrl().
                    sp.setShareType(shareBean.isVideo() ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareBean.getTitle() != null ? shareBean.getTitle() : "分享给你一个内容");
                    // A missing description becomes two spaces, so the text passed on is never
                    // null or empty.
                    sp.setText(shareBean.getDesc() != null ? shareBean.getDesc() : "  ");
                    sp.setImageUrl(shareBean.getImageUrl());
                    sp.setUrl(shareBean.getUrl());
                    Platform platform = ShareSDK
                            .getPlatform(Wechat.NAME);
                    platform.setPlatformActionListener(platformActionListener);
                    platform.share(sp);
                    // Runs as soon as platform.share returns, before ShareSDK reports any outcome.
                    reportShareAction();
                } catch (Exception ex) {
                    // A share that could not start is logged and told to the callback as an
                    // error. The dialog is closed whether the share started or threw.
                    Logger.e(getClass(), ex.getMessage(), ex);
                    if (null != callback)
                        callback.error();
                }
                dismiss();
            } else if (view.getId() == R.id.tv_share_wechatmoments) {
                try {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(shareBean.isVideo() ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
                    // Moments shows the title and the second description together: with no title
                    // and getDesc2() giving "X", the title sent is the fixed default, two spaces,
                    // a newline, then "X"; a null getDesc2() adds nothing after the newline.
                    sp.setTitle((shareBean.getTitle() != null ? shareBean.getTitle() : "分享给你一个内容")
                            + "  \n" + (shareBean.getDesc2() != null ? shareBean.getDesc2() : ""));
                    sp.setText(shareBean.getDesc() != null ? shareBean.getDesc() : "  ");
                    sp.setImageUrl(shareBean.getImageUrl());
                    sp.setUrl(shareBean.getUrl());
                    Platform platform = ShareSDK
                            .getPlatform(WechatMoments.NAME);
                    platform.setPlatformActionListener(platformActionListener);
                    platform.share(sp);
                    reportShareAction();
                } catch (Exception ex) {
                    Logger.e(getClass(), ex.getMessage(), ex);
                    if (null != callback)
                        callback.error();
                }
                dismiss();
            } else if (view.getId() == R.id.tv_share_wechatfavorite) {
                try {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(shareBean.isVideo() ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
                    // Unlike the other two targets, the title is passed as it stands, with no
                    // default when it is null.
                    sp.setTitle(shareBean.getTitle());
                    sp.setText(shareBean.getDesc() != null ? shareBean.getDesc() : "  ");
                    sp.setImageUrl(shareBean.getImageUrl());
                    sp.setUrl(shareBean.getUrl());
                    Platform platform = ShareSDK
                            .getPlatform(WechatFavorite.NAME);
                    platform.setPlatformActionListener(platformActionListener);
                    platform.share(sp);
                    reportShareAction();
                } catch (Exception ex) {
                    Logger.e(getClass(), ex.getMessage(), ex);
                    if (null != callback)
                        callback.error();
                }
                dismiss();
            } else if (view.getId() == R.id.tv_share_copy_url) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL goes on the clipboard as a single raw URI item under a fixed label, then
                // a fixed toast confirms the copy.
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(shareBean.getUrl()));
                clipboardManager.setPrimaryClip(clipData);
                Alert.showToast(context, "复制成功");
                dismiss();
            }
        }
    };

}
