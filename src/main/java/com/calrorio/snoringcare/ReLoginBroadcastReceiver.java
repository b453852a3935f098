/*
 * On any broadcast it receives, this signs the user out locally: it clears the private
 * "snore_shared_xml" preferences, deletes head.jpg from the app's external documents folder if it
 * exists, and opens LoginActivity.
 */
package com.calrorio.snoringcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.calrorio.snoringcare.login.LoginActivity;

import java.io.File;

public class ReLoginBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //清空sp数据
        SharedPreferences sp = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE);
        // apply() writes the cleared preferences in the background and does not report whether the
        // write succeeded.
        sp.edit().clear().apply();
        //清空头像
        File root = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/head.jpg");
        if (root.exists()){
            boolean delete = root.delete();
            Log.d("TAG", "delete: "+delete);
        }
        //跳转重新登录
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity and
        // cannot start one into an existing task.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }
}
