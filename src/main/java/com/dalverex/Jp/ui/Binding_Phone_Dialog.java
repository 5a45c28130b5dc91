/*
 * Lets a logged-in user bind a phone number in two steps. First it requests an SMS code for the
 * typed number, then it submits the number and code together with the stored access token. The
 * constructor builds and shows the dialog. onClick handles the back, get-code and confirm views by
 * comparing view ids that are looked up by name. After a successful bind it calls the listener
 * with the number, saves the number in the LoginMemory preferences and opens the personal settings
 * dialog. The back view also returns to that dialog. sendMsg separately posts the last read number
 * to a caller's Handler.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalverex.Jp.Listeners.CallBack;
import com.dalverex.Jp.utils.MD5Utils;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.SendSmsTimerUtils;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定
 */
public class Binding_Phone_Dialog implements View.OnClickListener {
	private AlertDialog mAlertDialog;
	private Activity mActivity;
	private SharedPreferences preferences;

	private Button btn_get_code, btn_confirm_put;
	private ImageView img_back;
	private EditText edit_Phone_num, edit_code;
	private Handler handler;
	/**
	 * These hold the last values read from the input fields. binding_Phone_num is used later by
	 * the network callbacks and by sendMsg, so it always reflects the most recent click.
	 */
	private String binding_Phone_num, binding_phone_code;
	/**
	 * Called once the server accepts the binding.
	 */
	private BindingListener mBindingListener;

	public Binding_Phone_Dialog(Activity mActivity, BindingListener listener) {
		this.mBindingListener = listener;
		this.mActivity = mActivity;
		initUi();
	}

	public void initUi() {
		// These preferences supply the access_token used for the bearer header and receive
		// Phone_Num after a successful bind.
		preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
		int style = MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, style);
		builder.setTitle(null);
		// Landscape docks a panel on the left, half the screen wide and full height. Portrait uses
		// a separate layout docked at the bottom, full width and two thirds tall, which is 1280 px
		// on a 1920 px tall screen.
		if(dalverexUtil.getInstance().isLandscape(mActivity)){
			builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_binding_phone"), null));
			mAlertDialog = builder.create();
			mAlertDialog.getWindow().setGravity(Gravity.LEFT);
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			if (window != null) {
				int width = mActivity.getResources().getDisplayMetrics().widthPixels * 1 / 2;
				int height = WindowManager.LayoutParams.MATCH_PARENT;
				window.setLayout(width, height);
			}
		}else {
			builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_binding_phone_ver"), null));
			mAlertDialog = builder.create();
			mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			if (window != null) {
				int height = mActivity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
				int width = WindowManager.LayoutParams.MATCH_PARENT;
				window.setLayout(width, height);
			}
		}

