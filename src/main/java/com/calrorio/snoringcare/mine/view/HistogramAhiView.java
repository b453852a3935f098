/*
 * Builds a seven-day bar chart of the AHI from the reports in PendingHandlerStore.handlers and
 * adds it to the chart container of the view_chart layout. The constructor inflates the layout and
 * calls drawChart once. drawChart derives the date labels, one float series and evenly stepped Y
 * labels, then passes them to CustomBarChartFloat. Each call to drawChart adds another chart to
 * chartContainer and does not remove earlier ones.
 */
package com.calrorio.snoringcare.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.CustomBarChartFloat;

import app.push.PendingHandlerStore;
import app.download.SnoreUtils;

import java.util.ArrayList;

public class HistogramAhiView extends LinearLayout {

	public final LinearLayout chartContainer;

    public final Context context;

    public HistogramAhiView(Context context) {
        super(context);
        this.context = context;
        // set up GUI stuff
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_chart, this);
		chartContainer = (LinearLayout) this.findViewById(R.id.chart);
		
		try{
			// An IndexOutOfBoundsException is printed and swallowed. Because addView is the last
			// step, no chart is added in that case.
			drawChart();
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
    }

    public final void drawChart() {
		// 1.数据x轴
		int dataSize = PendingHandlerStore.handlers.size();
		String[] lableNameX = new String[8];  //X轴刻度值(横向文字)
		String[] lableSubNameX = new String[8];  //X轴刻度值（日期文字）
		for(int i = 0;i<8;i++){
			if(i == 0){
				lableNameX[i] = "";
				lableSubNameX[i] = "";
			}else{
				long date;
				// Slot 0 stays blank, handlers.get(0) fills slot 7, and later entries move left.
				// For example, with 3 reports, slots 5, 6 and 7 use entries 2, 1 and 0, and slots
				// 1 to 4 take entry 2's end time minus 4 down to 1 days. The int product is at
				// most 7 days of milliseconds, so it stays within int range.
				if(i>8-dataSize-1){
					date = PendingHandlerStore.handlers.get(7-i).getReportEndTime();
				}else if(dataSize > 0){
					date = PendingHandlerStore.handlers.get(dataSize-1).getReportEndTime() -(8-dataSize-i)*24*60*60*1000;
				}else{
					date = System.currentTimeMillis()-(8-i-1)*24*60*60*1000;
				}

				lableNameX[i] = (DateFormat.format("MM/dd", date)).toString();
				lableSubNameX[i] = SnoreUtils.getChineseWeekday(date);
			}
		}
		//数据X轴end

		// 2.数据Y轴
        float[] dataYAxis_1 = new float[7];
		float maxSleepHours = -Float.MAX_VALUE;   //Y轴最大值
		for (int index = 0; index < 7; index++) {
			// The values are offset by one from the X labels, so value index 4 pairs with label
			// slot 5. Slots without a report get 0.
			if(index > 7-dataSize-1){
				dataYAxis_1[index] = PendingHandlerStore.handlers.get(6 - index).getAhi();
			}else {
				dataYAxis_1[index] = 0f;
			}
			if (maxSleepHours < dataYAxis_1[index]) {
				maxSleepHours = dataYAxis_1[index];
			}
		}
		if(maxSleepHours < 6){
			maxSleepHours = 1;
		}else{
		 	//最大值当6等分
			maxSleepHours = (int)((maxSleepHours/6+1)/2)*2+2; //小于6 按1处理 大于6按2处理
		}
		String[] tempArray = new String[7];  //Y轴刻度值
		//最小为0
		for(int index= 0;index<7;index++){
			if(index==0){
				tempArray[index] = "0";
			}else{
				int temp = Integer.parseInt(tempArray[index-1])+(int)maxSleepHours;
				tempArray[index] = (""+ temp);
			}
		}
		String[] lableNameY = tempArray;
		//数据y轴end

		ArrayList dataX = new ArrayList<>();
		dataX.add(dataYAxis_1);

		ArrayList<Integer> colors = new ArrayList<>();  //所有类型的线段颜色
		colors.add(R.color.color_9696ff);
		colors.add(R.color.color_7A7AFF);
		colors.add(Color.WHITE);

		CustomBarChartFloat customChart = new CustomBarChartFloat(context,"呼吸紊乱指数",lableSubNameX,lableNameX,  lableNameY, dataX, colors);
		chartContainer.addView(customChart);
	}
}
