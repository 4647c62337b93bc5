/*
 * Static helpers called from activities and views. They build date strings from the current clock
 * with Calendar and SimpleDateFormat, set up a WebView that mirrors load progress into a
 * ProgressBar, and chain date and time dialogs that write the choice into a TextView. They also
 * launch PictureSelector camera and gallery screens whose results return through the calling
 * activity's result callback, load images with Glide, and show a bottom address-picker popup over
 * a dimmed window. The class keeps no state; setWindowAlpha is shared, called by showAddressPicker
 * to dim the window on show and restore it on dismiss. showAddressPicker, setupSwipeRefresh and
 * adjustForKeyboard install listeners that keep acting after the call returns.
 */
package com.hyphenate.menchuangmaster.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.widget.AddressPickerView;
import com.hyphenate.menchuangmaster.widget.PinchImageView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AppUtils {

    /**
     * Reads versionName of the app's own package from PackageManager; if the lookup throws
     * NameNotFoundException the fixed fallback text is returned instead. The local named
     * versionCode holds the version name, not the numeric code.
     */
    public static String getVersionName(Context context) {
        String versionCode = "版本号未知";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //获取上个月的同一天
    public static String getLastMonthDate() {
        // Calendar.add with MONTH -1 clamps the day when the previous month is shorter, so 31
        // March becomes the last day of February rather than an overflow into March; the result is
        // therefore not always the same day number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, -1);  //设置为前一个月
        return sdf.format(calendar.getTime());
    }

    //获取本月的第一天
    public static String getMonthStartDate() {
        // Only the day field is changed; the pattern drops the time, so the result is the current
        // year and month with day 01.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(calendar.getTime());
    }

    public static String getCurrentDateTime() {

        // Slashes and a 24-hour clock: the same pattern TimeUtils.formatRelativeTime and
        // TimeUtils.daysUntil parse, so strings made here can be passed to them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        return sdf.format(dNow);
    }

    public static String getTwoWeeksAgoDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        // Day arithmetic rolls over month and year boundaries, e.g. 10 January minus 14 days gives
        // 27 December of the previous year.
        calendar.add(Calendar.DAY_OF_MONTH, -14);  //设置为14天前
        return sdf.format(calendar.getTime());
    }

    /**
     * Same steps as the 14-day version with a 7-day step, formatted as yyyy.MM.dd.
     */
    public static String getOneWeekAgoDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.DAY_OF_MONTH, -7);  //设置为7天前
        return sdf.format(calendar.getTime());
    }


    /**
     * Configures the given WebView, installs a client that keeps navigation inside the view and a
     * chrome client that drives progressBar, then starts loading url.
     */
    public static void loadWebPage(WebView webView, final ProgressBar progressBar, String url) {

        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        // Wide viewport together with overview mode below makes pages that declare a wider layout
        // open zoomed out to the screen width.
        webSettings.setUseWideViewPort(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置webview 缓存模式cache;
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The overrides for page start and finish only call super, so they add no behavior beyond
        // the default client.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 网页加载完成
             */
            @Override
            public void onPageFinished(WebView mWebView, String url) {
                super.onPageFinished(mWebView, url);
            }

            /**
             * 网页开始加载
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 拦截Ssl错误
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                //证书有误时不再继续加载
                sslErrorHandler.cancel();
            }

            // Both overloads return false, so the WebView loads every link itself instead of
            // handing it to the system; the request-based and String-based versions are both
            // overridden so either callback path behaves the same.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return false;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            //获得网页的加载进度并显示
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again and moves it,
                // so a later navigation shows the bar anew.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

        // loadUrl comes last so the settings and both clients set above already apply to the first
        // request.
        webView.loadUrl(url);
    }

    /**
     * Opens a date dialog preset to today; when a date is set it opens a 24-hour time dialog
     * preset to the current hour and minute, and only after both are set writes yyyy.MM.dd HH:mm
     * into textView. Cancelling either dialog leaves textView unchanged.
     */
    public static void showDateTimePicker(final Activity activity, final TextView textView) {
        // Read once when the method runs, so both dialogs start from that moment even if the user
        // waits before picking.
        Calendar dienstBeg = Calendar.getInstance();
        new DatePickerDialog(activity, R.style.my_dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        String monthString = "" + (month + 1);
                        String dayString = "" + day;
                        // month is zero-based, so month < 9 means the shown value month + 1 has
                        // one digit: month 8 becomes "09" and month 9 becomes "10".
                        if (month < 9) {
                            monthString = "0" + monthString;
                        }
                        if (day < 10) {
                            dayString = "0" + dayString;
                        }
                        // monthString and dayString are reassigned above, so they are not
                        // effectively final; these final copies are what the anonymous time
                        // listener can capture.
                        final String monthStringFinal = monthString;
                        final String dayStringFinal = dayString;
                        new TimePickerDialog(activity, R.style.my_dialog, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                String hourStrings = "" + hourOfDay;
                                String minuteStrings = "" + minute;
                                // Hour and minute are padded to two digits, e.g. hour 9 and minute
                                // 5 become "09:05".
                                if (hourOfDay < 10) {
                                    hourStrings = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    minuteStrings = "0" + minute;
                                }
                                textView.setText(year + "." + monthStringFinal + "." + dayStringFinal + " " + hourStrings + ":" + minuteStrings);
                            }
                        }, dienstBeg.get(Calendar.HOUR_OF_DAY), dienstBeg.get(Calendar.MINUTE), true).show();

                    }
                }, dienstBeg.get(Calendar.YEAR),
                dienstBeg.get(Calendar.MONTH),
                dienstBeg.get(Calendar.DAY_OF_MONTH)).show();
    }


    //打开相机拍摄
    public static void openImageCamera(Activity activity, boolean enableCropGif, boolean freeStyleCropEnabled) {
        // The photo goes under StoragePaths.storageDir, and the result returns to the activity
        // with PictureConfig.REQUEST_CAMERA.
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setOutputCameraDir(StoragePaths.storageDir)
                .forResultActivity(PictureConfig.REQUEST_CAMERA);
    }

    //打开手机系统的相册选择文件
    public static void openGallery(Activity activity, boolean enableCropGif, boolean freeStyleCropEnabled, int imgCount) {

        // Opens the system picker for images and videos (ofAll) in single-selection mode; the
        // chosen item comes back to activity's result callback under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity)
                .openSystemGallery(SelectMimeType.ofAll())
                .setSelectionMode(SelectModeConfig.SINGLE).forSystemResultActivity(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Inflates the area-selection layout, hands the caller's listener to its AddressPickerView,
     * and shows it in the caller-supplied popupWindow at the bottom of rootView's window, full
     * width. context is cast to Activity for setWindowAlpha, so it must be an Activity or the cast
     * throws ClassCastException.
     */
    public static void showAddressPicker(final Context context, View rootView, PopupWindow popupWindow, AddressPickerView.AddressPickerSureListener addressPickerSureListener) {
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_area_select, null, false);
        AddressPickerView addressPickerView = popView.findViewById(R.id.address_picker);

        addressPickerView.setOnAddressPickerSure(addressPickerSureListener);

        popupWindow.setFocusable(true);//设置popupwindow是否获取焦点
        popupWindow.setOutsideTouchable(true);//点击外部popueWindow消失,首先设置popupWindow可点击，才能监听到外部点击事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景，点击弹框外部区域关闭弹框，这段代码几乎是必须的
        popupWindow.setAnimationStyle(R.style.MyPopWindowBottomAnim);//底部弹出动画
        // The window is dimmed before the popup appears, and the dismiss listener restores alpha
        // 1.0, so closing by outside touch, back key or a dismiss call all undo the dimming.
        setWindowAlpha(0.5f, (Activity) context);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f, (Activity) context);
            }
        });
        // Content and size are set before showAtLocation; WRAP_CONTENT height lets the picker take
        // only the room it needs at the bottom.
        popupWindow.setContentView(popView);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }


    /**
     * alpha covers the whole activity window; the attributes are read, changed and written back
     * because the change takes effect only through setAttributes.
     */
    public static void setWindowAlpha(float alpha, Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }
    /**
     * Same date dialog as showDateTimePicker without the time step; writes yyyy.MM.dd, the pattern
     * getCurrentDate and the other date helpers here also use.
     */
    public static void showDatePicker(Activity activity, final TextView tvSetDate) {
        Calendar dienstBeg = Calendar.getInstance();
        new DatePickerDialog(activity, R.style.my_dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,

                                          int month, int day) {
                        String monthString = "" + (month + 1);
                        String dayString = "" + day;

                        // Zero-based month again: month 0 shows as "01", month 11 as "12".
                        if (month < 9) {
                            monthString = "0" + monthString;
                        }

                        if (day < 10) {
                            dayString = "0" + dayString;
                        }
                        tvSetDate.setText(year + "." + monthString + "." + dayString);

                    }
                }, dienstBeg.get(Calendar.YEAR),

                dienstBeg.get(Calendar.MONTH),
                dienstBeg.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Deletes a file, or a directory depth-first: every child is deleted recursively before the
     * directory itself, since a directory can only be removed once it is empty. A path that does
     * not exist is only logged.
     */
    public static void deleteFile(File file) {
        Log.i("clearCache", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // For a directory this removes it after its children are gone; for a plain file the
            // file was already removed in the branch above.
            file.delete();
        } else {
            Log.e("clearCache", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Glide ties the request to context's lifecycle and shows defualtResId only if the load fails;
     * no placeholder is set.
     */
    public static void loadImage(Context context, int defualtResId, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.error(defualtResId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Like loadImage, but the picture is cached in memory only, never in a disk file.
     */
    public static void loadImageCacheInNofile(Context context, int defualtResId, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // DiskCacheStrategy.NONE keeps both the source data and the decoded image out of Glide's
        // disk cache, so a new load fetches url again unless the image is still in memory.
        options.error(defualtResId).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }


    //打开相机录像
    public static void openVideoCamera(Activity activity, boolean enableCropGif, boolean freeStyleCropEnabled) {
        // Records video into StoragePaths.storageDir; it uses the same
        // PictureConfig.REQUEST_CAMERA code as openImageCamera, so the activity's result handler
        // receives photos and videos under one request code and must tell them apart from the
        // returned media.
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofVideo())
                .setOutputCameraDir(StoragePaths.storageDir)
                .forResultActivity(PictureConfig.REQUEST_CAMERA);
    }



    /**
     * Shows url full screen in a PinchImageView inside a dialog without a title bar; MATRIX scale
     * type lets the view's own matrix handle pinch and pan. The dialog is shown while Glide is
     * still loading asynchronously, so the image, or the error drawable, appears when the load
     * ends. A tap on the image closes the dialog.
     */
    public static void showImageDialog(Context context, String url, int defualtResId) {
        final Dialog imageDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        PinchImageView imageView = new PinchImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        RequestOptions options = new RequestOptions();
        options.error(defualtResId);
        Glide.with(context).load(url).apply(options).into(imageView);
        imageDialog.setContentView(imageView);
        imageDialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog.dismiss();
            }
        });
    }



    /**
     * Styles the layout (300 px pull distance, two app colors on a white disc, default size) and,
     * on each pull, keeps the spinner running for a fixed 1500 ms before calling
     * releasable.release() and stopping it. The delay is the same no matter what release() does.
     */
    public static void setupSwipeRefresh(Context context, final SwipeRefreshLayout refreshLayout, final Releasable releasable) {
        refreshLayout.setDistanceToTriggerSync(300);//设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.progress_colorOne), context.getResources().getColor(R.color.progress_colorTwo));
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                //  refresh data here
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releasable.release();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    public static Uri getFileUri(Context context, File file) {
        // Null arguments fail at once with an explicit NullPointerException, before the version
        // check.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.hyphenate.menchuangmaster.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Today as yyyy.MM.dd, the pattern the pickers and other date helpers here use; zero padding
     * makes such strings sort in date order as plain text.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dNow = new Date(System.currentTimeMillis()); //当前时间
        return sdf.format(dNow);
    }


    /**
     * Adds a global layout listener to root; on every layout pass it reads the visible window
     * frame to judge whether the soft keyboard is showing, scrolls root up so input sits above it,
     * and scrolls back to the top when the keyboard closes.
     */
    public static void adjustForKeyboard(final View root, final View input) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                Rect r = new Rect();

                root.getWindowVisibleDisplayFrame(r);

                int screenHeight = root.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.

                // if keypad is shown, the r.bottom is smaller than that before.

                int keypadHeight = screenHeight - r.bottom;

                // The keyboard counts as open when the covered strip is more than a quarter of the
                // root view's height. Example: height 2000 and r.bottom 1200 give 800 > 500, so
                // open; r.bottom 1900 gives 100, so closed.
                if (keypadHeight > screenHeight / 4) {

                    // keyboard is opened

                    int[] location = new int[2];
                    input.getLocationInWindow(location);

                    // How far input's bottom edge reaches past the visible frame; e.g. input top
                    // 1100, height 150 and r.bottom 1200 give 50, so root scrolls up by 50.
                    int scrollHeight = (location[1] + input.getHeight()) - r.bottom;

                    if (scrollHeight > 0) {
                        // scrollBy is relative; the next layout pass measures input after this
                        // scroll, so once it is fully visible scrollHeight is zero or less and
                        // nothing moves. scrollTo(0, 0) in the closed branch resets the total
                        // offset.
                        root.scrollBy(0, scrollHeight);
                    }

                } else {

                    // keyboard is closed

                    root.scrollTo(0, 0);
                }
            }

        });
    }

    /**
     * Draws one random character per position from the template, with replacement, so characters
     * can repeat; the length equals the template length, giving 36 lowercase letters and digits,
     * or 10 digits when number is true.
     */
    public static String randomString(boolean number){
        //1.模板
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        if(number){
            str = "1234567890";
        }
        Random r = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<str.length();i++){
            int num = r.nextInt(str.length());
            char ch = str.charAt(num);
            buffer.append(ch);
        }
        return buffer.toString();
    }
}
