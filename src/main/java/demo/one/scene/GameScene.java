/*
 * Runs one level of a bubble-shooting game. The constructor draws the walls, launcher and score
 * display, loads the grid through startGame, and prepares a launch bubble and a next bubble. A
 * touch goes from startTouch to shootBubble, which gives the launch bubble a per-frame
 * PhysicsHandler that bounces it off the side walls and asks handlerCollsion where it sticks. A
 * stuck bubble either clears a same-colour group through destorySameBubble, ends the game through
 * gameover, or goes through afterShoot. The isShoot flag and shootedBallcount are shared across
 * these steps: isShoot is set when a shot starts and cleared only in afterShoot, and the count
 * decides when the grid moves down.
 */
package demo.one.scene;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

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
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class GameScene extends MTGameScene {

	private static final String TAG = "GameScene";

	public GameScene(BubbleGame game, int level, int version) {
		super(game, level, version);

		isShoot = false;

		this.level = level;
		// -----------------------------------------------------------
		// 背景图添加
		SpriteBackground background = new SpriteBackground(
				SpriteFactory.createSprite(BubbleGame.gameBgTextureRegion));
		setBackground(background);

		// -----------------------------------------------------------
		// 游戏区域左墙
		if (level < 0) {
			// A negative level is rejected before any sprite is attached.
			throw new NullPointerException("level < 0!!!!!level没有赋值！");
		}

		Sprite blindLeftSprite = SpriteFactory
				.createSprite(BubbleGame.blindLeftTextureRegion);
		// The left wall is placed so that its right edge lies on Map.LEFT.
		float x = Map.LEFT - blindLeftSprite.getWidth();
		float y = 0;
		blindLeftSprite.setPosition(x, y);
		attachChild(blindLeftSprite);

		// -----------------------------------------------------------
		// 游戏区域右墙
		Sprite blindRightSprite = SpriteFactory
				.createSprite(BubbleGame.blindRightTextureRegion);
		// The right wall mirrors the left one and starts Map.LEFT pixels in from the right edge of
		// the camera.
		x = BubbleGame.CAMERA_WIDTH - Map.LEFT;
		y = 0;
		blindRightSprite.setPosition(x, y);
		attachChild(blindRightSprite);

		dbHelper = DBHelper.getInstance(game);
		scroeManager = new ScroeManager();

		// The Map must exist before handlerCollsion, the shot handler or gameover read it.
		startGame();

		// 发射器添加
		Sprite arcSprite = SpriteFactory
				.createSprite(BubbleGame.arcTextureRegion);
		x = AndEnvirment.CenterX(arcSprite);
		y = AndEnvirment.Y(618);
		arcSprite.setPosition(x, y);
		attachChild(arcSprite);
		// -----------------------------------------------------------
		gameLaunchSprite = SpriteFactory
				.createAnimationSprite(BubbleGame.gameLaunchTileRegion);
		x = AndEnvirment.CenterX(gameLaunchSprite);
		// The launcher reuses y from the arc, so both sit at the scaled Y(618).
		gameLaunchSprite.setPosition(x, y);
		attachChild(gameLaunchSprite);

		AndEnvirment.addAd(this);

		// -----------------------------------------------------------
		// 开始时的发射泡泡和下一个将要发射的泡泡
		nextBubble = getNextBubble();
		// The first bubble drawn becomes the launch bubble at NEXT_BUBBLE_Y, and the second drawn
		// becomes the next bubble, which slides in through toTargetModifier.
		launchBubble = nextBubble;
		launchBubble.setPosition(AndEnvirment.CenterX(launchBubble),
				NEXT_BUBBLE_Y);
		attachChild(launchBubble);

		nextBubble = getNextBubble();
		attachChild(nextBubble);
		nextBubble.registerEntityModifier(toTargetModifier());

		// -----------------------------------------------------------
		// 压缩机进动条
		compressor = SpriteFactory
				.createSprite(BubbleGame.compressTextureRegion);
		compressor.setPosition(0, AndEnvirment.Y(80) - compressor.getHeight());
		attachChild(compressor);
		// -----------------------------------------------------------
		// 关卡与分数文字
		Sprite gLevelSprite = SpriteFactory.createSprite(AndEnvirment.X(27), 0,
				BubbleGame.gLevelTextureRegion);
		attachChild(gLevelSprite);
		Sprite gScoreSprite = SpriteFactory.createSprite(AndEnvirment.X(188),
				0, BubbleGame.gScoreTextureRegion);
		attachChild(gScoreSprite);
		// 关卡数字
		TextVO textVO = TextFactory.createTextVO(
				BubbleGame.levelAndScoreFont, "012");
		textVO.setText(String.valueOf(level));
		Text text = textVO.text;
		x = AndEnvirment.X(154) - text.getWidth() / 2;
		// This y is reused below for the score text, so level and score share one baseline.
		y = AndEnvirment.Y(20) - textVO.offsetY;
		text.setScale(AndEnvirment.scaleX * 0.6f, AndEnvirment.scaleY * 0.6f);
		text.setPosition(x, y);
		attachChild(text);
		// 分数文字
		textVO = TextFactory.createTextVO(BubbleGame.levelAndScoreFont,
				"012345");
		textVO.setText(String.valueOf(scroeManager.totalScore));
		totalScoreText = textVO.text;
		x = AndEnvirment.X(336) - totalScoreText.getWidth() / 2;
		totalScoreText.setScale(AndEnvirment.scaleX * 0.6f,
				AndEnvirment.scaleY * 0.6f);
		totalScoreText.setPosition(x, y);
		attachChild(totalScoreText);

		// -----------------------------------------------------------
		// 暂停按钮
		gPauseSprite = SpriteFactory.createCustomButtonSprite(
				AndEnvirment.X(418), 0, true,
				BubbleGame.gPauseTileRegion);
		gPauseSprite
				.setCustomClickListener(new CustomButtonSprite.CustomClickListener() {
					@Override
					public void onClick() {
						AudioUtil.playClickSound();
						toPause();
					}
				});
		attachChild(gPauseSprite);
		this.registerTouchArea(gPauseSprite);
		this.setTouchAreaBindingOnActionDownEnabled(true);

		initPause();
		Log.e(TAG, "GameScene::::::Thread.id:"
				+ Thread.currentThread().getId() + "; Thread.name:"
				+ Thread.currentThread().getName());
	}

	@Override
	protected void startGame() {
		map = new Map(this, level, "levels.txt");
	}

	@Override
	protected void toLevelScene() {
		exitSceneAnimation(animationRectangle);// 执行退场动画
		game.newNormalScene(version);
	}

	// 碰撞条件
	// 泡泡沿着墙到墙的方式到顶部。
	// 碰到过气泡
	@Override
	protected boolean handlerCollsion(final Bubble bubble) {
		Log.e(TAG, "handlerCollsion::::::Thread.id:"
				+ Thread.currentThread().getId() + "; Thread.name:"
				+ Thread.currentThread().getName());
		// 到顶部了
		if (bubble.getY() <= map.TOP) {
			return true;
		}

		float fy = bubble.getY();
		float fx = bubble.getX();

		// The row is the vertical offset from the grid top divided by the row spacing and rounded
		// to the nearest whole number, so an offset of 1.4 spacings gives row 1.
		int row = (int) Math.rint((fy - map.getTop()) / Map.VERTICAL_DISTANCE);

		int column;
		if (row < Map.ALL_ROWS_COUNT) {

			// Even rows start at Map.LEFT and odd rows start one RADIUS further right, and each is
			// clamped to its own column count. With RADIUS 25, fx - LEFT = 130 gives 130 / 50 =
			// 2.6, which rounds to column 3 on an even row.
			if (row % 2 == 0) {
				column = (int) Math.rint((fx - Map.LEFT) / 2 / Map.RADIUS);
				if (column >= Map.MAX_ROW_COUNT)
					column = Map.MAX_ROW_COUNT - 1;
			} else {
				column = (int) Math.rint((fx - Map.RADIUS - Map.LEFT) / 2 / Map.RADIUS);
				if (column >= Map.MIN_ROW_COUNT) {
					column = Map.MIN_ROW_COUNT - 1;
				}
			}
			if (column < 0)
				column = 0;
			// 碰到其它泡泡了
			bubble.position = new Point(row, column);

			// 如果泡泡停留的位置本来就有泡泡，那么验证附近是否有可放置的位置。
			if (map.get(bubble.position) != null) {
				// shootedBallcount / TOGGLE_DOWN_COUNT equals the number of moveDown calls so far,
				// so each drop lowers this limit by one row. At or past the limit the bubble
				// sticks at once without searching for a free cell.
				if (row >= 11 - (shootedBallcount / TOGGLE_DOWN_COUNT)) {
					return true;
				}

				// The neighbours are tried in the order 4, 5, 0, 3, 1, 2. Each valid one
				// overwrites bubble.position before its emptiness is checked, so when none is free
				// the last valid candidate stays in place.
				Point[] pArray = map.getAround(row, column);

				if (map.validPoint(pArray[4])) {
					bubble.position = pArray[4];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				if (map.validPoint(pArray[5])) {
					bubble.position = pArray[5];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				if (map.validPoint(pArray[0])) {
					bubble.position = pArray[0];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				if (map.validPoint(pArray[3])) {
					bubble.position = pArray[3];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				if (map.validPoint(pArray[1])) {
					bubble.position = pArray[1];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				if (map.validPoint(pArray[2])) {
					bubble.position = pArray[2];
					if (map.get(bubble.position) == null) {
						return true;
					}
				}
				// When no neighbouring cell is free, this line is logged and the overlap test
				// below runs with the candidate kept.
				Log.e(TAG,
						"\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u51fa\u73b0\u4e86\u610f\u5916\u7684\u60c5\u51b5\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc");
			}

			// 判断附近的泡泡中，和当前的泡泡是否有重合。
			Bubble[] bArray = map.getAroundBubbles(bubble.position);
			// Centres are top-left plus RADIUS, and squared distances avoid a square root. The
			// bubbles must overlap by 3 scaled pixels: RADIUS 25 with minScale 1 gives a threshold
			// of 47, squared 2209.
			for (int i = 0; i < bArray.length; i++) {
				// Empty neighbour slots and bubbles without a grid position are skipped.
				if (bArray[i] != null && bArray[i].position != null) {
					PointF locationPoint = map.getLocation(bArray[i].position.x, bArray[i].position.y);
					float x1 = locationPoint.x + Map.RADIUS;
					float y1 = locationPoint.y + Map.RADIUS;
					float x2 = bubble.getX() + Map.RADIUS;
					float y2 = bubble.getY() + Map.RADIUS;
					if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= (2 * Map.RADIUS - 3 * AndEnvirment.minScale)
							* (2 * Map.RADIUS - 3 * AndEnvirment.minScale)) {
						return true;
					}
				}
			}
		}

		// The bubble keeps moving when it is below the last grid row or overlaps no neighbour.
		return false;
	}

	// 发射
	@Override
	protected void shootBubble(float x, float y) {
		AudioUtil.playShootSound();
		executeLaunchAnimation(x, y);
		isShoot = true;

		final Bubble bubble = launchBubble;// 把要出发的保存起来，这样，产生第二个泡泡的时候，下次还指向原来那个泡泡。

		// The handler runs every frame. super.onUpdate moves the bubble by its velocity, and the
		// velocities are read first so the wall bounce flips the values from before this frame.
		PhysicsHandler physicsHandler = new PhysicsHandler(bubble) {// 创建一个运动控制器
					@Override
					protected void onUpdate(float pSecondsElapsed,
							IEntity pEntity) {
						super.onUpdate(pSecondsElapsed, pEntity);
						float velocityX = getVelocityX();
						float velocityY = getVelocityY();
						if (handlerCollsion(bubble)) {
							// Removing the handler stops both the movement and any further
							// collision tests for this bubble.
							bubble.unregisterUpdateHandler(this);// 停止运动检测，卸载handler。

							// The bubble snaps from its free-flight position to the exact location
							// of its grid cell before it is added to the map.
							PointF point = map.getLocation(bubble.position.x, bubble.position.y);
							bubble.setX(point.x);
							bubble.setY(point.y);
							map.addBubble(bubble.position, bubble);

							Vector<Point> points = map.getSameBubblesAndHang(bubble);
							if (points.size() >= 3) {// 判断泡泡是和至少3个同色的粘连了，如果是，那么消除至少3个同色的球。
								AudioUtil.playBubbleDestorySound();
								final int size = points.size();
								destorySameBubble(size, points);
							} else {// 没有连接到3个及以上的同色泡泡
							    // Without a match, a bubble whose top lies below the dead line's
							    // centre minus its own height plus Y(5) ends the game. The return
							    // skips afterShoot, so isShoot stays true.
							    if(bubble.getY() > deadLineSprite.getY()+deadLineSprite.getHeight()/2-bubble.getHeight()+AndEnvirment.Y(5)){//当泡泡超过某个位置
							    	 gameover();
							    	 return;
							    }
							
								AudioUtil.playBubbleStickSound();
								afterShoot();
							}
						}

						// At either wall the horizontal velocity is reversed and x is clamped, so
						// the bubble never goes past Map.LEFT or Map.RIGHT.
						if (bubble.getX() <= Map.LEFT) {
							setVelocity(-velocityX, velocityY);
							bubble.setX(Map.LEFT);
						}
						if (bubble.getX() >= Map.RIGHT) {

							setVelocity(-velocityX, velocityY);
							bubble.setX(Map.RIGHT);
						}
					}
				};

		// The shot starts from the launcher centre, which is the middle of the camera width and
		// one RADIUS below NEXT_BUBBLE_Y.
		float oX = BubbleGame.CAMERA_WIDTH / 2;
		float oY = NEXT_BUBBLE_Y + Map.RADIUS;
		float[] dxy = MathUtil.getPointFInLine(oX, oY, x, y, 1000
				* AndEnvirment.minScale);
		bubble.registerUpdateHandler(physicsHandler);// 注册泡泡运动检测。
		// dxy is derived from the launcher origin, the touch point and the length 1000 * minScale,
		// and is used as the velocity in pixels per second.
		physicsHandler.setVelocity(dxy[0], dxy[1]);

		// The queue advances as soon as the shot leaves, so the next bubble moves to the launcher
		// while this one is still flying.
		setNextBubble();
	}

	// 切换下一个泡泡时需要用
	@Override
	protected void setNextBubble() {

		launchBubble = nextBubble;
		float x = AndEnvirment.CenterX(launchBubble);
		// The old next bubble animates to the horizontally centred launch spot, and a newly drawn
		// bubble replaces it and slides in.
		launchBubble.registerEntityModifier(toLaunchModifier(x, launchBubble));

		nextBubble = getNextBubble();
		attachChild(nextBubble);
		nextBubble.registerEntityModifier(toTargetModifier());
	}

	@Override
	public void gameover() {
		// isShoot is set so that the interrupted shot is not cleared, because afterShoot is never
		// reached.
		isShoot = true;
		// 停止map中所有中所有球的动作，下落
		Iterator<Bubble> iterator = map.values().iterator();
		while (iterator.hasNext()) {
			Bubble b = iterator.next();
			b.registerEntityModifier(getGameoverModifier(b));
		}
		// The timer is created after the loop because each getGameoverModifier call can raise
		// maxDurtion. It fires 0.7 s after the longest fall.
		TimerHandler timerHandler = new TimerHandler(
				(float) (maxDurtion + 0.7d), new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						unregisterUpdateHandler(pTimerHandler);
						game.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								toFailScene();
							}
						});
					}
				});
		registerUpdateHandler(timerHandler);

	}

	// 创建让泡泡掉落的modifier
	@Override
	protected IEntityModifier getGameoverModifier(final Bubble b) {
		// Every bubble falls to 90 scaled pixels above the dead line's centre. The duration is the
		// distance at 800 px/s plus up to 1/6 s at random, so a 400 px fall takes between 0.5 and
		// about 0.67 s.
		float toY = deadLineSprite.getY() + deadLineSprite.getHeight() / 2
				- 90f * AndEnvirment.minScale;
		float pDuration = (float) ((toY - b.getY()) / 800f + Math.random() / 6d);
		if (pDuration > maxDurtion) {
			maxDurtion = pDuration;
		}
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// 创建一个消散的泡泡，并施放动画。
				if (b.ballKind.tiledTextureRegion != null) {
					DismissBubble dismissBubble = SpriteFactory
							.createDismissBubble(b.getX(), b.getY(), b.ballKind);
					showDismissAnimation(dismissBubble);
					game.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							detachChild(b);
						}
					});
				}

			}
		};
		return new MoveModifier(pDuration, b.getX(),
				b.getX(), b.getY(), toY, entityModifierListener);
	}

	// 消散一些连接在一起的球,
	// 并把球数量加进分数统计里
	protected void destorySameBubble(final int size, final Vector<Point> points) {
		// All removal and scoring runs on the update thread, outside the current physics callback.
		game.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Each bubble in the group gets a "+100" popup that rises by Y(50) from the
				// bubble's position.
				for (int i = 0; i < size; i++) {
					Bubble b = map.get(points.get(i));
					scoreText = TextFactory.createText(b.getX(), b.getY(),
							BubbleGame.gamescoreFont, "+100");
					scoreText.setScale(AndEnvirment.scaleX,
							AndEnvirment.scaleY);
					scoreText.registerEntityModifier(getScoreTextEntityModifier(
							0, -AndEnvirment.Y(50), scoreText));
					attachChild(scoreText);
				}
				// 加分数
				// 每颗100分，另加 size * 10 * (size - 3) 的奖励分。
				int score = size * 10 * (size - 3);
				// For example, 5 bubbles give 500 plus a bonus of 5 * 10 * 2 = 100, so 600 in
				// total; exactly 3 give 300 with no bonus.
				scroeManager.addScore(size * 100 + score);
				totalScoreText.setText(String.valueOf(scroeManager.totalScore));
				// The score text is centred again on X(336) because its width changes with the
				// digit count.
				float x = AndEnvirment.X(336)
						- totalScoreText.getWidth() / 2;
				totalScoreText.setPosition(x, totalScoreText.getY());
				// 鼓励语
				showEncourageTexts(size, score);

				boolean success = false;
				// The board counts as cleared when the matched group holds every bubble in the
				// map, and this is checked before any removal.
				if (points.size() == map.size()) {
					success = true;
				}
				for (int i = 0; i < points.size(); i++) {
					Point p = points.elementAt(i);
					// The bubble is read from the map before map.remove drops the cell, and each
					// dissolve sprite is centred on its bubble.
					Bubble b = map.get(p);
					// 创建一个消散的泡泡，并施放动画。
					DismissBubble animatedSprite = SpriteFactory
							.createDismissBubble(b.ballKind);
					float asX = b.getX()
							+ (b.getWidth() - animatedSprite.getWidth()) / 2;
					float asY = b.getY()
							+ (b.getHeight() - animatedSprite.getHeight()) / 2;
					animatedSprite.setPosition(asX, asY);
					showDismissAnimation(animatedSprite);
					detachChild(b);
					map.remove(p.x, p.y);
				}
				if (success) {
					game.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 过关; the success scene sets the star thresholds
							// that updateScore reads.
							toSuccessScene();
							dbHelper.updateScore(scroeManager.totalScore,
									level, version);
						}
					});
				} else {
					// Only a shot that does not clear the board advances the shot count and allows
					// another shot.
					afterShoot();
				}
			}
		});
	}

	private void afterShoot() {
		// 射过一个球，
		shootedBallcount++;
		// （1）判断是否需要向下移动，
		if (shootedBallcount >= TOGGLE_DOWN_COUNT && shootedBallcount % TOGGLE_DOWN_COUNT == 0) {
			moveDown();
		}

		// （2）标记可以再发射
		isShoot = false;
	}

	@Override
	protected boolean startTouch(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		// A shot fires only on ACTION_DOWN, inside the area canShoot accepts. The shot state is
		// reset first, and true marks the event as consumed.
		if (canShoot(y)) {
			if (pSceneTouchEvent.isActionDown()) {
				resetShootEnvirment();
				shootBubble(x, y);
				return true;
			}
		}
		return false;
	}
}
