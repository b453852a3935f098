/*
 * Click handler that opens the questionnaire page if the login flag is set and the login screen
 * otherwise.
 */
package app.questionnaire;

import android.content.Intent;
import android.view.View;

import app.download.PrefsHelper;

import com.calrorio.snoringcare.find.QuestionnaireActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.widget.QuestionareView;

public class QuestionnaireClickListener implements View.OnClickListener {
    public final QuestionareView view;
    public QuestionnaireClickListener(QuestionareView view) {
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        // A missing preference reads as the empty string, so only a stored value of exactly "1"
        // counts as logged in.
        if ("1".equals(PrefsHelper.getStringOrDefault(view.getContext(), "SC_LOGIN_FLAG", ""))) {
            Intent intent = new Intent(view.getContext(), QuestionnaireActivity.class);
            // The URL is read from the view's questionareData at click time, so that data must be
            // filled in before the click.
            intent.putExtra("Questionare_URL", view.questionareData.url);
            view.getContext().startActivity(intent);
        } else {

            Intent intent = new Intent(view.getContext(), LoginActivity.class);
            view.getContext().startActivity(intent);
        }
    }
}
