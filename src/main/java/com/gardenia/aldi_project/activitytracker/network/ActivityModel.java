/*
 * Plain mutable record of one tracker activity entry: eighteen String fields, each with a matching
 * getter and setter. Nothing is validated or converted. Every field starts null, setters accept
 * any string including null, and numeric values such as steps or calories stay text for the caller
 * to parse. Several field names, such as step, calorie, activetime, deepSleep and update_time,
 * match the form fields of CSCService.uploadActivity, so a caller can pass the getters straight
 * through.
 */
package com.gardenia.aldi_project.activitytracker.network;

public class ActivityModel {
    /**
     * WB_ID and WB_DEVICE keep their upper-case spelling, which also fixes the accessor names as
     * getWB_ID and getWB_DEVICE.
     */
    private String WB_ID;
    private String WB_DEVICE;
    private String dateAndTime;
    private String step;
    private String distance;
    private String calorie;
    private String activetime;
    private String deepSleep;
    /**
     * The three sleep values are stored independently. No total, and no consistency with
     * activetime, is enforced here.
     */
    private String lightSleep;
    private String awakeSleep;
    private String manual;
    private String analysis;
    private String csync;
    /**
     * Stored as given with no format check, so ordering or comparing entries by it depends on the
     * caller supplying one consistent format.
     */
    private String update_time;
    private String mindata;
    /**
     * The heart_rate fields are three separate strings. This class does not derive
     * heart_rate_average from heart_rate_logging.
     */
    private String heart_rate_span;
    private String heart_rate_average;
    private String heart_rate_logging;

    public String getWB_ID() {
        return WB_ID;
    }

    public void setWB_ID(String WB_ID) {
        this.WB_ID = WB_ID;
    }

    public String getWB_DEVICE() {
        return WB_DEVICE;
    }

    public void setWB_DEVICE(String WB_DEVICE) {
        this.WB_DEVICE = WB_DEVICE;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getActivetime() {
        return activetime;
    }

    public void setActivetime(String activetime) {
        this.activetime = activetime;
    }

    public String getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(String deepSleep) {
        this.deepSleep = deepSleep;
    }

    public String getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(String lightSleep) {
        this.lightSleep = lightSleep;
    }

    public String getAwakeSleep() {
        return awakeSleep;
    }

    public void setAwakeSleep(String awakeSleep) {
        this.awakeSleep = awakeSleep;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getCsync() {
        return csync;
    }

    public void setCsync(String csync) {
        this.csync = csync;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getMindata() {
        return mindata;
    }

    public void setMindata(String mindata) {
        this.mindata = mindata;
    }

    public String getHeart_rate_span() {
        return heart_rate_span;
    }

    public void setHeart_rate_span(String heart_rate_span) {
        this.heart_rate_span = heart_rate_span;
    }

    public String getHeart_rate_average() {
        return heart_rate_average;
    }

    public void setHeart_rate_average(String heart_rate_average) {
        this.heart_rate_average = heart_rate_average;
    }

    public String getHeart_rate_logging() {
        return heart_rate_logging;
    }

    public void setHeart_rate_logging(String heart_rate_logging) {
        this.heart_rate_logging = heart_rate_logging;
    }
}
