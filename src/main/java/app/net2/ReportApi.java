/*
 * Moves sleep reports between the app and the server. uploadReport(Context, String) fetches one
 * report by date and rebuilds a SleepReport from its JSON. It then downloads a side file named by
 * waveDataPath, whose lines may replace three collection strings, and announces the outcome by
 * broadcasting the reload_report action with a reloadReport code: 1 with the finished report, 3 on
 * failure, 4 with the raw reply. saveReport, with its aliases submitReport and the three-argument
 * uploadReport, flattens a SleepReport into the same field names and POSTs them. listReports and
 * listReportDetails request pages from the list and trend URLs and pass the raw reply to the
 * caller's listener.
 */
package app.net2;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.download.FileDownloader;
import app.download.SnoreUtils;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.sleep.SleepReport;
import listener.StringIntListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportApi {

    /**
     * Overloaded with the three-argument uploadReport, which saves instead; this one takes only a
     * date and reports back solely through broadcasts, never through a listener.
     */
    public static void uploadReport(Context context,String date){
        HashMap<String,String> params=new HashMap<>();
        params.put("date",date);
        // The date is the single request parameter; the reply is handled by the anonymous listener
        // below rather than by the caller.
        ApiClient.getInstance().getRequest(context, ApiUrls.beltReportByDateUrl, params, new StringIntListener() {
            @Override
            public void onValueUpdated(String value, int status) {
                // Code 4 carries the unparsed reply under the extra data, with no SleepReport
                // built.
                Intent intent1=new Intent("com.darkbluesleep.snore_belt.reload_report");
                intent1.putExtra("data",value);
                intent1.putExtra("reloadReport",4);
                context.sendBroadcast(intent1);
            }

            @Override
            public void onValueRemoved(String value, int status) {
                try {
                    // Every getX call below throws JSONException on a missing or mistyped key,
                    // which jumps to the catch and broadcasts code 3 before any download starts.
                    JSONObject jsonObject=new JSONObject(value);

                    long reportStartTime=jsonObject.getLong("reportStartTime");
                    long reportEndTime=jsonObject.getLong("reportEndTime");
                    long sleepTime=jsonObject.getLong("sleepTime");
                    int snoreTime=jsonObject.getInt("snoreTime");
                    int snoreCount=jsonObject.getInt("snoreCount");

                    Double snoreDecibelTmp=jsonObject.getDouble("snoreDecibel");
                    // Truncated toward zero: a snoreDecibel of 62.8 is stored as 62.
                    int snoreDecibel=snoreDecibelTmp.intValue();

                    int snoreTimeDecrease=jsonObject.getInt("snoreTimeDecrease");
                    int actionTimesAll=jsonObject.getInt("actionTimesCount");
                    int actionTimesEffective=jsonObject.getInt("actionTimesEffective");
                    int actionTimesInvalid=jsonObject.getInt("actionTimesInvalid");
                    String recordDate=jsonObject.getString("recordDate");
                    // waveDataPath is both stored on the bean and used below as the download
                    // source for the side file.
                    String waveDataPath=jsonObject.getString("waveDataPath");

                    String snoreAudioLocalPath=jsonObject.getString("snoreAudioLocalPath");
                    String actionMsgStr=jsonObject.getString("actionMsgStr");

                    String waveMsgStr=jsonObject.getString("waveMsgStr");
                    String sleepPositionMsgStr=jsonObject.getString("sleepPositionMsgStr");

                    float snoreDecibelDecrease=(float)jsonObject.getDouble("snoreDecibelDecrease");
                    float osahsDecrease=(float)jsonObject.getDouble("osahsDecrease");
                    int noBreathSecondsCount=jsonObject.getInt("noBreathSecondsCount");
                    int noBreathTimesCount=jsonObject.getInt("noBreathTimesCount");

                    String breathingRateMsgStr=jsonObject.getString("breathingRateMsgStr");

                    long deepSleepingTime=jsonObject.getLong("deepSleepingTime");
                    long lightSleepingTime=jsonObject.getLong("lightSleepingTime");
                    String sleepingTag=jsonObject.getString("sleepingTag");
                    int rollTimesCount=jsonObject.getInt("rollTimesCount");
                    float sleepingScore=(float)jsonObject.getDouble("sleepingScore");
                    int reportVersion=jsonObject.getInt("reportVersion");
                    double averageBreathingRate=jsonObject.getDouble("averageBreathingRate");

                    String ai = jsonObject.getString("ai");
                    String hi = jsonObject.getString("hi");
                    String ahi = jsonObject.getString("ahi");

                    // Declared final so the download callbacks below can capture it and finish
                    // filling it in after this method has returned.
                    final SleepReport beltReportBean=new SleepReport();

                    // ai, hi and ahi arrive as strings and are set only when
                    // SnoreUtils.isEmptyOrNull returns false for them; otherwise the bean keeps
                    // whatever value it was built with.
                    if(!SnoreUtils.isEmptyOrNull(ai)){
                        beltReportBean.setAi(Float.parseFloat(ai));
                    }

                    if(!SnoreUtils.isEmptyOrNull(hi)){
                        beltReportBean.setHi(Float.parseFloat(hi));
                    }

                    if(!SnoreUtils.isEmptyOrNull(ahi)){
                        beltReportBean.setAhi(Float.parseFloat(ahi));
                    }

                    beltReportBean.setStartTime(reportStartTime);
                    beltReportBean.setStopTime(reportEndTime);
                    beltReportBean.setSleepTime(sleepTime);
                    beltReportBean.setSnoreTime(snoreTime);
                    beltReportBean.setSnoreCount(snoreCount);
                    beltReportBean.setSnoreDecibel(snoreDecibel);
                    beltReportBean.setSnoreTimeDecrease(snoreTimeDecrease);
                    beltReportBean.setActionTimesAll(actionTimesAll);
                    beltReportBean.setActionTimesEffective(actionTimesEffective);
                    beltReportBean.setActionTimesInvalid(actionTimesInvalid);
                    beltReportBean.setRecordDate(recordDate);
                    beltReportBean.setWaveDataPath(waveDataPath);
                    beltReportBean.setSnoreAudioLocalPath(snoreAudioLocalPath);

                    // A JSON null reads back as the text "null"; each of these five message and
                    // tag fields is stored as "" in that case instead.
                    if(!"null".equals(actionMsgStr)){
                        beltReportBean.setBeltStatusCollection(actionMsgStr);
                    }else{
                        beltReportBean.setBeltStatusCollection("");
                    }
                    if(!"null".equals(waveMsgStr)){
                        beltReportBean.setBeltWavCollection(waveMsgStr);
                    }else{
                        beltReportBean.setBeltWavCollection("");
                    }
                    if(!"null".equals(sleepPositionMsgStr)){
                        beltReportBean.setStringSleepingPosition(sleepPositionMsgStr);
                    }else{
                        beltReportBean.setStringSleepingPosition("");
                    }
                    beltReportBean.setSnoreDecibelDecrease(snoreDecibelDecrease);
                    beltReportBean.setOsahsDecrease(osahsDecrease);
                    beltReportBean.setNoBreathSecondsCount(noBreathSecondsCount);
                    beltReportBean.setNoBreathTimesCount(noBreathTimesCount);
                    if(!"null".equals(breathingRateMsgStr)){
                        beltReportBean.setBreathingRateMsgStr(breathingRateMsgStr);
                    }else{
                        beltReportBean.setBreathingRateMsgStr("");
                    }
                    beltReportBean.setDeepSleepingTime(deepSleepingTime);
                    beltReportBean.setLightSleepingTime(lightSleepingTime);
                    if(!"null".equals(sleepingTag)){
                        beltReportBean.setSleepingTag(sleepingTag);
                    }else{
                        beltReportBean.setSleepingTag("");
                    }
                    beltReportBean.setRollTimesCount(rollTimesCount);
                    beltReportBean.setSleepingScore(sleepingScore);
                    beltReportBean.setReportVersion(reportVersion);
                    beltReportBean.setAverageBreathingRate(averageBreathingRate);

                    // The side file is written to a fixed name in the app's Documents directory,
                    // so every call targets the same local path.
                    FileDownloader.getInstance().download(beltReportBean.getWaveDataPath(), context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavMsgFile.txt", new FileDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int progress) {


                        }

                        @Override
                        public void onComplete() {
                            //读取文件
                            File file=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavMsgFile.txt");
                            try {
                                FileInputStream fis=new FileInputStream(file);
                                InputStreamReader isr=new InputStreamReader(fis);
                                BufferedReader br=new BufferedReader(isr);
                                // The file is read as three lines in a fixed order: action
                                // messages, wave messages, sleep positions.
                                String actionMsgStr=br.readLine();
                                String waveMsgStr=br.readLine();
                                String sleepPositionMsgStr=br.readLine();

                                // Only when all three lines exist do they replace the values
                                // parsed from JSON; a file with fewer lines keeps the JSON values
                                // and still counts as success.
                                if(actionMsgStr!=null && waveMsgStr!=null && sleepPositionMsgStr!=null){
                                    beltReportBean.setBeltStatusCollection(actionMsgStr);
                                    beltReportBean.setBeltWavCollection(waveMsgStr);
                                    beltReportBean.setStringSleepingPosition(sleepPositionMsgStr);
                                }

                                Intent intent1=new Intent("com.darkbluesleep.snore_belt.reload_report");
                                intent1.putExtra("reloadReport",1);
                                // putExtra with a SleepReport compiles only because SleepReport is
                                // Serializable or Parcelable; setPackage keeps this broadcast
                                // inside the app's own package.
                                intent1.putExtra("beltReportBean",beltReportBean);
                                intent1.setPackage(context.getPackageName());
                                context.sendBroadcast(intent1);
                                br.close();
                            }catch (Exception e1){
                                // Any failure opening or reading the file ends with code 3, even
                                // though the JSON report itself parsed.
                                e1.printStackTrace();

                                Intent intent1=new Intent("com.darkbluesleep.snore_belt.reload_report");
                                intent1.putExtra("reloadReport",3);
                                context.sendBroadcast(intent1);
                            }
                        }

                        @Override
                        public void onError() {
                            // A failed download also yields code 3, and the partly built report is
                            // not sent.
                            Intent intent1=new Intent("com.darkbluesleep.snore_belt.reload_report");
                            intent1.putExtra("reloadReport",3);
                            context.sendBroadcast(intent1);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Code 3 here means the JSON itself was unusable; receivers cannot tell this
                    // apart from a download or file failure.
                    Intent intent1=new Intent("com.darkbluesleep.snore_belt.reload_report");
                    intent1.putExtra("reloadReport",3);
                    context.sendBroadcast(intent1);
                }
            }
        });
    }

    /**
     * Forwards the caller's listener untouched, so parsing the page is entirely the caller's job.
     */
    public static void listReports(Context context,int page,int pageNumber,StringIntListener listener){
        HashMap<String,String> params=new HashMap<>();
        // Both values are sent as decimal strings; pageNumber goes out as pagesize, so page 2 with
        // pageNumber 20 sends page=2, pagesize=20.
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageNumber));
        ApiClient.getInstance().getRequest(context, ApiUrls.beltReportListUrl,params,listener);
    }

    /**
     * Takes the same paging pair as listReports but targets the trend URL; the listener gets the
     * raw reply.
     */
    public static void listReportDetails(Context context,int page,int pageNumber,StringIntListener listener){
        HashMap<String,String> params=new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageNumber));
        ApiClient.getInstance().getRequest(context, ApiUrls.beltReportTrendUrl,params,listener);
    }

    // saveReport 的另两个调用名
    public static void submitReport(Context context, SleepReport beltReportBean, StringIntListener listener) {
        // Pure delegation; any change to what is sent belongs in saveReport.
        saveReport(context, beltReportBean, listener);
    }

    /**
     * Overload resolution picks this variant when a SleepReport and a listener are passed; it
     * saves, whereas the two-argument version fetches.
     */
    public static void uploadReport(Context context, SleepReport beltReportBean, StringIntListener listener) {
        saveReport(context, beltReportBean, listener);
    }

    /**
     * Sends every report field as a string under the same names that uploadReport(Context, String)
     * reads back; numbers go through String.valueOf, so a sleepingScore of 87.5f becomes "87.5".
     */
    public static void saveReport(Context context,SleepReport beltReportBean,StringIntListener listener){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("ai", String.valueOf(beltReportBean.getAi()));
        params.put("hi", String.valueOf(beltReportBean.getHi()));
        params.put("ahi", String.valueOf(beltReportBean.getAhi()));
        params.put("recordDate",beltReportBean.getRecordDate());
        params.put("waveDataPath",beltReportBean.getWaveDataPath());
        params.put("snoreAudioLocalPath",beltReportBean.getSnoreAudioLocalPath());
        params.put("reportStartTime",String.valueOf(beltReportBean.getStartTime()));
        params.put("reportEndTime",String.valueOf(beltReportBean.getStopTime()));
        params.put("sleepTime", String.valueOf(beltReportBean.getSleepTime()));
        params.put("snoreTime", String.valueOf(beltReportBean.getSnoreTime()));
        params.put("snoreCount", String.valueOf(beltReportBean.getSnoreCount()));
        params.put("snoreDecibel", String.valueOf(beltReportBean.getSnoreDecibel()));
        params.put("snoreTimeDecrease", String.valueOf(beltReportBean.getSnoreTimeDecrease()));
        // The bean's actionTimesAll goes out as actionTimesCount, just as getStartTime and
        // getStopTime go out as reportStartTime and reportEndTime, mirroring the renames in the
        // fetch.
        params.put("actionTimesCount", String.valueOf(beltReportBean.getActionTimesAll()));
        params.put("actionTimesEffective", String.valueOf(beltReportBean.getActionTimesEffective()));
        params.put("actionTimesInvalid", String.valueOf(beltReportBean.getActionTimesInvalid()));

        // The three collection strings are put as they are; a null from the bean becomes a null
        // map value, which HashMap accepts.
        params.put("actionMsgStr", beltReportBean.getBeltStatusCollection());
        params.put("waveMsgStr", beltReportBean.getBeltWavCollection());
        params.put("sleepPositionMsgStr", beltReportBean.getStringSleepingPosition());

        params.put("snoreDecibelDecrease", String.valueOf(beltReportBean.getSnoreDecibelDecrease()));
        params.put("osahsDecrease", String.valueOf(beltReportBean.getOsahsDecrease()));
        params.put("noBreathSecondsCount", String.valueOf(beltReportBean.getNoBreathSecondsCount()));
        params.put("noBreathTimesCount", String.valueOf(beltReportBean.getNoBreathTimesCount()));
        params.put("breathingRateMsgStr", beltReportBean.getBreathingRateMsgStr());
        params.put("deepSleepingTime", String.valueOf(beltReportBean.getDeepSleepingTime()));
        params.put("lightSleepingTime", String.valueOf(beltReportBean.getLightSleepingTime()));
        params.put("sleepingTag", beltReportBean.getSleepingTag());
        params.put("rollTimesCount", String.valueOf(beltReportBean.getRollTimesCount()));
        params.put("sleepingScore", String.valueOf(beltReportBean.getSleepingScore()));
        params.put("reportVersion", String.valueOf(beltReportBean.getReportVersion()));
        params.put("averageBreathingRate", String.valueOf(beltReportBean.getAverageBreathingRate()));

        // Unlike the other requests in this class, this one is a JSON POST; the caller's listener
        // receives the outcome.
        ApiClient.getInstance().postJsonRequest(context,ApiUrls.beltReportSaveUrl,params,listener);
    }

}
