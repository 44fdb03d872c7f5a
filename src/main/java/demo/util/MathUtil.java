package demo.util;

import android.graphics.PointF;
import android.graphics.Rect;

public class MathUtil {
	/**
	 * 两矩形是否发生碰撞
	 * 
	 * @param x1  第一个矩形的x坐标
	 * @param y1  第一个矩形的y坐标
	 * @param w1  第一个矩形的宽度
	 * @param h1  第一个矩形的高度
	 * @param x2  第二个矩形的x坐标
	 * @param y2  第二个矩形的y坐标
	 * @param w2  第二个矩形的宽度
	 * @param h2  第二个矩形的高度
	 * @return  boolean
	 */
	public boolean isCollsionWithRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// With non-negative sizes, each pair reduces to a strict overlap test, so rectangles that
		// only share an edge do not collide. For example, x1=0, w1=10 and x2=10 give false.
		return (x1 < x2 || x1 < x2 + w2) && (x2 < x1 || x2 < x1 + w1) && (y2 < y1 || y2 < y1 + h1)
				&& (y1 < y2 || y1 < y2 + h2);
	}
	/** 
	 * 两矩型是否发生碰撞
	 * @param rect1 第一个矩形边界
	 * @param rect2 第二个矩形边界
	 * @return 是否碰撞
	 */
	public boolean isCollsionWithRect(Rect rect1,Rect rect2){
		int x1=rect1.left;
		int y1=rect1.top;
		int w1=rect1.right-rect1.left;
		int h1=rect1.bottom-rect1.top;
		
		int x2=rect2.left;
		int y2=rect2.top;
		int w2=rect2.right-rect2.left;
		int h2=rect2.bottom-rect2.top;
		return this.isCollsionWithRect(x1, y1, w1, h1, x2, y2, w2, h2);
	}
	/** 
	 * 多个矩形间是否存在碰撞
	 * @param rectArray1 第一组矩形列表
	 * @param rectArray2 第二组矩形列表
	 * @return 是否存在碰撞
	 */
	public boolean isCollsionWithRect(Rect[] rectArray1,Rect[] rectArray2){
		boolean isCollsion=false;
		// Stops at the first colliding pair. An empty array on either side gives false.
		for (int i = 0; i < rectArray1.length; i++) {
			Rect rect1=rectArray1[i];
			for (int j = 0; j < rectArray2.length; j++) {
				Rect rect2=rectArray2[j];
				isCollsion=this.isCollsionWithRect(rect1, rect2);
				if(isCollsion){
					return isCollsion;
				}
			}
		}
		return isCollsion;
	}
	
	/** 
	 * 根据圆心,半径,角度，求出圆上的坐标
	 * @param x0
	 * @param y0
	 * @param R
	 * @param rad 弧度
	 * @return 
	 */
	public static PointF getPointFInCircle(float x0,float y0,float R,double rad){
		// rad is in radians, measured from the positive x axis.
		float x=(float) (R*Math.cos(rad)+x0);
		float y=(float) (R*Math.sin(rad)+y0);
		return new PointF(x, y);
	}
	/** 
	 * 根据直线的两点，求出直线上的弹跳x,y的改变量
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @return [0].x [1].y
	 */
	public static float[] getPointFInLine(float x0,float y0,float x1,float y1,float speed){
		float deltaX=0;
		float deltaY=0;
		// A vertical line has no slope, so the whole speed goes on y, signed by the direction from
		// y0 to y1.
		if(x0*1000==x1*1000){
			deltaX=0;
			if(y1-y0>=0)
			   deltaY=speed;
			else
				deltaY=-speed;
		}else{
			float k=(y0-y1)/(x0-x1);
			float b=y0-k*x0;
			// atan gives an angle in (-π/2, π/2), whose cosine is positive, so the sign of deltaX
			// comes from the direction x0 to x1. Setting deltaY = k*deltaX keeps the step length
			// equal to speed. From (0,0) to (3,4) with speed 5: k=4/3, deltaX=3, deltaY=4.
			double rad=Math.atan(k);
			if(x1-x0>=0){
				deltaX=(float) (Math.cos(rad)*speed);
			}else{
				deltaX=-(float) (Math.cos(rad)*speed);
			}
			deltaY=k*deltaX;
		}
		float[] data={deltaX,deltaY};
		return data;
	}


}
