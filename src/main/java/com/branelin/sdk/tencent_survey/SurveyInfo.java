/*
 * Plain data holder for one survey: app and survey ids, the full request link, the resource
 * directory, and the completed answers as nested CompleteInfo entries pairing a survey id with an
 * answer id. Both classes implement IPublic and expose getters and setters that do no checks, so
 * any field stays null until set.
 */
package com.branelin.sdk.tencent_survey;

import com.IPublic;

import java.util.List;

public class SurveyInfo implements IPublic {
    private String appId;
    private String surveyId;
    private String link;                //资源完整请求链接
    private String path;                //资源目录
    /**
     * Null until setCompletedList is called; the setter stores the caller's list reference rather
     * than a copy, so later changes to that list show here.
     */
    private List<CompleteInfo> completedList;       //已完成消息列表

    public String getAppId () {
        return appId;
    }

    public List<CompleteInfo> getCompletedList () {
        return completedList;
    }

    public String getLink () {
        return link;
    }

    public String getPath () {
        return path;
    }

    public String getSurveyId () {
        return surveyId;
    }

    public void setAppId ( String appId ) {
        this.appId = appId;
    }

    public void setCompletedList ( List<CompleteInfo> completedList ) {
        this.completedList = completedList;
    }

    public void setLink ( String link ) {
        this.link = link;
    }

    public void setPath ( String path ) {
        this.path = path;
    }

    public void setSurveyId ( String surveyId ) {
        this.surveyId = surveyId;
    }

    @Override
    public String toString () {
        // The list is printed through its own toString, which renders each CompleteInfo with both
        // of its ids.
        return "SurveyInfo{" +
                "appId='" + appId + '\'' +
                ", surveyId='" + surveyId + '\'' +
                ", link='" + link + '\'' +
                ", path='" + path + '\'' +
                ", completedList=" + completedList +
                '}';
    }

    public static class CompleteInfo implements IPublic {
        private String surveyId;
        private String answerId;

        public String getAnswerId () {
            return answerId;
        }

        public String getSurveyId () {
            return surveyId;
        }

        public void setAnswerId ( String answerId ) {
            this.answerId = answerId;
        }

        public void setSurveyId ( String surveyId ) {
            this.surveyId = surveyId;
        }

        @Override
        public String toString () {
            return "CompleteInfo{" +
                    "surveyId='" + surveyId + '\'' +
                    ", answerId='" + answerId + '\'' +
                    '}';
        }
    }
}
