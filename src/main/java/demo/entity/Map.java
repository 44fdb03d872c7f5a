/*
 * Holds the bubble grid for one game. It builds the grid from a level character table, works out
 * pixel positions for each (row, column) cell, and keeps the hashtable, BubbleFlags and
 * BubbleGenerate in step through addBubble, remove and updateBubble. Matching runs through
 * getSameBubblesAndHang: SameBubbles collects the matched points, then checkDissociatedBubbles
 * marks them -1 and adds neighboring groups that its check finds not hung from row 0. update moves
 * every bubble down one row spacing and calls gameover on the scene when one would reach the dead
 * line.
 */
package demo.entity;

import android.graphics.Point;
import android.graphics.PointF;

import demo.bubble.level.LevelManager;
import demo.core.BallKind;
import demo.core.BubbleGenerate;
import demo.factory.SpriteFactory;
import demo.one.scene.BubbleGame;
import demo.one.scene.GameScene;
import demo.one.scene.MTGameScene;
import demo.util.AndEnvirment;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * 整个Map基本参数
 *
 * Grid of bubbles keyed by Point(row, column). Point compares by x and y, so a freshly built
 * Point finds the entry. flags and bubbleGenerate must change together with the table.
 */
public class Map extends Hashtable<Point, Bubble> {

    private static final String TAG = "Map";


    public static final int ALL_ROWS_COUNT = 13;
    public static final int MIN_ROW_COUNT = 8;
    public static final int MAX_ROW_COUNT = 9;
    /**
     * Unlike the other layout values, this is per instance; update moves it down one row spacing
     * at a time.
     */
    public float TOP = AndEnvirment.Y(80);
    public static final float RADIUS = 25F * AndEnvirment.minScale;
    //左
    public static final float LEFT = (BubbleGame.CAMERA_WIDTH - (2 * MAX_ROW_COUNT
            * RADIUS)) / 2;

    /**
     * LEFT plus 16 radii is the left edge of column 8, the last even-row cell.
     */
    public static final float RIGHT = LEFT + 2 * (MAX_ROW_COUNT - 1) * RADIUS;

    /**
     * R * tan 60° = R * √3, the vertical gap between rows when circles 2R apart sit in a staggered
     * layout, since √((2R)² − R²) = √3 R. If R is 25, that is about 43.3.
     */
    public static final float VERTICAL_DISTANCE = (float) (RADIUS * (Math
            .tan(Math.toRadians(60))));

    /**
     * Static, so it is shared by every Map; each initLocation call overwrites it. It holds the
     * pixel x and y of column 0 in each row.
     */
    public static PointF[] locations = new PointF[ALL_ROWS_COUNT];//泡泡位置

    /**
     * The deepest row index holding a bubble that addBubble counted; BUBBLE_10 bubbles are not
     * counted.
     */
    private int currentMaxRow = 0;

    public BubbleGenerate bubbleGenerate;
    public char[][] LEVEL;
    public BubbleFlags flags;
    private Bubble tempBubble;			//缓存供凝视（remove）使用的泡泡
    private MTGameScene gameScene;

    public Map(MTGameScene mTGameScene) {
        gameScene = mTGameScene;
        bubbleGenerate = new BubbleGenerate();
        LEVEL = LevelManager.getRandomLevel();		//关卡设计随即
        initLocation();
        flags = new BubbleFlags();
        initMap();
    }

    public Map(MTGameScene mTGameScene, int level, String filePath) {//剧情模式
        gameScene = mTGameScene;
        bubbleGenerate = new BubbleGenerate();
        LEVEL = LevelManager.getLevel(level, mTGameScene, filePath);
        initLocation();
        flags = new BubbleFlags();
        initMap();
    }

    private void initLocation() {
        // sign starts at R/2 and is negated before use, so row 0 starts at x = LEFT and row 1 at
        // LEFT + R. Odd rows are therefore shifted right by one radius, which matches the neighbor
        // offsets in getAround.
        float x = LEFT + RADIUS / 2F;
        float y = TOP;
        float sign = RADIUS / 2f;
        for (int i = 0; i < ALL_ROWS_COUNT; i++) {
            sign = -sign;	//性质  每排交叉排列
            locations[i] = new PointF(x + sign, y);
            y += VERTICAL_DISTANCE;
        }
    }

