/*
 * Shows a dialog that cannot be cancelled, asks a server for the player's gift code and lets the
 * player copy it. The constructor runs initUi(), which picks a landscape or portrait layout, shows
 * and sizes the dialog, binds its views, then calls checkMode() to post the stored access token
 * and device details. In the response, data.type 2 stores the code in giftCode, reveals the code
 * views and posts message 2 to handler, which fills tv_giftcode and wires the copy button. Other
 * types post messages that make handler set tv2's text. The back image dismisses the dialog.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuliDialog implements View.OnClickListener {

    private ImageView img_back;
    private Activity mActivity;

    private String des;
    private String images;
    private String otherUrl;
    private LinearLayout layout_pinjia;
    private LinearLayout layout_pinjia1;
    private TextView tv1;
    private TextView tv2;
    private TextView tv_giftcode;
    private Button btn_copy;
    private SharedPreferences preferences;
    private JSONArray jsonArray;

    private ClipboardManager mClipboardManager;
    private StringJoiner mStringJoiner;
    private String giftCode;

    /**
     * Built with only a callback, so it uses the Looper of the thread that constructs the dialog,
     * and the network callback reaches the views through it. Returning false lets Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only case 2 carries data: checkMode() sets giftCode before it sends this
                // message.
                case 2:
                    if (!"".equals(giftCode)) {
                        btn_copy.setVisibility(View.VISIBLE);
                        tv_giftcode.setText("礼包码：" + giftCode);
                        // Replaces the listener that initUi() set to this, so from now on the copy
                        // button no longer routes to onClick(View).
                        btn_copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click makes a fresh joiner with an empty delimiter and adds
                                // one character per step, the last one through substring(i). So
                                // "AB12" comes out as "AB12" again.
                                mStringJoiner = new StringJoiner("");
                                if (!"".equals(giftCode)) {
                                    for (int i = 0; i < giftCode.length(); i++) {
                                        if (i == giftCode.length() - 1) {
                                            mStringJoiner.add(giftCode.substring(i));
                                        } else {
                                            mStringJoiner.add(giftCode.substring(i, i + 1));
                                        }
                                    }

                                    // mClipboardManager is assigned at the end of initUi(), before
                                    // any click can reach here. The dialog is dismissed once the
                                    // code is copied.
                                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("",
                                            mStringJoiner.toString()));
                                    Toast.makeText(mActivity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                                    mAlertDialog.dismiss();
                                } else {
                                    Toast.makeText(mActivity, "礼包码为空请联系客服", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                // Messages 1, 3 and 4 from checkMode() all land here.
                default:
                    tv2.setText("暂无活动");
                    break;
            }
            return false;
        }
    });
    private AlertDialog mAlertDialog;


    /**
     * The dialog is built and shown right away, so the caller needs no further call to display it.
     */
    public FuliDialog(Activity activity) {
        this.mActivity = activity;

        initUi();
    }

    /**
     * Sends the token saved under LoginMemory as a Bearer header. With no saved token the header
     * is "Bearer " followed by nothing.
     */
    private void checkMode() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        final String token = preferences.getString("access_token", "");
        //header
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + token);

        Map<String, String> params = new HashMap<>();
        params.put("gameId", dalverexUtil.getInstance().GAME_ID);
        params.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        params.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        params.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        params.put("ssaid", dalverexUtil.getAndroidId(mActivity));
        params.put("oaid", dalverexUtil.getInstance().OAID);
        params.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        params.put("clientType", "");


        OkhttpUtil.postHeader(dalverexUtil.getInstance().checkcode, headers, params, new CallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure only shows a toast, and the code views stay hidden.
                Toast.makeText(mActivity, "礼包码加载失败请联系客服", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("game_sdk", "onResponse: " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // getString throws JSONException when code, msg, data or type is missing. The
                    // catch below only logs it, so the dialog stays unchanged.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("1".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String type = data.getString("type");
                        if ("1".equals(type)) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } else if ("2".equals(type)) {
                            // These views are revealed here in the callback, while handler case 2
                            // fills their text afterwards.
                            layout_pinjia1.setVisibility(View.VISIBLE);
                            tv1.setVisibility(View.VISIBLE);
                            btn_copy.setVisibility(View.VISIBLE);
                            giftCode = data.getString("code");
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else if ("3".equals(type)) {
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        } else if ("4".equals(type)) {
                            Message message = new Message();
                            message.what = 4;
                            handler.sendMessage(message);
                        }
                    } else {
                        // Any code other than "1" shows the server's msg as a toast.
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The order matters here. The dialog is shown before findViewById because AlertDialog installs
     * its content view on its first show. checkMode() runs only after the views are bound, so the
     * callback can use them.
     */
    public void initUi() {
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow"));
        mBuilder.setTitle(null);
        if (dalverexUtil.getInstance().isLandscape(mActivity)) {
            mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "fuli_dialog"), null));
            mAlertDialog = mBuilder.create();
            // Landscape: docked left, half the screen wide and full height, so a screen 1920 px
            // wide gives a window 960 px wide.
            mAlertDialog.getWindow().setGravity(Gravity.LEFT);
            mAlertDialog.show();

            Window window = mAlertDialog.getWindow();
            if (window != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setLayout(width, height);
            }
        } else {
            mBuilder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "fuli_dialog_ver"), null));
            mAlertDialog = mBuilder.create();
            // Portrait: docked at the bottom, full width and two thirds of the height, so a screen
            // 2400 px tall gives a window 1600 px tall.
            mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            mAlertDialog.show();

            Window window = mAlertDialog.getWindow();
            if (window != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
                window.setLayout(width, height);
            }
        }


        // The back key and outside taps cannot close it. Only img_back or a successful copy do.
        mAlertDialog.setCancelable(false);
        img_back = (ImageView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
        layout_pinjia = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "layout_pinjia"));
        layout_pinjia1 = (LinearLayout) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "layout_pinjia1"));
        tv1 = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv1"));
        tv2 = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv2"));
        tv_giftcode = (TextView) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_giftcode"));
        btn_copy = (Button) mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_copy"));

        img_back.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        // The copy button and the code row start hidden until the server returns type 2.
        btn_copy.setVisibility(View.GONE);

        layout_pinjia1.setOnClickListener(this);
        layout_pinjia.setOnClickListener(this);
        layout_pinjia1.setVisibility(View.GONE);
        tv1.setVisibility(View.GONE);


        des = preferences.getString("des", "");
        images = preferences.getString("images", "");
        otherUrl = preferences.getString("otherUrl", "");

        // An empty or malformed images string throws here and leaves jsonArray null.
        try {
            jsonArray = new JSONArray(images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkMode();

        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Only img_back acts here. Clicks on layout_pinjia, layout_pinjia1 and btn_copy (until
        // handler rebinds it) fall through with no effect.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
            mAlertDialog.dismiss();
        }
    }
}
