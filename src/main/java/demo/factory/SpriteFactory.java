/*
 * Builds scene entities on the shared vertex buffer manager and resizes each by the screen factors
 * in AndEnvirment. General sprites and buttons go through scaleRectangularShape, which picks
 * uniform or per-axis scaling from the texture's shape. Animated, tiled, bubble and colourful
 * sprites are always scaled by minScale. The overloads that take coordinates create the entity at
 * the origin, resize it, then move it, except bubbles and colourful sprites, which receive their
 * coordinates in the constructor.
 */
package demo.factory;

import android.graphics.Point;

import demo.core.BallKind;
import demo.entity.Bubble;
import demo.entity.ColorfulSprite;
import demo.entity.CustomButtonSprite;
import demo.entity.DismissBubble;
import demo.entity.ScaleButtonSprite;
import demo.one.scene.BubbleGame;
import demo.util.AndEnvirment;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

// 创建单独的元素都在这里
public class SpriteFactory {

	/**
	 * The sprite starts at the origin, and callers position it themselves.
	 */
	public static Sprite createSprite(ITextureRegion pTextureRegion) {
		Sprite sprite = new Sprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(sprite);

		return sprite;
	}

	public static Sprite createSprite(float pX, float pY, ITextureRegion pTextureRegion) {
		Sprite sprite = new Sprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(sprite);
		// Position is set after resizing, so the coordinates passed in are applied unchanged.
		sprite.setPosition(pX, pY);

		return sprite;
	}

	public static AnimatedSprite createAnimationSprite(ITiledTextureRegion pTextureRegion) {
		AnimatedSprite animatedSprite = new AnimatedSprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		// Width and height both use minScale, so the frame keeps its aspect ratio whatever the
		// screen's proportions.
		animatedSprite.setWidth(animatedSprite.getWidth() * AndEnvirment.minScale);
		animatedSprite.setHeight(animatedSprite.getHeight() * AndEnvirment.minScale);

		return animatedSprite;
	}

	public static AnimatedSprite createAnimationSprite(float pX, float pY, ITiledTextureRegion pTextureRegion) {
		AnimatedSprite animatedSprite = new AnimatedSprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		animatedSprite.setWidth(animatedSprite.getWidth() * AndEnvirment.minScale);
		animatedSprite.setHeight(animatedSprite.getHeight() * AndEnvirment.minScale);
		animatedSprite.setPosition(pX, pY);

		return animatedSprite;
	}

	public static TiledSprite createTileSprite(ITiledTextureRegion pTextureRegion) {
		// AnimatedSprite is a TiledSprite in AndEngine, so the tiled variants return animated
		// sprites that are not animating.
		return createAnimationSprite(pTextureRegion);
	}

	public static TiledSprite createTileSprite(float pX, float pY, ITiledTextureRegion pTextureRegion) {
		return createAnimationSprite(pX, pY, pTextureRegion);
	}

	/**
	 * Resizes in place from the current size, so calling it twice on one shape scales it twice.
	 */
	private static void scaleRectangularShape(RectangularShape pRectangularShape) {
		// Square textures keep their shape: with minScale 0.5, a 100 by 100 image becomes 50 by
		// 50.
		if (pRectangularShape.getWidth() == pRectangularShape.getHeight()) {
			pRectangularShape.setWidth(pRectangularShape.getWidth() * AndEnvirment.minScale);
			pRectangularShape.setHeight(pRectangularShape.getHeight() * AndEnvirment.minScale);
		} else {
			// Non-square textures stretch per axis: with scaleX 0.5 and scaleY 0.8, a 200 by 100
			// image becomes 100 by 80.
			pRectangularShape.setWidth(pRectangularShape.getWidth() * AndEnvirment.scaleX);
			pRectangularShape.setHeight(pRectangularShape.getHeight() * AndEnvirment.scaleY);
		}
	}

	/**
	 * 这个和上面这个  不一样 多注册点击事件,用于按钮
	 */
	public static ScaleButtonSprite createScaleButtonSprite(ITextureRegion pTextureRegion) {
		// The button registers its own click animation in its constructor, and it runs only after
		// a ScaleButtonSpriteClickListener is set.
		ScaleButtonSprite buttonSprite = new ScaleButtonSprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(buttonSprite);

		return buttonSprite;
	}

	public static ScaleButtonSprite createScaleButtonSprite(float pX, float pY, ITextureRegion pTextureRegion) {
		ScaleButtonSprite buttonSprite = new ScaleButtonSprite(0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(buttonSprite);
		buttonSprite.setPosition(pX, pY);

		return buttonSprite;
	}

	public static CustomButtonSprite createCustomButtonSprite(boolean isTile, ITiledTextureRegion pTextureRegion) {
		// isTile is passed to the button unchanged, and the same size rule as plain sprites
		// applies.
		CustomButtonSprite buttonSprite = new CustomButtonSprite(isTile, 0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(buttonSprite);

		return buttonSprite;
	}

	public static CustomButtonSprite createCustomButtonSprite(float pX, float pY, boolean isTile, ITiledTextureRegion pTextureRegion) {
		CustomButtonSprite buttonSprite = new CustomButtonSprite(isTile, 0, 0, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		scaleRectangularShape(buttonSprite);
		buttonSprite.setPosition(pX, pY);

		return buttonSprite;
	}

	public static Bubble createBubble(float pX, float pY, BallKind ballKind) {
		// Bubbles use minScale on both axes, so they stay round on screens with any proportions.
		Bubble bubble = new Bubble(pX, pY, ballKind);
		bubble.setWidth(bubble.getWidth() * AndEnvirment.minScale);
		bubble.setHeight(bubble.getHeight() * AndEnvirment.minScale);

		return bubble;
	}

	public static Bubble createBubble(float pX, float pY, BallKind ballKind, Point position) {
		// The grid position is handed to the bubble with its screen coordinates.
		Bubble bubble = new Bubble(pX, pY, ballKind, position);
		bubble.setWidth(bubble.getWidth() * AndEnvirment.minScale);
		bubble.setHeight(bubble.getHeight() * AndEnvirment.minScale);

		return bubble;
	}

	public static DismissBubble createDismissBubble(float pX, float pY, BallKind ballKind) {
		DismissBubble dismissBubble = new DismissBubble(pX, pY, ballKind);
		dismissBubble.setWidth(dismissBubble.getWidth() * AndEnvirment.minScale);
		dismissBubble.setHeight(dismissBubble.getHeight() * AndEnvirment.minScale);

		return dismissBubble;
	}

	public static DismissBubble createDismissBubble(BallKind ballKind) {
		// Creates the bubble at the origin for the caller to place.
		DismissBubble dismissBubble = new DismissBubble(0, 0, ballKind);
		dismissBubble.setWidth(dismissBubble.getWidth() * AndEnvirment.minScale);
		dismissBubble.setHeight(dismissBubble.getHeight() * AndEnvirment.minScale);

		return dismissBubble;
	}

	public static ColorfulSprite createColorfulSprite(float pX, float pY, ITiledTextureRegion pTextureRegion) {
		// Created directly at the given coordinates, then resized.
		ColorfulSprite light = new ColorfulSprite(pX, pY, pTextureRegion, BubbleGame.vertexBufferObjectManager);
		light.setWidth(light.getWidth() * AndEnvirment.minScale);
		light.setHeight(light.getHeight() * AndEnvirment.minScale);

		return light;
	}
}
