/*
 * Shared gameplay scene for the bubble-shooter modes: subclasses supply the map, touch handling,
 * shooting, collision and game-over logic, while this class runs the common flow. The enter
 * animation started by the base constructor ends in endEnterSceneAnimation, which drops the map's
 * bubbles into place, places the dead line and starts the auto-shoot timer, and only then turns on
 * touch and back-key handling. MyTimeHandler and the remaind flag work together to flash a
 * hurry-up warning late in each countdown and to fire a shot when it runs out. Pausing freezes
 * that countdown while the overlay built by initPause is shown as a child scene. A round ends
 * through toSuccessScene or toFailScene, which play the exit animation, ask the game for the next
 * scene and release this one when the animation finishes.
 */
package demo.one.scene;

import static demo.factory.TextFactory.createText;
import static demo.util.AndEnvirment.CenterX;
import static demo.util.AndEnvirment.CenterY;
import static demo.util.AndEnvirment.PREFERENCE_RECORD;
import static demo.util.AndEnvirment.X;
import static demo.util.AndEnvirment.Y;
import static demo.util.AndEnvirment.addAd;
import static demo.util.AndEnvirment.music;
import static demo.util.AndEnvirment.scaleX;
import static demo.util.AndEnvirment.scaleY;
import static demo.util.AndEnvirment.sound;

import android.view.KeyEvent;

import demo.core.DBHelper;
import demo.entity.Bubble;
import demo.entity.CustomButtonSprite;
import demo.entity.CustomButtonSprite.CustomClickListener;
import demo.entity.DismissBubble;
import demo.entity.Map;
import demo.entity.ScaleButtonSprite;
import demo.entity.ScaleButtonSprite.ScaleButtonSpriteClickListener;
import demo.factory.SpriteFactory;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;
import demo.util.AudioUtil;
import demo.util.RecyleUtil;
import demo.util.ScroeManager;
import demo.util.SharePreferenceUtil;

