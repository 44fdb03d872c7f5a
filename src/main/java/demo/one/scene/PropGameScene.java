/*
 * Runs the prop-mode bubble-shooter level: it builds the playfield and HUD, fires the launch
 * bubble on touch, snaps it into the hex grid on contact, and resolves matches, props, the
 * level-pass lamp, added rows and game over. A shot flows from startTouch to shootBubble, whose
 * per-frame handler calls handlerCollsion and then handlerPropBubble or normalDestory, and these
 * end in destorySameBubble, afterShoot, passLevel or gameover. The fields bubble,
 * firstCollsionBubble and points carry state between these steps for the current shot. isShoot is
 * set true while a shot, row slide or ending is in progress and is set back to false only by
 * afterShoot or the last added-row slide.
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
import demo.util.Prop;
import demo.util.ScroeManager;
import demo.util.SharePreferenceUtil;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * 有道具的游戏场景
 * 
 */
public class PropGameScene extends MTGameScene
{
	private static final String TAG = "PropGameScene";

	/**
	 * Shot-count period for each prop type; the prop appears when the shot count is a positive
	 * multiple of its rate, and a rate of -1 turns the prop off for the level.
	 */
	private int ribbonRate;
	private int bombRate;
	private int stoneRate;
	private int addLineRate;
	private int fireballRate;

	/**
	 * Neighbour found by the distance test in handlerCollsion, reset to null at the start of each
	 * test; handlerPropBubble reads it to tell where a fireball struck and whether it hit the
	 * lamp.
	 */
	private Bubble firstCollsionBubble;
	/**
	 * The bubble of the current shot; normalDestory matches from it after the flight handler has
	 * placed it in the map.
	 */
	private Bubble bubble;
	/**
	 * Set when the lamp lights. A shot into the lamp reaches showLampAnimation from handlerCollsion
	 * and again from its neighbour check.
	 */
	private boolean lampLit;

	/**
	 * One Prop per prop kind; nextBubble reorders this array in place on every call, so indexes do
	 * not stay tied to a kind.
	 */
	private Prop[] props = new Prop[5];

	/**
	 * Shared list of grid points to clear; handlerPropBubble clears and refills it and
	 * normalDestory replaces it, so it only holds the current shot's result.
	 */
	private Vector<Point> points = new Vector<Point>();

