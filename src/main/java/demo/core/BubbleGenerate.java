/*
 * Keeps a live count of bubbles per type code and uses it to choose bubble kinds. Callers report
 * each bubble through addBubble, removeBubble or update. getRandomBall then picks uniformly among
 * the counted kinds still on the field, while getNormalBubble and getUnlimitBubble create sprites
 * through SpriteFactory with a random kind.
 */
package demo.core;

import android.graphics.Point;

import demo.entity.Bubble;
import demo.factory.SpriteFactory;
import demo.one.scene.MTGameScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.andengine.util.math.MathUtils;

/**
 * 气泡生成入口， 所有生成的气泡都要加入到本类中， 所有产生气泡类型的地方都要从这获取
 */
public class BubbleGenerate
{
    // 每种气泡类型当前的个数记录器
    private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();

    // 无限模式随机气泡所用的BallKind下标
    private int[] unlimitArr;

    // 游戏中存在的所有的类型
    private List<Integer> types = new ArrayList<Integer>();

    public BubbleGenerate()
    {
        // Ordinals 0–9 appear twice and 10–13 once, so each of the first ten kinds has weight 2/24
        // and each of the last four 1/24. Ordinals 14 and 15 (BALL_9, BALL_10) never appear.
        unlimitArr = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

        // Seeds a zero counter for each of the sixteen Bubble type constants. The counting methods
        // unbox the stored value, so a type without a counter throws NullPointerException.
        hashMap.clear();
        hashMap.put(Bubble.BUBBLE_1, 0);
        hashMap.put(Bubble.BUBBLE_2, 0);
        hashMap.put(Bubble.BUBBLE_3, 0);
        hashMap.put(Bubble.BUBBLE_4, 0);
        hashMap.put(Bubble.BUBBLE_5, 0);
        hashMap.put(Bubble.BUBBLE_6, 0);
        hashMap.put(Bubble.BUBBLE_7, 0);
        hashMap.put(Bubble.BUBBLE_8, 0);
        hashMap.put(Bubble.BUBBLE_9, 0);
        hashMap.put(Bubble.BUBBLE_10, 0);
        hashMap.put(Bubble.BUBBLE_11, 0);
        hashMap.put(Bubble.BUBBLE_12, 0);
        hashMap.put(Bubble.BUBBLE_13, 0);
        hashMap.put(Bubble.BUBBLE_14, 0);
        hashMap.put(Bubble.BUBBLE_15, 0);
        hashMap.put(Bubble.BUBBLE_16, 0);
    }

    public synchronized void addBubble(Bubble bubble)
    {
        int value = hashMap.get(bubble.type);
        hashMap.put(bubble.type, value + 1);
    }

    public void update(Bubble oldBubble, Bubble newBubble)
    {
        // Unlike removeBubble, this method does not clamp the old type's counter at zero.
        int oldType = oldBubble.type;
        int value = hashMap.get(oldType);
        hashMap.put(oldType, value - 1);
        int newType = newBubble.type;
        value = hashMap.get(newType);
        hashMap.put(newType, value + 1);
    }

    public synchronized void removeBubble(Bubble bubble)
    {
        int type = bubble.type;
        int value = hashMap.get(type);
        // Clamps at zero, so removing a bubble whose type count is already 0 leaves it at 0.
        if (value > 0)
        {
            hashMap.put(type, value - 1);
        } else
        {
            hashMap.put(type, 0);
        }
    }

    public BallKind getRandomBall()
    {
        Random random = new Random();
        types.clear();
        // 只从场上存在的前十种类型中选取，第9、10种对应类型101、102
        for (int i = 1; i < 11; i++)
        {
            int value = 0;
            if (i == 9)
            {
                value = hashMap.get(Bubble.BUBBLE_14);
            } else if (i == 10)
            {
                value = hashMap.get(Bubble.BUBBLE_15);
            } else
            {
                value = hashMap.get(i);
            }
            if (value > 0)
            {
                types.add(i);
            }
        }

        BallKind value = null;
        if (types.size() > 0)
        {
            // Example: if the counters for types 2 and 5 are positive, types is [2, 5]; picking 5
            // yields values()[4], which is BALL_5.
            value = BallKind.values()[types.get(random.nextInt(types.size())) - 1];
        } else
        {
            // With no counted kind on the field, falls back to one of the eight plain kinds,
            // ordinals 0–7 inclusive.
            value = BallKind.values()[MathUtils.random(0, 7)];
        }
        return value;
    }

    public Bubble getNormalBubble(float cx, float cy, Point center)
    {
        return SpriteFactory.createBubble(cx, cy, BallKind.values()[MathUtils.random(0, 7)], center);
    }

    @Override
    public String toString()
    {
        return hashMap.toString();
    }

    public void recyle()
    {
        // After this, any counting or getRandomBall call throws NullPointerException, so it must
        // be the object's last use.
        hashMap.clear();
        hashMap = null;
    }

    public Bubble getUnlimitBubble()
    {
        BallKind bk = BallKind.values()[unlimitArr[MathUtils.random(0, unlimitArr.length - 1)]];

        return SpriteFactory.createBubble(MTGameScene.NEXT_BUBBLE_X, MTGameScene.NEXT_BUBBLE_Y, bk);
    }
}
