/*
 * Mutable pair of integer x and y coordinates, filled by direct field access.
 */
package ru.dalnoto.childsongs3;

public class CPoint {
	public int x;
	
	public int y;
	
	public CPoint(){};
	
	public CPoint(int _x, int _y){
		x = _x;
		y = _y;
	}
}
