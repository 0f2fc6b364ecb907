package com.zalrivo.aframework.components.image.pictureSelector;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.zalrivo.aframework.util.Logger;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

/**
 * 图片选择器引擎: 其 ImageEngine 加载图片选择器显示的图片(文件路径或 content/file 地址)
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                imageView.setImageURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url)));
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView,
                                  SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
                if (callback != null) {
                    callback.onShowLoading();
                }
                loadImage(context, url, imageView);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView,
                                  SubsamplingScaleImageView longImageView) {
                loadImage(context, url, imageView);
            }

            @Override
            public void loadFolderImage(Context context, String url, ImageView imageView) {
                loadImage(context, url, imageView);
            }

            @Override
            public void loadAsGifImage(Context context, String url, ImageView imageView) {
                loadImage(context, url, imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                loadImage(context, url, imageView);
            }
        };
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                Logger.d("PictureSelector 回收后的选择结果: " + result.size());
            }

            @Override
            public void onCancel() {
                Logger.d("PictureSelector 取消选择");
            }
        };
    }
}