    public Bubble initNextBubble() {//发射器后
        return SpriteFactory.createBubble(GameScene.NEXT_BUBBLE_X, GameScene.NEXT_BUBBLE_Y,
                getRandomBall());
    }

    public void addBubble(Point p, Bubble b) {
        // BUBBLE_10 bubbles go into the table and flags but not into bubbleGenerate, and they do
        // not raise currentMaxRow.
        if (b.type == Bubble.BUBBLE_10) {
            this.put(p, b);
            flags.add(p);
        } else {
            if (p.x >= currentMaxRow) {
                currentMaxRow = p.x;
            }
            this.put(p, b);
            flags.add(p);
            bubbleGenerate.addBubble(b);
        }
    }

    private void initMap() {
        BallKind kind = null;
        // Each cell character picks a kind: '1' to '9' give BALL_1 to BALL_9, and 'b' to 'g' give
        // BALL_11 to BALL_16.
        for (int i = 0; i < LEVEL.length; i++) {
            for (int j = 0; j < LEVEL[i].length; j++) {
                PointF pF = this.getLocation(i, j);
                switch (LEVEL[i][j]) {
                    case '1':
                        kind = BallKind.BALL_1;
                        break;
                    case '2':
                        kind = BallKind.BALL_2;
                        break;
                    case '3':
                        kind = BallKind.BALL_3;
                        break;
                    case '4':
                        kind = BallKind.BALL_4;
                        break;
                    case '5':
                        kind = BallKind.BALL_5;
                        break;
                    case '6':
                        kind = BallKind.BALL_6;
                        break;
                    case '7':
                        kind = BallKind.BALL_7;
                        break;
                    case '8':
                        kind = BallKind.BALL_8;
                        break;
                    case '9':
                        kind = BallKind.BALL_9;
                        break;
                    case 'b':
                        kind = BallKind.BALL_11;
                        break;
                    case 'c':
                        kind = BallKind.BALL_12;
                        break;
                    case 'd':
                        kind = BallKind.BALL_13;
                        break;
                    case 'e':
                        kind = BallKind.BALL_14;
                        break;
                    case 'f':
                        kind = BallKind.BALL_15;
                        break;
                    case 'g':
                        kind = BallKind.BALL_16;
                        break;
                }
                // Only characters above '0' create a bubble, so '0' marks an empty cell. Cells are
                // placed with getLocation, so initLocation must run before this.
                if (LEVEL[i][j] > '0') {
                    Bubble bubble = SpriteFactory.createBubble(pF.x,
                            pF.y, kind, new Point(i, j));
                    addBubble(bubble.position, bubble);
                }
            }
        }
    }

    public int getCurrentMaxRow() {
        return currentMaxRow;
    }

    public PointF getLocation(int i, int j) {
        // Columns are 2R apart. For example, row 1, column 2 lies at LEFT + R + 4R.
        return new PointF(locations[i].x + 2 * j * RADIUS, locations[i].y);
    }

