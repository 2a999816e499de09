/*
 * Gson target for the sync server's JSON reply: the top-level cscDB array becomes a list of
 * CscDBBean records, one per row. No field carries a name annotation, so Gson matches JSON keys to
 * field names directly. A field's spelling, including capitals and underscores, is therefore part
 * of the wire format, while accessor names can change freely. Every value is kept as a String, and
 * any number or date parsing is left to the caller.
 */
package com.gardenia.aldi_project.activitytracker.network;

import java.util.List;

public class ATDataResponse {

    /**
     * Stays null when the reply has no cscDB key and becomes an empty list when the array is
     * empty, so callers must check for both.
     */
    private List<CscDBBean> cscDB;

    public List<CscDBBean> getCscDB() {
        return cscDB;
    }

    public void setCscDB(List<CscDBBean> cscDB) {
        this.cscDB = cscDB;
    }

    /**
     * Static, so Gson can build instances without an enclosing ATDataResponse.
     */
    public static class CscDBBean {
        // Field names match the keys of the server's JSON records.

        private String rowID;
        private String dateAndTime;
        private String duration;
        private String distance;
        private String speed;
        /**
         * Capitalized to match its JSON key. It is reached through getMaxSpeed and setMaxSpeed, so
         * renaming those is harmless, but renaming the field stops it from being filled.
         */
        private String Max_speed;
        private String calories;
        /**
         * Exposed as getCadence and setCadence. The three cadence_level fields below it are
         * separate values, and nothing in this class derives one from another.
         */
        private String Total_cadence;
        private String cadence_level_1;
        private String cadence_level_2;
        private String cadence_level_3;
        private String wheel_circum;
        private String track_string;
        private String lap_string;
        private String update_time;
        private String uniqueID;
        /**
         * manual, log_interval and comment have getters only, so nothing here can set them outside
         * deserialization. They stay null until Gson fills them from matching keys.
         */
        private String manual;
        private String log_interval;
        private String comment;

        public String getRowID() {
            return rowID;
        }

        public void setRowID(String rowID) {
            this.rowID = rowID;
        }

        public String getDateAndTime() {
            return dateAndTime;
        }

        public void setDateAndTime(String dateAndTime) {
            this.dateAndTime = dateAndTime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getMaxSpeed() {
            return Max_speed;
        }

        public void setMaxSpeed(String Max_speed) {
            this.Max_speed = Max_speed;
        }

        public String getCalories() {
            return calories;
        }

        public void setCalories(String calories) {
            this.calories = calories;
        }

        public String getCadence() {
            return Total_cadence;
        }

        public void setCadence(String Total_cadence) {
            this.Total_cadence = Total_cadence;
        }

        public String getCadence_level_1() {
            return cadence_level_1;
        }

        public void setCadence_level_1(String cadence_level_1) {
            this.cadence_level_1 = cadence_level_1;
        }

        public String getCadence_level_2() {
            return cadence_level_2;
        }

        public void setCadence_level_2(String cadence_level_2) {
            this.cadence_level_2 = cadence_level_2;
        }

        public String getCadence_level_3() {
            return cadence_level_3;
        }

        public void setCadence_level_3(String cadence_level_3) {
            this.cadence_level_3 = cadence_level_3;
        }

        public String getWheel_circum() {
            return wheel_circum;
        }

        public void setWheel_circum(String wheel_circum) {
            this.wheel_circum = wheel_circum;
        }

        public String getTrack_string() {
            return track_string;
        }

        public void setTrack_string(String track_string) {
            this.track_string = track_string;
        }

        public String getLap_string() {
            return lap_string;
        }

        public void setLap_string(String lap_string) {
            this.lap_string = lap_string;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getUniqueID() {
            return uniqueID;
        }

        public void setUniqueID(String uniqueID) {
            this.uniqueID = uniqueID;
        }

        public String getManual() {
            return manual;
        }

        /**
         * Named differently from its field log_interval. Only the field name has to match the JSON
         * key.
         */
        public String getLogInterval() {
            return log_interval;
        }

        public String getComment() {
            return comment;
        }

    }
}
