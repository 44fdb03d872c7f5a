/*
 * A bubble sprite on the game grid, built from a BallKind whose type and texture region it copies.
 * It tests contact with another bubble by the squared distance between centers. It also maps a
 * numeric type back to its BallKind. position holds the (row, column) grid cell, or null when the
 * bubble has no cell yet.
 */
package demo.entity;

import android.graphics.Point;
import android.util.Log;

import demo.core.BallKind;
import demo.one.scene.BubbleGame;

import org.andengine.entity.sprite.AnimatedSprite;

public class Bubble extends AnimatedSprite {
    private static final String TAG = "Bubble";

    public static final int BUBBLE_1 = 1;
    public static final int BUBBLE_2 = 2;
    public static final int BUBBLE_3 = 3;
    public static final int BUBBLE_4 = 4;
    public static final int BUBBLE_5 = 5;
    public static final int BUBBLE_6 = 6;
    public static final int BUBBLE_7 = 7;
    public static final int BUBBLE_8 = 8;
    public static final int BUBBLE_9 = 9;
    /**
     * Types 1 to 9 are consecutive, but types 10 to 16 jump to 97 to 103, so code must use these
     * constants and not count on a contiguous range.
     */
    public static final int BUBBLE_10 = 97;
    public static final int BUBBLE_11 = 98;
    public static final int BUBBLE_12 = 99;
    public static final int BUBBLE_13 = 100;
    public static final int BUBBLE_14 = 101;
    public static final int BUBBLE_15 = 102;
    public static final int BUBBLE_16 = 103;
    /**
     * Starts at -1 and is overwritten from ballKind.type by both constructors.
     */
    public int type = -1;
    public Point position;
    public BallKind ballKind;

    public Bubble(float pX, float pY, BallKind ballKind) {
        super(pX, pY, ballKind.textureRegion, BubbleGame.vertexBufferObjectManager);
        this.type = ballKind.type;
        this.ballKind = ballKind;
        // Bubbles built this way have no grid cell until position is assigned.
        position = null;
    }

    public Bubble(float pX, float pY, BallKind ballKind, Point p) {
        super(pX, pY, ballKind.textureRegion, BubbleGame.vertexBufferObjectManager);
        this.type = ballKind.type;
        this.ballKind = ballKind;
        this.position = p;
    }

    /**
     * Compares the squared center distance with (2 * RADIUS) squared, which avoids a square root.
     * If RADIUS is 25, the limit is 2500, so centers 50 apart count as joined and centers 51 apart
     * (2601) do not.
     */
    public boolean isJoin(Bubble b) {
        double distance = getDistance(b);
        Log.d(TAG, "d = " + distance);
        boolean result = false;
        if (distance <= Map.RADIUS * Map.RADIUS * 4) {
            // This log reads this.position, so a bubble that reaches this branch must have been
            // given a grid Point.
            Log.d(TAG, "检测到了，其位置为:"
                    + this.position.x + ":"
                    + this.position.y);
            result = true;
        }
        return result;
    }

    /**
     * Returns the squared distance, not the distance. It adds RADIUS to each sprite's x and y to
     * move from the sprite's corner to its center before subtracting.
     */
    public double getDistance(Bubble b) {
        float x1 = this.getX() + Map.RADIUS;
        float y1 = this.getY() + Map.RADIUS;
        float x2 = b.getX() + Map.RADIUS;
        float y2 = b.getY() + Map.RADIUS;
        Log.e(TAG, "x1 = " + x1 + ";y1 = " + y1 + ";x2 = " + x2 + ";y2 = " + y2);
        double distance = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        return distance;
    }

    public BallKind getBallKindByType(int type) {
        // Types 1 to 8 are looked up by position in BallKind.values(), so this depends on BALL_1
        // to BALL_8 being the first eight constants in that order.
        if (type > 0 && type <= 8) {
            return BallKind.values()[type - 1];
        } else if (type == BUBBLE_9) {
            return BallKind.BALL_9;
        } else if (type == BUBBLE_10) {
            return BallKind.BALL_10;
        } else if (type == BUBBLE_11) {
            return BallKind.BALL_11;
        } else if (type == BUBBLE_12) {
            return BallKind.BALL_12;
        } else if (type == BUBBLE_13) {
            return BallKind.BALL_13;
        } else if (type == BUBBLE_14) {
            return BallKind.BALL_14;
        } else if (type == BUBBLE_15) {
            return BallKind.BALL_15;
        } else if (type == BUBBLE_16) {
            return BallKind.BALL_16;
        } else if (type <= 0) {
            throw new IllegalStateException("type < 0!!!!");
        }
        return null;
    }
}
