/*
 * Shows one questionnaire entry with a title, tested count and image, and requests the
 * questionnaire list as soon as it is constructed. The GET to investigationListUrl sends an empty
 * parameter map and reports to a QuestionnaireResponseHandler built with this view. The UI is
 * filled only when a message with what 1 reaches handler, which reads questionareData, so that
 * field must be set before the message is sent.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;

import model.QuestionareData;

import app.net.ApiClient;
import app.net.ApiUrls;

import app.questionnaire.QuestionnaireClickListener;
import app.questionnaire.QuestionnaireResponseHandler;

import java.util.HashMap;

public class QuestionareView extends RelativeLayout {
    public TextView titleView;
    public TextView countView;
    public ImageView imageView;
    public QuestionareData questionareData;

    // 该Handler用于更新UI
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    titleView.setText(questionareData.title);
                    countView.setText(questionareData.testedCount + "人已测试");

                    // Glide.with throws IllegalArgumentException for a destroyed activity;
                    // catching it leaves the image empty but still sets the click listener.
                    try {
                        Glide.with(getContext())
                                .load(questionareData.imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // The title becomes clickable only after data has arrived.
                    titleView.setOnClickListener(new QuestionnaireClickListener(QuestionareView.this));
                    break;
            }
            return false;
        }
    });

    public QuestionareView(Context context) {
        this(context, null);
    }

    public QuestionareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_questionare, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_count);
        imageView = (ImageView) findViewById(R.id.iv_image);

        Context context1 = getContext();
        QuestionnaireResponseHandler responseHandler = new QuestionnaireResponseHandler(this);
        HashMap<String, String> postData = new HashMap<>();
        ApiClient.getInstance().getRequest(context1, ApiUrls.investigationListUrl, postData, responseHandler);
    }
}
