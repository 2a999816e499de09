package com.gardenia.aldi_project.activitytracker.weather.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Current weather of one city as the weather service sends it: id and name, position, country,
 * the conditions (id and description) and the temperatures in the units asked for.
 */
public class WeatherCurrentResponse {
    private int id;
    private String name;
    private Coord coord;
    private Sys sys;
    private List<Weather> weather = new ArrayList<>();
    private Main main;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Coord getCoord() {
        return coord;
    }

    public Sys getSys() {
        return sys;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public static class Coord {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    public static class Sys {
        private String country;

        public String getCountry() {
            return country;
        }
    }

    public static class Weather {
        private int id;
        private String main;
        private String description;

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Main {
        private double temp;
        private double temp_min;
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getTempMin() {
            return temp_min;
        }

        public double getTempMax() {
            return temp_max;
        }
    }
}