    //获取周围未消泡泡（弃）
    @Deprecated
    public int isJoinNeighbors(Bubble b) {
        Bubble bubbles[] = getAroundBubbles(b);
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i] != null && bubbles[i].position.x < 10) {
                PointF pF = this.getLocation(bubbles[i].position.x,
                        bubbles[i].position.y);
                float disX = (pF.x + RADIUS) - b.getX();
                float disY = (pF.y + RADIUS) - b.getY();
                if (disX * disX + disY * disY <= (2f * RADIUS - 10f)
                        * (2f * RADIUS - 10f)) {
                    return i;
                }
            }

        }
        return -1;
    }

    //周围泡泡
    @Deprecated
    private Bubble[] getAroundBubbles(Bubble b) {
        Point p[] = getAround(b);
        Bubble result[] = new Bubble[6];
        for (int i = 0; i < p.length; i++) {
            Bubble temp = this.get(p[i]);
            if (temp != null) {
                result[i] = temp;
            }
        }
        return result;
    }

    public Point[] getAround(int x, int y) {
        Point result[] = new Point[6];
        int a = 0;
        // Odd rows sit one radius to the right, so on even rows the upper and lower neighbors
        // start one column to the left. Cell (2,3) gives (2,2), (1,2), (1,3), (2,4), (3,2), (3,3);
        // cell (1,3) gives (1,2), (0,3), (0,4), (1,4), (2,3), (2,4). Points can fall off the grid,
        // and callers treat those as empty.
        if (x % 2 == 0) {
            a = -1;
        } else {
            a = 0;
        }

        result[0] = new Point(x, y - 1);
        result[1] = new Point(x - 1, y + a);
        result[2] = new Point(x - 1, y + a + 1);
        result[3] = new Point(x, y + 1);
        result[4] = new Point(x + 1, y + a);
        result[5] = new Point(x + 1, y + a + 1);
        return result;
    }

    private Point[] getAround(Bubble b) {
        int x = b.position.x;
        int y = b.position.y;
        return getAround(x, y);
    }

    public Vector<Point> getSameBubblesAndHang(Bubble b) {
        Vector<Point> vector = this.getSameBubbles(b);
        vector = this.checkDissociatedBubbles(vector);
        return vector;
    }

    /**
     * Even rows accept columns 0 to 8 and odd rows accept 0 to 7, for rows 0 to 12.
     */
    public boolean validPoint(Point p) {
        int row = p.x;
        int col = p.y;
        if (row % 2 == 0) {
            if (row >= 0 && row <= ALL_ROWS_COUNT - 1 && col >= 0
                    && col < MAX_ROW_COUNT) {
                return true;
            } else {
                return false;
            }
        } else {
            if (row >= 0 && row <= ALL_ROWS_COUNT - 1 && col >= 0
                    && col < MIN_ROW_COUNT) {
                return true;
            } else {
                return false;
            }
        }

    }

    public void remove(int a, int b) {
        Point p = new Point(a, b);
        Bubble bubble = this.get(p);
        bubbleGenerate.removeBubble(bubble);
        // Point is an object, so this resolves to Hashtable.remove(Object), not to remove(int,
        // int). All three structures drop the cell before the maximum row is recomputed.
        this.remove(p);
        flags.remove(p);
        this.refreshMaxRow();	//更新最大排数值
    }

    /**
     * Scans the current deepest row; if it holds no bubble, steps up one row and repeats. For
     * example, with a maximum of 5, empty rows 5 and 4 and a bubble in row 3, the result is 3. An
     * empty grid ends at -1.
     */
    private void refreshMaxRow() {
        if (currentMaxRow > -1) {
            tempBubble = null;
            for (int i = 0; i < MAX_ROW_COUNT; i++) {
                tempBubble = this.get(new Point(currentMaxRow, i));	//最后一排泡泡为null  递减
                if (tempBubble != null) {
                    break;
                }
            }
            if (tempBubble == null) {
                currentMaxRow--;
                refreshMaxRow();
            }
        }
    }

    public Vector<Point> checkDissociatedBubbles(Vector<Point> vector) {
        int i = 0;
        for (i = 0; i < vector.size(); i++) {
            // Marking the matched points -1 makes flags.get stop reporting them as present, so the
            // neighbor test below skips them.
            this.preRemove(vector.elementAt(i));
        }

        SameBubbles sames = new SameBubbles(this);
        SameBubbles dissociatedSames = new SameBubbles(this);
        dissociatedSames.add(vector);

        // 1.先把一个要移除的SameBubbles移除
        for (i = 0; i < vector.size(); i++) {
            Point currP = vector.elementAt(i);
            Point[] aroundP = this.getAround(currP.x, currP.y);
            for (int j = 0; j < aroundP.length; j++) {
                // Only neighbors still flagged 1 are checked. getAroundPositions on sames returns
                // a group of points for that neighbor.
                if (flags.get(aroundP[j]) == 1) { // 如果存在
                    Vector<Point> aroundPositions = sames
                            .getAroundPositions(aroundP[j]);

                    boolean hangUp = false;	//检测是否悬挂在一排
                    // Looks for any row-0 point (0, k) in sames. If none is found, the neighbor's
                    // group is added to the result along with the matched points.
                    for (int k = 0; k < BubbleFlags.MAX_ROW_COUNT; k++) {
                        int s = sames.indexOf(new Point(0, k));
                        if (s != -1) {
                            hangUp = true;
                            break;
                        }
                    }
                    if (!hangUp) {
                        dissociatedSames.add(aroundPositions);
                    }
                }
            }
        }
        // The result holds the matched points followed by every group added by the check above.
        return dissociatedSames.points;
    }

    public void preRemove(Point p) {
        this.flags.preRemove(p);
    }

    public Vector<Point> getSameBubbles(Bubble b) {
        // Each call builds a fresh SameBubbles over this map, so no search state carries over
        // between calls.
        SameBubbles same = new SameBubbles(this);
        return same.getSameBubbles(b);
    }

    public Vector<Point> getPreSameBubbles(Bubble b) {
        SameBubbles same = new SameBubbles(this);
        return same.getPreSameBubbles(b);
    }

    /**
     * Returns six slots in getAround order; a slot stays null when that cell is empty or off the
     * grid.
     */
    public Bubble[] getAroundBubbles(Point p) {
        Point[] ps = getAround(p.x, p.y);
        Bubble[] bubbles = new Bubble[6];
        for (int i = 0; i < ps.length; i++) {
            Bubble b = this.get(ps[i]);
            if (b != null) {
                bubbles[i] = b;
            }
        }
        return bubbles;
    }

    /**
     * Empties the bubble table and BubbleGenerate's record.
     */
    public void recyle() {
        this.clear();
        bubbleGenerate.recyle();
    }

    public void update() {
        // Lowering TOP and recomputing locations makes cells added later land in the lowered rows,
        // matching the moved sprites.
        TOP = TOP + VERTICAL_DISTANCE;
        initLocation();
        Set<Point> set = keySet();
        Iterator<Point> iterator = set.iterator();
        while (iterator.hasNext()) {
            Point temp = iterator.next();
            Bubble b = this.get(temp);
            // Game over triggers when a bubble's next y would reach the dead line's vertical
            // middle minus the bubble's height plus 5. The loop still goes on and moves every
            // bubble.
            if (b.getY() + VERTICAL_DISTANCE >= gameScene.deadLineSprite
                    .getY()
                    + gameScene.deadLineSprite.getHeight() / 2
                    - b.getHeight() + 5) {
                gameScene.gameover();
            }
            b.setY(b.getY() + VERTICAL_DISTANCE);
            // put replaces the value for a key that already exists, which is not a structural
            // change, so the keySet iterator keeps working.
            this.put(temp, b);
        }
    }

    public float getTop() {
        return TOP;
    }

    public BallKind getRandomBall() {
        return bubbleGenerate.getRandomBall();
    }

    public Bubble getNormalBubble(Point p) {
        return this.getNormalBubble(p.x, p.y);
    }

    public Bubble getNormalBubble(int x, int y) {
        // Converts the grid cell to pixels, then lets bubbleGenerate build the bubble at that
        // cell.
        PointF p = this.getLocation(x, y);
        return bubbleGenerate.getNormalBubble(p.x, p.y, new Point(x, y));
    }

    public void updateBubble(Bubble oldBubble, Bubble newBubble) {
        // Puts the new bubble at its own cell and marks that cell as occupied; bubbleGenerate then
        // swaps its record of oldBubble for newBubble.
        this.put(newBubble.position, newBubble);
        flags.add(newBubble.position);
        bubbleGenerate.update(oldBubble, newBubble);
    }

    public Bubble nextUnlimitBubble() {
        return bubbleGenerate.getUnlimitBubble();
    }
}
