/*
 * Builds the mode-selection screen with three scaled buttons: two for the level-based versions and
 * one for endless mode, each labelled with progress read at construction time. A tap plays the
 * click sound, starts the exit modifier on the inherited animationRectangle and asks the game for
 * the next scene. When the modifier completes, its callback switches scenes and releases this one
 * on the update thread. The back key takes the same path toward the menu.
 */
package demo.one.scene;

import android.util.Log;
import android.view.KeyEvent;

import demo.core.DBHelper;
import demo.entity.ScaleButtonSprite;
import demo.factory.SpriteFactory;
import demo.factory.TextFactory;
import demo.factory.TextVO;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;
import demo.util.AndEnvirment;
import demo.util.AudioUtil;
import demo.util.RecyleUtil;
import demo.util.SharePreferenceUtil;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;

/**
 * 模式选择场景。
 * 这里有三个模式，normalOne：一代，normalTwo：二代，unlimite：无尽模式。
 * normalOne与normalTwo模式下显示通关进度（共100关），无尽模式显示最高分。
 */
public class ChapterScene extends MTScene {
	private static final String TAG = "ChapterScene";
	public ChapterScene(BubbleGame game) {
		super(game);
		// Progress is read once here, so the labels show the database as it was at construction
		// and are not refreshed while the scene is shown.
		DBHelper dbHelper=DBHelper.getInstance(game);
		int normalLevel=dbHelper.getMaxReachableLevel(AndEnvirment.NORMAL_VERSION);
		int propLevel=dbHelper.getMaxReachableLevel(AndEnvirment.PROP_VERSION);
		
		//添加场景背景
		this.setBackground(new SpriteBackground(
				SpriteFactory.createSprite(BubbleGame.chapterBgTextureRegion)));
		
		//添加一代模式通关进度
		ScaleButtonSprite normalOne=SpriteFactory
				.createScaleButtonSprite(BubbleGame.chapterTextureRegion1);
		normalOne.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toNormalLevelScene(AndEnvirment.NORMAL_VERSION);
			}
		});
		float normalOneX=AndEnvirment.CenterX(normalOne);
		float normalOneY=AndEnvirment.Y(288);
		normalOne.setPosition(normalOneX, normalOneY);
		attachChild(normalOne);
		registerTouchArea(normalOne);
		// The label reads "37/100" when the reachable level is 37; the 100 is a fixed total, not
		// read from the database.
		TextVO textVO=TextFactory.createTextVO(BubbleGame.chapterFont,
				normalLevel+"/100");
		Text normalLevelText=textVO.text;
		// The label is attached to the button below, so this position is relative to the button's
		// own origin rather than the scene.
		float normalLevelTextX=AndEnvirment.X(200)-textVO.offsetX;
		float normalLevelTextY=AndEnvirment.Y(60)-textVO.offsetY;
		normalLevelText.setPosition(normalLevelTextX, normalLevelTextY);
		normalOne.attachChild(normalLevelText);
		
		//添加二代模式通关进度
		ScaleButtonSprite normalTwo=SpriteFactory
				.createScaleButtonSprite(BubbleGame.chapterTextureRegion2);
		normalTwo.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toNormalLevelScene(AndEnvirment.PROP_VERSION);
			}
		});
		float normalTwoX=AndEnvirment.CenterX(normalTwo);
		float normalTwoY=AndEnvirment.Y(429);
		normalTwo.setPosition(normalTwoX, normalTwoY);
		attachChild(normalTwo);
		registerTouchArea(normalTwo);
		textVO = TextFactory.createTextVO(BubbleGame.chapterFont, propLevel+"/100");
		Text propLevelText=textVO.text;
		// Reuses the first label's position so both version labels sit at the same spot inside
		// their buttons; this second TextVO's offsets are not applied.
		propLevelText.setPosition(normalLevelTextX, normalLevelTextY);
		normalTwo.attachChild(propLevelText);
		
		//添加无尽模式最高分
		ScaleButtonSprite unlimite = SpriteFactory
				.createScaleButtonSprite(BubbleGame.chapterTextureRegion3);
		unlimite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toUnlimitGameScene();

			}
		});
		unlimite.setPosition(AndEnvirment.CenterX(unlimite), AndEnvirment.Y(567));
		attachChild(unlimite);
		registerTouchArea(unlimite);
		// The endless-mode best score comes from shared preferences and shows 0 when none has been
		// saved.
		int record=SharePreferenceUtil.getInstance(game).getInt(AndEnvirment.PREFERENCE_RECORD, 0);
		textVO=TextFactory.createTextVO(BubbleGame.chapterFont, record+"");
		Text recordText=textVO.text;
		// Subtracting half the text width centres the score on X(258) inside the button; a text 40
		// wide starts 20 to the left of that point, before the offset.
		float recordTextX=AndEnvirment.X(258)-textVO.offsetX-recordText.getWidth()/2;
		Log.d(TAG, "textVO.offsetX:"+textVO.offsetX);
		recordText.setPosition(recordTextX, normalLevelTextY);
		unlimite.attachChild(recordText);
		
		// With binding on action-down, a button that gets the down event keeps receiving the
		// following move and up events even after the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
		
	}

	/**
	 * 进入无尽模式
	 */
	private void toUnlimitGameScene() {
		// Starts the exit animation, then requests the endless scene at once; the actual switch
		// waits for changeScene, which the exit modifier's callback runs.
		exitSceneAnimation(animationRectangle);
		/**
		 * 切换场景
		 */
		game.newUnlimiteGameScene();
	}

	private void toNormalLevelScene(int version){
		// Same order as the other exits; the version decides which level set the next scene is
		// built for.
		exitSceneAnimation(animationRectangle);
		game.newNormalScene(version);
	}

	private void endEnterSceneAnimation() {
	}

	/**
	 * Called from the exit callback on the update thread after the exit animation has run; the
	 * switch is requested before this scene is released.
	 */
	private void changeScene() {
		game.switchScene();
		RecyleUtil.release(this);
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Returns false even when the back key was handled, so the event is reported as not
		// consumed.
		if(pKeyCode==KeyEvent.KEYCODE_BACK&&pEvent.getAction()==KeyEvent.ACTION_DOWN){//按键按下
			AudioUtil.playClickSound();
			toMenuScene();
		}
		return false;
	}
	
	private void toMenuScene(){
		exitSceneAnimation(animationRectangle);
		game.newMenuScene();
	}
	
	@Override
	protected void enterSceneAnimation(final Rectangle rectangle) {
		// The rectangle is not attached here. When the enter modifier completes, the callback
		// posts the detach to the update thread, because AndEngine scene-graph changes must not
		// race the update and draw passes.
		IEntityModifier entityModifier=ModifierFactory.getEnterSceneModifier(new CallBack() {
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
		IEntityModifier entityModifier=ModifierFactory.getExitSceneModifier(new CallBack() {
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
		// Detaching and then re-attaching puts the rectangle last among the scene's children, so
		// it draws over the buttons. It also avoids attaching an entity that still has a parent.
		detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		attachChild(rectangle);
	}
	
}
