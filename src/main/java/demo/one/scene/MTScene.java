/*
 * Base scene that covers the screen with a black rectangle and starts its subclass-defined enter
 * animation as soon as it is built; the same rectangle is kept for the exit animation.
 */
package demo.one.scene;

import android.view.KeyEvent;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.util.color.Color;

public abstract class MTScene extends Scene{
	
	public BubbleGame game;
	protected Rectangle animationRectangle;
	
	public MTScene(BubbleGame bubbleGame) {
			this.game = bubbleGame;
			animationRectangle = new Rectangle(0, 0, BubbleGame.CAMERA_WIDTH, BubbleGame.CAMERA_HEIGHT, bubbleGame.getVertexBufferObjectManager());
			animationRectangle.setColor(Color.BLACK);
			attachChild(animationRectangle);
			// Called from this constructor before any subclass constructor body runs, so
			// implementations may use subclass fields only in deferred callbacks.
			enterSceneAnimation(animationRectangle);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	protected abstract void enterSceneAnimation(Rectangle rectangle);
	protected abstract void exitSceneAnimation(Rectangle rectangle);
}