	public PropGameScene(BubbleGame game, int level, int version)
	{
		// startGame is called further down and creates map; nothing before that call may touch
		// map.
		super(game, level, version);
		isShoot = false;
		this.level = level;
		setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.gameBgTextureRegion)));
		Sprite blindSprite;
		// A negative level stops construction here, before any prop rate or map is built from it.
		if (level < 0)
			throw new NullPointerException("level < 0!!!!!level没有赋值！");
		blindSprite = SpriteFactory.createSprite(BubbleGame.blindLeftTextureRegion);
		// The two blind sprites sit just outside the playfield, one ending at Map.LEFT and one
		// starting at CAMERA_WIDTH - Map.LEFT.
		float leftX = Map.LEFT - blindSprite.getWidth();
		blindSprite.setPosition(leftX, 0);
		attachChild(blindSprite);

		blindSprite = SpriteFactory.createSprite(BubbleGame.blindRightTextureRegion);
		float rightX = BubbleGame.CAMERA_WIDTH - Map.LEFT;
		blindSprite.setPosition(rightX, 0);
		attachChild(blindSprite);
		dbHelper = DBHelper.getInstance(game);
		scroeManager = new ScroeManager();
		startGame();
		// =================== begin show arc
		Sprite arcSprite = SpriteFactory.createSprite(BubbleGame.arcTextureRegion);
		float arcX = AndEnvirment.CenterX(arcSprite);
		float arcY = AndEnvirment.Y(618);
		arcSprite.setPosition(arcX, arcY);
		attachChild(arcSprite);
		// =========== begin animation
		gameLaunchSprite = SpriteFactory.createAnimationSprite(BubbleGame.gameLaunchTileRegion);
		float launchX = AndEnvirment.CenterX(gameLaunchSprite);
		gameLaunchSprite.setPosition(launchX, arcY);
		attachChild(gameLaunchSprite);
		AndEnvirment.addAd(this);
		// The first bubble drawn becomes the launch bubble at NEXT_BUBBLE_Y, and a second draw
		// becomes the waiting next bubble that toTargetModifier moves into place.
		nextBubble = getNextBubble();
		// =====================================
		launchBubble = nextBubble;
		launchBubble.setPosition(AndEnvirment.CenterX(launchBubble), NEXT_BUBBLE_Y);
		attachChild(launchBubble);
		nextBubble = getNextBubble();
		attachChild(nextBubble);
		nextBubble.registerEntityModifier(toTargetModifier());
		// ============================== begin show compressor
		compressor = SpriteFactory.createSprite(BubbleGame.compressTextureRegion);
		compressor.setPosition(0, AndEnvirment.Y(80) - compressor.getHeight());
		attachChild(compressor);
		// =====================================================
		Sprite gLevelSprite = SpriteFactory.createSprite(AndEnvirment.X(27), 0, BubbleGame.gLevelTextureRegion);
		attachChild(gLevelSprite);
		Sprite gScoreSprite = SpriteFactory.createSprite(AndEnvirment.X(188), 0, BubbleGame.gScoreTextureRegion);
		attachChild(gScoreSprite);
		// =================================================
		TextVO textVO = TextFactory.createTextVO(BubbleGame.levelAndScoreFont, "012");
		textVO.setText(String.valueOf(level));
		Text levelText = textVO.text;
		float levelX = AndEnvirment.X(154) - levelText.getWidth() / 2;
		float levelY = AndEnvirment.Y(20) - textVO.offsetY;
		levelText.setScale(0.6f * AndEnvirment.scaleX, 0.6f * AndEnvirment.scaleY);
		levelText.setPosition(levelX, levelY);
		attachChild(levelText);
		// ****************************************************
		textVO = TextFactory.createTextVO(BubbleGame.levelAndScoreFont, "012345");
		textVO.setText(String.valueOf(scroeManager.totalScore));
		totalScoreText = textVO.text;
		float totalScoreX = AndEnvirment.X(336) - totalScoreText.getWidth() / 2;
		totalScoreText.setScale(0.6f * AndEnvirment.scaleX, 0.6f * AndEnvirment.scaleY);
		totalScoreText.setPosition(totalScoreX, levelY);
		attachChild(totalScoreText);
		// ****************************************************
		gPauseSprite = SpriteFactory.createCustomButtonSprite(AndEnvirment.X(418), 0, true, BubbleGame.gPauseTileRegion);
		gPauseSprite.setCustomClickListener(new CustomButtonSprite.CustomClickListener()
		{
			@Override
			public void onClick()
			{
				AudioUtil.playClickSound();
				toPause();
			}
		});
		attachChild(gPauseSprite);
		registerTouchArea(gPauseSprite);
		setTouchAreaBindingOnActionDownEnabled(true);
		initPause();
		// =================================================

		setAddLineRate(level);
		// Level 23, for example, gives 3 + a random value from 4 to 9 + 1, so a ribbon every 8 to
		// 14 shots.
		ribbonRate = (level % 10) + MathUtils.random(4, 9) + level / 20;
		setBombRate(level);
		setStoneRate(level);
		fireballRate = MathUtils.random(6, 16);
		// The rates must be computed before this point; each Prop copies its rate in at
		// construction.
		props[0] = new Prop(BallKind.BALL_13, ribbonRate, Prop.RIBBON_INDEX);
		props[1] = new Prop(BallKind.BALL_11, bombRate, Prop.BOMB_INDEX);
		props[2] = new Prop(BallKind.BALL_12, stoneRate, Prop.STONE_INDEX);
		props[3] = new Prop(BallKind.BALL_16, fireballRate, Prop.FIREBALL_INDEX);
		props[4] = new Prop(BallKind.BALL_10, addLineRate, Prop.ADDLINR_INDEX);
	}

	@Override
	protected void showPropTips()
	{
		if (!AndEnvirment.isShowTips(level, game))
			return;
		SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(game);
		ITextureRegion textureRegion = null;
		switch (level)
		{
		case 1:
			textureRegion = BubbleGame.ribbonTips;
			sharePreferenceUtil.saveBoolean(AndEnvirment.PREFERENCE_1, true);
			break;
		case 5:
			textureRegion = BubbleGame.fireTips;
			sharePreferenceUtil.saveBoolean(AndEnvirment.PREFERENCE_5, true);
			break;
		case 11:
			textureRegion = BubbleGame.bombTips;
			sharePreferenceUtil.saveBoolean(AndEnvirment.PREFERENCE_11, true);
			break;
		case 21:
			textureRegion = BubbleGame.addTips;
			sharePreferenceUtil.saveBoolean(AndEnvirment.PREFERENCE_21, true);
			break;
		case 31:
			textureRegion = BubbleGame.stoneTips;
			sharePreferenceUtil.saveBoolean(AndEnvirment.PREFERENCE_31, true);
			break;
		}
		// The description image is centred inside the card by splitting the size difference on
		// each axis.
		final Sprite tipSprite = SpriteFactory.createSprite(BubbleGame.propTipsTextureRegion);
		final Sprite descSprite = SpriteFactory.createSprite(textureRegion);
		float dX = (tipSprite.getWidth() - descSprite.getWidth()) / 2;
		float dY = (tipSprite.getHeight() - descSprite.getHeight()) / 2;
		descSprite.setPosition(dX, dY);
		tipSprite.attachChild(descSprite);

		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{

				// Detaching goes through the update thread because the listener fires inside the
				// entity update loop.
				game.runOnUpdateThread(new Runnable()
				{

					@Override
					public void run()
					{
						detachChild(tipSprite);
					}
				});

			}
		};
		final float time = 0.3f;
		// The card slides in from the right edge to the centre in 0.3 s, 100 units above centre,
		// waits 3 s, then slides off to the left in 0.3 s before it is detached.
		IEntityModifier entityModifier = new SequenceEntityModifier(entityModifierListener, new MoveModifier(time, BubbleGame.CAMERA_WIDTH,
				AndEnvirment.CenterX(tipSprite), AndEnvirment.CenterY(tipSprite) - 100, AndEnvirment.CenterY(tipSprite) - 100), new DelayModifier(3),
				new MoveModifier(time, AndEnvirment.CenterX(tipSprite), -tipSprite.getWidth(), AndEnvirment.CenterY(tipSprite) - 100, AndEnvirment.CenterY(tipSprite)
						- 100));
		tipSprite.registerEntityModifier(entityModifier);
		attachChild(tipSprite);
	}

	/**
	 * Stones appear only on levels 30 to 100; level 45 gives 20 - 4 = 16, so one every 16 shots,
	 * and level 100 gives 10.
	 */
	private void setStoneRate(int level)
	{
		if (level < 30)
		{
			stoneRate = -1;
		}
		else if (level <= 100)
		{
			stoneRate = 20 - level / 10;
		}
		else
		{
			stoneRate = -1;
		}
	}

	/**
	 * 在不同的关数设置增加一行加的频率
	 */
	private void setAddLineRate(int level)
	{
		// Added rows appear only on levels 21 to 100; level 21 gives 20 - 2 = 18 and level 100
		// gives 10, so they come more often as levels rise.
		if (level <= 20)
		{
			addLineRate = -1;
		}
		else if (level <= 100)
		{
			addLineRate = 20 - level / 10;
		}
		else
		{
			addLineRate = -1;
		}
	}

	/**
	 * 设置再不同关数设置炸弹出现的频率
	 */
	private void setBombRate(int level)
	{
		// Bombs start at level 11 every 10 shots and become rarer in steps: 15 up to level 50, 20
		// up to 80, 30 up to 100, and off above 100.
		if (level <= 10)
		{
			bombRate = -1;
		}
		else if (level <= 20)
		{
			bombRate = 10;
		}
		else if (level <= 50)
		{
			bombRate = 15;
		}
		else if (level <= 80)
		{
			bombRate = 20;
		}
		else if (level <= 100)
		{
			bombRate = 30;
		}
		else
		{
			bombRate = -1;
		}
	}

	@Override
	protected void startGame()
	{
		// Builds the grid for this level from the prop-mode level file; the constructor depends on
		// map existing right after this call.
		map = new Map(this, level,"proplevels.txt");
	}

	@Override
	protected void toLevelScene()
	{
		// The exit animation is started before the level-select scene is created.
		exitSceneAnimation(animationRectangle);
		game.newNormalScene(version);
	}

	@Override
	protected boolean handlerCollsion(Bubble bubble)
	{
		firstCollsionBubble = null;

		// 如果顶端有碰撞
		if (bubble.getY() <= map.TOP)
		{
			firstCollsionBubble = null;
			return true;
		}
		float fy = bubble.getY();
		float fx = bubble.getX();
		// rint的返回值为double类型，非常有意思返回的是和参数最为接近的那个整数，
		// 例如他的参数是5.6那么函数的返回值就是6，如果参数是5.4那么函数的返回值为5注意返回值依然是double类型

		// 求行
		int row = (int) Math.rint((fy - map.getTop()) / Map.VERTICAL_DISTANCE);
		if (row < Map.ALL_ROWS_COUNT)
		{
			// 先判断一下row相对于第一排的位置
			int column = 0;
			// Even rows hold MAX_ROW_COUNT cells starting at Map.LEFT; odd rows are shifted right
			// by one radius and hold MIN_ROW_COUNT cells, so each uses its own column formula and
			// upper clamp.
			if (row % 2 == 0)
			{
				// 求列
				column = (int) Math.rint((fx - Map.LEFT) / 2 / Map.RADIUS);
				if (column >= Map.MAX_ROW_COUNT)
					column = Map.MAX_ROW_COUNT - 1;
			}
			else
			{
				column = (int) Math.rint((fx - Map.RADIUS - Map.LEFT) / 2 / Map.RADIUS);
				if (column >= Map.MIN_ROW_COUNT)
					column = Map.MIN_ROW_COUNT - 1;
			}
			// Shots past the left wall can give a negative column, which is clamped to the first
			// cell.
			if (column < 0)
				column = 0;
			bubble.position = new Point(row, column);
			// The rounded cell is already taken, so the shot must settle in a free neighbour
			// instead.
			if (map.get(bubble.position) != null)
			{
				if (isPass(map.get(bubble.position)))
				{
					showLampAnimation(map.get(bubble.position));
				}

				// 就在下面的球的旁边
				if (row >= 11 - shootedBallcount / TOGGLE_DOWN_COUNT)
					return true;

				Point[] around = map.getAround(row, column);
				// Free neighbour cells are tried in the fixed index order 4, 5, 0, 3, 1, 2, and
				// the first valid empty one is taken; each try leaves bubble.position set to that
				// cell.
				if (map.validPoint(around[4]))
				{
					bubble.position = around[4];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				if (map.validPoint(around[5]))
				{
					bubble.position = around[5];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				if (map.validPoint(around[0]))
				{
					bubble.position = around[0];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				if (map.validPoint(around[3]))
				{
					bubble.position = around[3];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				if (map.validPoint(around[1]))
				{
					bubble.position = around[1];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				if (map.validPoint(around[2]))
				{
					bubble.position = around[2];
					if (map.get(bubble.position) == null)
					{
						this.firstCollsionBubble = map.get(bubble.position);
						return true;
					}
				}
				Log.e(TAG, "\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u51fa\u73b0\u4e86\u610f\u5916\u7684\u60c5\u51b5\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc\u32a3\ufffc");
			}
			// When no overlap was found by the cell test, the shot stops only if it is close
			// enough to an existing neighbour of its current cell.
			Bubble[] neighbors = map.getAroundBubbles(bubble.position);
			for (int i = 0; i < neighbors.length; i++)
			{
				if (neighbors[i] != null)
				{
					if (neighbors[i].position != null)
					{
						PointF locationPoint = map.getLocation(neighbors[i].position.x, neighbors[i].position.y);
						float x1 = locationPoint.x + Map.RADIUS;
						float y1 = locationPoint.y + Map.RADIUS;
						float x2 = bubble.getX() + Map.RADIUS;
						float y2 = bubble.getY() + Map.RADIUS;
						// Squared distance between centres, compared with a squared limit to avoid
						// a square root.
						double distanceSquared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
						// 一定要加上minScale
						if (distanceSquared <= (2 * Map.RADIUS - 3 * AndEnvirment.minScale) * (2 * Map.RADIUS - 3 * AndEnvirment.minScale))
						{
							if (isPass(neighbors[i]))
							{
								showLampAnimation(neighbors[i]);
							}
							else
							{
								this.firstCollsionBubble = neighbors[i];
							}
							return true;
						}
					}
				}
			}
			// No contact this frame; the flight handler keeps moving the bubble.
			return false;
		}
		return false;
	}

	/**
	 * Plays the level-pass effect once: a large lamp grows from the pass bubble's size to full
	 * size while moving near the screen centre over 2 s, and passLevel runs when that finishes.
	 */
	private void showLampAnimation(final Bubble bubble)
	{
		if (lampLit)
			return;
		lampLit = true;
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				passLevel();
			}
		};
		Sprite biglamp = SpriteFactory.createSprite(BubbleGame.bigLampTextureRegion);
		float bigX = bubble.getX() + bubble.getWidth() / 2 - biglamp.getWidth() / 2;
		float bigY = bubble.getY() + bubble.getHeight() / 2 - biglamp.getHeight() / 2;
		// The lamp starts scaled to the pass bubble's width so it first appears to be the bubble
		// itself.
		float scale = bubble.getWidth() / biglamp.getWidth();
		biglamp.setScale(scale);
		biglamp.setPosition(bigX, bigY);
		attachChild(biglamp);

		float toX = AndEnvirment.CenterX(biglamp);
		float toY = AndEnvirment.CenterY(biglamp) - 100;
		IEntityModifier entityModifier = new ParallelEntityModifier(entityModifierListener, new ScaleModifier(2f, scale, 1f), new MoveModifier(2f,
				biglamp.getX(), toX, biglamp.getY(), toY));
		biglamp.registerEntityModifier(entityModifier);
		// The pass bubble is taken off screen on the update thread, as this runs during the shot's
		// update. The lamp stands in its place.
		game.runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				detachChild(bubble);
			}
		});
	}

	/**
	 * A pass bubble is one of type BUBBLE_9, the bubble that ends the level when hit.
	 */
	private boolean isPass(Bubble bubble)
	{
		return bubble.type == Bubble.BUBBLE_9;
	}

	/**
	 * Moves the scene switch and score save onto the UI thread, since it can be reached from
	 * update-thread callbacks.
	 */
	private void passLevel()
	{
		game.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The score is saved before the success scene opens, once the scene has set the
				// star thresholds that updateScore reads. isShoot stays true so no more shots are taken.
				toSuccessScene();
				dbHelper.updateScore(scroeManager.totalScore, level, version);
				isShoot = true;
			}
		});
	}

	@Override
	protected void setNextBubble()
	{
		launchBubble = nextBubble;
		// 将要发射的球和轨迹发射到指定位置(中间)
		float launchX = AndEnvirment.CenterX(launchBubble);
		launchBubble.registerEntityModifier(toLaunchModifier(launchX, launchBubble));
		if (nextBubble() == null)
		{
			nextBubble = getNextBubble();
		}
		else
		{
			nextBubble = nextBubble();
			// Fireball and BUBBLE_11 props are animated bubbles, so their frames are started at
			// 200 ms per frame as they come up.
			if (nextBubble.type == Bubble.BUBBLE_16)
			{
				nextBubble.animate(200);
			}
			else if (nextBubble.type == Bubble.BUBBLE_11)
			{
				nextBubble.animate(200);
			}
		}
		attachChild(nextBubble);
		nextBubble.registerEntityModifier(toTargetModifier());
	}

	private Bubble nextBubble()
	{
		Bubble bubble = null;
		// 这4行是为了将次序洗牌
		for (int i = 0; i < props.length; i++)
		{
			int index = new Random().nextInt(2);
			Prop tmp = props[i];
			props[i] = props[index];
			props[index] = tmp;
		}

		for (int i = 0; i < props.length; i++)
		{
			// With a rate of 10, props come at shot counts 10, 20, 30 and so on; rates of -1 or 0
			// are skipped by the first test, which also keeps the modulo from dividing by zero.
			if (props[i].rate > 0 && shootedBallcount % props[i].rate == 0 && shootedBallcount > 0)
			{
				bubble = SpriteFactory.createBubble(NEXT_BUBBLE_X, NEXT_BUBBLE_Y, props[i].ballKind);
				break;
			}
		}
		return bubble;
	}

	@Override
	protected void shootBubble(float x, float y)
	{
		// 播放声音
		AudioUtil.playShootSound();
		executeLaunchAnimation(x, y);
		isShoot = true;
		// 将launchBubble添加一个handler
		bubble = launchBubble;
		PhysicsHandler physicsHandler = new PhysicsHandler(bubble)
		{
			@Override
			protected void onUpdate(float pSecondsElapsed, IEntity pEntity)
			{
				super.onUpdate(pSecondsElapsed, pEntity);
				float velocityX = getVelocityX();
				float velocityY = getVelocityY();
				// After a hit the handler is removed so the bubble stops moving, then it is
				// snapped to its grid cell and added to the map before any matching runs.
				if (handlerCollsion(bubble))
				{
					bubble.unregisterUpdateHandler(this);
					PointF location = map.getLocation(bubble.position.x, bubble.position.y);
					bubble.setPosition(location.x, location.y);
					map.addBubble(bubble.position, bubble);
					Bubble[] neighbors = map.getAroundBubbles(bubble.position);
					for (int i = 0; i < neighbors.length; i++)
					{
						if (neighbors[i] != null)
						{
							// A pass bubble next to the placed shot ends the level at once and
							// skips all prop and match handling.
							if (isPass(neighbors[i]))
							{
								showLampAnimation(neighbors[i]);
								return;
							}
						}
					}
					// handlerPropBubble returns false for ribbon and ordinary bubbles, which are
					// resolved here.
					if (!handlerPropBubble(bubble))
					{
						// A ribbon bubble takes a colour: first a neighbour that already has at
						// least two matching bubbles, else any neighbour, else a colour from
						// map.getNormalBubble, and the animation then runs the match.
						if (bubble.type == Bubble.BUBBLE_13)
						{
							Bubble[] aroundBubbles = map.getAroundBubbles(bubble.position);
							for (int i = 0; i < aroundBubbles.length; i++)
							{
								if (aroundBubbles[i] != null)
								{
									// Stones are skipped in the first pass, so a ribbon prefers a
									// real colour that will clear.
									if (aroundBubbles[i].type != Bubble.BUBBLE_12)
									{
										Vector<Point> samePoints = map.getPreSameBubbles(aroundBubbles[i]);
										Log.d(TAG, "samePoints.size():" + samePoints.size() + "=======aroundBubbles[i].type:" + aroundBubbles[i].type);
										if (samePoints.size() >= 2)
										{
											bubble.type = aroundBubbles[i].type;
											showBecomeStoneAnimation(bubble);
											break;
										}
									}
								}
							}
							if (bubble.type == Bubble.BUBBLE_13)
							{
								for (int i = 0; i < aroundBubbles.length; i++)
								{
									if (aroundBubbles[i] != null)
									{
										bubble.type = aroundBubbles[i].type;
										showBecomeStoneAnimation(bubble);
										break;
									}
								}
							}
							if (bubble.type == Bubble.BUBBLE_13)
							{//随机变深
								Bubble normalBubble = map.getNormalBubble(bubble.position);
								bubble.type = normalBubble.type;
								showBecomeStoneAnimation(bubble);
							}
							// If the ribbon became a stone, the animation listener will not run
							// normalDestory, so the shot is closed here with afterShoot.
							if (bubble.type == Bubble.BUBBLE_12)
							{
								afterShoot();
								return;
							}
						}
						else
						{
							normalDestory();
						}

					}
				}
				// Bounces off the side walls by reversing the horizontal velocity and clamping the
				// bubble to the wall so it cannot pass through on a large frame step.
				if (bubble.getX() <= Map.LEFT)
				{
					setVelocity(-velocityX, velocityY);
					bubble.setX(Map.LEFT);
				}
				if (bubble.getX() >= Map.RIGHT)
				{
					setVelocity(-velocityX, velocityY);
					bubble.setX(Map.RIGHT);
				}
			}

		};
		// The direction is taken from the launch centre, half the screen width across and one
		// radius below NEXT_BUBBLE_Y, toward the touch point.
		float oX = BubbleGame.CAMERA_WIDTH / 2;
		float oY = NEXT_BUBBLE_Y + Map.RADIUS;
		// The returned pair is used directly as the x and y velocity, with 1000 * minScale passed
		// so speed follows screen scale.
		float[] dxy = MathUtil.getPointFInLine(oX, oY, x, y, 1000 * AndEnvirment.minScale);
		bubble.registerUpdateHandler(physicsHandler);
		physicsHandler.setVelocity(dxy[0], dxy[1]);
		// The queue advances right away, so the next bubble moves into place while the shot is
		// still flying.
		setNextBubble();
	}

	@Override
	public void gameover()
	{
		isShoot = true;
		Iterator<Bubble> iterator = map.values().iterator();
		while (iterator.hasNext())
		{
			Bubble b = iterator.next();
			// 向下的动画
			b.registerEntityModifier(getGameoverModifier(b));

		}
		// The fail scene waits for the longest fall plus 0.7 s so all the break animations can be
		// seen.
		registerUpdateHandler(new TimerHandler((float) (maxDurtion + 0.7), new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				unregisterUpdateHandler(pTimerHandler);
				game.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						toFailScene();
					}
				});

			}
		}));
	}

	@Override
	protected IEntityModifier getGameoverModifier(final Bubble b)
	{
		// Target y is 90 * minScale above the middle of the dead line sprite.
		float toY = deadLineSprite.getY() + deadLineSprite.getHeight() / 2 - 90 * AndEnvirment.minScale;
		// Duration is distance / 800 plus up to 1/6 s of random spread; a 400-unit drop takes 0.5
		// s to about 0.67 s.
		float pDuration = (float) ((toY - b.getY()) / 800.0f + Math.random() / 6);
		if (pDuration > maxDurtion)
		{
			maxDurtion = pDuration;
		}

		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				// Ribbon bubbles break with the effect for the colour they took, found from their
				// type; others use their own kind.
				if (b.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion13)
				{
					DismissBubble dismissBubble = SpriteFactory.createDismissBubble(b.getX(), b.getY(), b.getBallKindByType(b.type));
					showDismissAnimation(dismissBubble);
					game.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							detachChild(b);
						}
					});
				}
				else
				{
					DismissBubble dismissBubble = SpriteFactory.createDismissBubble(b.getX(), b.getY(), b.ballKind);
					showDismissAnimation(dismissBubble);
					game.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							detachChild(b);
						}
					});
				}
			}
		};
		return new MoveModifier(pDuration, b.getX(), b.getX(), b.getY(), toY, entityModifierListener);
	}

	private void showBecomeStoneAnimation(final Bubble bubble)
	{
		if (bubble.ballKind.tiledTextureRegion != BubbleGame.bubbleAnimTiledTextureRegion13)
		{
			throw new IllegalStateException("这个球不是彩球！！！！！");
		}
		int type = bubble.type;
		Log.d(TAG, "看看显示动画时的type到底是多少!!!!==========type:" + type);
		// Types whose sheet row differs from their number are remapped before picking frames:
		// stone to row 11, BUBBLE_14 to 9 and BUBBLE_15 to 10.
		if (type == Bubble.BUBBLE_12)
		{
			type = 11;
		}
		else if (type == Bubble.BUBBLE_14)
		{
			type = 9;
		}
		else if (type == Bubble.BUBBLE_15)
		{
			type = 10;
		}

		AnimatedSprite.IAnimationListener animationListener = new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
			{
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
			{
				// Once the colour change ends, every type but stone goes on to normal matching.
				if (bubble.type != Bubble.BUBBLE_12)
				{
					normalDestory();
				}
			}
		};
		// Each type has six frames in a row of the sheet starting at (type - 1) * 6; a mapped
		// value of 11 plays frames 60 to 65 once at 50 ms each.
		bubble.animate(new long[] { 50, 50, 50, 50, 50, 50 }, new int[] { (type - 1) * 6 + 0, (type - 1) * 6 + 1, (type - 1) * 6 + 2, (type - 1) * 6 + 3, (type - 1) * 6 + 4,
				(type - 1) * 6 + 5 }, false, animationListener);

	}

	/**
	 * 普通的销毁，如果是彩球也是遵守规则的
	 */
	private void normalDestory()
	{

		// Collects the shot's same-colour group plus bubbles that would be left hanging, read from
		// the bubble field set in shootBubble.
		points = map.getSameBubblesAndHang(bubble);


		// Groups of three or more clear; smaller groups just stick and the shot count moves on.
		if (points.size() >= 3)
		{
			AudioUtil.playBubbleDestorySound();
			int size = points.size();
			destorySameBubble(size, points);
		}
		else
		{
			// A shot that stuck below the dead line ends the game instead of counting the shot.
			if (isGameOver(bubble))
			{
				gameover();
			}
			else
			{
				AudioUtil.playBubbleStickSound();
				afterShoot();
			}
		}

	}

	/**
	 * 球发射后一次的额外动作，决定是否新的一排的动作，决定是否将isShoot置为false等情景
	 * 
	 */
	private void afterShoot()
	{
		// Counts the shot, lowers the ceiling every TOGGLE_DOWN_COUNT shots, and ends the game
		// when the lowest row reaches the limit, which is 12 minus one row for each
		// TOGGLE_DOWN_COUNT shots.
		shootedBallcount++;
		if (shootedBallcount >= TOGGLE_DOWN_COUNT)
		{
			// 压下来的特效
			if ((shootedBallcount % TOGGLE_DOWN_COUNT) == 0)
			{
				moveDown();
			}
		}
		// After 2 * TOGGLE_DOWN_COUNT shots the limit is row 10, so a lowest row of 10 or more
		// ends the game.
		if (map.getCurrentMaxRow() >= 12 - shootedBallcount / TOGGLE_DOWN_COUNT)
		{
			gameover();
		}
		else
			isShoot = false;
	}

	private boolean isGameOver(Bubble b)
	{
		// True when the bubble's top is more than its height minus Y(5) above the middle of the
		// dead line sprite, that is, when it hangs past that line.
		return b.getY() > deadLineSprite.getY() + deadLineSprite.getHeight() / 2 - b.getHeight() + AndEnvirment.Y(5);
	}

	/**
	 * 消除相同的球，包括悬挂的球
	 */
	protected void destorySameBubble(final int size, final Vector<Point> points)
	{
		// 满足条件，消除相同
		game.runOnUpdateThread(new Runnable()
		{
			public void run()
			{
				// Each cleared bubble shows its own "+100" rising 50 scaled units from its spot.
				for (int i = 0; i < size; i++)
				{
					Bubble b = map.get(points.get(i));
					scoreText = TextFactory.createText(b.getX(), b.getY(), BubbleGame.gamescoreFont, "+100");
					scoreText.setScale(AndEnvirment.scaleX, AndEnvirment.scaleY);
					scoreText.registerEntityModifier(getScoreTextEntityModifier(0, -AndEnvirment.Y(50), scoreText));
					attachChild(scoreText);
				}
				// Bonus of 10 * size * (size - 3): clearing 5 gives 500 + 100 = 600 points,
				// clearing 3 gives only 300, and the clamp keeps groups under 3 from losing
				// points.
				int score = size * 10 * (size - 3);
				if (score < 0)
					score = 0;
				scroeManager.addScore(size * 100 + score);
				totalScoreText.setText(String.valueOf(scroeManager.totalScore));
				// The score text is re-centred on X(336) because its width changes with the number
				// of digits.
				float stX = AndEnvirment.X(336) - totalScoreText.getWidth() / 2;
				totalScoreText.setPosition(stX, totalScoreText.getY());

				showEncourageTexts(size, score);

				boolean success = false;
				// The level is won when this clear covers every bubble in the map, checked before
				// any are removed.
				if (points.size() == map.size())
					success = true;
				boolean addLine = false;

				for (int i = 0; i < points.size(); i++)
				{
					Point p = points.elementAt(i);
					Bubble bubble = map.get(p);
					// The pass bubble inside a cleared group is removed without any effect.
					if (bubble.type == Bubble.BUBBLE_9)
					{
						detachChild(bubble);
						map.remove(p.x, p.y);
						continue;
					}
					if (bubble.ballKind.tiledTextureRegion == null)
					{
						// 没有动画贴图的球直接移除，不显示动画
					}
					else if (bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion13)
					{
						showBecomeStoneAnimation(bubble);
					}
					else if (bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion11)
					{
						showBombAnimation(bubble);
					}
					else if (bubble.ballKind.tiledTextureRegion == BubbleGame.bubbleAnimTiledTextureRegion10)
					{
						showAddLineAnimation(bubble);
						// Bubbles that hit continue are detached and removed here, as the shared
						// removal at the end of the loop is skipped for them.
						detachChild(bubble);
						map.remove(p.x, p.y);
						// The new row comes once the rest of the list is cleared.
						addLine = true;
						continue;
					}
					else if (bubble.getUserData() != null)
					{
						if (bubble.getUserData().equals("huo"))
						{
							showFireAnimation(bubble);
						}
					}
					else
					{
						// 一起销毁的动画
						DismissBubble animatedSprite = SpriteFactory.createDismissBubble(bubble.ballKind);
						float asX = bubble.getX() + (bubble.getWidth() - animatedSprite.getWidth()) / 2;
						float asY = bubble.getY() + (bubble.getHeight() - animatedSprite.getHeight()) / 2;
						animatedSprite.setPosition(asX, asY);
						showDismissAnimation(animatedSprite);
					}
					detachChild(bubble);
					map.remove(p.x, p.y);
				}
				// 查看是否过关了
				if (success)
					passLevel();
				else if (addLine)
				{
					addLineBubble();
					showAddlineTips();
					// afterShoot is not called here, because the last sliding bubble's listener
					// does the shot-count step instead.
				}
				else
					afterShoot();
			}

		});
	}

	private void showAddLineAnimation(Bubble b)
	{
		DismissBubble animatedSprite = SpriteFactory.createDismissBubble(b.ballKind);
		float asX = b.getX() + (b.getWidth() - animatedSprite.getWidth()) / 2;
		float asY = b.getY() + (b.getHeight() - animatedSprite.getHeight()) / 2;
		animatedSprite.setPosition(asX, asY);
		showDismissAnimation(animatedSprite);

	}

	private void showFireAnimation(Bubble b)
	{
		AudioUtil.playFireSound();
		final AnimatedSprite animatedSprite = SpriteFactory.createAnimationSprite(BubbleGame.bubbleAnimTiledTextureRegion16);
		float bX = b.getX() + b.getWidth() / 2 - animatedSprite.getWidth() / 2;
		float bY = b.getY() + b.getHeight() / 2 - animatedSprite.getHeight() / 2;
		animatedSprite.setPosition(bX, bY);
		attachChild(animatedSprite);
		animatedSprite.animate(100, false, new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
			{
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
			{
				game.runOnUpdateThread(new Runnable()
				{

					@Override
					public void run()
					{
						detachChild(animatedSprite);

					}
				});

			}
		});
	}

	private void addLineBubble()
	{
		isShoot = true;

		int currentMaxRow = map.getCurrentMaxRow();
		int target;
		// Rows keep the same parity as in handlerCollsion: with a lowest row of 4 the new row is
		// 5, odd, so it holds MIN_ROW_COUNT bubbles.
		if (((currentMaxRow + 1) % 2) == 0)
			target = Map.MAX_ROW_COUNT;
		else
			target = Map.MIN_ROW_COUNT;

		Log.d(TAG, "target:" + target);
		// All but the last bubble get a plain slide; only the last carries the listener that
		// re-enables shooting.
		for (int i = 0; i < target - 1; i++)
		{
			final Bubble addBubble = map.getNormalBubble(currentMaxRow + 1, i);
			attachChild(addBubble);

			float toX = addBubble.getX();
			float fromX = toX - BubbleGame.CAMERA_WIDTH;
			addBubble.setX(-addBubble.getWidth());
			addBubble.registerEntityModifier(getAddLineModifier(addBubble, fromX, toX));
			// The new bubbles enter the map at once, so matching and row checks see them before
			// the slide ends.
			map.addBubble(addBubble.position, addBubble);
		}

		final Bubble addBubble = map.getNormalBubble(currentMaxRow + 1, target - 1);
		attachChild(addBubble);

		float toX = addBubble.getX();
		float fromX = toX - BubbleGame.CAMERA_WIDTH;
		addBubble.setX(-addBubble.getWidth());
		addBubble.registerEntityModifier(getAddLineModifierAndListener(addBubble, fromX, toX));
		map.addBubble(addBubble.position, addBubble);

	}

	/**
	 * 获得一个给定bubble的移动效果
	 * 
	 * @param fromX
	 * @param toX
	 */
	private IEntityModifier getAddLineModifierAndListener(final Bubble addBubble, float fromX, float toX)
	{
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				shootedBallcount++;
				// 压下来的特效
				if (shootedBallcount >= TOGGLE_DOWN_COUNT)
				{
					if ((shootedBallcount % TOGGLE_DOWN_COUNT) == 0)
					{
						moveDown();
					}
				}
				if (map.getCurrentMaxRow() >= 12 - shootedBallcount / TOGGLE_DOWN_COUNT)
				{
					gameover();
				}
				else
					isShoot = false;

			}
		};
		// All slides last 1 s and start in the same update, so this last one finishes together
		// with the rest of the row.
		return new MoveModifier(1, fromX, toX, addBubble.getY(), addBubble.getY(), entityModifierListener);
	}

	/**
	 * 获得一个给定bubble的移动效果
	 * 
	 * @param fromX
	 * @param toX
	 */
	private IEntityModifier getAddLineModifier(Bubble addBubble, float fromX, float toX)
	{
		return new MoveModifier(1, fromX, toX, addBubble.getY(), addBubble.getY());
	}

	private void showBombAnimation(final Bubble b)
	{
		AudioUtil.playBombSound();
		final AnimatedSprite bombAnimatedSprite = SpriteFactory.createAnimationSprite(BubbleGame.bubbleAnimTiledTextureRegion11);
		float bX = b.getX() + b.getWidth() / 2 - bombAnimatedSprite.getWidth() / 2;
		float bY = b.getY() + b.getHeight() / 2 - bombAnimatedSprite.getHeight() / 2;
		bombAnimatedSprite.setPosition(bX, bY);
		attachChild(bombAnimatedSprite);
		bombAnimatedSprite.animate(100, false, new AnimatedSprite.IAnimationListener()
		{

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
			{
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
			{
				game.runOnUpdateThread(new Runnable()
				{

					@Override
					public void run()
					{

						detachChild(bombAnimatedSprite);
					}
				});
			}
		});
	}

	/**
	 * 专门处理使用道具的情况，包括彩球，石头等
	 * 
	 * @param b
	 *            当前的球
	 */
	private boolean handlerPropBubble(Bubble b)
	{
		boolean result = true;
		// points is shared with normalDestory, so it is emptied before any case adds to it.
		points.clear();
		// A lamp hit found by the distance test wins over whatever the shot itself is.
		if (firstCollsionBubble != null && isPass(firstCollsionBubble))
		{
			showLampAnimation(firstCollsionBubble);
		}
		else if (b.type == Bubble.BUBBLE_12)
		{
			if (isGameOver(b))
			{
				gameover();
			}
			else
			{
				afterShoot();
			}
		}
		else if (b.type == Bubble.BUBBLE_11)//彩珠，粘着
		{
			// 检测是否消除到过关珠
			Bubble[] bubbles = map.getAroundBubbles(b.position);
			for (int i = 0; i < bubbles.length; i++)
			{
				if ((bubbles[i] != null) && (isPass(bubbles[i])))
				{
					passLevel();
					return result;
				}
				if (bubbles[i] != null)
					points.add(bubbles[i].position);
			}
			points.add(b.position);
			// The list goes through map.checkDissociatedBubbles, and its result is what is
			// cleared.
			points = map.checkDissociatedBubbles(points);
			destorySameBubble(points.size(), points);
		}
		else if (b.type == Bubble.BUBBLE_13)
		{
			result = false;
		}
		else if (b.type == Bubble.BUBBLE_16)
		{
			// 和下面进行区分，检测是否第一个碰撞的就是预期的点
			if (firstCollsionBubble == null)
			{
				points.add(b.position);
				// 取得周围的一个点死掉
				Bubble[] bubbles = map.getAroundBubbles(b.position);
				for (int i = 0; i < bubbles.length; i++)
				{
					if (bubbles[i] != null)
					{
						bubbles[i].setUserData("huo");
						points.add(bubbles[i].position);
						break;
					}
				}
			}
			else
			{
				points.add(b.position);
				firstCollsionBubble.setUserData("huo");
				points.add(firstCollsionBubble.position);
			}
			points = map.checkDissociatedBubbles(points);
			destorySameBubble(points.size(), points);

		}
		else if (b.type == Bubble.BUBBLE_10)
		{
			// 炸死,计算预期的点
			points.add(b.position);
			destorySameBubble(points.size(), points);
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * 显示加一行珠的提示
	 */
	private void showAddlineTips()
	{
		final Sprite sprite = SpriteFactory.createSprite(BubbleGame.CAMERA_WIDTH, AndEnvirment.Y(200), BubbleGame.addlineTipsTextureRegion);
		attachChild(sprite);
		IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				game.runOnUpdateThread(new Runnable()
				{

					@Override
					public void run()
					{
						detachChild(sprite);
					}
				});

			}
		};

		IEntityModifier entityModifier = new MoveModifier(2, BubbleGame.CAMERA_WIDTH, -sprite.getWidth(), sprite.getY(), sprite.getY(), entityModifierListener);
		sprite.registerEntityModifier(entityModifier);

	}

	@Override
	protected boolean startTouch(TouchEvent pSceneTouchEvent)
	{
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		if (canShoot(y) && pSceneTouchEvent.isActionDown())
		{
			// resetShootEnvirment runs before shootBubble so the new shot starts from a reset
			// state.
			resetShootEnvirment();
			shootBubble(x, y);
			return true;
		}
		return false;
	}

}
