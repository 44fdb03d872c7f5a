// Stand-in for AndEngine GLES2 (the engine can't be had here): a scene background showing a sprite, a plain holder.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	private final Sprite mSprite;

	public SpriteBackground(Sprite sprite) {
		mSprite = sprite;
	}
}
