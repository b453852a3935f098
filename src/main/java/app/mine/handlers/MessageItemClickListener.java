/*
 * Opens a tapped message's target URL in WebPageLoadActivity, passed under the policyUrl extra.
 * Three guards return without any action: an empty adapter, a null item at the tapped position,
 * and a target URL that is empty or null. A message without a link is therefore not clickable in
 * effect.
 */
package app.mine.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calrorio.snoringcare.login.WebPageLoadActivity;
import com.calrorio.snoringcare.mine.MessageCenterActivity;

import app.download.SnoreUtils;
import app.push.PushMessage;

public class MessageItemClickListener implements AdapterView.OnItemClickListener {

    public final MessageCenterActivity activity;

    public MessageItemClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before getItem so that a tap on an empty list never asks the adapter for an
        // item.
        if (activity.messageAdapter.isEmpty()) return;
        PushMessage message = activity.messageAdapter.getItem(position);
        if (message == null) return;
        if (SnoreUtils.isEmptyOrNull(message.getTargetUrl())) return;
        Intent webIntent = new Intent(activity, WebPageLoadActivity.class);
        // WebPageLoadActivity reads the URL back under this extra key.
        webIntent.putExtra("policyUrl", message.getTargetUrl());
        activity.startActivity(webIntent);
    }
}
