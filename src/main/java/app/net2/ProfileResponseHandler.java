/*
 * Turns a profile JSON string delivered to onValueRemoved into stored preferences, one PrefsHelper
 * string per field, under upper-case key names that ProfileUploader later reads to send the
 * profile back. onValueUpdated ignores its input, so only the onValueRemoved path stores anything.
 */
package app.net2;

import android.content.Context;

import app.download.PrefsHelper;
import listener.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseHandler implements StringIntListener {

    /**
     * Passed to every PrefsHelper write made by this listener.
     */
    public final Context context;

    public ProfileResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * Discards both arguments; nothing is stored on this callback.
     */
    @Override
    public void onValueUpdated(String value, int status) {

    }

    @Override
    public void onValueRemoved(String value, int status) {
        try {
            // All ten reads come before any write, so if one key is missing getString throws and
            // nothing at all is stored.
            JSONObject jsonObject=new JSONObject(value);
            String nickName=jsonObject.getString("nickName");
            String avatar=jsonObject.getString("avatar");
            String gender=jsonObject.getString("gender");
            String height=jsonObject.getString("height");
            String weight=jsonObject.getString("weight");
            String waist=jsonObject.getString("waist");
            String birthday=jsonObject.getString("birthday");
            String beltLeftStrength=jsonObject.getString("beltLeftStrength");
            String beltRightStrength=jsonObject.getString("beltRightStrength");
            String pillowHeight=jsonObject.getString("pillowHeight");
            // org.json returns a JSON null as the text "null"; such fields are skipped, leaving
            // any value stored earlier in place.
            if(!"null".equals(nickName)){
                PrefsHelper.putString(context,"NICKNAME",nickName);
            }

            if(!"null".equals(avatar)){
                PrefsHelper.putString(context,"AVATAR",avatar);
            }

            if(!"null".equals(gender)){
                PrefsHelper.putString(context,"GENDER",gender);
            }

            if(!"null".equals(height)){
                PrefsHelper.putString(context,"HEIGHT",height);
            }

            if(!"null".equals(weight)){
                PrefsHelper.putString(context,"WEIGHT",weight);
            }

            if(!"null".equals(waist)) {
                PrefsHelper.putString(context, "WAIST", waist);
            }

            if(!"null".equals(birthday)) {
                PrefsHelper.putString(context, "BIRTHDAY", birthday);
            }

            if(!"null".equals(beltLeftStrength)){
                PrefsHelper.putString(context,"BELTLEFTSTRENGTH",beltLeftStrength);
            }

            if(!"null".equals(beltRightStrength)){
                PrefsHelper.putString(context,"BELTRIGHTSTRENGTH",beltRightStrength);
            }

            // The JSON name pillowHeight is stored under PILLOWINFLATEHEIGHT, the key
            // ProfileUploader reads for that field.
            if(!"null".equals(pillowHeight)) {
                PrefsHelper.putString(context, "PILLOWINFLATEHEIGHT", pillowHeight);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the caller gets no signal that the profile was not
            // stored.
            e.printStackTrace();
        }

    }
}
