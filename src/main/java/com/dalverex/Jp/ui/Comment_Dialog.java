/*
 * Shows a popup dialog that displays a tip text and three images loaded from URLs. After the user
 * follows a link, it fetches a code from the server and lets the user copy it. The constructor
 * stores its inputs and builds and shows the dialog at once through initUi. initUi inflates a
 * landscape or portrait layout, sizes the window, wires the buttons and starts three background
 * image downloads. Tapping the comment button opens jumpUrl, swaps the visible buttons and, five
 * seconds later, calls GetGiftCode. A successful response stores giftCode and posts message 1 to
 * handler, which fills the code view and mTextToCopy; the copy button reads that field, so it
 * copies something only after that message has run.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import java.util.StringJoiner;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click listener, but its onClick reacts only to the back image. Each View
 * keeps a single OnClickListener, so the anonymous listeners set later on the buttons replace this
 * one.
 */
public class Comment_Dialog implements View.OnClickListener {
    private Activity mactivity;
    private AlertDialog mAlertDialog;
    /**
     * Holds the image URLs; indexes 0, 1 and 2 feed the three download tasks in that order.
     */
    private JSONArray jsonArray;
    private ImageView img_back;
    private TextView tv_tips;
    private ImageView img_daoju;
    private ImageView img_daoju2;
    private ImageView img_daoju3;
    private Button btn_comment;
    private Button btn_copy;
    /**
     * Already trimmed in the constructor, so a URL made only of spaces counts as empty when initUi
     * checks it.
     */
    private String jumpUrl;
    private String des;
    /**
     * Stays null until GetGiftCode gets a successful response; until then the code view and
     * mTextToCopy hold null.
     */
    private String giftCode;
    private TextView tv_giftcode;
    private SharedPreferences preferences;
    private ImageView targetImageView;
    private StringJoiner mStringJoiner;
    private ClipboardManager mClipboardManager;
    /**
     * The value the copy button copies; it is set from giftCode both at setup and when handler
     * receives message 1.
     */
    private String mTextToCopy;

    /**
     * Built without an explicit Looper, so it runs on the Looper of the thread that constructs the
     * dialog. Message 1 carries no payload; the handler reads the giftCode field that onResponse
     * set just before sending.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tv_giftcode.setText(giftCode);
                // Rebuilds the clipboard service and joiner here too, so the copy listener works
                // with the code whichever setup path ran before.
                mStringJoiner = new StringJoiner("");
                mClipboardManager = (ClipboardManager) mactivity.getSystemService(Context.CLIPBOARD_SERVICE);
                mTextToCopy = giftCode;
                return true;
            }
            return false;
        }
    });

    /**
     * Builds and shows the dialog right away; url must be non-null, because trim() would otherwise
     * throw a NullPointerException before any UI exists.
     */
    public Comment_Dialog(Activity activity, JSONArray array, String des, String url) {
        mactivity = activity;
        jsonArray = array;
        this.des = des;
        jumpUrl = url.trim();
        initUi();
    }


