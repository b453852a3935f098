/*
 * Builds a seven-day bar chart of the snore decibel value from each report in
 * PendingHandlerStore.handlers and adds it to the inflated chart container. The constructor
 * inflates view_chart and runs drawChart once. drawChart derives the date labels, one int series
 * and evenly stepped Y labels, then passes them to CustomBarChart. Repeated calls would stack
 * extra charts in chartContainer.
 */
package com.calrorio.snoringcare.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.CustomBarChart;

import app.push.PendingHandlerStore;
import app.download.SnoreUtils;

import java.util.ArrayList;

public class HistogramSnoreDecibleView extends LinearLayout {

	public final LinearLayout chartContainer;

    public HistogramSnoreDecibleView(Context context) {
        super(context);
        // set up GUI stuff
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout rootView = (LinearLayout)inflater.inflate(R.layout.view_chart, this);
		chartContainer = rootView.findViewById(R.id.chart);
		
		try{
			// An IndexOutOfBoundsException from drawChart is only printed, and no chart is added
			// because addView comes last.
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
				// Slots 1 to 7 run oldest to newest, with handlers.get(0) in slot 7. For example,
				// with 2 reports, slots 6 and 7 use entries 1 and 0, and slot 1 is entry 1's end
				// time minus 5 days.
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
        int[] dataYAxis_1 = new int[7];
		float maxSleepHours = -Float.MAX_VALUE;   //Y轴最大值
		for (int index = 0; index < 7; index++) {
			// Value index k lines up with label slot k+1. Days without a report are drawn as 0.
			if(index > 7-dataSize-1) {
				dataYAxis_1[index] = PendingHandlerStore.handlers.get(6 - index).getDecibel();
			}else{
				dataYAxis_1[index] = 0;
			}
			if (maxSleepHours < dataYAxis_1[index]) {
				maxSleepHours = dataYAxis_1[index];
			}
		}
		if (maxSleepHours < 6) {
			maxSleepHours = 1;
		}else{
			// For example, a maximum of 70 gives (int)((11.67+1)/2)*2+2 = 14, so the labels run 0
			// to 84. Six steps always reach above the largest value.
			maxSleepHours = (int)((maxSleepHours/6+1)/2)*2+2; //小于6按1加大 大于6按2加大
		}
		String[] tempArray = new String[7];  //Y轴刻度值
		tempArray[0] = "0";
		//最小为0
		for(int index= 1;index<7;index++){
				int temp = Integer.parseInt(tempArray[index-1])+(int)maxSleepHours;
				tempArray[index] = (""+ temp);
		}
		String[] lableNameY = tempArray;
		//数据y轴end

		ArrayList dataX = new ArrayList<>();
		// The single series passed to the chart is the seven int values.
		dataX.add(dataYAxis_1);

		ArrayList<Integer> colors = new ArrayList<>();  //所有类型的线段颜色
		colors.add(R.color.color_9696ff);
		colors.add(R.color.color_7A7AFF);
		colors.add(Color.WHITE);

		CustomBarChart customChart = new CustomBarChart(getContext(),"鼾声响度",lableSubNameX,lableNameX,  lableNameY, dataX, colors);
		chartContainer.addView(customChart);
	}
}
