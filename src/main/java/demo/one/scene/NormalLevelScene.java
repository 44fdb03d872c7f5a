/*
 * Shows a horizontally paged level picker for one game version. Level records for that version are
 * read from DBHelper. One tile per slot is placed on a transparent rectangle five camera widths
 * wide, four columns by six rows per page, stopping at 100 tiles; slots without a record get a
 * locked tile with no touch area. Dragging slides the rectangle, releasing flings to a
 * neighbouring page or snaps to the nearest one, and currentScreenIndex tracks the page from 0
 * down to -4. A tap on an unlocked tile pulses it, then starts the exit transition and the game
 * scene for that level.
 */
package demo.one.scene;

import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Toast;

import demo.bubble.level.LevelVO;
import demo.core.DBHelper;
import demo.entity.LevelItem;
import demo.factory.SpriteFactory;
import demo.modifier.CallBack;
import demo.modifier.ModifierFactory;
import demo.util.AndEnvirment;
import demo.util.AudioUtil;
import demo.util.RecyleUtil;

import java.util.Vector;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class NormalLevelScene extends MTScene implements IOnSceneTouchListener{
	private static final float offsetX;
	private static final float offsetY;
	private static final float ITEMWIDTH;
	/**
	 * With 4 × 6 = 24 slots per page and 5 pages there are 120 slots, but the layout stops at 100:
	 * pages 0 to 3 hold 96 tiles and page 4 only its first row of 4.
	 */
	private static final int totleLevel = 100;
	private static final int COLUMN_PER_PAGE = 4;
	private static final int ROW_PER_PAGE = 6;
	private static final int PAGE_COUNT = 5;
	
	private static final String TAG = "NormalLevelScene";
	//###初始化offsetX
	static{
		// Margins and tile size are fixed once, when the class loads; ITEMWIDTH sets the step in
		// both directions, so rows and columns are spaced alike.
		offsetX = AndEnvirment.X(16f);
		offsetY = AndEnvirment.Y(18f);
		ITEMWIDTH = AndEnvirment.minScale * 100f;
		
	}
	private DBHelper dbHelper;
	private Vector<LevelVO> levelVOs;
	private Rectangle bigRectangle;
	private float startX;
	/**
	 * Page index as a non-positive number: 0 is the first page and -(PAGE_COUNT-1) the last, so
	 * CAMERA_WIDTH * currentScreenIndex is the rectangle's x for that page.
	 */
	private int currentScreenIndex = 0;
	private VelocityTracker velocityTracker;
	private final int version;
	public NormalLevelScene(BubbleGame game,int version) {
		super(game);
		this.version = version;
		// Touch slop is in pixels and is compared with horizontal finger travel to tell a tap on a
		// tile from a drag.
		mTouchSlop = ViewConfiguration.get(game).getScaledTouchSlop();	
		this.setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.levelBgTextureRegion)));
		dbHelper = DBHelper.getInstance(game);
		levelVOs = new Vector<LevelVO>();
		// A record's index in levelVOs decides which slot it fills, so the order returned by
		// getLevelInfoByVersion is the order on screen.
		levelVOs.addAll(dbHelper.getLevelInfoByVersion(version));
		createLevelBoxes();
		Log.e(TAG, "NormalLevelScene::::::" + "Thread.id:" + Thread.currentThread().getId() + "; Thread.name:" + Thread.currentThread().getName());
	}
	


	/**创建关卡--进入关卡时创建*/
	private void createLevelBoxes() {
		
		bigRectangle = new Rectangle(0, 0, BubbleGame.CAMERA_WIDTH * PAGE_COUNT, BubbleGame.CAMERA_HEIGHT, BubbleGame.vertexBufferObjectManager);
		bigRectangle.setColor(Color.TRANSPARENT);
		
		LevelItem box = null;
		
		int level = 0;
		
		outer:
		for (int screenIndex = 0; screenIndex < PAGE_COUNT; screenIndex++) {
			for (int y = 0; y < ROW_PER_PAGE; y++) {
				for (int x = 0; x < COLUMN_PER_PAGE; x++) {
					// Each page is shifted by one camera width, and within a page tiles step by
					// margin plus tile size. Example: page 1, column 2 gives offsetX +
					// CAMERA_WIDTH + 2 × (offsetX + ITEMWIDTH).
					final float pX = offsetX + (BubbleGame.CAMERA_WIDTH) * screenIndex + (x * (offsetX + ITEMWIDTH)) ;
					final float pY = offsetY + y * (offsetY + ITEMWIDTH);
					
					// Slots past the last loaded record become locked tiles; only unlocked tiles
					// are registered as touch areas, so locked ones receive no area touches.
					if (level > (levelVOs.size() - 1)) {
						box = new LevelItem(pX, pY, BubbleGame.lockedItemTextureRegion);
					}else{
						box = new LevelItem(levelVOs.get(level),pX, pY, BubbleGame.unLockItemTextureRegion){
							// A press records its x, and moving more than 1.2 times the touch slop
							// away from it cancels the tap. A release with the tap still valid
							// plays the click modifier, which in turn opens the level.
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY){
								float x = pSceneTouchEvent.getX();
								
								if(pSceneTouchEvent.isActionDown()){
									sX = x;
									isClick = true;
								}else if(pSceneTouchEvent.isActionMove()){
									if(Math.abs(sX - x) > NormalLevelScene.this.mTouchSlop*1.2d){
										isClick = false;
										return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
									}
								}else if(pSceneTouchEvent.isActionUp()){
									if(isClick){
										registerEntityModifier(getClickModifier(getLevelVO().level));
									}
									isClick = false;
									
								}
								return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
							}
						};

						this.registerTouchArea(box);
					}
					this.bigRectangle.attachChild(box);
					level++;
					// The labelled break leaves all three loops once 100 tiles exist, so the later
					// slots on the last page stay empty.
					if (level >= totleLevel) {
						break outer;
					}
				}
			}
		}
		
		this.attachChild(bigRectangle);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setOnSceneTouchListener(this);
	}
	
	/**
	 * Scales the tile to 1.2 and back, 0.1 s each way; only when the whole sequence finishes does
	 * the listener play the click sound and leave for the level, about 0.2 s after the release.
	 */
	private IEntityModifier getClickModifier(final int level){
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				AudioUtil.playClickSound();
				//转到相应关卡
				toGameScene(level);
				}};
		
		return new SequenceEntityModifier(entityModifierListener,
			    new ScaleModifier(0.1f,1.0f,1.2f),
			    new ScaleModifier(0.1f,1.2f,1.0f)
			    );
	}
	
	/**
	 * The exit transition starts before the game scene is requested; version picks between the
	 * normal and the prop game scene.
	 */
	private void toGameScene(final int level){
		this.exitSceneAnimation(animationRectangle);
		if(version == AndEnvirment.NORMAL_VERSION){
			this.game.newGameScene(level,version);
		}else if(version==AndEnvirment.PROP_VERSION){
			this.game.newPropGameScene(level,version);
		}
	}
	
	
	
	
	
	
	/**
	 * A Toast must be shown on the UI thread, so the call is posted with runOnUiThread and can be
	 * made from the update thread.
	 */
	public void showToast(final String text){
		this.game.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(game, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	private void endEnterSceneAnimation(){

	}
	
	private final int mTouchSlop;
	
	private void changeScene(){
		this.game.switchScene();
		RecyleUtil.release(this);
	}
	
	/**
	 * Back returns to the chapter scene; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			AudioUtil.playClickSound();
			toChapterScene();

		}

		return false;
	}

	private void toChapterScene() {
		this.exitSceneAnimation(animationRectangle);
		this.game.newChapterScene();
	}
	
	
	protected void enterSceneAnimation(final Rectangle rectangle) {

		
		IEntityModifier entityModifier = ModifierFactory.getEnterSceneModifier(new CallBack(){
			@Override
			public void call() {
				NormalLevelScene.this.game.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						NormalLevelScene.this.endEnterSceneAnimation();
						NormalLevelScene.this.detachChild(rectangle);
					}
					
				});
			}
			
		});
		
		rectangle.registerEntityModifier(entityModifier);
		//Rectangle转入
		
	}
	
	protected void exitSceneAnimation(final Rectangle rectangle){

		IEntityModifier entityModifier = ModifierFactory.getExitSceneModifier(new CallBack(){
			@Override
			public void call(){
				NormalLevelScene.this.game.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						NormalLevelScene.this.changeScene();
						NormalLevelScene.this.detachChild(rectangle);
					}
				});
				
			}
		});
		// Detaching and re-attaching makes the rectangle the last child, drawn over the level
		// tiles while it animates out.
		this.detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		this.attachChild(rectangle);
		
	}
	
	/**
	 * Moves one page toward the first, clamping at index 0, then slides the rectangle to
	 * CAMERA_WIDTH × index over 0.3 s. Example: index -2 becomes -1 and the target x is
	 * -CAMERA_WIDTH.
	 */
	private void toPreviousPage() {
		if(currentScreenIndex >= 0){
			currentScreenIndex = 0;
		}else{
			currentScreenIndex ++;
		}
		bigRectangle.registerEntityModifier(new MoveModifier(0.3f, bigRectangle.getX(), BubbleGame.CAMERA_WIDTH*currentScreenIndex, 0, 0));
	}
	
	/**
	 * Moves one page toward the last, clamping at -(PAGE_COUNT-1). From -4 the index stays -4, and
	 * the rectangle slides back to -4 × CAMERA_WIDTH.
	 */
	private void toNextPage(){
		if(currentScreenIndex <= -(PAGE_COUNT-1)){
			currentScreenIndex = -(PAGE_COUNT-1);
		}else{
			currentScreenIndex --;
		}
		bigRectangle.registerEntityModifier(new MoveModifier(0.3f, bigRectangle.getX(), BubbleGame.CAMERA_WIDTH*currentScreenIndex, 0, 0));
	}


	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// The tracker is obtained when missing and fed every event. It is recycled on release, so
		// the next gesture starts from an empty history.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(pSceneTouchEvent.getMotionEvent());
		float x = pSceneTouchEvent.getX();
		
		if(pSceneTouchEvent.isActionDown()){
			startX = x;
		}else if(pSceneTouchEvent.isActionMove()){
			// startX is reset after each move, so the rectangle follows the finger by the change
			// since the last event, clamped between -(PAGE_COUNT-1) × CAMERA_WIDTH and 0. Example:
			// from x -100, a 30-pixel move right gives -70.
			float delatX = x-startX;
			float descX = bigRectangle.getX() + delatX;
			if(descX >=0){
				descX = 0;
			}else if(descX <= -(PAGE_COUNT-1)*BubbleGame.CAMERA_WIDTH){
				descX = -(PAGE_COUNT-1)*BubbleGame.CAMERA_WIDTH;
			}
			bigRectangle.setX(descX);
			startX = x;
		}else if(pSceneTouchEvent.isActionUp()){
			// Velocity is in pixels per second. Beyond ±600 the release counts as a fling and
			// moves one page; otherwise the rectangle snaps to the nearest page. Example: x at
			// -1.6 camera widths rounds to page -2.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int)velocityTracker.getXVelocity();
			Log.d(TAG, "velocityX:" +velocityX);
			if (velocityX > 600) {//向右滑动--上一页
				toPreviousPage();
			} else if (velocityX < -600) {//向左滑动--下一页
				
				toNextPage();

			} else {
				float pX = bigRectangle.getX();
				int screenIndex = (int)Math.rint(pX/BubbleGame.CAMERA_WIDTH);
				// keep the page index in step with the page snapped to
				currentScreenIndex = screenIndex;
				bigRectangle.registerEntityModifier(new MoveModifier(0.3f, pX, BubbleGame.CAMERA_WIDTH*screenIndex, 0, 0));
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		// Returning true reports every scene touch as handled.
		return true;
	}
}