import java.util.Collection;
import java.util.Iterator;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.CardinalSplineMoveModifier;
import org.andengine.entity.modifier.CardinalSplineMoveModifier.CardinalSplineMoveModifierConfig;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public abstract class MTGameScene extends MTScene implements IOnSceneTouchListener{
	private static final String TAG = "GameScene";
	/**
	 * The next-bubble slot is also the first control point of the launch spline below, so a bubble
	 * launched from here starts exactly where it was waiting.
	 */
	public  static final float NEXT_BUBBLE_X = X(90);
	public  static final float NEXT_BUBBLE_Y = Y(655);
	private static final float OFFSET = Y(80);
	
	/**
	 * Control points of the launch arc, in design units: it rises from (90,655) to a peak at
	 * (153,555) and comes back down to (215,655); both arrays must keep the same length.
	 */
	private static final float[] CONTROLPOINT_XS = new float[]{X(90), X(106), X(153), X(196), X(215)};
	private static final float[] CONTROLPOINT_YS = new float[]{Y(655), Y(596), Y(555), Y(596), Y(655)};
	
	/**
	 * Auto-shoot period in seconds; MyTimeHandler's 48-second warning threshold sits inside this
	 * period.
	 */
	protected static final float AUTO_SHOOTBUBBLE = 60;
	protected static final int TOGGLE_DOWN_COUNT = 10;
	
	/**
	 * Static, so one in-flight flag is shared by every instance of these scenes rather than held
	 * per scene.
	 */
	protected static boolean isShoot = false;
	protected Bubble nextBubble, launchBubble;
	protected CustomButtonSprite gPauseSprite;
	public  Map map;
	public int level;
	protected final int version;
	protected DBHelper dbHelper;
	
	protected Sprite additionSprite;
	protected Text scoreText, addtionText, currentLevel;
	public Text totalScoreText;
	protected ScroeManager scroeManager;
	
	public Sprite compressor, gHurryupSprite, deadLineSprite;
	public AnimatedSprite gameLaunchSprite;
	public MyTimeHandler myTimeHandler;
	protected int shootedBallcount = 0;
	public boolean remaind = true;
	/**
	 * Stays false until the enter animation has finished, so onKeyDown ignores keys while the
	 * timer and pause sprite may not exist yet.
	 */
	private boolean loadComplete = false;
	protected float maxDurtion = 0;
	
	private Scene pauseScene; 
	
	/**
	 * The super constructor starts the enter animation, but endEnterSceneAnimation runs only when
	 * that animation finishes, so the subclass has to set map before then or initBubble
	 * dereferences null.
	 */
	public MTGameScene(BubbleGame game,int level, int version){
		super(game);
		this.version = version;
	}
	
	
	/**
	 * Slides the incoming next bubble from just off the left edge (x = minus its width) at Y(535)
	 * into the next-bubble slot in half a second.
	 */
	protected  IEntityModifier toTargetModifier(){
		float startX = -nextBubble.getWidth();
		float startY = Y(535);
		return new MoveModifier(0.5f, startX, NEXT_BUBBLE_X, startY, NEXT_BUBBLE_Y);
	}

	
	protected Bubble getNextBubble(){
		return map.initNextBubble();
	}
	
	
	/**
	 * Runs on the update thread once the covering rectangle has finished its enter animation;
	 * touch is attached and loadComplete set only after the timer exists, because both touch and
	 * key handling use myTimeHandler.
	 */
	public void endEnterSceneAnimation(){
		initBubble();
		// The timer auto-resets, so an idle player gets a shot fired straight up from mid-screen
		// every period; remaind is set back so the hurry-up warning can show again next cycle.
		// A shot still in flight (the endless mode does not restart this clock on a shot) is
		// left to land.
		myTimeHandler = new MyTimeHandler(AUTO_SHOOTBUBBLE, true, new ITimerCallback() {		
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!isShoot)
					shootBubble(BubbleGame.CAMERA_WIDTH/2, 0);
				remaind = true;
			}
		});
		registerUpdateHandler(myTimeHandler);
		setOnSceneTouchListener(this);
		
		showPropTips();
		loadComplete = true;
	}
	
	
	protected void showPropTips(){
		
	}
	
	
	/**
	 * Each map bubble starts one bubble-height above the top edge at its own x and drops to its
	 * grid y over one second, all at once.
	 */
	private void initBubble(){
		Collection<Bubble> bubbles = map.values();
		Iterator<Bubble> iterator = bubbles.iterator();
		while(iterator.hasNext()){
			Bubble bubble = iterator.next();
			bubble.registerEntityModifier(getBubbleEntityModifier(bubble.getX(), bubble.getX(), -bubble.getHeight(), bubble.getY()));
			attachChild(bubble);
		}
		deadLineSprite = SpriteFactory.createSprite(BubbleGame.deadLineTextureRegion);
		// The line's vertical centre lies at OFFSET plus eleven row spacings plus one bubble
		// diameter; subtracting half its height centres the sprite on that y.
		float lineY = OFFSET + Map.VERTICAL_DISTANCE * 11 + Map.RADIUS * 2 - deadLineSprite.getHeight() / 2;
		deadLineSprite.setPosition(0, lineY);
		attachChild(deadLineSprite);
	}
	
	
	public boolean isMapNull() {
		return map.size() == 0;
	}
	
	/**
	 * Rejects touches at or below the dead line's centre, with y growing downward; if the centre
	 * is at 700, a touch at 700 is refused and one at 699 accepted.
	 */
	public boolean isValidTouch(float sX, float sY){
		return !(sY >= deadLineSprite.getY() + deadLineSprite.getHeight()/2);
	}
	
	/**
	 * Called after a shot so the next countdown starts from zero: any hurry-up sprite and its
	 * sound are stopped and remaind is re-armed so the warning can show again.
	 */
	protected void resetShootEnvirment(){
		if (gHurryupSprite != null) {
			gHurryupSprite.clearEntityModifiers();
			detachChild(gHurryupSprite);
			remaind = true;
			AudioUtil.pauseHurryupSound();
		}
		myTimeHandler.reset();
	}
	
	
	/**
	 * A shot needs no child scene (the pause overlay counts as one), no bubble in flight, at least
	 * one bubble left in the map, and a touch above the dead line's centre, the same test as
	 * isValidTouch.
	 */
	protected boolean canShoot(float sY) {
		return !hasChildScene() && 
				!isShoot && 
				map.size() > 0 && 
				!(sY >= deadLineSprite.getY() + deadLineSprite.getHeight()/2);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return startTouch(pSceneTouchEvent);
	}
	
	
	
	protected abstract boolean startTouch(TouchEvent pSceneTouchEvent);
	
	
	protected abstract void startGame();
	
	protected abstract void shootBubble(float sceneX, float sceneY);
	
	
	/**
	 * Nine 50 ms frames, one for each of frames 0 to 8 (left of X(176)) or 9 to 17 (right of
	 * X(304)); a touch between those two x values plays no launcher animation.
	 */
	protected void executeLaunchAnimation(float sceneX, float sceneY){
		if (sceneX < X(176)) {
			gameLaunchSprite.animate(new long[]{50, 50, 50, 50, 50, 50, 50, 50,50}, 0, 8, false);
		}
		else if (sceneX > X(304)) {
			gameLaunchSprite.animate(new long[]{50, 50, 50, 50, 50, 50, 50, 50,50}, 9, 17, false);
		}
	}
	
	
	/**
	 * Counts of 5 or more show a rating sprite chosen by count (5, 6, 7, 8, then 9 and above share
	 * one) plus the score; a count of exactly 4 shows only the score, and smaller counts show
	 * nothing.
	 */
	protected void showEncourageTexts(int eliminateCount, int score) {
		if (eliminateCount >= 5) {
			if (eliminateCount == 5) {
				additionSprite = SpriteFactory.createSprite(BubbleGame.gGoodTextureRegion);
			}
			else if (eliminateCount == 6) {
				additionSprite = SpriteFactory.createSprite(BubbleGame.gNiceTextureRegion);
			}
			else if (eliminateCount == 7) {
				additionSprite = SpriteFactory.createSprite(BubbleGame.gExcellentTextureRegion);
			}
			else if(eliminateCount == 8){
				additionSprite = SpriteFactory.createSprite(BubbleGame.gSuperTextureRegion);
			}
			else if(eliminateCount >= 9){
				additionSprite = SpriteFactory.createSprite(BubbleGame.gPerfectTextureRegion);
			}
			
			additionSprite.setPosition(CenterX(additionSprite), CenterY(additionSprite));
			additionSprite.registerEntityModifier(getScoreTextEntityModifier(0,-Y(50), additionSprite));
			attachChild(additionSprite);
			
			addtionText = createText(BubbleGame.addtionFont, "+" + score);
			addtionText.setScale(scaleX, scaleY);
			// The score text is placed Y(20) above the rating sprite, and both get the same upward
			// drift so they move together.
			addtionText.setPosition(CenterX(addtionText), additionSprite.getY() - addtionText.getHeight() - Y(20));
			addtionText.registerEntityModifier(getScoreTextEntityModifier(0,-Y(50), addtionText));
			attachChild(addtionText);
		}
		
		if (eliminateCount == 4) {
			addtionText = createText(BubbleGame.addtionFont, "+" + score);
			addtionText.setScale(scaleX, scaleY);
			addtionText.setPosition(CenterX(addtionText), CenterY(addtionText));
			addtionText.registerEntityModifier(getScoreTextEntityModifier(0,-Y(50), addtionText));
			attachChild(addtionText);
		}
	}
	
	
	
	
	protected abstract boolean handlerCollsion(Bubble bubble);

	
	/**
	 * The path ignores toX and bubble: every launch follows the same fixed five-point arc, built
	 * with tension 0 and run over half a second.
	 */
	protected IEntityModifier toLaunchModifier(float toX, Bubble bubble){
		CardinalSplineMoveModifierConfig config = new CardinalSplineMoveModifierConfig(CONTROLPOINT_XS.length, 0);
		for (int i = 0; i < CONTROLPOINT_XS.length; i++) {
			config.setControlPoint(i, CONTROLPOINT_XS[i], CONTROLPOINT_YS[i]);
		}
		return new CardinalSplineMoveModifier(0.5f, config);
	}
	
	protected abstract void setNextBubble();

	
	/**
	 * 消失动画
	 * @param animationBubble
	 */
	protected void showDismissAnimation(final DismissBubble animationBubble) {
		// Frames advance every 100 ms with no looping; removal is posted to the update thread
		// instead of done inside the callback, so the child list is not changed while the engine
		// is walking it.
		attachChild(animationBubble);
		animationBubble.animate(100, false, new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {

			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachChild(animationBubble);
					}
				});
			
			}
		});
	}
	
	
	/**
	 * The exit animation is registered first and the new scene is requested right after; this
	 * scene is switched away and released only when that animation ends.
	 */
	protected void toSuccessScene() {	
		exitSceneAnimation(animationRectangle);	
		game.newSuccessScene(level, scroeManager.totalScore, version);
	}
	
	/**
	 * After map.update the compressor sprite is lowered by exactly one row spacing,
	 * Map.VERTICAL_DISTANCE.
	 */
	protected void moveDown(){
		map.update();
		float y = compressor.getY();
		compressor.setY(Map.VERTICAL_DISTANCE + y);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once loading has finished, every key is reported as consumed (true), not only Back;
		// before that, keys are left to other handlers.
		if (loadComplete) {
			if (keyCode == KeyEvent.KEYCODE_BACK
			        && event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioUtil.playClickSound();
				
				// Resuming here does the same three steps as the overlay's resume button, so the
				// two paths must be changed together.
				if(myTimeHandler.isPause()){
					clearChildScene();
					myTimeHandler.setPause(false);	
					gPauseSprite.setCurrentTileIndex(0);
				}else{
					toPause();
				}
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * pauseScene is created only by initPause, so a subclass has to call it before anything can
	 * pause; tile 1 of the pause button marks the paused state and tile 0 the running one.
	 */
	public void toPause(){
		myTimeHandler.setPause(true);
		setChildScene(pauseScene);
		gPauseSprite.setCurrentTileIndex(1);
	}
	
	public abstract void gameover();
	
	/**
	 * Two one-second phases run in order: the first scales from 0.5 to 1.5 while moving by (pX,
	 * pY), the second shrinks back to 0.5 and fades to 0.2 while moving another pY vertically
	 * only; with pY = -Y(50) the entity rises 2 × Y(50) in all before the listener detaches it.
	 */
	public IEntityModifier getScoreTextEntityModifier(float pX, float pY, final Entity entity){
		IEntityModifierListener entityModifierListener = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachChild(entity);
					}
				});
			}
		};
		
		return new SequenceEntityModifier(entityModifierListener, 
				new ParallelEntityModifier(
						new ScaleModifier(1.0f, 0.5f, 1.5f),
								new AlphaModifier(1.00f, 0.2f, 1.0f), 
								new MoveByModifier(1.0f, pX, pY), 
								new AlphaModifier(1.0f, 1.00f, 0.1f)
				), 
				new ParallelEntityModifier(
								new AlphaModifier(1.00f, 1.00f, 0.2f), 
								new ScaleModifier(1.0f, 1.5f, 0.5f),
								new MoveByModifier(1.0f, 0, pY)	
				)
			);
	}
	
	
	/**
	 * The stored record, 0 when none is saved, is overwritten when the new score is greater or
	 * equal, so a tying score rewrites the same value.
	 */
	protected void toFailScene(){
		SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(game);
		int record = sharePreferenceUtil.getInt(PREFERENCE_RECORD, 0);
		if(record <= scroeManager.totalScore)
			sharePreferenceUtil.saveInt(PREFERENCE_RECORD, scroeManager.totalScore);

		exitSceneAnimation(animationRectangle);
		game.newFailScene(level, scroeManager.totalScore, version);
	}

	
	/**
	 * Because super.onUpdate is skipped while paused, the elapsed time stops growing, which
	 * freezes both the hurry-up warning and the auto-shot.
	 */
	class MyTimeHandler extends TimerHandler{
		private boolean pause;
		public MyTimeHandler(float pTimerSeconds,
				ITimerCallback pTimerCallback) {
			super(pTimerSeconds, pTimerCallback);
		}

		public MyTimeHandler(float pTimerSeconds, boolean pAutoReset,
				ITimerCallback pTimerCallback){
			super(pTimerSeconds,pAutoReset, pTimerCallback);
		}
		public boolean isPause() {
			return pause;
		}
		public void setPause(boolean pause) {
			this.pause = pause;
		}
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if(!pause)
			{
				// show the hurry-up warning once before the automatic shot fires
				if(remaind){
					// 48 of the 60-second AUTO_SHOOTBUBBLE period, so the warning appears with the
					// last fifth of the countdown left.
					if (getTimerSecondsElapsed() >= 48.0) {
						remaind = false;
						gHurryupSprite = SpriteFactory.createSprite(BubbleGame.gHurryupTextureRegion);
						float hurryupX = CenterX(gHurryupSprite);
						float hurryupY = CenterY(gHurryupSprite);
						gHurryupSprite.setPosition(hurryupX, hurryupY);	
						gHurryupSprite.registerEntityModifier(getTipsEntityModifier(gHurryupSprite));
						attachChild(gHurryupSprite);			
						AudioUtil.playHurrySound();
					}
				}
				// The base timer advances and fires the callback only after the warning check, so
				// the warning can appear within the same update as the time accumulates.
				super.onUpdate(pSecondsElapsed);
			}
		}
	}
	
	
	
	
	/**
	 * Nine 0.3-second fades make a blink lasting 2.7 seconds: five fade-ins and four fade-outs,
	 * ending fully visible, after which the entity is detached.
	 */
	public IEntityModifier getTipsEntityModifier(final Entity entity){
		IEntityModifierListener eModifierListener = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if(entity != null){
					game.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							detachChild(entity);
						}
					});
				}
			}
		};
		return new SequenceEntityModifier(eModifierListener,
				new AlphaModifier(0.3f, 0.1f, 1.0f),
				new AlphaModifier(0.3f, 1.0f, 0.1f),
				new AlphaModifier(0.3f, 0.1f, 1.0f),
				new AlphaModifier(0.3f, 1.0f, 0.1f),
				new AlphaModifier(0.3f, 0.1f, 1.0f),
				new AlphaModifier(0.3f, 1.0f, 0.1f),
				new AlphaModifier(0.3f, 0.1f, 1.0f),
				new AlphaModifier(0.3f, 1.0f, 0.1f),
				new AlphaModifier(0.3f, 0.1f, 1.0f));
	}
	

	
	protected abstract IEntityModifier getGameoverModifier(Bubble target);

	/**
	 * Cubic ease-out makes the drop start fast and settle gently at its target.
	 */
	private IEntityModifier getBubbleEntityModifier(float pFromX,float pToX,float pFromY,float pToY){
		return new SequenceEntityModifier(new MoveModifier(1, pFromX, pToX, pFromY, pToY,EaseCubicOut.getInstance()));
	}
	
	
	/**
	 * The scene switch comes before RecyleUtil.release so this scene's resources are released only
	 * after the game has moved off it.
	 */
	public void changeScene(){
		game.switchScene();
		recyle();
	}
	
	private void recyle(){
		RecyleUtil.release(this);
	}

	

	
	/**
	 * Background drawing is turned off so the frozen game stays visible beneath an 80% opaque
	 * black rectangle; the buttons are stacked at centred x from Y(186) downward.
	 */
	protected void initPause(){
		pauseScene = new Scene();
		pauseScene.setBackgroundEnabled(false);
		
		Rectangle pauseBgRectangle = new Rectangle(0, 0, BubbleGame.CAMERA_WIDTH, BubbleGame.CAMERA_HEIGHT, game.getVertexBufferObjectManager());
		pauseBgRectangle.setColor(Color.BLACK);
		pauseBgRectangle.setAlpha(0.8f);
		pauseScene.attachChild(pauseBgRectangle);
		
		Sprite pausedSprite = SpriteFactory.createSprite(BubbleGame.pausedTextureRegion);
		float pauseX = CenterX(pausedSprite);
		pausedSprite.setPosition(pauseX, Y(186));
		pauseScene.attachChild(pausedSprite);
		
		ScaleButtonSprite resumeSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.pauseResumeTextureRegion);
		resumeSprite.setScaleButtonSpriteClickListener(new ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				clearChildScene();
				myTimeHandler.setPause(false);	
				gPauseSprite.setCurrentTileIndex(0);
			}
		});
		float resumeX = CenterX(resumeSprite);
		resumeSprite.setPosition(resumeX, Y(287));
		pauseScene.attachChild(resumeSprite);
		pauseScene.registerTouchArea(resumeSprite);
		
		ScaleButtonSprite replaySprite = SpriteFactory.createScaleButtonSprite(BubbleGame.pauseReplayTextureRegion);
		replaySprite.setScaleButtonSpriteClickListener(new ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				// Replay starts the exit animation and asks for a new game scene with this scene's
				// level and version.
				toGameScene();
			}
		});
		float replayX = CenterX(replaySprite);
		replaySprite.setPosition(replayX, Y(383));
		pauseScene.attachChild(replaySprite);
		pauseScene.registerTouchArea(replaySprite);
		
		ScaleButtonSprite menuSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.pauseMenuTextureRegion);
		menuSprite.setScaleButtonSpriteClickListener(new ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toLevelScene();
			}
		});
		float menuX = CenterX(menuSprite);
		menuSprite.setPosition(menuX, Y(478));
		pauseScene.attachChild(menuSprite);
		pauseScene.registerTouchArea(menuSprite);
		
		// The music and sound toggles start with their tile chosen from the current music and
		// sound settings.
		CustomButtonSprite musicTiledSprite = SpriteFactory.createCustomButtonSprite(music, BubbleGame.pauseMusicTileRegion);
		musicTiledSprite.setCustomClickListener(new CustomClickListener() {
			
			@Override
			public void onClick() {
				AudioUtil.playClickSound();
				AudioUtil.switchMusic(game);
			}
		});
		musicTiledSprite.setPosition(X(148), Y(575));
		pauseScene.attachChild(musicTiledSprite);
		pauseScene.registerTouchArea(musicTiledSprite);
		
		CustomButtonSprite soundTiledSprite = SpriteFactory.createCustomButtonSprite(sound, BubbleGame.pauseSoundTileRegion);
		soundTiledSprite.setCustomClickListener(new CustomClickListener() {
			
			@Override
			public void onClick() {
				AudioUtil.playClickSound();
				AudioUtil.switchSound(game);
			}
		});
		soundTiledSprite.setPosition(X(288), Y(575));
		pauseScene.attachChild(soundTiledSprite);
		pauseScene.registerTouchArea(soundTiledSprite);
		
		// A button that receives the press also receives the later move and up events, even if the
		// finger slides off it.
		pauseScene.setTouchAreaBindingOnActionDownEnabled(true);	
		
		addAd(pauseScene);
	}

	protected abstract void toLevelScene();
	
	private void toGameScene(){
		exitSceneAnimation(animationRectangle);
		game.newGameScene(level, version);
	}

	@Override
	protected void enterSceneAnimation(final Rectangle rectangle) {
		// When the fade-in finishes, gameplay setup runs on the update thread before the covering
		// rectangle is removed.
		IEntityModifier entityModifier = ModifierFactory.getEnterSceneModifier(new CallBack() {	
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
	
	/**
	 * Detaching and reattaching the rectangle puts it last among the children, so it is drawn over
	 * everything added during play while it fades in; when the fade ends the scene switches and
	 * the rectangle is removed.
	 */
	@Override
	protected void exitSceneAnimation(final Rectangle rectangle) {
		IEntityModifier entityModifier = ModifierFactory.getExitSceneModifier(new CallBack() {	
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
		
		this.detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		this.attachChild(rectangle);
	}
}
