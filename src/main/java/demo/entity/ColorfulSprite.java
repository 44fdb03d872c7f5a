/*
 * An AnimatedSprite for colorful bubbles that adds no behavior; its constructor passes position,
 * tiled texture and buffer manager straight to AnimatedSprite.
 */
package demo.entity;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * 彩色气泡
 */
public class ColorfulSprite extends AnimatedSprite {

    public ColorfulSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, vertexBufferObjectManager);
    }

}
