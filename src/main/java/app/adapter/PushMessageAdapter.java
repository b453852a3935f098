/*
 * Shows push messages in ListView rows inflated from the resource id given to the constructor.
 * Each row's text views are cached in a PushViewHolder stored as the view tag. Title and content
 * are copied as they are, and the push time becomes a short label relative to today's local
 * midnight.
 */
package app.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import app.push.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushMessageAdapter extends ArrayAdapter<PushMessage> {

    public final int resourceId;

    public PushMessageAdapter(Context context, int textViewResourceId, List<PushMessage> list) {
        super(context, textViewResourceId, list);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushViewHolder vh;
        // A null convertView means no recycled row exists; its views are looked up once and kept
        // in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            vh = new PushViewHolder();
            vh.titleView = convertView.findViewById(R.id.title);
            vh.contentView = convertView.findViewById(R.id.content);
            vh.timeView = convertView.findViewById(R.id.push_time);
            convertView.setTag(vh);
        } else {
            vh = (PushViewHolder) convertView.getTag();
        }

        PushMessage msg = getItem(position);
        if (null != msg) {
            vh.titleView.setText(msg.getPushTitle());
            vh.contentView.setText(msg.getPushContent());

            long pushTime = msg.getPushTime();
            String about = "";
            long date = 0;
            // Formatting today's date and parsing it back gives the epoch millis of today's 00:00;
            // if parsing fails, date stays 0 and every positive push time counts as today.
            String dateStr = DateFormat.format("yyyy/MM/dd", System.currentTimeMillis()).toString();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                Date dt = sdf.parse(dateStr);
                if (null != dt) {
                    date = dt.getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: a push at 14:30 today is more than 12 h past midnight and shows 下午
            // (afternoon) 02:30, since hh is a 12-hour field; 09:15 shows 上午 (morning) 09:15.
            // Anything in the 24 h before midnight, including midnight exactly, shows 昨天
            // (yesterday); older pushes show yyyy/MM/dd.
            if (pushTime > date) {
                String time = DateFormat.format("hh:mm", pushTime).toString();
                if (pushTime > (date + 12 * 60 * 60 * 1000)) {
                    // 下午
                    about += ("下午 " + time);
                } else {
                    about += ("上午 " + time);
                }
            } else if (pushTime > (date - 24 * 3600 * 1000)) {
                about += "昨天";
            } else {
                String time = DateFormat.format("yyyy/MM/dd", pushTime).toString();
                about += time;
            }

            vh.timeView.setText(about);
        }
        return convertView;
    }

    /**
     * Holds one row's three text views so getView need not search the layout again.
     */
    public static final class PushViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
    }
}
