/*
 * Enumerates the bubble kinds, pairing each numeric type code with an image region and an
 * animation region taken from BubbleGame's static fields. Those fields are read once, when the
 * enum class first initialises, so BubbleGame's regions must already be loaded by then.
 * BubbleGenerate indexes values() by position, so the order of the constants matters: positions
 * 0–7 are codes 1–8, and positions 8 and 9 are codes 101 and 102.
 */
package demo.core;

import demo.one.scene.BubbleGame;

import org.andengine.opengl.texture.region.ITiledTextureRegion;

public enum BallKind
{
    BALL_1(1, BubbleGame.textureRegion1,BubbleGame.bubbleAnimTiledTextureRegion1),
    BALL_2(2, BubbleGame.textureRegion2,BubbleGame.bubbleAnimTiledTextureRegion2),
    BALL_3(3, BubbleGame.textureRegion3,BubbleGame.bubbleAnimTiledTextureRegion3),
    BALL_4(4, BubbleGame.textureRegion4,BubbleGame.bubbleAnimTiledTextureRegion4),
    BALL_5(5, BubbleGame.textureRegion5,BubbleGame.bubbleAnimTiledTextureRegion5),
    BALL_6(6, BubbleGame.textureRegion6,BubbleGame.bubbleAnimTiledTextureRegion6),
    BALL_7(7, BubbleGame.textureRegion7,BubbleGame.bubbleAnimTiledTextureRegion7),
    BALL_8(8, BubbleGame.textureRegion8,BubbleGame.bubbleAnimTiledTextureRegion8),

    /**
     * Placed ninth and tenth so that BubbleGenerate's candidate numbers 9 and 10 map to ordinals 8
     * and 9, which are codes 101 and 102.
     */
    BALL_14(101, BubbleGame.textureRegion14,BubbleGame.bubbleAnimTiledTextureRegion14),// 追踪弹
    BALL_15(102, BubbleGame.textureRegion15,BubbleGame.bubbleAnimTiledTextureRegion15),// 穿透弹
    BALL_11(98, BubbleGame.textureRegion11,BubbleGame.bubbleAnimTiledTextureRegion11),// 锁定弹
    BALL_12(99, BubbleGame.textureRegion12,BubbleGame.bubbleAnimTiledTextureRegion12),// 同色弹
    BALL_13(100,BubbleGame.bubbleAnimTiledTextureRegion13,BubbleGame.bubbleAnimTiledTextureRegion13),// 范围弹
    BALL_16(103, BubbleGame.textureRegion16,BubbleGame.bubbleAnimTiledTextureRegion16),
    BALL_9(9, BubbleGame.textureRegion9,BubbleGame.bubbleAnimTiledTextureRegion9),// 无限里程模式，无限里程中的一种球类型

    BALL_10(97, BubbleGame.textureRegion10,BubbleGame.bubbleAnimTiledTextureRegion10);// 无限里程模式，无限里程中的一种球类型

    public int type;

    public ITiledTextureRegion textureRegion; // 图片

    public ITiledTextureRegion tiledTextureRegion;// 动画

    BallKind(int type, ITiledTextureRegion textureRegion, ITiledTextureRegion tiledTextureRegion)
    {
        this.type = type;
        this.textureRegion = textureRegion;
        this.tiledTextureRegion = tiledTextureRegion;
    }
}
