/*
 * Sends the locally stored user profile to the server in one PUT request. uploadProfile reads ten
 * values from the snore_shared_xml preferences and turns any null one into an empty string. It
 * maps each upper-case key to its camel-case JSON field name, then hands the map and the caller's
 * listener to ApiClient. The key names match those ProfileResponseHandler writes.
 */
package app.net2;

import android.content.Context;

import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

import java.util.HashMap;

public class ProfileUploader {

    /**
     * v is passed straight to ApiClient and is the only way the caller learns the outcome of the
     * request.
     */
    public static void uploadProfile(Context context,StringIntListener v) {
        HashMap<String,String> params=new HashMap<>();
        // A key that was never stored yields the default "", so with no stored profile the request
        // carries ten empty strings rather than failing.
        String nickName=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("NICKNAME", "");
        String avatar=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("AVATAR","");
        String gender=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("GENDER", "");
        String height=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("HEIGHT","");
        String weight=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("WEIGHT","");
        String waist=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("WAIST","");
        String birthday=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("BIRTHDAY", "");
        String beltLeftStrength=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("BELTLEFTSTRENGTH","");
        String beltRightStrength=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("BELTRIGHTSTRENGTH", "");
        String pillowHeight=context.getSharedPreferences("snore_shared_xml",Context.MODE_PRIVATE).getString("PILLOWINFLATEHEIGHT", "");


        // Any value that still reads as null becomes "", so all ten parameters always carry a
        // string.
        String kk1="";
        if(avatar==null){
            avatar=kk1;
        }

        String kk2="";
        if(gender==null){
            gender=kk2;
        }

        String kk3="";
        if(height==null){
            height=kk3;
        }

        String kk4="";
        if(weight==null){
            weight=kk4;
        }

        String kk5="";
        if(waist==null){
            waist=kk5;
        }

        String kk6="";
        if(birthday==null){
            birthday=kk6;
        }

        String kk7="";
        if(beltLeftStrength==null){
            beltLeftStrength=kk7;
        }

        String kk8="";
        if(beltRightStrength==null){
            beltRightStrength=kk8;
        }

        String kk9="";
        if(pillowHeight==null){
            pillowHeight=kk9;
        }

        String kk10="";
        if(nickName==null){
            nickName=kk10;
        }

        // Parameter names are the camel-case JSON names; only pillowHeight differs from its
        // preference key, being read from PILLOWINFLATEHEIGHT.
        params.put("nickName",nickName);
        params.put("avatar",avatar);
        params.put("gender",gender);
        params.put("height",height);
        params.put("weight",weight);
        params.put("waist",waist);
        params.put("birthday",birthday);
        params.put("beltLeftStrength",beltLeftStrength);
        params.put("beltRightStrength",beltRightStrength);
        params.put("pillowHeight",pillowHeight);

        ApiClient.getInstance().putRequest(context, ApiUrls.userInfoSaveUrl, params, v);
    }

}
