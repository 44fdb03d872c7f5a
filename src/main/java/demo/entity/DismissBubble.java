/*
 * An animated sprite for a bubble being removed, built from the ball kind's tiled texture region
 * rather than the plain region a Bubble uses.
 */
package demo.entity;

import demo.core.BallKind;
import demo.one.scene.BubbleGame;

import org.andengine.entity.sprite.AnimatedSprite;

/**
 * 消失泡泡
 */
public class DismissBubble extends AnimatedSprite {
    private int type;

    public DismissBubble(float pX, float pY, BallKind ballKind) {
        super(pX, pY, ballKind.tiledTextureRegion, BubbleGame.vertexBufferObjectManager);
    }
}
