/*
 * Verifies the user's currently stored phone number before letting them bind a new one. The dialog
 * shows the stored number after passing it through a utility formatter. The user requests an SMS
 * code to that number, enters it in a VerifyCodeView and confirms. checkPhone sends the number and
 * code with the bearer token. On success this dialog closes and a Binding_Phone_Dialog opens,
 * whose listener saves the new number under two preference keys. The code is captured only when
 * the code view reports complete input; it is held in getcodeNum and read on confirm.
 */
package com.dalverex.Jp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.dalverex.Jp.utils.MD5Utils;
import com.dalverex.Jp.utils.MResource;
import com.dalverex.Jp.utils.OkhttpUtil;
import com.dalverex.Jp.utils.dalverexUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定
 */
public class Change_Binding_Dialog implements View.OnClickListener {

	private AlertDialog mAlertDialog;
	/**
	 * Read from Person_Phone_num during initUi and used as the mobile value in both requests. It
	 * is empty if nothing is stored.
	 */
	private String phone_num;
	/**
	 * Starts empty, so confirm is refused until the code view reports complete input. After that
	 * it keeps the last complete value.
	 */
	private String getcodeNum = "";
	private  Activity mActivity;
	private SharedPreferences preferences;

	private TextView tv_person_phone_num;
	private ImageView img_back;
	private VerifyCodeView verifyCodeView;
	private Button btn_confirm_put, btn_get_code;

	public Change_Binding_Dialog(Activity mActivity) {
		this.mActivity = mActivity;
		preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
		initUi();
	}

	//验证当前手机号
	public void checkPhone() {
		final String accessToken = preferences.getString("access_token", "");
		Map<String, String> headermap = new HashMap<>();
		headermap.put("authorization", "Bearer " + accessToken);
		Map<String, String> map = new HashMap<>();
		// Sends the stored number rather than any typed one, together with the code captured from
		// the code view.
		map.put("mobile", phone_num);
		map.put("code", getcodeNum);
        map.put("sign", MD5Utils.createSign(phone_num, "YOUR_PHONE_SIGN_KEY"));
        map.put("gameId", dalverexUtil.getInstance().GAME_ID);
        map.put("gameKey", dalverexUtil.getInstance().CLIENT_SECRET);
        map.put("gameVersion", dalverexUtil.getInstance().getVersionName(mActivity));
        map.put("sdkVersion", dalverexUtil.getInstance().SdkVersion);
        map.put("ssaid", dalverexUtil.getAndroidId(mActivity));
        map.put("oaid", dalverexUtil.getInstance().OAID);
        map.put("deviceName", dalverexUtil.getInstance().getSystemModel());
        map.put("clientType", "");
		OkhttpUtil.postHeader(dalverexUtil.getInstance().verifyPhone, headermap, map, new CallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = new JSONObject(response);
					String code = object.getString("code");
					// On code "1" this dialog closes and the binding dialog opens right away. Any
					// other code shows the server's msg and leaves this dialog open for another
					// try.
					if ("1".equals(code)) {

						mAlertDialog.dismiss();
						Toast toast = Toast.makeText(mActivity, "核验成功", Toast.LENGTH_SHORT);
						// With CENTER gravity, these offsets move the toast 25 px left and 80 px
						// down from the centre.
						toast.setGravity(Gravity.CENTER, -25, 80);
						toast.show();
						new Binding_Phone_Dialog(mActivity, new Binding_Phone_Dialog.BindingListener() {
							@Override
							public void success(String phone_Num) {
								// Writes the new number under both Phone_Num and Phone_num2.
								// Binding_Phone_Dialog then writes Phone_Num again with the same
								// value after this returns.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("Phone_Num", phone_Num);
								editor.putString("Phone_num2", phone_Num);
								editor.commit();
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
	}

	//获取验证码
	public void getCode() {
		Map<String, String> map = new HashMap<>();
		// Requests an SMS code for the stored number. Unlike checkPhone, this request carries no
		// token header.
		map.put("mobile", phone_num);
		map.put("sign", MD5Utils.createSign(phone_num, "YOUR_PHONE_SIGN_KEY"));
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
				// The button was hidden when clicked, so a network failure makes it visible again.
				// After any response, successful or not, it stays hidden.
				btn_get_code.setVisibility(View.VISIBLE);
				Toast.makeText(mActivity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = new JSONObject(response);
					String code = object.getString("code");
					// msg is read before code is checked, so a response without msg throws and
					// shows nothing, even on success. Both branches show the server's msg.
					String msg = object.getString("msg");
						if ("1".equals(code)) {

							Toast.makeText(mActivity,msg, Toast.LENGTH_SHORT).show();
		      			}
						else
						{
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
	}

	public void initUi() {
		preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
		int style = MResource.getIdByName(mActivity, "style", "AlertDialog_PopupWindow");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, style);
		builder.setTitle(null);
		// Landscape docks a half-width, full-height panel on the left. Portrait uses a separate
		// layout at the bottom, full width and two thirds tall.
		if(dalverexUtil.getInstance().isLandscape(mActivity)){
			builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_change_binding"), null));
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
			builder.setView(LayoutInflater.from(mActivity).inflate(MResource.getIdByName(mActivity, "layout", "dialog_change_binding_ver"), null));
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
		mAlertDialog.setCancelable(false);

		tv_person_phone_num = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "tv_person_phone_num"));
		img_back = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_back"));
		btn_confirm_put = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_confirm_put"));
		btn_get_code = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_get_code"));

		img_back.setOnClickListener(this);
		btn_confirm_put.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);

		verifyCodeView = mAlertDialog.findViewById(MResource.getIdByName(mActivity, "id", "verify_code_view"));
		// Reads Person_Phone_num, which is a different key from the Phone_Num and Phone_num2
		// written after a successful bind.
		phone_num = preferences.getString("Person_Phone_num", "");
		if (!phone_num.equals("")) {
			// When no number is stored, the view keeps the layout's default text.
			tv_person_phone_num.setText(dalverexUtil.changPhoneNumber(phone_num));                        //设置手机号
		}
		// Only inputComplete updates getcodeNum. Partial or invalid input leaves the previous
		// value in place.
		verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
			@Override
			public void inputComplete() {
				getcodeNum = verifyCodeView.getEditContent();
			}

			@Override
			public void invalidContent() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if ((v.getId() == MResource.getIdByName(mActivity, "id", "img_back"))) {
			mAlertDialog.dismiss();
			new Person_setting_Dialog(mActivity);

		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_get_code")) {
			// Hidden before the request so it cannot be tapped again while the request is pending.
			btn_get_code.setVisibility(View.GONE);
			getCode();

		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_confirm_put")) {
			// Checks only that a complete code has been captured at some point. The value can
			// still be an older code.
			if ((getcodeNum.equals(""))) {
				Toast toast = Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, -25, 80);
				toast.show();
			} else {
				checkPhone();
			}
		}
	}

}
