/*
 * Shows an image fetched from a URL path inside a frame layout, with an optional centred spinner
 * while it loads. setImageURL sets any placeholder, cancels the previous NetRunnable and starts a
 * new one on a background thread. That task reads a cached file from the app cache directory or
 * downloads the bytes over HTTP. It then decodes a bitmap downsampled against this view's size,
 * stores the bytes in the cache and posts the bitmap to the main thread. The runnable field is the
 * shared state: detaching marks it cancelled and clears the image, and attaching restarts a
 * cancelled load.
 */
package com.valderia.core.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlImageView extends FrameLayout {

    /**
     * Created on the first showProgressBar call and reused afterwards; barParams is built at the
     * same time and kept with it.
     */
    private ProgressBar bar;

    private LayoutParams  barParams;

    private final ImageView imageView;

    /**
     * The most recent load. Each setImageURL replaces it, and the one it replaces is flagged
     * cancelled so its late result cannot overwrite the newer image.
     */
    private NetRunnable runnable;

    public UrlImageView(Context context) {
        this(context, null);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The inner ImageView fills the frame and is stretched by FIT_XY;
     * it is added first, so a spinner added later draws above it.
     */
    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void dismissProgressBar() {
        // The bar is removed only while it is attached to a window; otherwise it stays a child of
        // this layout.
        if (null!=bar&&ViewCompat.isAttachedToWindow(bar)){
            removeView(bar);
        }
    }

    private void showProgressBar() {
        if (bar==null){
            bar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyle);
            // 35dp converted to pixels for the spinner's width and height; on a display with
            // density 2.0 this gives 70px for each.
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35f,getResources().getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35f,getResources().getDisplayMetrics());
            barParams=new LayoutParams(widthPx,heightPx);
            barParams.gravity= Gravity.CENTER;

        }

        // The bar is detached from any current parent before it is added, because Android's
        // addView rejects a child that already has a parent, so repeated calls would otherwise
        // fail.
        if (null!=bar&&bar.getParent()!=null){
            ( (ViewGroup)bar.getParent()).removeView(bar);
        }
        addView(bar,barParams);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // A load cancelled by an earlier detach is started again for the same path.
        if (null != runnable && runnable.isCancel) {
            // Restarts with no placeholder and no spinner; the flag stays set on the old runnable,
            // because setImageURL replaces it with a fresh one.
            setImageURL(runnable.imagePath, 0, false);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        LogUtil.i("utils",UrlImageView.class.getSimpleName()+"---onDetachedFromWindow");
        // Only the flag is set; the runnable is kept so onAttachedToWindow can read its path and
        // restart it. Pending main-thread posts check the flag and drop their bitmap.
        if (null != runnable) {
            runnable.setCancel(true);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * 获取imageView的实际高度
     */
    public int realImageViewHeight() {
        // Falls through four sources in order: the laid-out height, a positive layout-params
        // height (MATCH_PARENT and WRAP_CONTENT are negative, so they are skipped), the inner
        // ImageView's max height, then the screen height. For example, an unmeasured view with
        // MATCH_PARENT and no positive max height returns the screen height.
        Context context = getContext();
        int height = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = getLayoutParams();
        int currentViewHeight = getHeight();
        if (currentViewHeight > 0) {
            height = currentViewHeight;
        } else {
            if (params.height > 0) {
                height = params.height;
            }
        }
        if (height <= 0) {
            currentViewHeight = imageView.getMaxHeight();
            if (currentViewHeight > 0) {
                height = currentViewHeight;
            }
        }
        if (height <= 0) {
            height = dm.heightPixels;
        }
        LogUtil.e("utils", "ImageView实际的高度:" + height);
        return height;
    }

    /**
     * 获取imageView的实际宽度
     */
    public int realImageViewWith() {
        // Uses the same fallback chain as realImageViewHeight, applied to width; getInSampleSize
        // divides the image width by this value.
        Context context = getContext();
        int width = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = getLayoutParams();
        int currentViewWidth = getWidth();
        if (currentViewWidth > 0) {
            //如果当前类型imageView已经绑定父容器成功，那么能获取到实际的宽度
            width = currentViewWidth;
        } else {
            if (params.width > 0) {
                //设置了固定的宽度，直接使用固定宽度
                width = params.width;
            }
        }

        if (width <= 0) {
            //默认的imageView宽度
            currentViewWidth = imageView.getMaxWidth();
            if (currentViewWidth > 0) {
                width = currentViewWidth;
            }
        }
        if (width <= 0) {
            //屏幕宽度
            width = dm.widthPixels;
        }
        LogUtil.e("utils", "ImageView实际的宽度:" + width);
        return width;
    }


    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageURL(String imagePath) {
        setImageURL(imagePath, 0);
    }


    public void setImageURLByPlaceholder(String imagePath) {
        // The placeholder drawable is looked up by name through ResourceUtil, and no spinner is
        // shown for this load.
        int defaultPlaceholder = ResourceUtil.getIdByReflection(getContext(),"drawable","mobile_default_placeholder");
        setImageURL(imagePath, defaultPlaceholder,false);
    }

    public void setImageURL(String imagePath, int defaultImage) {
        setImageURL(imagePath, defaultImage, true);
    }

    public void setImageURL(String imagePath, int defaultImage, boolean showPro) {
        // The placeholder is applied before the path check. With an empty or null path the method
        // returns here, leaving the placeholder or the previous image shown and any earlier
        // runnable still running.
        if (defaultImage != 0) {
            imageView.setImageResource(defaultImage);
        }
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (showPro) {
            showProgressBar();
        }
        if (null != runnable) {
            runnable.setCancel(true);
        }
        // The cache flag is always true here, so each new load checks the cache file before going
        // to the network.
        runnable = new NetRunnable(this, true, imagePath);

        // Posting through the ImageView defers the start of the background task to the main
        // thread's message queue.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.runInBackground(runnable);
            }
        });
    }

    /**
     * Static, holding the view only through a WeakReference, so a pending download does not keep
     * the view alive after it is gone.
     */
    private static class NetRunnable implements Runnable {

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        /**
         * volatile because the flag is written on the main thread and read on background threads
         * and in posted runnables.
         */
        private volatile boolean isCancel;

        private final WeakReference<UrlImageView> ref;

        private final boolean isUseCache;

        private final String imagePath;

        NetRunnable(UrlImageView urlImageView, boolean isUseChache, String imagePath) {
            this.isUseCache = isUseChache;
            this.imagePath = imagePath;
            ref = new WeakReference<>(urlImageView);
        }

        /**
         * 缓存正确的图片
         */
        private void cacheImage(InputStream inputStream) {
            // Streams the input into a temp file in the cache directory, then renames it onto the
            // final name. useCacheImage, which only checks for a positive length, therefore never
            // sees a half-written file. On any IOException the temp file is deleted. The stream
            // must be positioned at its start; useNetWorkImage resets it first.
            FileOutputStream fos = null;
            File tmp = null;
            try {
                File file = new File(ApplicationContextHolder.get().getCacheDir(), getURLPath());
                tmp = File.createTempFile("img", null, ApplicationContextHolder.get().getCacheDir());
                fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // The stream is closed before the rename so that every byte is on disk. The
                // finally block covers the paths where an exception happened before this close.
                fos.close();
                if (!tmp.renameTo(file)) {
                    throw new IOException("rename failed");
                }
                LogUtil.i("utils","UrlImageView---cache image success");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e("utils","UrlImageView---cache image fail:"+e);
                if (tmp != null) {
                    tmp.delete();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 生成写入到本地的文件名
         */
        private String getURLPath() {
            StringBuilder sb = new StringBuilder();
            String[] urlSplit = imagePath.split("/");
            for (String s : urlSplit) {
                sb.append(s);
            }
            LogUtil.e("utils","UrlImageView---getURLPath："+sb);
            return sb.toString();
        }

        /**
         * 使用缓存的图片
         */
        private void useCacheImage() {
            if (isCancel) {
                return;
            }
            final UrlImageView urlImageView = ref.get();
            if (null == urlImageView)
                return;

            // Uses the same name that cacheImage writes to, so a finished download is found here
            // on later loads of the same path.
            final File file = new File(ApplicationContextHolder.get().getCacheDir(), getURLPath());
            //先确定文件是否存在，如果存在直接使用该图片

            if (file.length() > 0) {

                try {

                    //直接把文件呈现出来
                    final FileInputStream fis = new FileInputStream(file);
                    // Decoding happens on this background thread; only the view updates are posted
                    // to the main thread.
                    final Bitmap bitmap = getCompressBitmap(fis);
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked again when the post runs, because a detach
                            // or a new URL can arrive between posting and running.
                            if (isCancel) {
                                return;
                            }
                            urlImageView.dismissProgressBar();
                            urlImageView.imageView.setImageBitmap(bitmap);
                        }
                    });
                    LogUtil.i("utils","UrlImageView---use cache");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                useNetWorkImage();
                LogUtil.i("utils","UrlImageView---use network");
            }
        }

        private void useNetWorkImage() {

            // Cancellation and the view are checked on entry, and again before the bitmap is shown,
            // so a download already in progress still finishes but its bitmap is dropped.
            if (isCancel || null == ref.get()) {
                return;
            }
            LogUtil.i("utils",UrlImageView.class.getSimpleName()+"---start image fetch");
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(imagePath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read each time out after 15 seconds, which lands in the catch block
                // and its retry.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();

                    // The whole response is buffered in memory so it can be read twice: once to
                    // decode and once to write the cache file.
                    ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) > -1) {
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                        byteArrayOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    ByteArrayInputStream bis=new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    final Bitmap bitmap = getCompressBitmap(bis);
                    // After getCompressBitmap has consumed the stream, reset on a
                    // ByteArrayInputStream moves it back to its mark, which defaults to the start,
                    // so cacheImage gets every byte.
                    bis.reset();
                    // The cache is written on this background thread before the bitmap is posted,
                    // so the image is displayed only after the file write finishes.
                    cacheImage(bis);
                    if (null!=ref.get()){
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                UrlImageView view = ref.get();
                                if (isCancel || null == view) {
                                    return;
                                }
                                view.dismissProgressBar();
                                view.imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } else {
                    // Any non-200 code or exception waits 3 seconds and runs this task again as a
                    // new background job, until it is cancelled or the view is gone.
                    LogUtil.e("utils","UrlImageView---server error:"+code);
                    conn.disconnect();
                    Thread.sleep(3000);
                    ThreadUtil.runInBackground(this);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("utils","UrlImageView---server exception:"+e);
                if (conn != null) {
                    conn.disconnect();
                }
                // An interrupt during the back-off sleep is only logged, and the retry is still
                // scheduled.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                ThreadUtil.runInBackground(this);
            }  finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * 对图片进行压缩，防止oom的发生
         */
        public Bitmap getCompressBitmap(InputStream inputStream) {
            // Copies the stream into a byte array because it is decoded twice, first for bounds
            // only and then with the sample size. A read error is logged and decoding goes on with
            // the bytes read so far.
            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream input1 = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeStream(input1, null, options);
            options.inSampleSize = getInSampleSize(options);
            //读入内存运行
            options.inJustDecodeBounds = false;
            try {
                input1.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // BitmapFactory returns null when the bytes cannot be decoded, and that null is what
            // the caller then displays.
            return BitmapFactory.decodeStream(input1, null, options);
        }

        /**
         * 计算压缩比例的算法，防止oom
         */
        public int getInSampleSize(BitmapFactory.Options options) {
            // The sample size is the larger of the two rounded image-to-view ratios, and it is
            // applied only when either side of the image exceeds the view. For example, a
            // 2000x1000 image in a 500x400 view gives round(4.0)=4 and round(2.5)=3, so the result
            // is 4. An image no larger than the view keeps 1.
            int width = options.outWidth;
            LogUtil.d("utils","网络图片实际的宽度:" + width);
            int height = options.outHeight;
            LogUtil.d("utils","网络图片实际的高度:" + height);
            int inSampleSize = 1;
            int realViewWidth = 0;
            int realViewHeight = 0;
            // If the view has been collected, both sizes stay 0, so any image with a positive size
            // enters the scaling branch with a float division by zero.
            if (null != ref.get()) {
                realViewWidth = ref.get().realImageViewWith();
                realViewHeight = ref.get().realImageViewHeight();
            }
            //图片超出控件尺寸时才需要缩放
            if (width > realViewWidth || height > realViewHeight) {
                //计算宽度，压缩倍数和高度，压缩倍数
                int inSimpleWidth = Math.round((float) width / realViewWidth);
                int inSimpleHeight = Math.round((float) height / realViewHeight);
                inSampleSize = Math.max(inSimpleWidth, inSimpleHeight);
            }
            LogUtil.d("utils","压缩比率:" + inSampleSize);
            return inSampleSize;
        }

        @Override
        public void run() {
            // Retries call run again, so each retry checks the cache file before downloading.
            if (isUseCache) {

                useCacheImage();
            } else {
                useNetWorkImage();
            }
        }
    }


}
