package com.zalrivo.aframework.components.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.util.PermissionUtils;
import com.zalrivo.aframework.widget.ActionSheet;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Picker built on PictureSelector that honours the source, size, crop, compression and
 * front-camera settings of GeneralImageOptions, always in single-selection mode.
 */
public class GeneralImageProvider extends ImageProvider {

    public GeneralImageProvider(FragmentActivity context) {
        super(context);
    }

    public GeneralImageProvider(FragmentActivity context, boolean showProgress) {
        super(context, showProgress);
    }

    /**
     * 各种条件下获取图片的参数
     */
    public static class GeneralImageOptions extends ImageOptions {

        /**
         * 信息来源全部
         */
        public static final int SOURCE_TYPE_ALL = 0;
        /**
         * 信息来源相册
         */
        public static final int SOURCE_TYPE_ALBUM = 1;
        /**
         * 信息来源摄像头
         */
        public static final int SOURCE_TYPE_CAMERA = 2;
        /**
         * 用途:无
         */
        public static final int PURPOSE_NONE = 0;
        /**
         * 用途:头像
         */
        public static final int PURPOSE_HEAD = 1;

        /**
         * 媒体类型所有
         */
        public static final int MINE_TYPE_ALL = 0;
        /**
         * 媒体类型图片
         */
        public static final int MINE_TYPE_IMAGE = 1;
        /**
         * 媒体类型视频
         */
        public static final int MINE_TYPE_VIDEO = 2;

        /**
         * 目标裁剪比例
         */
        public int[] aspectRatio;
        /**
         * 信息来源:0.所有;1.相册;2.摄像头
         */
        public int sourceType = SOURCE_TYPE_ALL;
        /**
         * 图片尺寸 [0]->标准宽[1]->标准高
         */
        public int[] size;
        /**
         * 是否压缩
         */
        public boolean compress = false;

        /**
         * 媒体类型:0.所有;1.图片;2.视频
         */
        public int mimeType = MINE_TYPE_ALL;

        /**
         * 最大选择数量
         */
        public int count = 1;

        /**
         * 最少选择数量
         */
        public int minQty = 1;

        /**
         * 比例
         */
        public Float scale;

        /**
         * 是否优先前置摄像头
         */
        public boolean front = false;

        /**
         * 用途 0.无;1.头像
         */
        public int purpose = PURPOSE_NONE;

    }


    /**
     * Passed to forResult, so the host's onActivityResult must match this code before handing the
     * Intent to onResult.
     */
    public static final int REQUEST_CODE = 9997;


    @Override
    public void takeImage(ImageOptions options) {
        // Reuses the activity stored by the constructor or by the last takeImage call.
        takeImage(context, options);
    }