		// Because the dialog cannot be cancelled, back presses and outside taps leave it open.
		mAlertDialog.setCancelable(false);
		img_back = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
		edit_Phone_num = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_Phone_num"));
		edit_code = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "edit_code"));
		btn_get_code = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_get_code"));
		btn_confirm_put = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_confirm_put"));

		// All three views send clicks to onClick on this object, which tells them apart by id.
		img_back.setOnClickListener(this);
		btn_confirm_put.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Log.d("game_sdk", "getid: " + v.getId());
		// Each branch compares against an id looked up by name through MResource, so the layouts
		// must use exactly these id names.
		if (v.getId() == MResource.getIdByName(mActivity, "id", "img_back")) {
			mAlertDialog.dismiss();
			// A new settings dialog is constructed in place of this one, and no reference to it is
			// kept.
			new Person_setting_Dialog(mActivity);
			Log.d("game_sdk", "mActivity_binding: " + mActivity);
		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_get_code"))                //获取验证码判空前
		{
			binding_Phone_num = edit_Phone_num.getText().toString().trim();
			// An empty number only shows a toast and sends nothing. The number's format is not
			// checked here.
			if (!binding_Phone_num.equals("")) {
				Map<String, String> map = new HashMap<>();
				map.put("mobile", binding_Phone_num);
				// The sign is built from the phone number alone with a fixed key, so the code
				// request and the bind request for one number carry the same sign.
				map.put("sign", MD5Utils.createSign(binding_Phone_num, "YOUR_PHONE_SIGN_KEY"));
				map.put("gameId", dalverexUtil.getInstance().GAME_ID);
				map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
				map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
				map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
				map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
				map.put("oaid", dalverexUtil.getInstance().OAID);
				map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
				map.put("clientType", "");
				OkhttpUtil.post(dalverexUtil.getInstance().get_Phone_code, map, new CallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
							String code = object.getString("code");
							// Only code "1" counts as success, and any other code shows the
							// server's msg. A missing code or msg key throws JSONException, which
							// is only printed, so the user sees no feedback.
							if ("1".equals(code)) {                                            //获取验证码成功后
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Starts a countdown on the get-code button that lasts
										// 60000 ms in 1000 ms steps, which is 60 ticks, and passes
										// it the two drawables. It goes through runOnUiThread so
										// the button is touched on the UI thread.
										new SendSmsTimerUtils(mActivity, btn_get_code, 60000, 1000,
												MResource.getIdByName(mActivity, "drawable", "btn_login_background_orange"),
												MResource.getIdByName(mActivity, "drawable", "btn_background_orange")).start();                        //计时器
									}
								});
							} else {
								String msg = object.getString("msg");
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// This int overload of Toast.makeText treats the value as a string resource id.
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
				mAlertDialog.show();
			}
		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_confirm_put"))        //绑定手机号判空前
		{
			binding_Phone_num = edit_Phone_num.getText().toString().trim();
			binding_phone_code = edit_code.getText().toString().trim();

			if (!binding_Phone_num.equals("")) {
				if (!binding_phone_code.equals("")) {
					// If no token is stored this is empty, and the header becomes just "Bearer ".
					String accessToken = preferences.getString("access_token", "");
					Map<String, String> map = new HashMap<>();
					map.put("mobile", binding_Phone_num);
					map.put("code", binding_phone_code);
					map.put("sign", MD5Utils.createSign(binding_Phone_num, "YOUR_PHONE_SIGN_KEY"));
					map.put("gameId", dalverexUtil.getInstance().GAME_ID);
					map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
					map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
					map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
					map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
					map.put("oaid", dalverexUtil.getInstance().OAID);
					map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
					map.put("clientType", "");
					Map<String, String> Headermap = new HashMap<>();
					// Unlike the code request, the bind request is authenticated with the stored
					// token as a bearer header.
					Headermap.put("authorization", "Bearer " + accessToken);
					OkhttpUtil.postHeader(dalverexUtil.getInstance().Binding_Phone, Headermap, map, new CallBack() {
						@Override
						public void onError(Call call, Exception e, int id) {
							Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject object = new JSONObject(response);

								String code = object.getString("code");
								if ("1".equals(code)) {                        //绑定成功
									// The listener runs before the dialog is dismissed and before
									// Phone_Num is written below. A listener that reads Phone_Num
									// from preferences therefore still sees the previous value.
									mBindingListener.success(binding_Phone_num);
									mAlertDialog.dismiss();
									new Person_setting_Dialog(mActivity);
									Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT).show();

									// commit() writes to disk synchronously on the calling thread.
									preferences.edit().putString("Phone_Num", binding_Phone_num).commit();

								} else {
									String msg = object.getString("msg");
									Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}


					});
				} else {
					Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "code_not_null"), Toast.LENGTH_SHORT).show();
					mAlertDialog.show();
				}
			} else {
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "please_put_phone_num"), Toast.LENGTH_SHORT).show();
				mAlertDialog.show();
			}
		}
	}

	/**
	 * Stores the handler, then on a new thread sends it a message with what 102 and the current
	 * binding_Phone_num under the key Phone_Num. The number is null if neither button has read the
	 * field yet.
	 */
	public void sendMsg(Handler handler) {
		this.handler = handler;
		new Thread(() -> {
			Message message = this.handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("Phone_Num", binding_Phone_num);
			message.what = 102;
			message.setData(bundle);
			this.handler.sendMessage(message);
		}).start();
	}

	/**
	 * 绑定成功回调
	 */
	public interface BindingListener {
		/**
		 * Receives the trimmed number that the server accepted.
		 */
		void success(String phone_Num);
	}
}
