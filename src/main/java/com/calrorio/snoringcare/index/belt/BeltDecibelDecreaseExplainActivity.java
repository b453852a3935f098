/*
 * Shows the decibel_details layout under the title "名词解释"; this screen does nothing else.
 */
package com.calrorio.snoringcare.index.belt;

import android.os.Bundle;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

public class BeltDecibelDecreaseExplainActivity extends SnoreBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.decibel_details);

        setTitleText("名词解释");
    }
}
