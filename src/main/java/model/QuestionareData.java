/*
 * Four public text fields with no logic; each stays null until assigned.
 */
package model;

/**
 * 问卷卡片数据（investigation/list 的第一项），QuestionnaireResponseHandler 填写，QuestionareView 显示
 */
public class QuestionareData {
    public String title;
    public String testedCount;
    public String imageUrl;
    public String url;
}