    /**
     * 各种条件下获取图片方法入口-处理默认参数
     */
    @Override
    public void takeImage(Activity context, ImageOptions options) {
        // Replaces the stored activity, so the upload dialog and toast later use the one passed
        // here.
        this.context = context;
        // Throws ClassCastException if a different ImageOptions subclass is passed.
        GeneralImageOptions generalImageOptions = (GeneralImageOptions) options;
        //1.检测权限
        if (!PermissionUtils.isCameraUseable(context)) {
            // Returns silently, and no callback is told that nothing was opened.
            return;
        }
        if (!PermissionUtils.isGrantExternalRW(context)) {
            return;
        }
        //2.来源全部则弹出选择框由用户指定;来源相册则打开相册;否则打开摄像头
        if (generalImageOptions.sourceType == GeneralImageOptions.SOURCE_TYPE_ALL) {
            // The action sheet is used only for FragmentActivity hosts; other activities go
            // straight to the gallery.
            if (context instanceof FragmentActivity) {
                // Both sheet entries run the same parameter setup and differ only in the
                // camera-or-gallery choice, and each dismisses the sheet after launching.
                final ActionSheet.DialogBuilder sheetBuilder = new ActionSheet.DialogBuilder(context);
                sheetBuilder.addSheet("拍摄", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureSelectionModel pictureSelectionModel = PictureSelector.create(context).openCamera(PictureMimeType.ofImage());
                        pictureSelectionModel.isCamera(true);
                        prcessParamsAndRequest(pictureSelectionModel, generalImageOptions);
                        sheetBuilder.dismiss();
                    }
                });
                sheetBuilder.addSheet("从相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureSelectionModel pictureSelectionModel = PictureSelector.create(context).openGallery(PictureMimeType.ofImage());
                        pictureSelectionModel.isCamera(false);
                        prcessParamsAndRequest(pictureSelectionModel, generalImageOptions);
                        sheetBuilder.dismiss();
                    }
                });
                // Shows the sheet; nothing launches until the user taps an entry.
                sheetBuilder.create();
            } else {
                // Without a sheet, the gallery opens with a camera entry enabled, so the user can
                // still shoot from inside it.
                prcessParamsAndRequest(PictureSelector.create(context)
                        .openGallery(PictureMimeType.ofImage()).isCamera(true), generalImageOptions);
            }
        } else if (generalImageOptions.sourceType == GeneralImageOptions.SOURCE_TYPE_ALBUM) {
            // An album-only source opens the gallery with the in-gallery camera entry turned off.
            PictureSelectionModel pictureSelectionModel = PictureSelector.create(context).openGallery(PictureMimeType.ofImage());
            if (generalImageOptions.sourceType == GeneralImageOptions.SOURCE_TYPE_ALBUM) {
                pictureSelectionModel.isCamera(false);
            }
            prcessParamsAndRequest(pictureSelectionModel, generalImageOptions);
        } else {
            // Any other sourceType value, including SOURCE_TYPE_CAMERA, opens the camera directly.
            PictureSelectionModel pictureSelectionModel = PictureSelector.create(context).openCamera(PictureMimeType.ofImage());
            pictureSelectionModel.isCamera(true);
            prcessParamsAndRequest(pictureSelectionModel, generalImageOptions);

        }
    }

    @Override
    public void onResult(Intent data, UploadCallback callback) {
        // A cancelled pick delivers no Intent, so the method returns without calling the callback.
        if (data == null) {
            return;
        }
        // Only the first selected item is used, which matches the single-selection mode set when
        // the picker is launched.
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        LocalMedia localMedia = selectList.get(0);
        // 图片选择结果回调
        String realPath = localMedia.getPath();
        if (localMedia.getRealPath() != null) {
            realPath = localMedia.getRealPath();
        }
        if (localMedia.isCut() && localMedia.getCutPath() != null) {
            //是否开启了裁剪-后续操作基于裁剪后的图片进行
            realPath = localMedia.getCutPath();
        }

        if (localMedia.isCompressed() && localMedia.getCompressPath() != null) {
            //是否开启了压缩-基于压缩后的图片进行
            realPath = localMedia.getCompressPath();
        }
        // Uploads off the main thread; the result reaches the callback on the main thread.
        new UploadAsyncTask(showProgress, callback).execute(realPath);
    }


    /**
     * Applies the options to the selection model and launches it, so forResult must stay the last
     * call; settings made after it would not affect the launched picker.
     */
    private void prcessParamsAndRequest(PictureSelectionModel pictureSelectionModel, GeneralImageOptions options) {
        pictureSelectionModel.maxSelectNum(options.count);// 最大图片选择数量
        pictureSelectionModel.minSelectNum(1);// 最小选择数量
        pictureSelectionModel.imageSpanCount(4);// 每行显示个数
        pictureSelectionModel.selectionMode(PictureConfig.SINGLE);//单选
        pictureSelectionModel.previewImage(true);// 是否可预览图片
        pictureSelectionModel.isZoomAnim(true); // 图片列表点击 缩放效果
        pictureSelectionModel.compress(options.compress);// 是否压缩
        // size must have at least two entries: width at index 0 and height at index 1.
        if (options.size != null) {
            pictureSelectionModel.glideOverride(options.size[0], options.size[1]);// int glideOverrideX, int glideOverrideY 长,宽 防止大图oom
        }
        // A front-camera preference switches to the library's custom camera, which is where the
        // front-facing state is applied.
        if (options.front) {
            //设置优先前置摄像头
            pictureSelectionModel.isUseCustomCamera(true);//是否使用自定义相机
            pictureSelectionModel.isCameraAroundState(true);//是否开启前置摄像头
        }
        pictureSelectionModel.isGif(true);// 是否显示gif图片
        pictureSelectionModel.openClickSound(false);// 是否开启点击声音
        pictureSelectionModel.selectionMedia(null);// 是否传入已选图片 List<LocalMedia> selectList
        pictureSelectionModel.previewEggs(true);// 预览图片 是否增强右下角的选中效果
        pictureSelectionModel.freeStyleCropEnabled(false);//裁剪框是否可拖拽
        pictureSelectionModel.showCropFrame(true);//是否显示裁剪矩形边框 圆形裁剪时建议设为false
        pictureSelectionModel.showCropGrid(false);//是否显示裁剪矩形网格 圆形裁剪时建议设为false
        pictureSelectionModel.scaleEnabled(true);//裁剪是否可放大缩小图片
        pictureSelectionModel.hideBottomControls(true);//是否隐藏裁剪底部控制栏
        pictureSelectionModel.isDragFrame(true);//是否可拖动裁剪框(固定)
        //是否进行裁剪-如果有宽高比-则进行裁剪
        if (options.aspectRatio != null) {
            pictureSelectionModel.enableCrop(true);
            pictureSelectionModel.withAspectRatio(options.aspectRatio[0], options.aspectRatio[1]);
        }
        pictureSelectionModel.rotateEnabled(true); // 裁剪是否可旋转图片
        pictureSelectionModel.forResult(REQUEST_CODE);
    }
}
