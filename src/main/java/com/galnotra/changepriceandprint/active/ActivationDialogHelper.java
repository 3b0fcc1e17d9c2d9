/*
 * Shows the activation dialog and runs the trial and activation requests against
 * PrintLimitUtil.activeHost. Each request posts a JSON body with the device serial, the Android ID
 * and an app id. Each outcome is saved under activationStatus in the "savedata" preferences: 1
 * after a granted trial, 2 when the trial message reports expiry, 3 after activation. Results are
 * reported through ActivationCallback. Each request shows a non-cancelable progress dialog until
 * the response arrives, and the activation dialog closes only through its buttons or after a
 * successful request.
 */
package com.galnotra.changepriceandprint.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.changepriceandprint.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationDialogHelper {

    /**
     * Used to inflate views, open preferences, show toasts and build dialogs. AlertDialog needs a
     * context that can host a window, normally an Activity.
     */
    private Context context;
    public ActivationDialogHelper(Context context) {
        this.context = context;
    }
    /**
     * A useStatus of 1 or 2, the values handleTrial stores, hides the trial button. canBeClosed
     * controls only the close icon. The cancel button always dismisses, and setCancelable(false)
     * blocks the back key and outside taps.
     */
    public void showActivationDialog(int useStatus,ActivationCallback callback, boolean canBeClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_activation, null);

        ImageView closeBtn = dialogView.findViewById(R.id.closeBtn);
        if (canBeClosed) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        TextView messageTextView = dialogView.findViewById(R.id.tv_message);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnTrialActivate = dialogView.findViewById(R.id.btn_trial);
        Button btnActivate = dialogView.findViewById(R.id.btn_activate);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        String serialNumber = "本机序列号:"+getDeviceSerial();
        String wechatId = PrintLimitUtil.wechatInfo;

        String message = messageTextView.getText().toString();
        // The layout's own message text is wrapped between the device serial and the contact id
        // from PrintLimitUtil.
        messageTextView.setText(serialNumber + "," +message +",更多信息请咨询(微信号"+wechatId+")");
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        if(useStatus==1 ||useStatus==2){
            btnTrialActivate.setVisibility(View.GONE);
        }
        closeBtn.setOnClickListener(v -> dialog.dismiss());
        // The trial and activate handlers receive this dialog so they can dismiss it after
        // success.
        btnTrialActivate.setOnClickListener(v -> showTrialDialog(dialog,callback));
        btnActivate.setOnClickListener(v -> handleActivation(dialog,callback));

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes the activation dialog on to handleTrial, which decides the outcome.
     */
    private void showTrialDialog(AlertDialog activationDialog,ActivationCallback callback) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 5);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String inputDate = dateFormat.format(calendar.getTime());
        handleTrial(activationDialog,callback);
    }

    private void handleActivation(AlertDialog activationDialog,ActivationCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // getDeviceSerial falls back to ANDROID_ID, so keys "a" and "b" can hold the same
            // value.
            jsonObject.put("a", getDeviceSerial());
            jsonObject.put("b", getAndroidID(context));
            jsonObject.put("c", "APP_ID_PLACEHOLDER");
        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在校验激活状态...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The preferences are opened before the request so the response callbacks can read and
        // write activationStatus.
        SharedPreferences sharedPreferences = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        // 创建RequestBody对象
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
        OkGo.<String>post(PrintLimitUtil.activeHost+"/api/active/active")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        GetActiveSuccess activeSuccess = gson.fromJson(response.body(), GetActiveSuccess.class);
                        // Code 1 means success. The status 3 is saved, the activation dialog is
                        // dismissed, and the callback receives 3.
                        if(activeSuccess.getCode()==1){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("activationStatus", 3);
                            editor.apply();

                            Toast.makeText(context, "激活成功!", Toast.LENGTH_SHORT).show();
                            activationDialog.dismiss();
                            if(callback!=null){
                                callback.onSuccess("激活成功!",3);
                            }
                        }else {
                            // On failure the callback gets the server message and the stored
                            // status unchanged, or 0 if none was ever saved. The activation dialog
                            // stays open.
                            if (callback != null) {
                                int activationStatus = sharedPreferences.getInt("activationStatus", 0);
                                callback.onError(activeSuccess.getMsg(), activationStatus);
                            }
                            Toast.makeText(context, activeSuccess.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure there is no raw response. Only a toast is shown,
                        // and the callback is not called.
                        progressDialog.dismiss();
                        // 网络失败时没有原始响应
                        if (response.getRawResponse() != null) {
                            int code = response.getRawResponse().code();
                        }
                        Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void handleTrial(AlertDialog activationDialog,ActivationCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", getDeviceSerial());
            jsonObject.put("b", getAndroidID(context));
            jsonObject.put("c", "APP_ID_PLACEHOLDER");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在校验试用状态...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        SharedPreferences sharedPreferences = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        // 创建RequestBody对象
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
        OkGo.<String>post(PrintLimitUtil.activeHost+"/api/active/trial")
                .tag(this)
                .upRequestBody(requestBody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        GetTrialSuccess trialSuccess = gson.fromJson(response.body(), GetTrialSuccess.class);
                        // On success the trial end date and status 1 are saved first. The callback
                        // and the dismissal of the activation dialog wait until the user confirms
                        // the welcome dialog.
                        if(trialSuccess.getCode()==1){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("activationUseDate", trialSuccess.getData().getActive_time_end());
                            editor.putInt("activationStatus", 1);
                            editor.apply();
                            // 显示对话框

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("欢迎试用")
                                    .setMessage("感谢您的试用，试用期限到"+trialSuccess.getData().getActive_time_end())
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        // The status is read from preferences again when the
                                        // button is pressed, so the callback gets the saved value
                                        // (1 after this success).
                                        int activationStatus = sharedPreferences.getInt("activationStatus", 0);
                                        if (callback != null) {
                                            callback.onSuccess("", activationStatus);
                                        }
                                        if (activationDialog != null) {
                                            activationDialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }else {
                            String msg = trialSuccess.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Only a message containing 试用已过期 sets status 2; any other refusal
                            // leaves the saved status as it was.
                            if(msg.contains("试用已过期")){
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("activationStatus", 2);
                                editor.apply();
                            }
                            if (callback != null) {
                                int activationStatus = sharedPreferences.getInt("activationStatus", 0);
                                // Refusals also go through onSuccess, carrying the message and the
                                // saved status, so the caller must tell outcomes apart by the
                                // status.
                                callback.onSuccess(trialSuccess.getMsg(), activationStatus);
                            }
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        progressDialog.dismiss();

                        // A failed trial request shows an alert whose button finishes the host
                        // when the context is an Activity. The callback is not called.
                        new AlertDialog.Builder(context)
                                .setTitle("系统错误")
                                .setMessage("试用期间需要保持互联网访问，请确认网络后再试用本APP，谢谢配合！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                });
    }

    // 获取设备序列号的方法
    public String getDeviceSerial() {
        // Reads ro.serialno through reflection on android.os.SystemProperties. Any exception is
        // printed and the code falls back.
        String serialNumber = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            serialNumber = (String) method.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty serial is replaced by Settings.Secure.ANDROID_ID.
        if (serialNumber == null || "".equals(serialNumber)) {
            serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serialNumber;
    }

    /**
     * Static, so it can be called without a helper instance. It returns whatever Settings.Secure
     * holds for ANDROID_ID.
     */
    public static String getAndroidID(Context context) {
        String androidID = "";
        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }
    // 定义回调接口
    public interface ActivationCallback {
        /**
         * Activation success and every trial response that reaches onSuccess in handleTrial,
         * including refusals, arrive here. Only a failed activation code calls onError.
         */
        void onSuccess(String message, int activationStatus);
        void onError(String message, int activationStatus);
    }


}
