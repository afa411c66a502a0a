/*
 * A mutable, serializable pair of double coordinates; the no-argument form starts at (0, 0).
 */
package com.talverex.teechart.drawing;

import java.io.Serializable;

public final class PointD implements Serializable{
	public double x;
	public double y;

	public PointD(double x,double y){
		this.x=x;
		this.y=y;
	}

	public PointD(){
	}
}
