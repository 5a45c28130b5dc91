/*
 * Builds and shows a dialog that cannot be cancelled, as soon as it is constructed, sized for the
 * current orientation. It holds a tip text, three images fetched from the first three URLs of the
 * given JSON array, a remind checkbox and a button. The first tick of the checkbox makes putCheck
 * post game and device details, with the stored access token as a bearer header. The button opens
 * the trimmed jump URL in a viewing activity when it has an http or https prefix. Both the button
 * and the back image close the dialog.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;

public class Add_WeChatdialog  implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_tips;
    private ImageView img_daoju;
    private ImageView img_daoju2;
    private ImageView img_daoju3;
    private CheckBox cb_remind;
    private Button btn_comment;
    private Activity mActivity;
    private WebView web_to_wechat;
    private AlertDialog mAlertDialog;
    private SharedPreferences preferences;
    /**
     * Makes only the first tick report; it is never reset, and unticking does not count.
     */
    private Boolean isfirst = true;

    /**
     * Only indexes 0, 1 and 2 are read, one for each image view.
     */
    private JSONArray jsonArray;//要加载的图片url
    private String des ;//描述语
    private String jumpUrl ;//点击要跳转的链接

    // 构造方法，接受网络请求获取的图片URL
    public Add_WeChatdialog(Activity mActivity, JSONArray jsonArray,String des,String jumpUrl) {

        this.mActivity = mActivity;
        this.jsonArray = jsonArray;
        this.des = des;
        // The value is trimmed once here so that the prefix test in onClick sees the scheme even
        // with leading spaces. A null jumpUrl throws at this point, before any UI is built.
        this.jumpUrl = jumpUrl.trim();
        // The dialog is built and shown during construction; callers make no separate show call.
        initUi();
    }

    private void putCheck() {
        //上报勾选状态及设备信息
        final String access_token = preferences.getString("access_token", "");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + access_token);
        HashMap<String,String> params = new HashMap<>();
        params.put("gameId",dalverexUtil.getInstance().GAME_ID);
        params.put("gameKey",dalverexUtil.getInstance().CLIENT_SECRET);
        params.put("gameVersion",dalverexUtil.getInstance().getVersionName(mActivity));
        params.put("sdkVersion",dalverexUtil.getInstance().SdkVersion);
        params.put("ssaid",dalverexUtil.getAndroidId(mActivity));
        params.put("oaid",dalverexUtil.getInstance().OAID);
        params.put("deviceName",dalverexUtil.getInstance().getSystemModel());
        params.put("clientType","");


        // Both callbacks are empty, so the outcome is neither shown nor retried, and the report is
        // sent once with no follow-up.
        OkhttpUtil.postHeader(dalverexUtil.getInstance().inviteWeixin, headers, params, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {



            }
        });

    }



    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);

        // Landscape uses the wide layout in a window half the screen width and three quarters of
        // its height. For example, 2400x1080 pixels gives 1200x810. Portrait uses the _ver layout
        // at full width.
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {

            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_addwechat"), null);

            builder.setView(view);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            //要在调用show之后设置
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            // 设置 dialog 的宽度
            if (window != null) {
                // The arithmetic is integer and runs left to right, so odd sizes round down; a
                // width of 2401 gives 1200.
                window.setLayout(mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2, mActivity.getResources().getDisplayMetrics().heightPixels * 3 / 4);
            }
        } else {
            View view = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_addwechat_ver"), null);

            builder.setView(view);
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            //要在调用show之后设置
            mAlertDialog.show();
            Window window = mAlertDialog.getWindow();
            // 设置 dialog 的宽度
            if (window != null) {
                // On a 1080x2400 portrait screen the height becomes 2400 * 7 / 10 = 1680 pixels.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getResources().getDisplayMetrics().heightPixels * 7 / 10);
            }
        }
        // With cancelling turned off, the back key does not close the dialog; only the back image
        // or the button do.
        mAlertDialog.setCancelable(false);

        // Views are found through the dialog by resource name. img_back, btn_comment, tv_tips and
        // cb_remind are used right away, so both layouts must contain them.
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
        tv_tips = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_tips"));
        img_daoju = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_daoju"));
        img_daoju2 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_daoju2"));
        img_daoju3 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_daoju3"));
        cb_remind = (CheckBox) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "cb_remind"));
        btn_comment = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_comment"));

        img_back.setOnClickListener(this);
        btn_comment.setOnClickListener(this);

        // An empty des keeps whatever text the layout gives tv_tips.
        if(!"".equals(des)){
            tv_tips.setText(des);
        }

        if(!"".equals(jsonArray)){
            // The three tasks start in order inside one try. If getString(1) throws because the
            // array holds only one URL, the first task still runs and the other two never start.
            try {
                // Each task downloads on a background thread and sets its own image view in
                // onPostExecute on the main thread.
                new DownloadImageTask().execute(jsonArray.getString(0));
                new DownloadImageTask2().execute(jsonArray.getString(1));
                new DownloadImageTask3().execute(jsonArray.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // putCheck runs only on a change to checked while isfirst is still true. A tick, untick
        // and tick again sends one report.
        cb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && isfirst){
                    isfirst = false;
                    putCheck();
                }
            }
        });



    }

    //图片下载
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Only params[0] is read; each task is executed with exactly one URL.
            String imageUrl = params[0];
            Bitmap bitmap = null;

            HttpURLConnection connection = null;
            try {
                // A bad URL, a connection error or an HTTP error status throws and is caught
                // below, leaving bitmap null. decodeStream also returns null for data it cannot
                // decode.
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // The try-with-resources block closes the stream before disconnect runs in
                // finally.
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                Log.d("game", "doInBackground: "+bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect(); // 断开连接
                }
            }

            // A null result makes onPostExecute show the failure toast instead of an image.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // A null bitmap and a missing image view both lead to the same short toast, so one
            // dialog can show up to three toasts.
            if (img_daoju != null&& result != null) {
                img_daoju.setImageBitmap(result);
                Log.d("game_sdk", "onPostExecute: "+result);
            } else {
                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //图片下载2
    private class DownloadImageTask2 extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUrl = params[0];
            Bitmap bitmap = null;

            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                Log.d("game", "doInBackground: "+bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect(); // 断开连接
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Same flow as the first task, but the image goes to img_daoju2.
            if (img_daoju2 != null&& result != null) {
                img_daoju2.setImageBitmap(result);
                Log.d("game_sdk", "onPostExecute: "+result);
            } else {
                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //图片下载3
    private class DownloadImageTask3 extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUrl = params[0];
            Bitmap bitmap = null;

            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                Log.d("game", "doInBackground: "+bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect(); // 断开连接
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Same flow as the first task, but the image goes to img_daoju3.
            if (img_daoju3 != null&& result != null) {
                img_daoju3.setImageBitmap(result);
                Log.d("game_sdk", "onPostExecute: "+result);
            } else {
                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

        @Override
    public void onClick(View v) {
        // Only clicks from img_back and btn_comment are wired, and their ids are looked up by name
        // on each click.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
            mAlertDialog.dismiss();
        } else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_comment")) {
            if (!jumpUrl.equals("") && (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://"))) {
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no activity can handle the link, startActivity throws and the dismiss below
                // is not reached.
                mActivity.startActivity(intent);
            }
            // Runs whether or not a link was opened.
            mAlertDialog.dismiss();
        }
    }
}
