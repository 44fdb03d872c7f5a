/*
 * Builds the main menu: a background, logos, decorative sprites and six buttons. The buttons lead
 * to the chapter scene, the help scene, a more-apps activity and the store page, and toggle music
 * and sound. Two logos replay their frames once after each random pause. Leaving goes through
 * exitSceneAnimation, whose finishing callback switches scenes and releases this one. Entering
 * runs a rectangle through an enter modifier, after which endEnterSceneAnimation adds a wandering
 * butterfly, the ad and the background music. Scene-graph changes made from modifier callbacks are
 * posted to the update thread.
 */
package demo.one.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import demo.entity.CustomButtonSprite;
import demo.entity.ScaleButtonSprite;
import demo.factory.SpriteFactory;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;
import demo.util.AndEnvirment;
import demo.util.AudioUtil;
import demo.util.RecyleUtil;

import mt.com.ads.main.TopAppsActivity;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;

public class MenuScene extends MTScene {
	
	public ScaleButtonSprite playSprite,moreSprite;
	private CustomButtonSprite musicSprite;
	private CustomButtonSprite soundSprite;
	/**
	 * Schedules one replay after a random delay of 1 to 5 seconds. The callback unregisters its
	 * own timer, plays the frames once at 60 ms each without looping, then schedules the next
	 * round, so each sprite keeps repeating with a fresh delay each time.
	 */
	private void startRandomAnimation(final AnimatedSprite animatedSprite){
		animatedSprite.registerUpdateHandler(new TimerHandler(MathUtils.random(1, 5),new ITimerCallback(){
			public void onTimePassed(TimerHandler pTimerHandler) {
				animatedSprite.unregisterUpdateHandler(pTimerHandler);
				animatedSprite.animate(60,false);
				startRandomAnimation(animatedSprite);
			}
		}));
	}