    /**
     * Builds the same dialog as initUi, but hides the comment button and leaves the copy button
     * visible from the start. It then copies whatever giftCode held when it ran.
     */
    public void initUI() {
        preferences = mactivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity, MResource.getIdByName(mactivity,"style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        // Landscape uses half the screen width and three quarters of the height. For example, on a
        // 2400x1080 display that gives a 1200x810 window; integer math multiplies before dividing,
        // so the fractions are not truncated to zero.
        if (dalverexUtil.getInstance().isLandscape(mactivity)) {
            builder.setView(LayoutInflater.from(mactivity).inflate(MResource.getIdByName(mactivity,"layout","dialog_comment"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();  // 设置宽高的时候，应该在dialog.show()后面，否则不起作用
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = mactivity.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels * 1 / 2;
                int height = displayMetrics.heightPixels * 3 / 4;
                window.setLayout(width, height);
            }
        } else {
            builder.setView(LayoutInflater.from(mactivity).inflate(MResource.getIdByName(mactivity,"layout","dialog_comment_ver"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();  // 设置宽高的时候，应该在dialog.show()后面，否则不起作用
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = mactivity.getResources().getDisplayMetrics();
                int width = WindowManager.LayoutParams.MATCH_PARENT;
                // In portrait the width fills the parent and the height is three fifths of the
                // screen; on a 1080x2400 display that gives a height of 1440.
                int height = displayMetrics.heightPixels * 3 / 5;
                window.setLayout(width, height);
            }
        }
        // With cancel disabled, the back key and outside taps do nothing; the dialog closes only
        // through the back image or a successful copy.
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_back"));
        tv_tips = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "tv_tips"));
        img_daoju = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju"));
        img_daoju2 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju2"));
        img_daoju3 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju3"));
        btn_comment = (Button) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "btn_comment"));
        btn_copy = (Button) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "btn_copy"));
        tv_giftcode = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "tv_giftcode"));

        btn_comment.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        btn_comment.setVisibility(View.GONE);
        if (!"".equals(des)) {
            tv_tips.setText(des);
        }
        // The three getString calls run in order inside one try. If the array has, for example,
        // two entries, tasks 0 and 1 are already started when getString(2) throws JSONException,
        // so only the third image is skipped.
        if (!"".equals(jsonArray)) {
            try {
                new DownloadImageTask().execute(jsonArray.getString(0));
                new DownloadImageTask2().execute(jsonArray.getString(1));
                new DownloadImageTask3().execute(jsonArray.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // giftCode has not been fetched on this path, so the view and mTextToCopy start as null
        // unless an earlier response already set the field.
        tv_giftcode.setText(giftCode);
        mStringJoiner = new StringJoiner("");
        mClipboardManager = (ClipboardManager) mactivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mTextToCopy = giftCode;
        // Replaces the listener set on the copy button a few lines above, so the shared onClick no
        // longer handles this button.
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh joiner is made on each tap so text from an earlier tap is not appended
                // again.
                mStringJoiner = new StringJoiner("");
                if (mTextToCopy != null && !"".equals(mTextToCopy)) {
                    // The joiner has an empty delimiter, so adding one character at a time
                    // rebuilds the same text; for example, "AB12" becomes "A", "B", "1", "2" and
                    // then "AB12". The last index uses substring(i), which gives that single final
                    // character.
                    for (int i = 0; i < mTextToCopy.length(); i++) {
                        if (i == mTextToCopy.length() - 1) {
                            mStringJoiner.add(mTextToCopy.substring(i));
                        } else {
                            mStringJoiner.add(mTextToCopy.substring(i, i + 1));
                        }
                    }
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("", mStringJoiner.toString()));
                    Toast.makeText(mactivity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    // Closes the dialog only after the clip and toast succeed; an empty code
                    // leaves it open with a message telling the user to contact support.
                    mAlertDialog.dismiss();
                } else {
                    Toast.makeText(mactivity, "礼包码为空请联系客服", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs from the constructor, so every field it sets exists before the caller gets the object.
     * The copy button starts hidden and appears only after the comment button is tapped.
     */
    public void initUi() {
        preferences = mactivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity, MResource.getIdByName(mactivity,"style", "AlertDialog_PopupWindow"));
        builder.setTitle(null);
        if (dalverexUtil.getInstance().isLandscape(mactivity)) {
            builder.setView(LayoutInflater.from(mactivity).inflate(MResource.getIdByName(mactivity,"layout", "dialog_comment"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();  // 设置宽高的时候，应该在dialog.show()后面，否则不起作用
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = mactivity.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels * 1 / 2;
                int height = displayMetrics.heightPixels * 3 / 4;
                window.setLayout(width, height);
            }
        } else {
            builder.setView(LayoutInflater.from(mactivity).inflate(MResource.getIdByName(mactivity,"layout", "dialog_comment_ver"), null));
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mAlertDialog.show();  // 设置宽高的时候，应该在dialog.show()后面，否则不起作用
            Window window = mAlertDialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = mactivity.getResources().getDisplayMetrics();
                int width = WindowManager.LayoutParams.MATCH_PARENT;
                int height = displayMetrics.heightPixels * 3 / 5;
                window.setLayout(width, height);
            }
        }
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_back"));
        tv_tips = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "tv_tips"));
        img_daoju = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju"));
        img_daoju2 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju2"));
        img_daoju3 = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "img_daoju3"));
        btn_comment = (Button) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "btn_comment"));
        btn_copy = (Button) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "btn_copy"));
        tv_giftcode = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mactivity,"id", "tv_giftcode"));

        btn_comment.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        // The copy button keeps the shared listener unless jumpUrl is non-empty; in that case it
        // is hidden and never made visible here.
        btn_copy.setVisibility(View.GONE);
        if (!"".equals(des)) {
            tv_tips.setText(des);
        }
        if (!"".equals(jsonArray)) {
            try {
                new DownloadImageTask().execute(jsonArray.getString(0));
                new DownloadImageTask2().execute(jsonArray.getString(1));
                new DownloadImageTask3().execute(jsonArray.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Wires both action buttons only when a jump URL exists. Otherwise the comment button
        // keeps the shared listener, which ignores it, and only the back image works.
        if (!"".equals(jumpUrl)) {
            btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Intent has data but no explicit action. If startActivity throws, for
                    // example because no app can handle the URI, a toast asks the user to check
                    // that the needed app is installed, and the delayed fetch still starts.
                    Intent intent = new Intent();
                    try {
                        intent.setData(Uri.parse(jumpUrl));
                        mactivity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mactivity, "请检查是否安装Tap应用", Toast.LENGTH_LONG).show();
                    }
                    // Request the gift code on the UI thread after a 5 second delay
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An interrupt ends the wait early, but the code fetch is still
                                // posted because the catch only logs the exception.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mactivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides and disables the comment button before the request so
                                    // a second tap cannot start another fetch.
                                    btn_comment.setVisibility(View.GONE);
                                    btn_comment.setEnabled(false);
                                    GetGiftCode();
                                }
                            });
                        }
                    }).start();
                    // Runs right after the thread starts, without waiting for it. The copy button
                    // appears and the back image disappears at once, so until the response
                    // arrives, tapping copy shows the empty-code message.
                    btn_copy.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                }
            });

            // Same copy logic as in initUI; it replaces the shared listener that was set on this
            // button earlier.
            btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStringJoiner = new StringJoiner("");
                    if (mTextToCopy != null && !"".equals(mTextToCopy)) {
                        for (int i = 0; i < mTextToCopy.length(); i++) {
                            if (i == mTextToCopy.length() - 1) {
                                mStringJoiner.add(mTextToCopy.substring(i));
                            } else {
                                mStringJoiner.add(mTextToCopy.substring(i, i + 1));
                            }
                        }
                        mClipboardManager.setPrimaryClip(ClipData.newPlainText("", mStringJoiner.toString()));
                        Toast.makeText(mactivity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        mAlertDialog.dismiss();
                    } else {
                        Toast.makeText(mactivity, "礼包码为空请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posts the saved access token and device and game details to the code endpoint. Only a
     * response whose code is "1" and whose data is non-empty reaches handler; every other outcome
     * shows a load-failure toast and brings the back image back, so the user can leave.
     */
    private void GetGiftCode() {
        // Reads the token from the same "LoginMemory" preferences file opened during setup; if it
        // is missing, the header becomes "Bearer " with nothing after it.
        String access_token = preferences.getString("access_token", "");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + access_token);
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", dalverexUtil.getInstance().GAME_ID);
        params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mactivity));
        params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        params.put("ssaid", dalverexUtil.getAndroidId(mactivity));
        params.put("oaid", dalverexUtil.getInstance().OAID);
        params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        // clientType is sent as an empty string on every request.
        params.put("clientType", "");

        OkhttpUtil.postHeader(dalverexUtil.getInstance().getCode, headers, params, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(mactivity, "礼包码加载失败请联系客服", Toast.LENGTH_LONG).show();
                img_back.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("game_sdk", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if "code" or "data" is missing. The catch
                    // then falls through to the failure toast below, as it does for a non-"1"
                    // code.
                    if ("1".equals(jsonObject.getString("code"))) {
                        giftCode = jsonObject.getString("data");
                        if (!"".equals(giftCode)) {
                            // Goes through handler instead of touching the views directly, so the
                            // code view and copy text are updated on the handler's thread.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when the code is not "1", when data is empty, or when parsing failed;
                // the successful path returns before this point.
                Toast.makeText(mactivity, "礼包码加载失败请联系客服", Toast.LENGTH_LONG).show();
                img_back.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Looks up the back image's id by name on each click; any other view that reaches this
        // listener is ignored.
        if (v.getId() == MResource.getIdByName(mactivity,"id", "img_back")) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Downloads one image URL in the background and shows it in img_daoju. A null bitmap, from a
     * bad URL, a failed connection or bytes that do not decode, leads to a "download failed"
     * toast.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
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
                // try-with-resources closes the stream even if decoding throws, and finally then
                // disconnects the connection. Any exception leaves bitmap null, which is what gets
                // returned.
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                Log.d("game", "doInBackground: " + bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread. It checks the view as well as the bitmap, so a layout
            // without this view also produces the failure toast.
            if (img_daoju != null && bitmap != null) {
                img_daoju.setImageBitmap(bitmap);
                Log.d("game_sdk", "onPostExecute: " + bitmap);
            } else {
                Toast.makeText(mactivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same download and display flow as the first task, but its result goes into img_daoju2.
     */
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
                Log.d("game", "doInBackground: " + bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (img_daoju2 != null && bitmap != null) {
                img_daoju2.setImageBitmap(bitmap);
                Log.d("game_sdk", "onPostExecute: " + bitmap);
            } else {
                Toast.makeText(mactivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same download and display flow as the first task, but its result goes into img_daoju3.
     */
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
                Log.d("game", "doInBackground: " + bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Each task touches only its own image view, so the three downloads can finish in any
            // order.
            if (img_daoju3 != null && bitmap != null) {
                img_daoju3.setImageBitmap(bitmap);
                Log.d("game_sdk", "onPostExecute: " + bitmap);
            } else {
                Toast.makeText(mactivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
