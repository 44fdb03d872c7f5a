/*
 * Holds a prop's ball kind, rate and index.
 */
package demo.util;

import demo.core.BallKind;

public class Prop {
	public static final int RIBBON_INDEX = 1;// 彩带转换索引
	public static final int BOMB_INDEX = 2;// 炸弹球索引
	public static final int STONE_INDEX = 3;// 钢球索引
	public static final int FIREBALL_INDEX = 4;// 火球索引
	public static final int ADDLINR_INDEX = 5;// 增加行索引
	public int rate;
	public int index;
	public BallKind ballKind;

	public Prop(BallKind ballKind, int rate, int index) {
		this.ballKind = ballKind;
		this.rate = rate;
		this.index = index;
	}

	/**
	 * Maps the index parameter, not the field, to a ball kind. ADDLINR_INDEX and any unlisted
	 * value return null.
	 */
	public BallKind getBallKind(int index) {
		BallKind ballKind = null;
		switch (index) {
		case RIBBON_INDEX:
			ballKind = BallKind.BALL_13;
			break;
		case BOMB_INDEX:
			ballKind = BallKind.BALL_11;
			break;
		case STONE_INDEX:
			ballKind = BallKind.BALL_12;
			break;
		case FIREBALL_INDEX:
			ballKind = BallKind.BALL_16;
			break;
		}
		return ballKind;
	}
}