	public MenuScene(final BubbleGame game) {
		super(game);	
		
		
		this.setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.menuBgTextureRegion)));
		
		//蓝色的Logo
		Sprite blueLogoSprite = SpriteFactory.createSprite(AndEnvirment.X(188),AndEnvirment.Y(248), BubbleGame.blueTextureRegion);
		// Children draw in attach order, so sprites attached later appear over those attached
		// earlier.
		this.attachChild(blueLogoSprite);

		//红色的Logo
		final AnimatedSprite redLogoSprite = SpriteFactory.createAnimationSprite(AndEnvirment.X(96),AndEnvirment.Y(304), BubbleGame.redTiledTextureRegion);
		startRandomAnimation(redLogoSprite);
		this.attachChild(redLogoSprite);
		
		//小的Logo
		final AnimatedSprite smallLogoSprite = SpriteFactory.createAnimationSprite(AndEnvirment.X(188),AndEnvirment.Y(366), BubbleGame.smallTiledTextureRegion);
		startRandomAnimation(smallLogoSprite);
		this.attachChild(smallLogoSprite);

		Sprite cakeSprite = SpriteFactory.createSprite(AndEnvirment.X(176), AndEnvirment.Y(426), BubbleGame.cakeTextureRegion);
		this.attachChild(cakeSprite);
		
		
		// The play button is created without a position and placed afterwards, because CenterX
		// takes the created sprite as its argument.
		playSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.playTextureRegion);
		playSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {

			@Override
			public void click() {
				AudioUtil.playClickSound();
				toChapterScene();
			}
		});
		float playX = AndEnvirment.CenterX(playSprite);
		float playY = AndEnvirment.Y(518);
		playSprite.setPosition(playX,playY);
		
		
		this.attachChild(playSprite);
		// Registering it as a touch area is what lets the button receive touches; attaching it
		// only draws it.
		this.registerTouchArea(playSprite);
		
		// Reuses playX so the more-apps button lines up with the play button.
		moreSprite = SpriteFactory.createScaleButtonSprite(playX, AndEnvirment.Y(614),BubbleGame.moreTextureRegion);
		
		moreSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener(){

			@Override
			public void click() {
				
				AudioUtil.playClickSound();
				// Opens a separate Android activity over the game activity; this scene is left as
				// it is.
				Intent intent = new Intent(game, TopAppsActivity.class);
				game.startActivity(intent);
				//获取所有更多应用信息
			}});
		this.attachChild(moreSprite);
		this.registerTouchArea(moreSprite);
		
		
		
		musicSprite = SpriteFactory.createCustomButtonSprite(AndEnvirment.X(400), AndEnvirment.Y(580),AndEnvirment.music, BubbleGame.musicControlTiledTextureRegion);
		musicSprite.setCustomClickListener(new CustomButtonSprite.CustomClickListener() {
			
			@Override
			public void onClick() {
				AudioUtil.playClickSound();
				AudioUtil.switchMusic(game);
			}
		});
		this.attachChild(musicSprite);
		this.registerTouchArea(musicSprite);
		
		
		soundSprite = SpriteFactory.createCustomButtonSprite(AndEnvirment.X(20),AndEnvirment.Y(580), AndEnvirment.sound,BubbleGame.soundControlTextureRegion);
		soundSprite.setCustomClickListener(new CustomButtonSprite.CustomClickListener() {
			
			@Override
			public void onClick() {
				AudioUtil.playClickSound();
				AudioUtil.switchSound(game);
			}
		});
		this.attachChild(soundSprite);
		this.registerTouchArea(soundSprite);
		
		ScaleButtonSprite helpButton = SpriteFactory.createScaleButtonSprite(AndEnvirment.X(20), AndEnvirment.Y(640), BubbleGame.helpTextureRegion);
		helpButton.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toHelpScene();
			}
		});
		this.attachChild(helpButton);
		this.registerTouchArea(helpButton);
		


		ScaleButtonSprite ratingButton = SpriteFactory.createScaleButtonSprite(AndEnvirment.X(400), AndEnvirment.Y(640),BubbleGame.ratingTextureRegion);
		ratingButton.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			
			@Override
			public void click() { 
				AudioUtil.playClickSound();
				//跳转到应用商店
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// ACTION_VIEW on a market: URI built from this app's own package name asks the
				// system to open the store listing for this app.
				intent.setData(Uri.parse("market://details?id=" + game.getPackageName()));  
				game.startActivity(intent);
			}
		});
		this.attachChild(ratingButton);
		this.registerTouchArea(ratingButton);
		
		Sprite b1 = SpriteFactory.createSprite(AndEnvirment.X(307), AndEnvirment.Y(464), BubbleGame.bTextureRegion1);
		this.attachChild(b1);
		
		Sprite b2 = SpriteFactory.createSprite(AndEnvirment.X(122), AndEnvirment.Y(85), BubbleGame.bTextureRegion2);
		this.attachChild(b2);

		
		// With binding on ACTION_DOWN, the touch area that received the press keeps getting the
		// move and up events even if the finger slides off it.
		this.setTouchAreaBindingOnActionDownEnabled(true);
	}

	/**
	 * Both navigation methods start the exit transition first and then ask the game for the next
	 * scene; the switch itself waits until the exit modifier's callback reaches changeScene.
	 */
	private void toHelpScene(){
		 this.exitSceneAnimation(animationRectangle);
		 this.game.newHelpScene();
	}
	private void toChapterScene() {
		this.exitSceneAnimation(animationRectangle);
		this.game.newChapterScene();
	}
	
	/**
	 * Runs on the update thread once the enter transition has finished, so the butterfly, the ad
	 * and the background music only start after that transition.
	 */
	private void endEnterSceneAnimation(){

		final AnimatedSprite butterflySprite = SpriteFactory.createAnimationSprite(BubbleGame.butterflyTiledTextureRegion);
		
		// The start point lies anywhere inside the camera area, since Math.random() returns values
		// in [0, 1).
		butterflySprite.setPosition((float)Math.random() * BubbleGame.CAMERA_WIDTH, (float)Math.random() * BubbleGame.CAMERA_HEIGHT);
		
		// When the butterfly passes an edge, its speed across that edge is re-rolled between X(50)
		// and X(200) with a sign that points back into the screen. It is placed at that edge and
		// turned to its new heading.
		PhysicsHandler physicsHandler = new PhysicsHandler(butterflySprite){ 
			@Override protected void onUpdate(float pSecondsElapsed,IEntity pEntity) { 
				// super.onUpdate moves the sprite first, so the edge checks see this frame's
				// position. The left and top tests use the sprite's width and height, so it only
				// counts as gone once it is fully off screen. The else-if chain handles at most
				// one edge per frame, so a corner exit is corrected over two frames.
				super.onUpdate(pSecondsElapsed, pEntity);
				
				if(butterflySprite.getX() <= -butterflySprite.getWidth()){//从左边出去了
					setVelocityX(MathUtils.random(AndEnvirment.X(50),AndEnvirment.X(200))); 
					butterflySprite.setX(-butterflySprite.getWidth());
					butterflySprite.setRotation(getRotate(getVelocityX(), getVelocityY()));
				}else if(butterflySprite.getX() >= BubbleGame.CAMERA_WIDTH){//从右边出去
					setVelocityX(-MathUtils.random(AndEnvirment.X(50), AndEnvirment.X(200))); 
					butterflySprite.setX(BubbleGame.CAMERA_WIDTH);
					butterflySprite.setRotation(getRotate(getVelocityX(), getVelocityY()));
				}else if(butterflySprite.getY() >= BubbleGame.CAMERA_HEIGHT){//从下面出去
					setVelocityY(-MathUtils.random(AndEnvirment.X(50),AndEnvirment.X(200))); 
					butterflySprite.setY(BubbleGame.CAMERA_HEIGHT);
					butterflySprite.setRotation(getRotate(getVelocityX(), getVelocityY()));
				}else if(butterflySprite.getY() <= -butterflySprite.getHeight()){
					setVelocityY(MathUtils.random(AndEnvirment.X(50),AndEnvirment.X(200))); 
					butterflySprite.setY(-butterflySprite.getHeight());
					butterflySprite.setRotation(getRotate(getVelocityX(), getVelocityY()));
				}
			} 
		};
		butterflySprite.registerUpdateHandler(physicsHandler);
		//给他一个随机速度
		physicsHandler.setVelocity(MathUtils.random(-AndEnvirment.X(200),AndEnvirment.X(200)),MathUtils.random(-AndEnvirment.X(200),AndEnvirment.X(200))); 

		// Each velocity component is drawn from -X(200) to X(200); the sprite is turned to that
		// heading before it is attached, and animate(150) loops its frames at 150 ms each.
		butterflySprite.setRotation(this.getRotate(physicsHandler.getVelocityX(), physicsHandler.getVelocityY()));
		butterflySprite.animate(150);
		
		this.attachChild(butterflySprite);
		//添加广告
		AndEnvirment.addAd(this);
		//播放背景音乐
		AudioUtil.playBgMusic();
	}	

	/**
	 * Turns a velocity into a rotation in degrees, where 0 means moving straight up (negative y)
	 * and angles grow clockwise, matching screen rotation with y pointing down. Example: (1, 1)
	 * gives 180 - 45 = 135, (1, -1) gives 45, (-1, -1) gives -45 and (-1, 1) gives 45 - 180 =
	 * -135. If either component is exactly 0, no branch matches and 0 is returned, so a purely
	 * horizontal or downward heading points the sprite up.
	 */
	public float getRotate(float x,float y){
		float rotate  = 0f;
		if(x>0 && y>0){
			rotate = (float) (180.0 - (Math.atan2(x, y)*180)/Math.PI);
		}else if(x>0 && y<0){
			rotate = (float) ((Math.atan2(x, -y)*180)/Math.PI);
		}else if(x<0 && y<0){
			rotate = (float) -((Math.atan2(-x, -y)*180)/Math.PI);
		}else if(x<0 && y>0){
			rotate = (float) ((Math.atan2(-x, y)*180)/Math.PI - 180.0);
		}
		return rotate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then ends the whole process through System.exit(0). Every
		// key, back or not, is reported as handled because true is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			AudioUtil.playClickSound();
			this.game.finish();
			System.exit(0);
		}
		
		return true;
	}
	
	/**
	 * Runs on the update thread from the exit callback; RecyleUtil.release comes only after
	 * switchScene has been called.
	 */
	public void changeScene(){
		this.game.switchScene();
		this.recyle();
	}
	
	private void recyle() {
		RecyleUtil.release(this);
	}
	
	@Override 
	protected void enterSceneAnimation(final Rectangle rectangle) {
		// The finishing callback posts its work to the update thread instead of running it inside
		// the modifier's own update. This way the rectangle is detached and the butterfly attached
		// outside that pass.
		IEntityModifier entityModifier = ModifierFactory.getEnterSceneModifier(new CallBack(){
			@Override 
			public void call() {
				MenuScene.this.game.runOnUpdateThread(new Runnable() {
					public void run() {
						MenuScene.this.endEnterSceneAnimation();
						MenuScene.this.detachChild(rectangle);
					}
				});
			}
		});
		rectangle.registerEntityModifier(entityModifier);
	}	

	@Override
	protected void exitSceneAnimation(final Rectangle rectangle) {
		IEntityModifier entityModifier = ModifierFactory.getExitSceneModifier(new CallBack(){
			@Override
			public void call() {
				MenuScene.this.game.runOnUpdateThread(new Runnable() {
					public void run() {
						MenuScene.this.changeScene();
						MenuScene.this.detachChild(rectangle);
					}
				});
			}
		});
		// Detaching and re-attaching makes the rectangle the last child, so it draws over every
		// button; attaching it while it still has a parent would fail in AndEngine. It stays until
		// the exit modifier finishes and the posted runnable switches scenes and detaches it.
		this.detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		this.attachChild(rectangle);
	}
	
}
