/*
 * Collects one workout summary together with its lap and track-point lists. The constructor fixes
 * the summary figures, while the lap and point lists, primary key, Manual value and comment are
 * attached or replaced later through setters. The lists are stored and returned by reference, so
 * changes made through a returned list show in this object.
 */
package com.raltalix.ble;

import java.util.ArrayList;

public class BLEwatch_summary_RaltaLix
{

  private int Type;
  private long StartTime;
  private String StartTime_S;
  private double distance;
  private double speed;
  private int duration;
  private int calories;
  private int HeartRate;
  private int HeartRate_max;

  private int HeartRate_N = 0;
  private int HeartRate_H = 0;
  private int HeartRate_L = 0;
  private int Step = 0;
  /**
   * Defaults to "", and the constructor keeps that default when passed null, so getUniqueCode
   * never returns null.
   */
  private String UniqueCode = "";
  /**
   * Also defaults to "", but the constructor assigns whatever it is given, so a null argument
   * makes getVersion return null.
   */
  private String Version = "";

  /**
   * PrimaryKey and Manual have no default and stay null until their setters run.
   */
  private String PrimaryKey;
  private String Manual;
  /**
   * Defaults to "" until setComment is called; a null passed there is kept.
   */
  private String Comment = "";

  /**
   * Both lists are null until SetLap_Dataset or SetPoint_Dataset is called, so callers of the
   * getters must handle null.
   */
  private ArrayList<BLEwatch_lap_RaltaLix> Lap_Dataset;
  private ArrayList<BLEwatch_point_RaltaLix> Point_Dataset;

  //SUMMARY DATA
  public BLEwatch_summary_RaltaLix(int Type,
                                     long StartTime,
                                     String StartTime_S,
                                     double distance,
                                     double speed,
                                     int duration,
                                     int calories,
                                     int HeartRate,
                                     int HeartRate_max,
                                     int HeartRate_N,
                                     int HeartRate_H,
                                     int HeartRate_L,
                                     int Step,
                                     String UniqueCode,
                                     String Version)
  {
    this.Type = Type;
    this.StartTime = StartTime;
    this.StartTime_S = StartTime_S;
    this.distance = distance;
    this.speed = speed;
    this.duration = duration;
    this.calories = calories;
    this.HeartRate = HeartRate;
    this.HeartRate_max = HeartRate_max;

    this.HeartRate_N = HeartRate_N;
    this.HeartRate_H = HeartRate_H;
    this.HeartRate_L = HeartRate_L;
    this.Step = Step;

      try {
          if (UniqueCode != null)
              this.UniqueCode = UniqueCode;
      }
      catch(Exception ex){}
    this.Version = Version;
  }

    public int getType()
    {
        return Type;
    }

    public long getStartTime()
    {
        return(StartTime);
    }

    public String getStartTime_S()
    {
        return(StartTime_S);
    }

    public double getdistance()
    {
        return(distance);
    }

    public double getSpeed()
    {
        return(speed);
    }

    public int getduration()
    {
        return(duration);
    }

    public int getcalories()
    {
        return(calories);
    }

    public int getHeartRate()
    {
        return(HeartRate);
    }

    public int getHeartRate_max()
    {
        return(HeartRate_max);
    }

  public int getHeartRate_N()
  {
    return HeartRate_N;
  }

  public int getHeartRate_H()
  {
    return HeartRate_H;
  }

  public int getHeartRate_L()
  {
    return HeartRate_L;
  }

  public int getStep()
  {
    return Step;
  }

  public String getUniqueCode()
  {
    return UniqueCode;
  }

  public String getVersion()
  {
    return Version;
  }


  /**
   * Keeps the caller's list itself, not a copy, so later changes by the caller show through
   * GetLap_Dataset.
   */
  public void SetLap_Dataset(ArrayList<BLEwatch_lap_RaltaLix> Lap_Dataset)
  {
    this.Lap_Dataset = Lap_Dataset;
  }

  public void SetPoint_Dataset(ArrayList<BLEwatch_point_RaltaLix> Point_Dataset)
  {
    this.Point_Dataset = Point_Dataset;
  }

  public ArrayList<BLEwatch_lap_RaltaLix> GetLap_Dataset()
  {
    return(Lap_Dataset);
  }

  public ArrayList<BLEwatch_point_RaltaLix> GetPoint_Dataset()
  {
    return(Point_Dataset);
  }


    /**
     * Stores the argument unchanged as the primary key; it is not checked against the StartTime
     * field.
     */
    public void setPrimaryKey(String StartTime)
    {
        this.PrimaryKey = StartTime;
    }

    public String getPrimaryKey()
    {
        return PrimaryKey;
    }



    public void setManual(String Manual)
    {
        this.Manual = Manual;
    }

    public String getManual()
    {
        return Manual;
    }


  public void setComment(String Comment)
  {
    this.Comment = Comment;
  }

  public String getComment()
  {
    return Comment;
  }



}
