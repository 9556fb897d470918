/*
 * Runs one runtime-permission request for a host activity and reports one result code, plus a
 * comma-separated list of the permissions still denied, to a RequestPermissionListener.
 * requestPermission stores the list and asks the system. The host must forward
 * onRequestPermissionsResult and onActivityResult to this object. If some permissions stay denied,
 * a non-cancelable dialog appears. When the system would still show a rationale, its positive
 * button retries the request. Otherwise it leads to a second dialog that opens the app's settings
 * screen, and the list is rechecked when that screen returns. The alertDialogShowing flag, cleared
 * by every button listener, keeps a second dialog from stacking on the first.
 */
package com.branozo.onesdk.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类是为了runtime permission处理的一个工具类
 *
 */
public class PermissionHelper {

    /**
     * Supplies resources, dialogs, permission checks and startActivityForResult. Only
     * requestPermission tests it for null; the other methods use it directly.
     */
    private Activity activity = null;
    private RequestPermissionListener listener = null;
    /**
     * Permissions of the current request. requestPermission sets it, the system and settings
     * callbacks recheck it, and notifyResult replaces it with an empty list. It is null until
     * requestPermission runs, and checkPermission reads it without a null check, so that call must
     * come before either callback.
     */
    private List<String> permissions ;

    /**
     * True from the moment showAlertDialog shows a dialog until one of its buttons is pressed. The
     * dialog is not cancelable, so a button press is the only way it closes.
     */
    private boolean alertDialogShowing = false;

    /** 回复成功 */
    public static final int RESULT_CODE_SUCCESS   = 100;
    /** 回复失败 */
    public static final int RESULT_CODE_FAIL      = 300;
    /** 回复失败后去设置，设置完回来失败 */
    public static final int RESULT_CODE_FAIL_SETTING  = 301;
    /** 用户选择取消 */
    public static final int RESULT_CODE_USER_CANCEL = 200;

    /** REQUEST PERMISSION CODE */
    private static final int REQUEST_PERMISSION_CODE = 1224;
    /** REQUEST PERMISSION SETTING CODE */
    private static final int REQUEST_PERMISSION_SETTING = 50001;

