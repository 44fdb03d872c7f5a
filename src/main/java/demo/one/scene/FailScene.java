/*
 * Shows the result of a lost round: a three-tile level number (left out for the endless version),
 * the final score and two buttons. Level and version are kept so that restart can rebuild the same
 * game and the menu button can return to that version's level list. Each exit starts the exit
 * modifier on animationRectangle and requests the next scene at once. The modifier's callback
 * later switches scenes and releases this one on the update thread.
 */
package demo.one.scene;

import android.view.KeyEvent;

import demo.entity.ScaleButtonSprite;
import demo.factory.SpriteFactory;
import demo.factory.TextFactory;
import demo.factory.TextVO;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;
import demo.util.AndEnvirment;
import demo.util.AudioUtil;
import demo.util.RecyleUtil;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;

/**
 * 游戏失败场景，显示关卡与得分，可重新开始或返回关卡选择
 */
public class FailScene extends MTScene{
	private static final String TAG="FailScene";
	/**
	 * Kept from the constructor for the restart and back-to-levels paths.
	 */
	private int level;
	private int version;
	public FailScene(BubbleGame game,int level,int score,int version) {
		super(game);
		this.version=version;
		this.level=level;
		setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.gameBgTextureRegion)));
		//添加关卡显示（无尽模式不显示）
		if(version!=AndEnvirment.UNLIMIT_VERSION){
			Sprite failLevelSprite=SpriteFactory.createSprite(AndEnvirment.X(103), AndEnvirment.Y(168), BubbleGame.failTextureRegion);
			attachChild(failLevelSprite);
			final TiledSprite failnumber1Sprite=SpriteFactory.createTileSprite(BubbleGame.failnumberTiledTextureRegion);
			// Each tile is placed at the previous sprite's right edge, so the three digits run
			// left to right after the label, all on the same row.
			failnumber1Sprite.setPosition(failLevelSprite.getX()+failLevelSprite.getWidth(), AndEnvirment.Y(168));
			attachChild(failnumber1Sprite);
			final TiledSprite failnumber2Sprite=SpriteFactory.createTileSprite(BubbleGame.failnumberTiledTextureRegion);
			failnumber2Sprite.setPosition(failnumber1Sprite.getX()+failnumber1Sprite.getWidth(), AndEnvirment.Y(168));
			attachChild(failnumber2Sprite);
			final TiledSprite failnumber3Sprite=SpriteFactory.createTileSprite(BubbleGame.failnumberTiledTextureRegion);
			failnumber3Sprite.setPosition(failnumber2Sprite.getX()+failnumber2Sprite.getWidth(), AndEnvirment.Y(168));
			attachChild(failnumber3Sprite);
		
			// Leading places use tile 10 instead of a digit. Level 7 gives tiles 10,10,7; level 42
			// gives 10,4,2, from 42/10 and 42%10.
			if(level<10){
				failnumber1Sprite.setCurrentTileIndex(10);
				failnumber2Sprite.setCurrentTileIndex(10);
				failnumber3Sprite.setCurrentTileIndex(level);
			}else if(level<100){
				failnumber1Sprite.setCurrentTileIndex(10);
				failnumber2Sprite.setCurrentTileIndex(level/10);
				failnumber3Sprite.setCurrentTileIndex(level%10);
			}else{
				failnumber1Sprite.setCurrentTileIndex(1);
				failnumber2Sprite.setCurrentTileIndex(0);
				failnumber3Sprite.setCurrentTileIndex(0);
			}
		}
		//添加失败标签
		final Sprite failLogoSprite=SpriteFactory.createSprite(BubbleGame.failLogoTextureRegion);
		float failLogoSpriteX=AndEnvirment.CenterX(failLogoSprite);
		failLogoSprite.setPosition(failLogoSpriteX,AndEnvirment.Y(245)
				);
		attachChild(failLogoSprite);
		TextVO textVO=TextFactory.createTextVO(BubbleGame.failFont,
				"YOUR SCORE:"+score);
		Text scoreText=textVO.text;
		// Centred using the text's own width; only the y is shifted by the TextVO offset.
		float scoreTextX=AndEnvirment.CenterX(scoreText);
		float scoreTextY=AndEnvirment.Y(333)-textVO.offsetY;
		scoreText.setPosition(scoreTextX, scoreTextY);
		attachChild(scoreText);
		//添加重新开始精灵
		ScaleButtonSprite restartSprite=SpriteFactory
				.createScaleButtonSprite(BubbleGame.failRestartTextureRegion);
		restartSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toGameScene();
			}
		});
		float restartSpriteX=AndEnvirment.CenterX(restartSprite);
		restartSprite.setPosition(restartSpriteX, AndEnvirment.Y(398));
		attachChild(restartSprite);
		registerTouchArea(restartSprite);
		ScaleButtonSprite menuSprite=SpriteFactory
				.createScaleButtonSprite(BubbleGame.failMenuTextureRegion);
		menuSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toLevelScene();
			}
		});
		float menuSpriteX=AndEnvirment.CenterX(menuSprite);
		menuSprite.setPosition(menuSpriteX, AndEnvirment.Y(495));
		attachChild(menuSprite);
		registerTouchArea(menuSprite);
		AndEnvirment.addAd(this);
	
		
		
		setTouchAreaBindingOnActionDownEnabled(true);
		
		
	}
	
	/**
	 * Rebuilds the game for the same level and version while the exit animation plays; the switch
	 * waits for the exit callback.
	 */
	private void toGameScene(){
		exitSceneAnimation(animationRectangle);
		game.newGameScene(level,version);
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Unlike the buttons, the back key's work is posted to the update thread, and the method
		// returns true so the key event counts as consumed.
		if(pKeyCode==KeyEvent.KEYCODE_BACK&&pEvent.getAction()==KeyEvent.ACTION_DOWN){//按键按下
			game.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					AudioUtil.playClickSound();
					toLevelScene();
				}
			});
		}
		return true;
	}
	private void toLevelScene(){
		exitSceneAnimation(animationRectangle);
		// Goes back to the level list of the version this round was played in.
		game.newNormalScene(version);
	}
	
	
	public void endEnterSceneAnimation() {
		
	}
	
	/**
	 * Invoked from the exit callback on the update thread: it switches scenes first, then releases
	 * this scene through recyle.
	 */
	public void changeScene() {
		game.switchScene();
		recyle();
	}
	
	
	
	public void recyle() {
		RecyleUtil.release(this);
	}

	@Override
	protected void enterSceneAnimation(final Rectangle rectangle) {
		// On completion, the callback detaches the rectangle on the update thread, where AndEngine
		// scene-graph changes belong.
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
		// Detach, then attach, so the rectangle ends up last among the children and is drawn above
		// the result screen without being attached twice.
		detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		attachChild(rectangle);
	}

}
