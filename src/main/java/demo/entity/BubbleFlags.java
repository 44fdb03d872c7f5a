/*
 * Records the state of each cell in a 13-row bubble grid as an int: 0 for empty, 1 for occupied
 * and -1 for marked for removal. Even rows use 9 columns and odd rows use 8. Map writes to it
 * alongside its bubble table and reads cells with get when it checks neighbors.
 */
package demo.entity;

import android.graphics.Point;

/**
 * Map状态
 */
class BubbleFlags {
    public static final int ALL_ROWS_COUNT = 13;
    public static final int MAX_ROW_COUNT = 9;
    public static final int MIN_ROW_COUNT = 8;
    public int flags[][];

    public BubbleFlags() {		//初始化二维数组
        flags = new int[ALL_ROWS_COUNT][MAX_ROW_COUNT];
        for (int i = 0; i < flags.length; i++) {
            for (int j = 0; j < flags[i].length; j++) {
                flags[i][j] = 0;
            }
        }
    }

    /**
     * Points past the array, and points isRight rejects, read as 0, so neighbor lookups off the
     * grid count as empty.
     */
    public int get(Point p) {
        if (p.x >= ALL_ROWS_COUNT ||p.y >= MAX_ROW_COUNT) {
            return 0;
        }
        if(!this.isRight(p)){
            return 0;
        }
        return flags[p.x][p.y];
    }

    public boolean isRight(Point p){
        if(p.x == -1 || p.y == -1){
            return false;
        }
        else if((p.x % 2) == 0 && p.y == MAX_ROW_COUNT){
            return false;
        }
        else if((p.x % 2) != 0 && p.y == MIN_ROW_COUNT){
            return false;
        }
        else if(p.x < 0){
            return false;
        }
        else
            return true;
    }

    /**
     * preRemove, remove and add index the array directly, so p must lie inside the 13 by 9 array
     * or they throw.
     */
    public void preRemove(Point p) {
        flags[p.x][p.y] = -1;
    }

    public void remove(Point p) {
        flags[p.x][p.y] = 0;
    }

    public void add(Point p) {
        flags[p.x][p.y] = 1;
    }
}
