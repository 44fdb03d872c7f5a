/*
 * Runs the endless mode of a bubble shooter scene, from building the board through each shot to
 * game over. The constructor creates the map and lays out the HUD, the launcher and the first two
 * bubbles. A touch accepted by startTouch calls shootBubble, which moves the bubble with a
 * PhysicsHandler and calls handlerCollsion on every frame. Once it sticks, the bubble is passed to
 * handlerPropBubble for special types, to the rainbow conversion, or to normalDestory. Clearing
 * goes through destorySameBubble, and each shot ends in afterShoot or in the listener on a newly
 * added row. The isShoot flag blocks new shots until one of these paths clears it.
 */
package demo.one.scene;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import demo.core.BallKind;
import demo.core.DBHelper;
import demo.entity.Bubble;
import demo.entity.CustomButtonSprite;
import demo.entity.DismissBubble;
import demo.entity.Map;
import demo.factory.SpriteFactory;
import demo.factory.TextFactory;
import demo.factory.TextVO;
import demo.util.AndEnvirment;
import demo.util.AudioUtil;
import demo.util.MathUtil;
import demo.util.ScroeManager;

import java.util.Iterator;
import java.util.Vector;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

/**
 * Uses map, isShoot, launchBubble, nextBubble, deadLineSprite, maxDurtion and shootedBallcount
 * from MTGameScene; most of the methods here read or change those fields.
 */
public class UnlimiteGameScene extends MTGameScene{
	private static final String TAG = "UnlimiteGameScene";
	
	/**
	 * Grid cells to remove after a shot. handlerPropBubble clears and fills this field, and
	 * normalDestory replaces it; both then hand it to destorySameBubble.
	 */
	private Vector<Point> points = new Vector<Point>();
	/**
	 * The neighbour that handlerCollsion found within touching distance. It is reset to null on
	 * every call, and a fire bubble marks it for burning.
	 */
	private Bubble firstCollsionBubble; //一碰撞就与它相连的球
	
