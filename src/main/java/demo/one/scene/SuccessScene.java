/*
 * Shows the level-complete screen. The constructor draws the background, the level number and the
 * "complete" banner. Once the enter transition ends, endEnterSceneAnimation adds the score lines,
 * the stars and the buttons. Red stars then drop onto their dark slots one after another, each
 * landing setting off a burst animation. Every button plays the exit transition and asks the game
 * for the next scene.
 */
package demo.one.scene;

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
import demo.util.SpriteTuple;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class SuccessScene extends MTScene {

	private static final String TAG = "SuccessScene";
	/**
	 * Static and reassigned by every constructor call, so the latest instance's version sets the
	 * star thresholds for all instances; version 1 gives 10000 for three stars.
	 */
	public static int START_3;
	/**
	 * Two-star threshold, version times 7000; with version 1, a score of 8000 earns two stars and
	 * 6999 earns one.
	 */
	public static int START_2;

	private Sprite darkSprite1;
	private Sprite darkSprite2;
	private Sprite darkSprite3;
	/**
	 * Queue of (red star, dark star) pairs waiting to animate; playAnimation consumes it from the
	 * front, one pair per finished animation.
	 */
	private List<SpriteTuple<Sprite, Sprite>> spList = new ArrayList<SpriteTuple<Sprite, Sprite>>();
	public int level;
	public int score;
	private int version;

	public SuccessScene(BubbleGame game, int level, int score, int version) {
		super(game);
		START_3 = version * 10000;
		START_2 = version * 7000;
		this.version = version;
		this.level = level;
		this.score = score;
		if (level < 0) {
			new NullPointerException("level < 0!!!");
		}
		if (score < 0) {
			new NullPointerException("score < 0!!!");
		}
		setBackground(new SpriteBackground(SpriteFactory.createSprite(BubbleGame.gameBgTextureRegion)));

		// 设置level title
		Sprite levelSprite = SpriteFactory.createSprite(AndEnvirment.X(104), AndEnvirment.Y(75), BubbleGame.successTitleTextureRegion);
		this.attachChild(levelSprite);

		TiledSprite number1 = SpriteFactory.createTileSprite(BubbleGame.numberTiledTextureRegion);
		float numberx1 = levelSprite.getX() + levelSprite.getWidth();
		number1.setPosition(numberx1, AndEnvirment.Y(75));
		attachChild(number1);

		TiledSprite number2 = SpriteFactory.createTileSprite(BubbleGame.numberTiledTextureRegion);
		float numberx2 = number1.getX() + number1.getWidth();
		number2.setPosition(numberx2, AndEnvirment.Y(75));
		attachChild(number2);

		TiledSprite number3 = SpriteFactory.createTileSprite(BubbleGame.numberTiledTextureRegion);
		float numberx3 = number2.getX() + number2.getWidth();
		number3.setPosition(numberx3, AndEnvirment.Y(75));
		attachChild(number3);

		// Three digit slots are filled right to left. Unused leading slots get tile 10 instead of
		// a digit; level 42 gives 10, 4, 2. Any level of 100 or more shows tiles 1, 0, 0.
		if (level < 10) {
			number1.setCurrentTileIndex(10);
			number2.setCurrentTileIndex(10);
			number3.setCurrentTileIndex(level);
		} else if (level < 100) {
			number1.setCurrentTileIndex(10);
			number2.setCurrentTileIndex(level / 10);
			number3.setCurrentTileIndex(level % 10);
		} else {
			number1.setCurrentTileIndex(1);
			number2.setCurrentTileIndex(0);
			number3.setCurrentTileIndex(0);
		}

		Sprite completeSprite = SpriteFactory.createSprite(BubbleGame.completeTextureRegion);
		float completeX = AndEnvirment.CenterX(completeSprite);
		completeSprite.setPosition(completeX, AndEnvirment.Y(158));
		attachChild(completeSprite);
		// Called after all title sprites are attached, so whatever addAd attaches comes later in
		// the child list.
		AndEnvirment.addAd(this);
	}


	/**
	 * 添加按钮
	 */
	private void addButton() {
		ScaleButtonSprite continueSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.successContinueTextureRegion);
		continueSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				// Level 100 wraps back to level 1 instead of advancing; restart, below, replays
				// the same level unchanged.
				if (level == 100) {
					level = 1;
				} else {
					level++;
				}
				toGameScene();
			}
		});
		// Restart and menu reuse this x, so all three buttons share a column, assuming equal
		// widths.
		float continueX = AndEnvirment.CenterX(continueSprite);
		continueSprite.setPosition(continueX, AndEnvirment.Y(477));
		attachChild(continueSprite);
		registerTouchArea(continueSprite);

		ScaleButtonSprite restartSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.successRestartTextureRegion);
		restartSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toGameScene();
			}
		});
		restartSprite.setPosition(continueX, AndEnvirment.Y(556));
		attachChild(restartSprite);
		registerTouchArea(restartSprite);

		ScaleButtonSprite menuSprite = SpriteFactory.createScaleButtonSprite(BubbleGame.successMenuTextureRegion);
		menuSprite.setScaleButtonSpriteClickListener(new ScaleButtonSprite.ScaleButtonSpriteClickListener() {
			@Override
			public void click() {
				AudioUtil.playClickSound();
				toLevelScene();
			}
		});
		menuSprite.setPosition(continueX, AndEnvirment.Y(635));
		attachChild(menuSprite);
		registerTouchArea(menuSprite);
		// Enabled after registering all three buttons, so move and up events go to the button that
		// received the down event.
		setTouchAreaBindingOnActionDownEnabled(true);
	}

	// 进入游戏场景
	private void toGameScene() {
		// Starts the exit transition, then immediately asks the game to build the new game scene;
		// changeScene runs only when the transition finishes.
		exitSceneAnimation(animationRectangle);
		game.newGameScene(this.level, version);
	}

	private void toLevelScene() {
		exitSceneAnimation(animationRectangle);
		game.newNormalScene(version);
	}

	/**
	 * 添加标题和开始文字
	 */
	private void addTitleAndStart() {

		// The stored best must already include this round: any value of zero or less throws, so
		// the score has to be saved before this scene finishes entering.
		int bestscore = DBHelper.getInstance(this.game).getBestScoreByLevel(this.level, version);

		if (bestscore <= 0) {
			throw new IllegalStateException("best score <= 0");
		}

		// line 1
		TextVO textVO = TextFactory.createTextVO(BubbleGame.bestScoreFont, "BEST SCORE:" + bestscore);
		Text bestScoreText = textVO.text;
		float bestScoreX = AndEnvirment.CenterX(bestScoreText);
		float bestScoreY = AndEnvirment.Y(252) - textVO.offsetY;
		bestScoreText.setPosition(bestScoreX, bestScoreY);
		this.attachChild(bestScoreText);

		// line 2
		textVO = TextFactory.createTextVO(BubbleGame.currScoreFont, "YOUR SCORE:" + this.score);
		Text scoreText = textVO.text;

		float scoreX = AndEnvirment.CenterX(scoreText);
		float scoreY = AndEnvirment.Y(325) - textVO.offsetY;
		scoreText.setPosition(scoreX, scoreY);
		this.attachChild(scoreText);

		darkSprite1 = SpriteFactory.createSprite(AndEnvirment.X(71), AndEnvirment.Y(379), BubbleGame.darkStarTextureRegion);
		this.attachChild(darkSprite1);

		darkSprite2 = SpriteFactory.createSprite(AndEnvirment.X(201.5f), AndEnvirment.Y(379), BubbleGame.darkStarTextureRegion);
		this.attachChild(darkSprite2);

		darkSprite3 = SpriteFactory.createSprite(AndEnvirment.X(332), AndEnvirment.Y(379), BubbleGame.darkStarTextureRegion);
		this.attachChild(darkSprite3);

		// Three stars for START_3 or more, two for START_2 or more, otherwise one. Each red star
		// is created below the camera at its dark star's x and queued with that dark star.
		if (this.score >= START_3) {
			Sprite redStartSprite1 = SpriteFactory.createSprite(darkSprite1.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite1);
			Sprite redStartSprite2 = SpriteFactory.createSprite(darkSprite2.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite2);
			Sprite redStartSprite3 = SpriteFactory.createSprite(darkSprite3.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite3);
			spList.clear();
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite1, darkSprite1));
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite2, darkSprite2));
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite3, darkSprite3));

			playAnimation();
		} else if (this.score >= START_2) {
			Sprite redStartSprite1 = SpriteFactory.createSprite(darkSprite1.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite1);
			Sprite redStartSprite2 = SpriteFactory.createSprite(darkSprite2.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite2);
			spList.clear();
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite1, darkSprite1));
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite2, darkSprite2));
			playAnimation();
		} else {
			Sprite redStartSprite1 = SpriteFactory.createSprite(darkSprite1.getX(), BubbleGame.CAMERA_HEIGHT, BubbleGame.redStarTextureRegion);
			attachChild(redStartSprite1);
			spList.clear();
			spList.add(new SpriteTuple<Sprite, Sprite>(redStartSprite1, darkSprite1));
			playAnimation();
		}
	}

	private void playAnimation() {
		// An empty queue ends the chain. Each finished flight calls this method again, so the
		// stars land one after another, never together.
		if (spList.size() > 0) {
			SpriteTuple<Sprite, Sprite> spriteTuple = spList.remove(0);
			final Sprite redStar = spriteTuple.getA();
			final Sprite darkStar = spriteTuple.getB();
			// Computed before the modifier is registered, so the flight starts from this value
			// rather than from the off-screen y the sprite was created at.
			final float centerY = AndEnvirment.CenterY(redStar);
			IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					AudioUtil.playSuccessStarBoomSound();
					showStarAnimation(darkStar.getX(), darkStar.getY());
					playAnimation();
				}
			};

			// Over 0.6 s the star shrinks from 8x to 1x with cubic ease-out, moving straight up or
			// down onto the dark star's y at an unchanged x.
			IEntityModifier entityModifier = new ParallelEntityModifier(entityModifierListener, new ScaleModifier(0.6f, 8, 1, EaseCubicOut.getInstance()),
					new MoveModifier(0.6f, redStar.getX(), redStar.getX(), centerY, darkStar.getY()));
			redStar.registerEntityModifier(entityModifier);
		}
	}

	private void showStarAnimation(final float x, final float y) {
		final AnimatedSprite starAnimationSprite = SpriteFactory.createAnimationSprite(x, y, BubbleGame.starAnimationTiledTextureRegion);
		// Centres the burst over the star using darkSprite1's size, which matches every slot
		// because all share one texture region; a 100-wide burst over a 60-wide star shifts 20
		// left.
		float px = (starAnimationSprite.getWidth() - darkSprite1.getWidth()) / 2.0f;
		float py = (starAnimationSprite.getHeight() - darkSprite1.getHeight()) / 2.0f;
		float tx = starAnimationSprite.getX() - px;
		float ty = starAnimationSprite.getY() - py;
		starAnimationSprite.setPosition(tx, ty);
		// Each frame lasts 50 ms.
		starAnimationSprite.animate(50);
		// The 1-to-1 scale changes nothing and serves as a 0.6 s timer; the burst is then detached
		// on the update thread, not inside the modifier callback.
		starAnimationSprite.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachChild(starAnimationSprite);
					}
				});
			}
		}, new ScaleModifier(0.6f, 1, 1)));
		attachChild(starAnimationSprite);
	}

	/**
	 * 播放所有动画后
	 */
	public void endEnterSceneAnimation() {
		// Buttons are added only after the enter transition, so they cannot be touched while it
		// plays.
		addTitleAndStart();
		addButton();
	}

	// 改变场景
	private void changeScene() {
		// The game switches scenes before this scene's resources are released through RecyleUtil.
		game.switchScene();
		recyle();
	}

	// 释放资源
	private void recyle() {
		RecyleUtil.release(this);
	}

	@Override
	protected void enterSceneAnimation(final Rectangle rectangle) {
		// The callback defers its work to the update thread, adding the score content and removing
		// the transition rectangle outside the modifier callback.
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

	@Override
	protected void exitSceneAnimation(final Rectangle rectangle) {
		IEntityModifier entityModifier = ModifierFactory.getExitSceneModifier(new CallBack() {
			@Override
			public void call() {
				game.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Runs only after the exit modifier completes, so scene switching and
						// release wait for the transition to finish.
						changeScene();
						detachChild(rectangle);
					}
				});
			}
		});
		// Detaching and reattaching makes the rectangle the last child, so it draws over the
		// buttons and stars added since it was first attached.
		detachChild(rectangle);
		rectangle.registerEntityModifier(entityModifier);
		attachChild(rectangle);
	}

}
