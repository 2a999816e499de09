/*
 * Immutable, serializable snapshot of five int activity counters. They are filled once by the
 * constructor and read back through getters. There are no setters, so new values need a new
 * instance.
 */
package com.fenvinia.data;

import java.io.Serializable;

public class Data_Current implements Serializable{

	/**
	 * A fixed ID keeps earlier serialized instances readable for as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 7576276061094658025L;
	private int Step;
	private int Distance;
	private int Calories;
	private int MovingMinute;
	private int ActiveMinute;
	
	public Data_Current(int Step, int Distance, int Calories, int MovingMinute, int ActiveMinute){
		this.Step = Step;
		this.Distance = Distance;
		this.Calories = Calories;
		this.MovingMinute = MovingMinute;
		this.ActiveMinute = ActiveMinute;
	}
	
	public int getStep(){
		return Step;
	}
	
	public int getDistance(){
		return Distance;
	}
	
	public int getCalories(){
		return Calories;
	}
	
	public int getMovingMinute(){
		return MovingMinute;
	}
	
	public int getActiveMinute(){
		return ActiveMinute;
	}
}
