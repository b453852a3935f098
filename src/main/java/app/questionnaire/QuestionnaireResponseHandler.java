/*
 * Parses a questionnaire list response into the view's QuestionareData and signals the view's
 * handler. Only onValueRemoved does any work. It takes the first entry of the list, copies its
 * count, image, title and url, and posts a message whose what is 1.
 */
package app.questionnaire;

import android.os.Message;

import model.QuestionareData;

import com.calrorio.snoringcare.widget.QuestionareView;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireResponseHandler implements StringIntListener {

    public final QuestionareView view;

    public QuestionnaireResponseHandler(QuestionareView view) {
        this.view = view;
    }

    @Override
    public void onValueUpdated(String response, int responseCode) {

    }

    @Override
    public void onValueRemoved(String response, int responseCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The list value is read as its JSON text and parsed again into a JSONArray; an empty
            // list sends nothing.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
            if (jsonArray.length() >= 1) {
                // A new object is assigned before the fields are read, so a missing key leaves the
                // view with a partly filled object and no message sent.
                view.questionareData = new QuestionareData();
                // throws a JSONException when the entry has no id
                jsonArray.getJSONObject(0).getString("id");
                view.questionareData.testedCount=jsonArray.getJSONObject(0).getString("count");
               view.questionareData.imageUrl=jsonArray.getJSONObject(0).getString("image");
                view.questionareData.title=jsonArray.getJSONObject(0).getString("title");
                view.questionareData.url=jsonArray.getJSONObject(0).getString("url");
                // throws a JSONException when the entry has no created_time
                jsonArray.getJSONObject(0).getString("created_time");
                Message msg = new Message();
                msg.what = 1;
                view.handler.sendMessage(msg);

            }
        } catch (JSONException e) {
            // Parse errors are only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