	/**
	 * The constructor attaches sprites in order, so later sprites are drawn above earlier ones.
	 */
	public UnlimiteGameScene(BubbleGame game,int level,int version) {
		super(game,level,version);
		
		isShoot = false;
		this.level = level;
		this.setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.gameBgTextureRegion)));
		
		// A negative level aborts construction with an exception, before any sprite is attached.
		if(level < 0){
			throw new NullPointerException("level < 0!!!!!level没有赋值！");
		}

		// The two blinds cover the area outside the play field: the left one ends at Map.LEFT and
		// the right one starts Map.LEFT from the right camera edge.
		Sprite sprite = SpriteFactory.createSprite(BubbleGame.blindLeftTextureRegion);
		float x = Map.LEFT - sprite.getWidth();
		sprite.setPosition(x, 0);
		this.attachChild(sprite);
		
		sprite = SpriteFactory.createSprite(BubbleGame.blindRightTextureRegion);
		x = BubbleGame.CAMERA_WIDTH - Map.LEFT;
		sprite.setPosition(x, 0);
		this.attachChild(sprite);
		
		// Creates the score manager here so that totalScore exists before the score text below
		// reads it.
		dbHelper = DBHelper.getInstance(game);
		scroeManager = new ScroeManager();
		
		//启动游戏
		startGame();
		
		//底部箭头
		sprite = SpriteFactory.createSprite(BubbleGame.arcTextureRegion);
		x = AndEnvirment.CenterX(sprite);
		float y = AndEnvirment.Y(618);
		sprite.setPosition(x, y);
		this.attachChild(sprite);
		
		//底部炮
		gameLaunchSprite = SpriteFactory.createAnimationSprite(BubbleGame.gameLaunchTileRegion);
		x = AndEnvirment.CenterX(gameLaunchSprite);
		gameLaunchSprite.setPosition(x, y);
		this.attachChild(gameLaunchSprite);

		// 添加广告
		AndEnvirment.addAd(this);
		//第一个球
		nextBubble = getNextBubble();
		// The first bubble drawn becomes the loaded bubble at the launcher centre. A second bubble
		// is then drawn as the next bubble and moved by toTargetModifier.
		launchBubble = nextBubble;
		launchBubble.setPosition(AndEnvirment.CenterX(launchBubble), NEXT_BUBBLE_Y);
		
		this.attachChild(launchBubble);
		nextBubble = getNextBubble();
		this.attachChild(nextBubble);
		nextBubble.registerEntityModifier(toTargetModifier());
		
		//顶部压板
		compressor = SpriteFactory.createSprite(BubbleGame.compressTextureRegion);
		// Places the compressor so its bottom edge sits at scaled y 80.
		compressor.setPosition(0, AndEnvirment.Y(80) - compressor.getHeight());
		this.attachChild(compressor);
		
		Sprite gScoreSprite = SpriteFactory.createSprite(AndEnvirment.X(50), 0, BubbleGame.gScoreTextureRegion);
		this.attachChild(gScoreSprite);

		// The text is created with six digits, so it has room for a score of that many characters
		// before setText writes the real total.
		TextVO textVO = TextFactory.createTextVO(BubbleGame.levelAndScoreFont,"012345");
		textVO.setText(String.valueOf(scroeManager.totalScore));
		totalScoreText = textVO.text;
		// Centres the text on scaled x 194; destorySameBubble centres it again each time the score
		// changes width.
		x = AndEnvirment.X(194) - totalScoreText.getWidth() / 2.0f;
		y = AndEnvirment.Y(20) - textVO.offsetY;
		totalScoreText.setScale(0.6f * AndEnvirment.scaleX, 0.6f* AndEnvirment.scaleY);
		totalScoreText.setPosition(x, y);
		this.attachChild(totalScoreText);
		
		/** 暂停 */
		gPauseSprite = SpriteFactory.createCustomButtonSprite(AndEnvirment.X(391), 0, true,BubbleGame.gPauseTileRegion);
		// Pausing is wired through a touch area, so it works even while startTouch refuses shots.
		gPauseSprite.setCustomClickListener(new CustomButtonSprite.CustomClickListener() {
			
			@Override
			public void onClick() {
				AudioUtil.playClickSound();
				toPause();
			}
		});
		this.attachChild(gPauseSprite);
		this.registerTouchArea(gPauseSprite);

		// With binding on, a touch that starts on the pause button stays with that button until it
		// ends.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		
		initPause();
	}

	@Override
	protected void startGame() {
		// Each call replaces the board with a new Map tied to this scene.
		map = new Map(this);
	}
	/**
	 * The bubble in flight. The physics handler and normalDestory both read it after shootBubble
	 * returns.
	 */
	private Bubble bubble;
	/**
	 * Sets isShoot at once so canShoot refuses more touches. The flag is cleared later by
	 * afterShoot, by the last bubble of an added row, or never if the game ends.
	 */
	@Override
	protected synchronized void shootBubble(final float touchX, final float touchY) {
		//发射
		AudioUtil.playShootSound();
		executeLaunchAnimation(touchX, touchY);
		
		isShoot = true;
		
		bubble =launchBubble;

		// Runs once per engine frame. It moves the bubble, tests it for a hit, and reflects it off
		// the side walls.
		PhysicsHandler handler = new PhysicsHandler(bubble){
			@Override
			protected void onUpdate(float pSecondsElapsed, IEntity pEntity) {
				super.onUpdate(pSecondsElapsed, pEntity);

				// The velocity is read before the collision test so that a wall bounce reverses
				// the value from this frame.
				float velocityX = getVelocityX();
				float velocityY = getVelocityY();
				//这个地方是关键，检测碰撞
				if(handlerCollsion(bubble)){
					// Detaches the handler first so the bubble stops moving and is not resolved a
					// second time on the next frame.
					bubble.unregisterUpdateHandler(this);
					//球的位置归位，注意，这个很关键
					PointF pointF = map.getLocation(bubble.position.x,bubble.position.y);
					// Snaps the bubble from its flight coordinates to the exact pixel position of
					// the grid cell chosen by handlerCollsion.
					bubble.setPosition(pointF.x, pointF.y);
					
					
					// Registers the bubble in the map before any matching, so same-colour searches
					// and neighbour lookups include it.
					map.addBubble(bubble.position, bubble);
					//检测是否道具球，是否游戏结束，是否是彩虹球
					boolean isPropBubble = handlerPropBubble(bubble);
					if(!isPropBubble){
						//彩虹球
						if(bubble.type == Bubble.BUBBLE_13){
							//获取到与他相邻的球
							Bubble[] bArray = map.getAroundBubbles(bubble.position);
							// First choice for a rainbow bubble: a non-stone neighbour whose
							// getPreSameBubbles result holds at least two cells. The rainbow takes
							// that neighbour's type.
							for(int i = 0;i<bArray.length;i++){
								if(bArray[i]!=null){
									if(bArray[i].type!=Bubble.BUBBLE_12){
										Vector<Point> samePoints = map.getPreSameBubbles(bArray[i]);
										Log.d(TAG, "samePoints.size():"+samePoints.size()+"=======aroundBubbles[i].type:"+bArray[i].type);
										// Each successful change starts the stone animation. When
										// that animation ends, normalDestory runs for any type
										// except stone.
										if(samePoints.size()>=2){
											//根据相邻的球，确定本种类型
											bubble.type = bArray[i].type;
											
											showBecomeStoneAnimation(bubble);
											break;
										}		
									}
								}
							}
							// Fallback when no neighbour has such a group: copy the type of the
							// first non-null neighbour in array order.
							if(bubble.type == Bubble.BUBBLE_13){
								for(int i = 0;i<bArray.length;i++){
									if(bArray[i] != null){
										bubble.type = bArray[i].type;
										showBecomeStoneAnimation(bubble);
										break;
									}
								}
							}
							
							// Last fallback when there is no neighbour at all: take the type of
							// map.getNormalBubble for this cell.
							if(bubble.type == Bubble.BUBBLE_13){
								Bubble normalBubble = map.getNormalBubble(bubble.position);
								bubble.type = normalBubble.type;
								
								showBecomeStoneAnimation(bubble);
							}

							//当变为石头球之后就不再查找同类泡泡球
							if(bubble.type == Bubble.BUBBLE_12){
								//如果发射球与底线交合，则游戏结束
								if(isGameOver(bubble)){
									// A rainbow that became stone cannot match anything, so the
									// turn ends with a game-over check or with afterShoot.
									gameover();
									return;
								}
								afterShoot();
								return;
							}
						}else{
							//处理普通球
							normalDestory();
						}
					}
				}
				// Wall bounce: when x passes Map.LEFT or Map.RIGHT, the x velocity flips and x is
				// clamped back onto the wall, so the bubble cannot stay beyond the wall.
				if(bubble.getX()<= Map.LEFT){
					setVelocity(-velocityX, velocityY);
					bubble.setX(Map.LEFT);
				}
				if(bubble.getX() >= Map.RIGHT){
					setVelocity(-velocityX, velocityY);
					bubble.setX(Map.RIGHT);
				}
			}
		};
		//发射角度,根据点击位置坐标确定
		float oX =BubbleGame.CAMERA_WIDTH / 2;
		// The aim starts at the horizontal centre and one radius below NEXT_BUBBLE_Y. MathUtil
		// turns the touch point and a length of 1000 times minScale into the x and y velocity.
		float oY = NEXT_BUBBLE_Y + Map.RADIUS;
		float[] dxy = MathUtil.getPointFInLine(oX, oY, touchX, touchY, 1000 * AndEnvirment.minScale);
		
		// The handler is registered before its velocity is set. Both steps happen in this call, so
		// no frame runs in between.
		bubble.registerUpdateHandler(handler);
		handler.setVelocity(dxy[0], dxy[1]);
		
		// Promotes the waiting bubble to the launcher and draws a new next bubble while the shot
		// is still flying.
		setNextBubble();
	}
	
	/**
	 * Removes the match of the shot bubble, or lets it stick and ends the turn with either game
	 * over or afterShoot.
	 */
	private void normalDestory(){
		//根据碰撞情况，确定是否有同类的泡泡
		points = map.getSameBubblesAndHang(bubble); 
		// getSameBubblesAndHang returns the matched cells, and three or more are needed. A shot
		// joining two bubbles of its own colour gives exactly 3 and clears.
		if(points.size() >= 3){
			//发射的球与与他相连的同类球粘着是三个及三个以上，则消除同类球
			int size = points.size();
			AudioUtil.playBubbleDestorySound();
			
			// 消除
			destorySameBubble(size, points);
		}else{
			//判断游戏是否结束
			if(isGameOver(bubble)){
				//游戏结束
				gameover();
			}else{
				// A bubble that sticks without clearing and without crossing the dead line just
				// plays a sound and hands the turn back.
				AudioUtil.playBubbleStickSound();
				
				afterShoot();
			}
		}
	}
	/**
	 * Drops every bubble to the dead line, then moves to the fail scene after the slowest fall has
	 * finished.
	 */
	@Override
	public void gameover() {
		//游戏结束，显示结束动画，完毕后过渡到失败界面
		Log.d(TAG, "gameover::gameover");
		
		// Sets isShoot so that canShoot refuses touches while the bubbles fall.
		isShoot = true;
		
		//开始逐排下落
		Iterator<Bubble> iterator = map.values().iterator();
		// Each call to getGameoverModifier can raise maxDurtion. This loop finishes before the
		// timer below reads that value.
		while(iterator.hasNext()){
			Bubble b = iterator.next();
			b.registerEntityModifier(getGameoverModifier(b));
		}
		
		//当动画播放完之后，进行跳转动作
		registerUpdateHandler(new TimerHandler((float)(maxDurtion + 0.7), new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				// Unregisters the one-shot timer, then runs the scene change on the update thread
				// rather than inside the timer callback.
				unregisterUpdateHandler(pTimerHandler);
				game.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						toFailScene();
					}
				});
			}
		}));
	}
	
	/**
	 * Moves the bubble straight down to a point 90 scaled pixels above the middle of the dead
	 * line, then plays its break effect.
	 */
	@Override
	protected IEntityModifier getGameoverModifier(final Bubble b){
		//最大位置
		final float toY = deadLineSprite.getY()+deadLineSprite.getHeight()/2 - 90 * AndEnvirment.minScale;
		// Fall time is the distance divided by 800 plus a random part of up to one sixth of a
		// second. A bubble 400 pixels above toY falls for 0.5 to about 0.67 seconds.
		float duration = (float) ((toY-b.getY())/800+Math.random()/6);
		
		// maxDurtion keeps the longest fall, and gameover waits that long plus 0.7 seconds.
		if(duration>maxDurtion){
			maxDurtion = duration;
		}
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				//播放破裂效果
				if(b.ballKind.tiledTextureRegion == null){
				}else{
					// A rainbow bubble uses the image for its current type, while other bubbles
					// use their own kind. A bubble with no tiled region only falls and is not
					// detached here.
					if(b.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion13){
						//彩虹球
						DismissBubble dismissBubble = SpriteFactory.createDismissBubble(b.getX(),b.getY(),b.getBallKindByType(b.type));
						showDismissAnimation(dismissBubble);
						// The detach is deferred to the update thread rather than done inside the
						// modifier callback.
						game.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								detachChild(b);
							}
						});
					}else{
						DismissBubble dismissBubble = SpriteFactory.createDismissBubble(b.getX(),b.getY(),b.ballKind);
						showDismissAnimation(dismissBubble);
						game.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								detachChild(b);
							}
						});
					}
				}
			}
		};
		// Only y changes, because the start and end x are both b.getX().
		return new MoveModifier(duration,b.getX(),b.getX(),b.getY(),toY,entityModifierListener);
	}
	
	/**
	 * Plays the six-frame colour change for a rainbow bubble. Any other bubble raises
	 * IllegalStateException.
	 */
	private void showBecomeStoneAnimation(final Bubble bubble) {
		// The check compares texture region references, not the bubble type.
		if(bubble.ballKind.tiledTextureRegion != BubbleGame.bubbleAnimTiledTextureRegion13){
			throw new IllegalStateException("这个球不是彩球！！！！！");
		}
		int type = bubble.type;
		Log.d(TAG, "看看显示动画时的type到底是多少!!!!==========type:"+type);
		
		//用彩球的type去图片上匹配不同的类型图，在匹配之前，做些转换，毕竟不是所有的都在图片上含有
		if(type == Bubble.BUBBLE_12){
			// Types 12, 14 and 15 map to the sheet rows 11, 9 and 10. Any other type uses its own
			// row.
			type = 11;
		}else if(type == Bubble.BUBBLE_14){
			type = 9;
		}else if(type == Bubble.BUBBLE_15){
			type = 10;
		}
		
		AnimatedSprite.IAnimationListener animationListener = new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Once the animation ends, a bubble that did not become stone goes on to normal
				// matching. Stone is handled by the caller right away.
				if(bubble.type != Bubble.BUBBLE_12){
					normalDestory();
				}
			}
		};
		
		// Row r of the sheet uses frames (r-1)*6 to (r-1)*6+5, each for 50 ms and played once.
		// Type 4 shows frames 18 to 23 over 300 ms.
		bubble.animate(new long[]{50,50,50,50,50,50}, new int[]{(type-1)*6,(type-1)*6+1,(type-1)*6+2,(type-1)*6+3,(type-1)*6+4,(type-1)*6+5}, false, animationListener);
	}

	/**
	 * A bubble counts as past the dead line when its top is lower than the line's middle less its
	 * own height plus 5 scaled pixels.
	 */
	private boolean isGameOver(Bubble bubble){
		//如果发射球与底线交合，则游戏结束
		if(bubble.getY() > deadLineSprite.getY() + deadLineSprite.getHeight()/2 - bubble.getHeight() + AndEnvirment.Y(5)){
			return true;
		}
		return false;
	}
	/**
	 * 处理所有道具球
	 * @return 是否道具球
	 */
	private synchronized boolean handlerPropBubble(final Bubble b){
		// Empties the shared list so that cells from an earlier shot cannot be destroyed again.
		points.clear();
		boolean isPropBubble = true;
		// A stone bubble only ends the turn; it clears nothing.
		if(b.type == Bubble.BUBBLE_12){
			if(isGameOver(b)){
				//游戏结束
				gameover();
			}else{
				afterShoot();
			}
		}else if(b.type == Bubble.BUBBLE_11){
			//炸弹球
			Bubble[] bArray = map.getAroundBubbles(b.position);
			// A bomb collects every occupied neighbour and itself. checkDissociatedBubbles then
			// works out the final list before destruction.
			for(int i = 0;i<bArray.length;i++){
				if(bArray[i] == null){
					continue;
				}
				points.add(bArray[i].position);
			}
			points.add(b.position);
			//查找独立的泡泡球
			points = map.checkDissociatedBubbles(points);
			destorySameBubble(points.size(), points);
		}else if(b.type == Bubble.BUBBLE_13){
			//彩虹球
			isPropBubble = false;
		}else if(b.type == Bubble.BUBBLE_16){
			//火焰_魔术球
			//获取到被撞球，让它执行火焰动画，造成毁灭
			if(firstCollsionBubble == null){
				// With no recorded neighbour, the first non-null neighbour in array order is
				// marked "huo" and burns along with the fire bubble.
				points.add(b.position);
				Bubble[] bArray = map.getAroundBubbles(b.position);
				for(int i = 0;i<bArray.length;i++){
					if(bArray[i] == null){
						continue;
					}
					//直接给最先找到的球加火焰标志
					bArray[i].setUserData("huo");
					// The break keeps the fire to one neighbour, so at most two cells start the
					// list.
					points.add(bArray[i].position);
					break;
				}
			}else{
				// With a recorded neighbour, that bubble is the one marked "huo" to burn.
				points.add(b.position);
				firstCollsionBubble.setUserData("huo");
				points.add(firstCollsionBubble.position);
			}
			
			//查找独立的泡泡球
			points = map.checkDissociatedBubbles(points);
			// The fire cells plus whatever checkDissociatedBubbles adds are destroyed, and
			// destorySameBubble ends the turn.
			destorySameBubble(points.size(), points);
			
		}else if(b.type == Bubble.BUBBLE_10){
			// A type 10 bubble removes only itself. Its row-adding effect happens in
			// destorySameBubble.
			points.add(b.position);
			destorySameBubble(points.size(), points);
		}else{
			// Every type not handled above, including the rainbow, returns false, so the caller
			// runs matching.
			isPropBubble = false;
		}
		return isPropBubble;
	}
	
	/**
	 * Runs on the update thread, so map and child changes happen between frames. size must not be
	 * larger than points.size().
	 */
	protected void destorySameBubble(final int size,final Vector<Point> points) {
		// The points and size values are read when the runnable runs, not when this method is
		// called.
		game.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				//爆炸的分数
				for(int i = 0;i<size;i++){
					// Shows a floating +100 at each destroyed bubble before it is removed from the
					// map below.
					Bubble b = map.get(points.get(i));
					scoreText = TextFactory.createText(b.getX(), b.getY(), BubbleGame.gamescoreFont, "+100");
					scoreText.setScale(AndEnvirment.scaleX, AndEnvirment.scaleY);
					scoreText.registerEntityModifier(getScoreTextEntityModifier(0, -AndEnvirment.Y(50), scoreText));
					
					attachChild(scoreText);
				}
				//得分规则
				int scroe =(size)*10*(size-3);
				// Bonus is size*10*(size-3), clamped at 0. Five cells give 100, added to 500 for a
				// total of 600; three cells give 0 bonus; two cells from a bomb would give -20,
				// clamped to 0.
				if(scroe<0){
					scroe=0;
				}
				scroeManager.addScore(size*100+scroe);
				totalScoreText.setText(String.valueOf(scroeManager.totalScore));
				//移动总分显示文本位置
				float stX = AndEnvirment.X(194) - totalScoreText.getWidth() / 2.0f;
				// Centres the score again on scaled x 194, because more digits make the text
				// wider.
				totalScoreText.setPosition(stX, totalScoreText.getY());
				
				showEncourageTexts(size, scroe);

				boolean addLine = false;
				// Every listed cell must still hold a bubble, because each b is dereferenced
				// without a null check.
				for(int i = 0;i < points.size();i++){
					Point p = points.elementAt(i);
					Bubble bubble = map.get(p);
					
					//炸弹效果
					if(bubble.type == Bubble.BUBBLE_9){
						// Type 9 bubbles are removed with no effect.
						detachChild(bubble);
						map.remove(p.x, p.y);
						continue;
					}
					
					//查找球种类
					if(bubble.ballKind.tiledTextureRegion == null){
					}else{
						// The effect is chosen by texture region reference. Any other region gets
						// the fire effect if marked "huo", otherwise a centred dismiss sprite.
						if(bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion13){
							//彩虹球
							showBecomeStoneAnimation(bubble);
						}else if(bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion11){
							//炸弹球
							showBombAnimation(bubble);
						}else if(bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion10){
							//增加一行球
							showAddLineAnimation(bubble);
							//处理逻辑部分，让它从原位置消失
							detachChild(bubble);
							map.remove(p.x, p.y);
							// The new row comes once the rest of the list is cleared.
							addLine = true;
							continue;
						}else {
							// A bubble with other non-null user data shows no effect but is still
							// detached and removed below.
							if(bubble.getUserData() != null){
								if(bubble.getUserData().equals("huo")){
									//当是火焰时
									showFireAnimation(bubble);
								}
							}else{
								DismissBubble dismissBubble = SpriteFactory.createDismissBubble(bubble.ballKind);
								float dX = bubble.getX()+(bubble.getWidth() - dismissBubble.getWidth())/2;
								float dY = bubble.getY()+(bubble.getHeight() - dismissBubble.getHeight())/2;
								dismissBubble.setPosition(dX, dY);
								showDismissAnimation(dismissBubble);
							}
						}
					}
					
					// Every branch except type 9 and the row-adding bubble reaches this point, so
					// each bubble is detached and dropped from the map once.
					detachChild(bubble);
					map.remove(p.x, p.y);
				}
				Log.d(TAG, "destorySameBubble::destorySameBubble");
				// Adding a row blocks shooting again; isShoot is only cleared when the last
				// sliding bubble arrives.
				if(addLine){
					//真正要加本行球的地方
					addLineBubble();
					
					//显示友好提示，下一轮要增加一行球
					showAddlineTips();
					// afterShoot is skipped, because the listener on the last sliding bubble of
					// the new row ends the shot.
				}else{
					afterShoot();
				}
			}
		});
	}
	
	/**
	 * Shows the dismiss effect centred on a row-adding bubble; the caller removes the bubble
	 * itself.
	 */
	private void showAddLineAnimation(Bubble b) {
		DismissBubble dismissBubble = SpriteFactory.createDismissBubble(b.ballKind);
		float dX = b.getX()+(b.getWidth() - dismissBubble.getWidth())/2;
		float dY = b.getY()+(b.getHeight() - dismissBubble.getHeight())/2;
		dismissBubble.setPosition(dX, dY);
		showDismissAnimation(dismissBubble);
	}
	/**
	 * Plays the fire sound and a one-shot flame of 100 ms per frame centred on the bubble; the
	 * sprite removes itself when done.
	 */
	private void showFireAnimation(Bubble b) {
		//播放声音
		AudioUtil.playFireSound();
		
		final AnimatedSprite animatedSprite = SpriteFactory.createAnimationSprite(BubbleGame.bubbleAnimTiledTextureRegion16);
		float bX = b.getX()+b.getWidth()/2 - animatedSprite.getWidth()/2;
		float bY = b.getY()+b.getHeight()/2 - animatedSprite.getHeight()/2;
		animatedSprite.setPosition(bX, bY);
		attachChild(animatedSprite);
		
		// The flame is played once, and the finish callback defers its detach to the update
		// thread.
		animatedSprite.animate(100, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				//消失
				game.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						detachChild(animatedSprite);
					}
				});
			}
		});
	}
	/**
	 * Works like the fire effect but uses the bomb sound and the bomb sheet.
	 */
	private void showBombAnimation(Bubble b) {
		AudioUtil.playBombSound();
		
		final AnimatedSprite bombAnimatedSprite = SpriteFactory.createAnimationSprite(BubbleGame.bubbleAnimTiledTextureRegion11);
		float bX = b.getX()+b.getWidth()/2 - bombAnimatedSprite.getWidth()/2;
		float bY = b.getY()+b.getHeight()/2 - bombAnimatedSprite.getHeight()/2;
		bombAnimatedSprite.setPosition(bX, bY);
		attachChild(bombAnimatedSprite);
		
		bombAnimatedSprite.animate(100, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				//让它消失
				game.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						detachChild(bombAnimatedSprite);
					}
				});
			}
		});
	}
	@Override
	protected boolean canShoot(float y) {
		// A shot is allowed only with no child scene open, no shot in progress, and a touch above
		// the middle of the dead line.
		return !this.hasChildScene() &&!isShoot
				&&!(y >=deadLineSprite.getY() + deadLineSprite.getHeight()/2);
	}
	/**
	 * Left empty, so startTouch goes straight to shootBubble with no reset.
	 */
	@Override
	protected void resetShootEnvirment() {
	}
	/**
	 * Counts the shot, then ends the game if the lowest row has reached index 12 or more;
	 * otherwise it allows the next shot.
	 */
	private void afterShoot() {
		//每次球发射后，累计发射数，并判断是否游戏结束
		shootedBallcount++;
		if(map.getCurrentMaxRow() >= 12){
			gameover();
		}else{
			isShoot = false;
		}
	}
	
	/**
	 * Adds one row under the lowest occupied row. Every bubble slides in from the left, and the
	 * last one carries the listener that ends the turn.
	 */
	private void addLineBubble(){
		isShoot = true;
		int maxRow = map.getCurrentMaxRow();
		int count = 0;
		// Rows alternate between long and short. When maxRow+1 is even, the new row gets
		// MAX_ROW_COUNT bubbles; when odd, MIN_ROW_COUNT.
		if((maxRow+1)%2==0){
			count = Map.MAX_ROW_COUNT;
		}else{
			count = Map.MIN_ROW_COUNT;
		}
		// Only count-1 bubbles are made here, because the last one is built after the loop so it
		// can get a listener.
		for(int i = 0;i<count-1;i++){
			Bubble b = map.getNormalBubble(maxRow + 1, i);
			this.attachChild(b);
			
			float toX = b.getX();
			// The slide starts one camera width left of the target cell, so each bubble crosses
			// the screen in one second.
			float pX = toX -BubbleGame.CAMERA_WIDTH;
			b.setX(-b.getWidth());
			
			b.registerEntityModifier(getAddLineModifier(b,pX,toX));
			
			// The map records the cell right away, while the bubble is still sliding.
			map.addBubble(b.position, b);
		}

		// The final bubble of the row, given the modifier with a listener.
		Bubble b = map.getNormalBubble(maxRow + 1, count-1);
		this.attachChild(b);
		
		float toX = b.getX();
		float pX = toX -BubbleGame.CAMERA_WIDTH;
		b.setX(-b.getWidth());
		
		b.registerEntityModifier(getAddLineModifierAndListener(b,pX,toX));
		
		map.addBubble(b.position, b);
	}
	
	/**
	 * Slides the add-line tip from the right camera edge to just past the left edge over 2
	 * seconds, then detaches it.
	 */
	private void showAddlineTips(){
		final Sprite sprite = SpriteFactory.createSprite(BubbleGame.CAMERA_WIDTH,AndEnvirment.Y(200), BubbleGame.addlineTipsTextureRegion);
		this.attachChild(sprite);
		
		IEntityModifier.IEntityModifierListener iEntityModifierListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				game.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						detachChild(sprite);
					}
				});
			}
		};
		sprite.registerEntityModifier(new MoveModifier(2, BubbleGame.CAMERA_WIDTH,-sprite.getWidth(),sprite.getY(), sprite.getY(),iEntityModifierListener));
	}
	
	/**
	 * The listener does the same work as afterShoot, so when the last new bubble arrives the row
	 * counts as a shot and is checked for game over.
	 */
	private IEntityModifier getAddLineModifierAndListener(Bubble b,float fromX,float toX) {
		
		IEntityModifier.IEntityModifierListener iEntityModifierListener = new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				shootedBallcount++;
				
				if(map.getCurrentMaxRow() >= 12){
					gameover();
				}else{
					isShoot = false;
				}
			}
		};
		return new MoveModifier(1, fromX,toX,b.getY(),b.getY(), iEntityModifierListener);
	}
	/**
	 * A one-second horizontal slide with no listener, used for every new row bubble but the last.
	 */
	private IEntityModifier getAddLineModifier(Bubble b,float fromX,float toX){
		return new MoveModifier(1, fromX,toX,b.getY(),b.getY());
	}
	@Override
	protected void setNextBubble() {
		 	// Moves the waiting bubble to the launcher centre with toLaunchModifier.
		 	launchBubble = nextBubble;
			float launchX = AndEnvirment.CenterX(launchBubble);
			launchBubble.registerEntityModifier(toLaunchModifier(launchX,launchBubble));
			
			nextBubble = nextBubble();
			// Fire and bomb next bubbles loop their animation at 200 ms a frame while they wait.
			if(nextBubble.type == Bubble.BUBBLE_16){
				nextBubble.animate(200L);
			}else if(nextBubble.type == Bubble.BUBBLE_11){
				nextBubble.animate(200L);
			}
			this.attachChild(nextBubble);
			nextBubble.registerEntityModifier(toTargetModifier());
	}
	
	/**
	 * When AndEnvirment.needAddLine accepts the shot count, the next bubble is a BALL_10 bubble;
	 * otherwise the map picks one.
	 */
	private Bubble nextBubble(){
		if(AndEnvirment.needAddLine(shootedBallcount)){
			return SpriteFactory.createBubble(NEXT_BUBBLE_X, NEXT_BUBBLE_Y, BallKind.BALL_10);
		}else{
			//随机产生球的类型和位置
			return map.nextUnlimitBubble();
		}
	}
	/**
	 * Returns true when the bubble should stop. Its position field is set to its cell as a row and
	 * column Point, and firstCollsionBubble is set when a neighbour caused the stop.
	 */
	@Override
	protected synchronized boolean handlerCollsion(final  Bubble bubble) {
		// Reset on every call, so a value from an earlier frame or shot never carries over.
		firstCollsionBubble = null;
		//碰撞到上边界
		if (bubble.getY() <= map.TOP) {
			// Reaching the top stops the bubble with no neighbour recorded.
			this.firstCollsionBubble = null;
			return true;
		}
		// 根据位置和图片颜色判断
		float fy = bubble.getY();
		float fx = bubble.getX();
		// 判断行数
		int row = (int) Math.rint((fy - map.getTop()) / Map.VERTICAL_DISTANCE);
		// Below the last grid row there is no cell, so no collision is possible yet.
		if(row >= Map.ALL_ROWS_COUNT){
			return false;
		}
		int column;
		// 根据奇偶行判断列数
		if (row % 2 == 0) {
			// Even rows start at Map.LEFT with a step of 2*RADIUS. With RADIUS 25, fx-LEFT of 130
			// gives rint(2.6), which is column 3.
			column = (int) Math.rint((fx - Map.LEFT) / 2.0f / Map.RADIUS);
			// 超出最右边时取最右一列
			if (column >= Map.MAX_ROW_COUNT) {
				column = Map.MAX_ROW_COUNT - 1;
			}
		} else {
			// Odd rows are shifted by one radius. The same fx gives rint((130-25)/50), which is
			// rint(2.1), column 2.
			column = (int) Math.rint((fx - Map.RADIUS - Map.LEFT) / 2.0f
					/ Map.RADIUS);
			// 超出最右边时取最右一列
			if (column >= Map.MIN_ROW_COUNT) {
				column = Map.MIN_ROW_COUNT - 1;
			}
		}

		// x left of the first column rounds to a negative number, so it is clamped to column 0.
		if (column < 0) {
			column = 0;
		}

		// The cell is stored as a Point with x as the row and y as the column.
		bubble.position = new Point(row, column);

		// When the rounded cell is already taken, the bubble must go into an empty valid neighbour
		// cell instead.
		if (map.get(bubble.position) != null) {
			// Row 11 or lower with an occupied cell stops at once and keeps that cell.
			if(row >= 11){
				return true;
			}

			// Neighbour slots are tried in the order 4, 5, 0, 3, 1, 2. The first valid empty one
			// becomes the position, and the method returns true.
			Point[] pArray = map.getAround(row, column);
			if (map.validPoint(pArray[4])) {
				bubble.position = pArray[4];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}
			if (map.validPoint(pArray[5])) {
				bubble.position = pArray[5];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}
			
			if (map.validPoint(pArray[0])) {
				bubble.position = pArray[0];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}if (map.validPoint(pArray[3])) {
				bubble.position = pArray[3];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}if (map.validPoint(pArray[1])) {
				bubble.position = pArray[1];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}if (map.validPoint(pArray[2])) {
				bubble.position = pArray[2];
				if (map.get(bubble.position) == null) {
					this.firstCollsionBubble = map.get(bubble.position);
					return true;
				}
			}
			Log.e(TAG, "\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u51fa\u73b0\u4e86\u610f\u5916\u7684\u60c5\u51b5\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc");
		}

		// 与周围的球距离足够近时视为碰撞
		Bubble[] bArray = map.getAroundBubbles(bubble.position);
		// Any neighbour closer than the limit below counts as a hit. Empty slots and neighbours
		// with no position are skipped.
		for(int i = 0;i<bArray.length;i++){
			if(bArray[i] == null || bArray[i].position == null){
				continue;
			}
			// Distance is measured from the neighbour's grid position plus one radius, not from
			// its sprite position.
			PointF locationPoint = map.getLocation(bArray[i].position.x, bArray[i].position.y);
			float x1 = locationPoint.x + Map.RADIUS;
			float y1 = locationPoint.y + Map.RADIUS;
			float x2 = bubble.getX()+Map.RADIUS;
			float y2 = bubble.getY()+Map.RADIUS;
			
			double distanceSquared = ((x1-x2)*(x1-x2))+((y1-y2)*(y1-y2));
			
			// A hit needs the centres to be closer than 2*RADIUS less 3*minScale. With RADIUS 25
			// and minScale 1 that is 47, so the squared distance must be 2209 or less.
			double limit = (2*Map.RADIUS-3*AndEnvirment.minScale)*(2*Map.RADIUS-3*AndEnvirment.minScale);
			if(distanceSquared<=limit){
				firstCollsionBubble = bArray[i];
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void toLevelScene() {
		//游戏退出动画
		exitSceneAnimation(animationRectangle);
		// Plays the exit animation, then asks the game to open the chapter scene.
		game.newChapterScene();
	}
	@Override
	protected boolean startTouch(TouchEvent pSceneTouchEvent) {
		boolean result = false;
		//开枪和子弹发射
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		//判断是否可以射击
		if (canShoot(y) && pSceneTouchEvent.isActionDown()) {
			// Resets before the shot; here that method does nothing.
			resetShootEnvirment();
			Log.d(TAG, "发射泡泡");
			// 发射泡泡
			shootBubble(x, y);
			result = true;
		}
		return result;
	}
}
