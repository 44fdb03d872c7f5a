/*
 * Shows the help background image. Any key press starts the exit animation and asks the game for
 * the menu scene. The enter and exit animations run modifiers on the shared overlay rectangle and
 * detach it on the update thread when they finish; the exit callback also calls switchScene.
 */
package demo.one.scene;

import android.view.KeyEvent;

import demo.factory.SpriteFactory;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;

public class HelpScene extends MTScene {

	public HelpScene(BubbleGame game) {
		super(game);
		
		// -----------------------------------------------------------
		// 背景图添加
		SpriteBackground background1 = new SpriteBackground(
				SpriteFactory.createSprite(BubbleGame.helpbgTextureRegion));
		setBackground(background1);

	}
	
	/**
	 * Called on the update thread after the enter animation, just before the rectangle is
	 * detached.
	 */
	private void endEnterSceneAnimation() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code is handled here and true is returned.
		exitSceneAnimation(animationRectangle);
		game.newMenuScene();
		return true;
	}

	private void changeScene() {
		game.switchScene();
	}

	@Override
	protected void enterSceneAnimation(final Rectangle rectangle) {
		IEntityModifier entityModifier = ModifierFactory
				.getEnterSceneModifier(new CallBack() {
					@Override
					public void call() {
						game.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								endEnterSceneAnimation();
								detachChild(rectangle);
							}
						});
					}
				});
		rectangle.registerEntityModifier(entityModifier);
	}

	@Override
	protected void exitSceneAnimation(final Rectangle rectangle) {
		IEntityModifier entityModifier = ModifierFactory
				.getExitSceneModifier(new CallBack() {
					@Override
					public void call() {
						game.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								changeScene();
								detachChild(rectangle);
							}
						});
					}
				});
		// Detaching and then attaching the rectangle makes it the last child, so it is drawn above
		// everything else during the exit animation.
		detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		attachChild(rectangle);
	}
}
