package com.gardenia.aldi_project.hrm.fileformat;

/**
 * Immutable workout summary with start date, duration, lap count, distance, calories, steps,
 * average and maximum heart rate, and three string fields, all fixed by the constructor and read
 * through capitalised getters.
 */
public class WatchSummary {
    private String StartDate;
    private String Duration;
    private int NumberOfLap;
    private double Calories;
    private int Step;
    private int AvgHR;
    private int MaxHR;
    private String HRBZ;
    private String HRIZ;
    private String HRAZ;
    /**
     * Boxed Double, but it is filled from a primitive double, so every constructed object has a
     * non-null distance.
     */
    private Double Distance;
    /**
     * Distance is the fourth parameter, between NumberOfLap and Calories, even though its field is
     * declared last; callers must follow the parameter order.
     */
    public WatchSummary(String StartDate, String Duration, int NumberOfLap, double Distance, double Calories, int Step, int AvgHR, int MaxHR, String HRBZ, String HRIZ, String HRAZ
    ) {
        this.StartDate = StartDate;
        this.Duration = Duration;
        this.NumberOfLap = NumberOfLap;
        this.Distance = Distance;
        this.Calories = Calories;
        this.Step = Step;
        this.AvgHR = AvgHR;
        this.MaxHR = MaxHR;
        this.HRBZ = HRBZ;
        this.HRIZ = HRIZ;
        this.HRAZ = HRAZ;
    }

    public String GetStartDate() {
        return StartDate;
    }

    public String GetDuration() {
        return Duration;
    }

    public int GetNumberOfLap() {
        return NumberOfLap;
    }

    public double GetCalories() {
        return Calories;
    }
    public int GetStep() {
        return Step;
    }
    public int GetAvgHR() {
        return AvgHR;
    }
    public int GetMaxHR() {
        return MaxHR;
    }
    public String GetHRBZ()
    {
        return HRBZ;
    }

    public String GetHRIZ()
    {
        return HRIZ;
    }
    public String GetHRAZ()
    {
        return HRAZ;
    }

    public Double GetDistance(){
        return Distance;
    }
}