    // 去系统配置界面按钮监听
    private  DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            alertDialogShowing = false;
            // Positive button of the settings dialog. The final result is produced later in
            // onActivityResult, when the settings screen returns with REQUEST_PERMISSION_SETTING.
            openAppSettings();
        }
    };

    // 去系统配置回调
    private DialogInterface.OnClickListener settingDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The flag must be cleared before the next dialog is requested, or showAlertDialog
            // would drop it.
            alertDialogShowing = false;
            // Positive button of the permission dialog when no rationale is due. Instead of asking
            // the system again, it shows a second dialog whose positive button opens the settings
            // screen.
            showSettingDialog();
        }
    };

    // 去系统配置取消按钮监听
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            alertDialogShowing = false;
            // Negative button of every dialog here; it ends the request with
            // RESULT_CODE_USER_CANCEL.
            notifyResult(RESULT_CODE_USER_CANCEL);
        }
    };

    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            alertDialogShowing = false;
            // Asks again only for the permissions still denied, and that reduced list becomes the
            // stored request. If all were granted meanwhile, the empty list makes
            // requestPermission report RESULT_CODE_FAIL.
            requestPermission(checkPermission(permissions));
        }
    };

    /**
     * 构造函数
     * @param activity  activity
     * @param listener  RequestPermissionListener
     */
    public PermissionHelper(Activity activity, RequestPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * show alert dialog to show info to user
     */
    private void showSettingDialog() {
        Resources resources =  activity.getResources();
        String title = "setting_alert_title";
        String message = "setting_alert_msg";
        String yesBtn = "YES";
        String cancelBtn = "NO";
        // Strings are looked up by name in the host package at run time. getIdentifier gives 0 for
        // a missing name and getString(0) throws. Lookups that succeed before the throw keep their
        // loaded text, and the rest keep the defaults above.
        try {
            title = activity.getString(resources.getIdentifier("setting_alert_title", "string", activity.getPackageName()));
            message = activity.getString(resources.getIdentifier("setting_alert_msg", "string", activity.getPackageName()));
            yesBtn = activity.getString(resources.getIdentifier("setting_alert_yes_button", "string", activity.getPackageName()));
            cancelBtn = activity.getString(resources.getIdentifier("setting_alert_no_button", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showAlertDialog(title,message, yesBtn ,cancelBtn,openSettingsListener, cancelListener);
    }

    /**
     * 返回处理结果
     * @param resultCode    返回结果
     */
    private void notifyResult(final int resultCode) {
        // Nothing is reported, and the stored list is kept, when no listener was given.
        if(listener != null){
            List<String> permissions = checkPermission(this.permissions);
            String permStrs = "";
            for(String s : permissions) {
                // Joins the denied names with commas, e.g. CAMERA then SEND_SMS gives the two
                // names joined by one comma once the trailing comma is cut below. With nothing
                // denied, the text comes from the onesdk_permission_on_permissions resource
                // instead.
                permStrs = permStrs + s + ",";
            }
            if(TextUtils.isEmpty(permStrs)){
                permStrs = activity.getString(R.string.onesdk_permission_on_permissions);
            } else {
                permStrs = permStrs.substring(0, permStrs.length() - 1);
            }
            // Cleared before the listener runs, so a later settings callback for this request
            // finds nothing denied.
            this.permissions = new ArrayList<>();
            listener.requestComplete(resultCode, permStrs);
        }
    }

    /**
     * show alert dialog to show info to user
     * @param title         标题
     * @param message       消息
     * @param okBtnName     OK按钮显示字符串
     * @param cancelBtnName cancel按钮显示字符串
     * @param okListener    OK按钮监听
     * @param cancelListener    cancel按钮监听
     */
    private void showAlertDialog(String title, String message, String okBtnName, String cancelBtnName, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // A dialog asked for while another is up is dropped silently, and neither of its listeners
        // is ever called.
        if(!alertDialogShowing) {
            alertDialogShowing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okBtnName, okListener);
            // The negative button is added only when both a label and a listener are given.
            if(!TextUtils.isEmpty(cancelBtnName) && cancelListener!= null) {
                builder.setNegativeButton(cancelBtnName, cancelListener);
            }
            // Back presses and outside taps cannot close it, so a button press, which resets
            // alertDialogShowing, is the only exit.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 显示权限设置对话框
     * @param show          是否显示去往设置的对话框
     * @param deniedPermissions list 无权限的权限列表
     */
    private void showPermissionDialog(boolean show, List<String> deniedPermissions) {
        Resources resources =  activity.getResources();
        String title = "";
        try {
            title = activity.getString(resources.getIdentifier("permission_alert_title", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = "";
        // Builds one titled paragraph for each recognised permission in list order. Both storage
        // permissions use the same strings, so denying both shows that text twice. A permission
        // outside the five handled adds nothing; an empty or null list gives an empty message.
        if(deniedPermissions != null && deniedPermissions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0 ; i < deniedPermissions.size() ; i ++) {
                try {
                    if (Manifest.permission.READ_PHONE_STATE.equals(deniedPermissions.get(i))) {
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_title_phone", "string", activity.getPackageName())));
                        sb.append("\n");
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_content_phone", "string", activity.getPackageName())));
                        sb.append("\n\n");
                    }
                    if (Manifest.permission.SEND_SMS.equals(deniedPermissions.get(i))) {
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_title_sendsms", "string", activity.getPackageName())));
                        sb.append("\n");
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_content_sendsms", "string", activity.getPackageName())));
                        sb.append("\n\n");
                    }
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermissions.get(i))) {
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName())));
                        sb.append("\n");
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName())));
                        sb.append("\n\n");
                    }
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(deniedPermissions.get(i))) {
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_title_storage", "string", activity.getPackageName())));
                        sb.append("\n");
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_content_storage_wostore", "string", activity.getPackageName())));
                        sb.append("\n\n");
                    }
                    if (Manifest.permission.CAMERA.equals(deniedPermissions.get(i))) {
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_title_camera", "string", activity.getPackageName())));
                        sb.append("\n");
                        sb.append(activity.getString(resources.getIdentifier("permission_alert_msg_content_camera", "string", activity.getPackageName())));
                        sb.append("\n\n");
                    }
                }catch (Exception e) {
                    // A failed lookup adds the exception message in place of that permission's
                    // paragraph, and the loop continues.
                    sb.append(e.getMessage()).append("\n\n");
                }
            }
            message = sb.toString();
        }
        String yesBtn = "Yes";
        String cancelBtn  = "No";
        try {
            yesBtn = activity.getString(resources.getIdentifier("permission_alert_yes_button", "string", activity.getPackageName()));
            cancelBtn  = activity.getString(resources.getIdentifier("permission_alert_no_button", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show is true when no rationale is due, which selects the settings path. Otherwise the
        // positive button retries the request.
        if (show) {
            showAlertDialog(title, message, yesBtn, cancelBtn, settingDialogListener, cancelListener);
        } else {
            showAlertDialog(title, message, yesBtn, cancelBtn, retryListener,cancelListener);
        }
    }

    /**
     * 判定传入的权限中是否有一个权限需要显示申请理由
     * @param permissions List
     * @return  boolean
     */
    private boolean shouldShowRationale(List<String> permissions) {
        // Stops at the first permission that warrants a rationale; an empty list gives false.
        boolean show = false;
        for(int i = 0 ; i < permissions.size() ; i ++) {
            show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.get(i));
            Log.d("PermissionHelper" , permissions.get(i) +":" + show);
            if(show) {
                break;
            }
        }
        return show;
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details screen for this app's own package. The result comes back through the
        // host's onActivityResult with REQUEST_PERMISSION_SETTING.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * 检查权限是否获取
     * @param permissions   权限names
     * @return  返回还未申请的权限列表
     */
    public List<String> checkPermission(List<String> permissions){
        // Keeps the input order and duplicates; an empty input gives an empty list.
        List<String> needPermissions = new ArrayList<>();
        for(int i = 0 ; i< permissions.size() ; i ++) {
            if(ContextCompat.checkSelfPermission(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED){
                needPermissions.add(permissions.get(i));
            }
        }
        return needPermissions;
    }

    /**
     * 返回当前弹框显示与否
     * @return  boolean
     */
    public boolean getIsAlertDialogOn() {
        return alertDialogShowing;
    }

    /**
     * 界面回调处理
     *
     * @param requestCode 请求code
     * @param resultCode 返回结果code
     * @param data 携带数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can pass every result through.
        switch (requestCode){
            case REQUEST_PERMISSION_SETTING: {
                // The resultCode from the settings screen is not used; the outcome comes only from
                // rechecking the stored permissions.
                List<String> needPermission = checkPermission(permissions);
                if (needPermission.size() == 0) {
                    notifyResult(RESULT_CODE_SUCCESS);
                } else {
                    notifyResult(RESULT_CODE_FAIL_SETTING);
                }
                break;
            }
        }
    }

    /**
     * 权限申请返回回调
     *
     * @param requestCode 请求code
     * @param permissions 权限names
     * @param grantResults 权限申请结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        for (int i = 0 ; i < permissions.length ; i ++) {
            perms.put(permissions[i],grantResults[i]);
        }
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // An empty array, which the system delivers when a request is interrupted,
                // produces no result and no dialog.
                if (permissions.length > 0) {
                    // Rechecks the stored list rather than reading grantResults, so the outcome
                    // follows the current grant state.
                    List<String> needPermission = checkPermission(this.permissions);
                    if (needPermission.size() == 0) {
                        notifyResult(RESULT_CODE_SUCCESS);
                    } else {
                        boolean showSettingDialog = false;
                        // If none of the denied permissions warrants a rationale,
                        // showSettingDialog becomes true and the settings path is offered.
                        // Otherwise the dialog offers a retry.
                        if(shouldShowRationale(needPermission)) {
                            showSettingDialog = false;
                        } else {
                            showSettingDialog = true;
                        }
                        showPermissionDialog(showSettingDialog,needPermission);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 申请权限
     *
     * @param permissions 需要申请的所有权限(如果已经申请了也没问题，回调中会当成成功处理)
     */
    public void requestPermission(List<String> permissions) {
        // The list is stored even when it is empty, and null is stored as empty. Such a call
        // reports RESULT_CODE_FAIL instead of asking the system.
        this.permissions = permissions != null ? permissions : new ArrayList<String>();
        // A null activity also ends here and reports RESULT_CODE_FAIL.
        if(this.permissions != null && this.permissions.size() > 0 && activity != null) {
            // REQUEST_PERMISSION_CODE routes the system's answer to onRequestPermissionsResult
            // once the host forwards it.
            ActivityCompat.requestPermissions(activity, this.permissions.toArray(new String[this.permissions.size()]),REQUEST_PERMISSION_CODE);
        } else {
            Log.i("PermissionHelper", "The incoming permissions is empty,or activity is null!");
            notifyResult(RESULT_CODE_FAIL);
        }
    }
}
