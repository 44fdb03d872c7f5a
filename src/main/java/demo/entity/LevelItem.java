/*
 * A level-select tile whose size is scaled by AndEnvirment.minScale. The first constructor adds
 * the level number, centered near the top, and a star sprite, centered near the bottom, whose tile
 * index comes from levelVO.starttype. The second constructor builds only the scaled background and
 * leaves levelVO null, so getLevel and getLevelVO have data only for tiles made by the first one.
 */
package demo.entity;

import demo.bubble.level.LevelVO;
import demo.factory.SpriteFactory;
import demo.factory.TextFactory;
import demo.factory.TextVO;
import demo.one.scene.BubbleGame;
import demo.util.AndEnvirment;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * 关卡item
 */
public class LevelItem extends Sprite {
    protected boolean isClick;
    protected float sX;
    private LevelVO levelVO;

    public LevelItem(LevelVO levelVO, float pX, float pY,
                     ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion, BubbleGame.vertexBufferObjectManager);
        // Width and height are scaled before any child is placed, so the centering below uses the
        // scaled size.
        setWidth(getWidth() * AndEnvirment.minScale);
        setHeight(getHeight() * AndEnvirment.minScale);
        this.levelVO = levelVO;
        //关卡
        TextVO textVO = TextFactory.createTextVO(BubbleGame.levelscoreFont, String.valueOf(levelVO.level));
        Text levelText = textVO.text;
        //关卡
        float levelX = (getWidth() - levelText.getWidth()) / 2;
        // Shifts the text up by TextVO's offsetY from a scaled 20-unit top margin.
        float textY = AndEnvirment.Y(20) - textVO.offsetY;
        levelText.setPosition(levelX, textY);
        attachChild(levelText);
        //画星
        TiledSprite sprite = SpriteFactory.createTileSprite(BubbleGame.starscoreTiledTextureRegion);
        sprite.setCurrentTileIndex(levelVO.starttype);
        sprite.setScale(0.8f);
        // Places the star its own height plus a scaled 15-unit margin above the tile's bottom
        // edge; getHeight here is the star's unscaled height, before the 0.8 scale.
        float scoX = getHeight() - sprite.getHeight() - AndEnvirment.Y(15);
        sprite.setY(scoX);
        sprite.setX((getWidth() - sprite.getWidth()) / 2);
        attachChild(sprite);

    }

    public LevelItem(float pX, float pY, ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion, BubbleGame.vertexBufferObjectManager);
        setWidth(getWidth() * AndEnvirment.minScale);
        setHeight(getHeight() * AndEnvirment.minScale);

    }

    public int getLevel() {
        return levelVO.level;
    }

    public LevelVO getLevelVO() {
        return levelVO;
    }

}
