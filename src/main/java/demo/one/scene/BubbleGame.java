/*
 * Runs an AndEngine game activity. It sizes the camera to the device screen and shows a splash
 * image, then loads every texture, font, music track and sound into public static fields on a
 * background AsyncTask before showing the menu. Scene classes read those shared statics. Each
 * new*Scene factory stores the scene it builds in cureentScene, and switchScene attaches that
 * stored scene as the child of mainScene. The engine callbacks run in a fixed order (engine
 * options, then resources, then scene), and the loadingComplete flag changes what the back key
 * does before and after loading ends.
 */
package demo.one.scene;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import demo.bubble.R;
import demo.core.DBHelper;
import demo.core.IGameState;
import demo.core.SystemManager;
import demo.core.TaskInfo;
import demo.core.TaskManager;
import demo.factory.SpriteFactory;
import demo.util.AndEnvirment;
import demo.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

import umeng.game.recommend.china.UmDataLoadManager;

/**
 * Implements IGameState, so scenes that hold this activity can ask it to build the next scene
 * through the new*Scene methods.
 */
public class BubbleGame extends SimpleLayoutGameActivity implements IGameState {
	public Camera camera;
	/**
	 * Level passed to TaskManager.getRunningTasks when choosing which running tasks to load before
	 * killing them.
	 */
	public static final int SECURITY_LEVEL_LOW = 2;
	private static final String TAG = "BubbleGame";
	/**
	 * These four statics are filled by initStaticConstant at the start of onCreateResources, and
	 * doWork passes fontManager and textureManager to FontFactory, so they must be set before
	 * loading starts.
	 */
	public static AssetManager assetManager;
	public static TextureManager textureManager;
	public static VertexBufferObjectManager vertexBufferObjectManager;
	public static FontManager fontManager;
	/**
	 * Set from the display's pixel size in onCreateEngineOptions and stay 0 until that callback
	 * has run.
	 */
	public static int CAMERA_WIDTH;
	public static int CAMERA_HEIGHT;
	/**
	 * The scene most recently built by a new*Scene method; switchScene throws if it is still null.
	 */
	private MTScene cureentScene;
	/** 程序入口的第一个场景,所有的场景管理都在这里 */
	public Scene mainScene;
	/**
	 * Instance field, unlike the other regions, because only the splash scene built in
	 * onCreateScene uses it; it is loaded in onCreateResources, before the background load begins.
	 */
	public ITextureRegion splashTextureRegion;
	public static ITextureRegion menuBgTextureRegion;
	public static ITextureRegion playTextureRegion, moreTextureRegion;
	public static ITextureRegion blueTextureRegion;
	public static ITiledTextureRegion redTiledTextureRegion;
	public static ITiledTextureRegion smallTiledTextureRegion;
	public static ITextureRegion cakeTextureRegion;
	public static ITiledTextureRegion musicControlTiledTextureRegion;
	public static ITiledTextureRegion soundControlTextureRegion;
	public static ITiledTextureRegion butterflyTiledTextureRegion;
	public static ITextureRegion bTextureRegion1, bTextureRegion2;
	public static ITextureRegion helpTextureRegion;
	public static ITextureRegion ratingTextureRegion;
	public static ITextureRegion helpbgTextureRegion;
	public static ITextureRegion chapterBgTextureRegion;
	public static ITextureRegion chapterTextureRegion1;
	public static ITextureRegion chapterTextureRegion2;
	public static ITextureRegion chapterTextureRegion3;
	public static ITextureRegion lockedItemTextureRegion;
	public static ITextureRegion unLockItemTextureRegion;
	public static ITiledTextureRegion starscoreTiledTextureRegion;
	public static ITextureRegion levelBgTextureRegion;
	/**
	 * Loaded from the same score.fnt asset as levelAndScoreFont, but by a separate loadFont call,
	 * so the two fields hold separate font objects.
	 */
	public static BitmapFont levelscoreFont;
	public static ITextureRegion gameBgTextureRegion;
	public static ITiledTextureRegion textureRegion1;
	public static ITiledTextureRegion textureRegion2;
	public static ITiledTextureRegion textureRegion3;
	public static ITiledTextureRegion textureRegion4;
	public static ITiledTextureRegion textureRegion5;
	public static ITiledTextureRegion textureRegion6;
	public static ITiledTextureRegion textureRegion7;
	/**
	 * textureRegion1 to textureRegion8 are each loaded as a single 1x1 tile from bubble_1 to
	 * bubble_8.
	 */
	public static ITiledTextureRegion textureRegion8;
	/**
	 * 台灯
	 */
	public static ITiledTextureRegion textureRegion9;
	/**
	 * 加横线
	 */
	public static ITiledTextureRegion textureRegion10;
	/**
	 * 炸弹
	 */
	public static ITiledTextureRegion textureRegion11;
	/**
	 * 石头
	 */
	public static ITiledTextureRegion textureRegion12;
	/**
	 * 彩带
	 */
	public static ITiledTextureRegion textureRegion13;
	/**
	 * 14 and 15 are single-tile bubbles; 16 comes from fireball.png cut into a 3x3 grid of tiles.
	 */
	public static ITiledTextureRegion textureRegion14;
	public static ITiledTextureRegion textureRegion15;
	public static ITiledTextureRegion textureRegion16;
	public static ITextureRegion arcTextureRegion;
	/**
	 * 普通的果冻泡
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion1;
	/**
	 * The animation sheets use different grids: 1 to 9, 14 and 15 are 7x1; 10 is 5x1; 11 is 4x2;
	 * 12 is 3x2; 13 is 6x11; 16 is 8x1. A sheet change needs a matching change to these column and
	 * row counts in doWork.
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion2;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion3;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion4;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion5;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion6;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion7;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion8;
	/**
	 * 台灯
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion9;
	/**
	 * 加横线
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion10;
	/**
	 * 炸弹
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion11;
	/**
	 * 石头
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion12;
	/**
	 * 彩带
	 */
	public static TiledTextureRegion bubbleAnimTiledTextureRegion13;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion14;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion15;
	public static TiledTextureRegion bubbleAnimTiledTextureRegion16;
	/**
	 * Cut into 9 columns and 2 rows, so it has 18 tiles.
	 */
	public static TiledTextureRegion gameLaunchTileRegion;
	public static ITextureRegion pauseResumeTextureRegion;
	/** 暂停菜单 重玩 */
	public static ITextureRegion pauseReplayTextureRegion;
	/** 暂停菜单 返回主菜单 */
	public static ITextureRegion pauseMenuTextureRegion;
	public static ITextureRegion pausedTextureRegion;
	/**
	 * The pause music and sound regions are each cut into 2 tiles side by side.
	 */
	public static TiledTextureRegion pauseMusicTileRegion;
	public static TiledTextureRegion pauseSoundTileRegion;
	public static ITextureRegion compressTextureRegion;
	public static ITextureRegion deadLineTextureRegion;
	public static ITextureRegion bigLampTextureRegion;

	/**
	 * All three fonts are created in doWork. gamescoreFont is 16px green, addtionFont is 32px
	 * yellow, and currScoreFont is 32px yellow and is also assigned to failFont.
	 */
	public static Font gamescoreFont, addtionFont, currScoreFont;
	public static ITextureRegion gLevelTextureRegion;
	public static ITextureRegion gScoreTextureRegion;
	public static TiledTextureRegion gPauseTileRegion;
	public static ITextureRegion gExcellentTextureRegion;
	public static ITextureRegion gGoodTextureRegion;
	public static ITextureRegion gNiceTextureRegion;
	public static ITextureRegion gPerfectTextureRegion;
	public static ITextureRegion gSuperTextureRegion;
	public static ITextureRegion gHurryupTextureRegion;

	public static ITextureRegion blindLeftTextureRegion;
	/**
	 * Assigned the same region object as blindLeftTextureRegion; no separate right-hand image is
	 * loaded.
	 */
	public static ITextureRegion blindRightTextureRegion;
	/** 关卡分数 */
	public static BitmapFont levelAndScoreFont;
	/** 加横线提示 */
	public static ITextureRegion addlineTipsTextureRegion;
	/** 道具提示 */
	public static ITextureRegion propTipsTextureRegion;

	public static ITextureRegion ribbonTips;
	public static ITextureRegion bombTips;
	public static ITextureRegion fireTips;
	public static ITextureRegion addTips;
	public static ITextureRegion stoneTips;

	/** 闯关成功 退出 */
	public static ITextureRegion successMenuTextureRegion;
	/**
	 * The continue button is the only success-menu button with its own image; the menu and restart
	 * buttons reuse the pause-menu regions.
	 */
	public static ITextureRegion successContinueTextureRegion;
	/** 闯关成功 重玩 */
	public static ITextureRegion successRestartTextureRegion;
	public static ITiledTextureRegion starAnimationTiledTextureRegion;
	public static ITextureRegion darkStarTextureRegion, redStarTextureRegion;
	public static Font chapterFont;
	public static ITextureRegion successTitleTextureRegion;
	public static ITextureRegion completeTextureRegion;
	/**
	 * success_number.png is cut into 11 tiles in one row, and fail_number.png uses the same
	 * layout.
	 */
	public static TiledTextureRegion numberTiledTextureRegion;
	public static Font successFont, bestScoreFont, failFont;
	public static ITextureRegion failTextureRegion;
	public static ITextureRegion failLogoTextureRegion;
	public static TiledTextureRegion failnumberTiledTextureRegion;
	/**
	 * After doWork, failMenu, successMenu and pauseMenu all refer to the same region object, and
	 * failRestart, successRestart and pauseReplay also share one object.
	 */
	public static ITextureRegion failMenuTextureRegion;
	public static ITextureRegion failRestartTextureRegion;
	/**
	 * Set to loop. It stays null if asset loading throws before it is created, so onPause and
	 * onResume check for null before using it.
	 */
	public static Music mainBgMusic;
	/**
	 * All sounds are created in one try block, so an IOException partway through leaves that sound
	 * and every later one null.
	 */
	public static Sound clickSound;
	public static Sound shootSound;
	public static Sound successstarSound;
	public static Sound bubbleStickSound;
	public static Sound bubbleDestorySound;
	public static Sound hurrySound;
	public static Sound bombSound;
	public static Sound fireSound;

	/**
	 * Loaded after the audio try block, so it is still loaded when an audio asset fails.
	 */
	public static ITextureRegion adTextureRegion;

	/**
	 * Reads the display size in pixels and stores it as the camera size. It derives scale factors
	 * against AndEnvirment's target size; for instance, a 720-pixel-wide screen against a
	 * 480-pixel target gives scaleX 1.5, and minScale keeps the smaller of the two axis scales so
	 * content scaled by it fits both. It then returns fullscreen, portrait-locked options with
	 * music and sound enabled.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		MobclickAgent.onError(this);
		// Umeng应用推荐初始化
		UmDataLoadManager.getInstance().recommendApps(this);
		UmengUpdateAgent.update(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e(TAG, "onCreateEngineOptions::::::Thread.id:" + Thread.currentThread().getId() + "; Thread.name:" + Thread.currentThread().getName());
		CAMERA_WIDTH = dm.widthPixels;
		CAMERA_HEIGHT = dm.heightPixels;
		// 自适应屏幕
		AndEnvirment.scaleX = CAMERA_WIDTH / (float) AndEnvirment.TARGET_SCREEN_WIDTH;
		AndEnvirment.scaleY = CAMERA_HEIGHT / (float) AndEnvirment.TARGET_SCREEN_HEIGHT;
		AndEnvirment.minScale = Math.min(AndEnvirment.scaleX, AndEnvirment.scaleY);
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The resolution policy uses the same width and height as the camera, and both come from
		// the physical screen, so the ratio matches the display.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);

		// 音乐
		engineOptions.getAudioOptions().setNeedsMusic(true);
		// 音频
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	/**
	 * Runs before onCreateScene. It loads only the splash image here so the first scene can be
	 * shown at once; everything else is deferred to doWork on the background task.
	 */
	@Override
	protected void onCreateResources() {
		// Must come first: doWork passes the fontManager and textureManager statics to
		// FontFactory, and they are null until this call.
		initStaticConstant();
		checkDB();
		splashTextureRegion = AndEnvirment.loadResources("loading.jpg");
		Log.e(TAG, "onCreateResources::::::Thread.id:" + Thread.currentThread().getId() + "; Thread.name:" + Thread.currentThread().getName());
	}

	private void checkDB() {
		DBHelper.getInstance(this).check();
	}

	/**
	 * Called only from MyAsynTask.doInBackground, so all loading happens off the UI thread while
	 * the splash shows. Music and sound settings default to true when no preference has been
	 * saved. The elapsed time is logged in seconds; for example, 2350 ms is logged as 2.35.
	 */
	private void doWork() {
		long startTime = System.currentTimeMillis();
		// 读取 保存的参数
		final SharePreferenceUtil spu = SharePreferenceUtil.getInstance(this);
		AndEnvirment.music = spu.getBoolean(AndEnvirment.PREFERENCE_MUSIC, true);
		AndEnvirment.sound = spu.getBoolean(AndEnvirment.PREFERENCE_SOUND, true);

		menuBgTextureRegion = AndEnvirment.loadResources("menu_bg.jpg");
		playTextureRegion = AndEnvirment.loadResources("menu_play.png");
		moreTextureRegion = AndEnvirment.loadResources("menu_more.png");
		blueTextureRegion = AndEnvirment.loadResources("blue_logo.png");
		redTiledTextureRegion = AndEnvirment.loadTileResources("red_logo.png", 3, 3);
		smallTiledTextureRegion = AndEnvirment.loadTileResources("small_logo.png", 3, 3);
		cakeTextureRegion = AndEnvirment.loadResources("cake.png");
		musicControlTiledTextureRegion = AndEnvirment.loadTileResources("menu_musiccontrol.png", 2, 1);
		soundControlTextureRegion = AndEnvirment.loadTileResources("menu_soundcontrol.png", 2, 1);
		butterflyTiledTextureRegion = AndEnvirment.loadTileResources("butterfly.png", 4, 1);
		bTextureRegion1 = AndEnvirment.loadResources("b1.png");
		bTextureRegion2 = AndEnvirment.loadResources("b2.png");
		helpTextureRegion = AndEnvirment.loadResources("help.png");
		ratingTextureRegion = AndEnvirment.loadResources("rating.png");
		helpbgTextureRegion = AndEnvirment.loadResources("help_bg.jpg");
		chapterBgTextureRegion = AndEnvirment.loadResources("chapter_bg.jpg");
		chapterTextureRegion1 = AndEnvirment.loadResources("chapter1.jpg");
		chapterTextureRegion2 = AndEnvirment.loadResources("chapter2.jpg");
		chapterTextureRegion3 = AndEnvirment.loadResources("chapter3.jpg");
		// Uses the static managers, while the later fonts call getFontManager and
		// getTextureManager directly; after initStaticConstant these refer to the same managers.
		chapterFont = FontFactory.create(fontManager, textureManager, 256, 256, 28f, true, Color.rgb(90, 45, 22));
		chapterFont.load();
		unLockItemTextureRegion = AndEnvirment.loadResources("unlock_item_bg.png");
		lockedItemTextureRegion = AndEnvirment.loadResources("locked_level.png");
		starscoreTiledTextureRegion = AndEnvirment.loadTileResources("starscore.png", 4, 1);
		levelBgTextureRegion = AndEnvirment.loadResources("level_bg.jpg");

		// BitmapFont from an .fnt descriptor, unlike the FontFactory fonts, which are rasterised
		// from a typeface.
		levelscoreFont = AndEnvirment.loadFont("score.fnt");

		gameBgTextureRegion = AndEnvirment.loadResources("game_bg.jpg");
		textureRegion1 = AndEnvirment.loadTileResources("bubble_1.png", 1, 1);
		textureRegion2 = AndEnvirment.loadTileResources("bubble_2.png", 1, 1);
		textureRegion3 = AndEnvirment.loadTileResources("bubble_3.png", 1, 1);
		textureRegion4 = AndEnvirment.loadTileResources("bubble_4.png", 1, 1);
		textureRegion5 = AndEnvirment.loadTileResources("bubble_5.png", 1, 1);
		textureRegion6 = AndEnvirment.loadTileResources("bubble_6.png", 1, 1);
		textureRegion7 = AndEnvirment.loadTileResources("bubble_7.png", 1, 1);
		textureRegion8 = AndEnvirment.loadTileResources("bubble_8.png", 1, 1);
		textureRegion9 = AndEnvirment.loadTileResources("lamp.png", 1, 1);
		textureRegion10 = AndEnvirment.loadTileResources("addline.png", 1, 1);
		textureRegion11 = AndEnvirment.loadTileResources("bomb.png", 2, 1);
		textureRegion12 = AndEnvirment.loadTileResources("stone.png", 1, 1);
		textureRegion13 = AndEnvirment.loadTileResources("ribbons.png", 1, 1);
		textureRegion14 = AndEnvirment.loadTileResources("bubble_14.png", 1, 1);
		textureRegion15 = AndEnvirment.loadTileResources("bubble_15.png", 1, 1);
		textureRegion16 = AndEnvirment.loadTileResources("fireball.png", 3, 3);

		arcTextureRegion = AndEnvirment.loadResources("game_arc.png");

		bubbleAnimTiledTextureRegion1 = AndEnvirment.loadTileResources("bubble_animation_1.png", 7, 1);
		bubbleAnimTiledTextureRegion2 = AndEnvirment.loadTileResources("bubble_animation_2.png", 7, 1);
		bubbleAnimTiledTextureRegion3 = AndEnvirment.loadTileResources("bubble_animation_3.png", 7, 1);
		bubbleAnimTiledTextureRegion4 = AndEnvirment.loadTileResources("bubble_animation_4.png", 7, 1);
		bubbleAnimTiledTextureRegion5 = AndEnvirment.loadTileResources("bubble_animation_5.png", 7, 1);
		bubbleAnimTiledTextureRegion6 = AndEnvirment.loadTileResources("bubble_animation_6.png", 7, 1);
		bubbleAnimTiledTextureRegion7 = AndEnvirment.loadTileResources("bubble_animation_7.png", 7, 1);
		bubbleAnimTiledTextureRegion8 = AndEnvirment.loadTileResources("bubble_animation_8.png", 7, 1);

		bubbleAnimTiledTextureRegion9 = AndEnvirment.loadTileResources("bubble_animation_9.png", 7, 1);
		bubbleAnimTiledTextureRegion10 = AndEnvirment.loadTileResources("bubble_animation_10.png", 5, 1);
		bubbleAnimTiledTextureRegion11 = AndEnvirment.loadTileResources("bubble_animation_11.png", 4, 2);
		bubbleAnimTiledTextureRegion12 = AndEnvirment.loadTileResources("bubble_animation_12.png", 3, 2);
		bubbleAnimTiledTextureRegion13 = AndEnvirment.loadTileResources("bubble_animation_13.png", 6, 11);
		bubbleAnimTiledTextureRegion14 = AndEnvirment.loadTileResources("bubble_animation_14.png", 7, 1);
		bubbleAnimTiledTextureRegion15 = AndEnvirment.loadTileResources("bubble_animation_15.png", 7, 1);
		bubbleAnimTiledTextureRegion16 = AndEnvirment.loadTileResources("bubble_animation_16.png", 8, 1);

		gameLaunchTileRegion = AndEnvirment.loadTileResources("game_launch.png", 9, 2);

		pauseResumeTextureRegion = AndEnvirment.loadResources("pause_resume.jpg");
		pauseReplayTextureRegion = AndEnvirment.loadResources("pause_replay.jpg");
		pauseMenuTextureRegion = AndEnvirment.loadResources("pause_menu.jpg");
		pauseMusicTileRegion = AndEnvirment.loadTileResources("pause_music.jpg", 2, 1);
		pauseSoundTileRegion = AndEnvirment.loadTileResources("pause_sound.jpg", 2, 1);
		pausedTextureRegion = AndEnvirment.loadResources("paused_title.png");

		compressTextureRegion = AndEnvirment.loadResources("game_compress.png");
		deadLineTextureRegion = AndEnvirment.loadResources("game_deadline.png");
		bigLampTextureRegion = AndEnvirment.loadResources("biglamp.png");
		gamescoreFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 128, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC), 16, true,
				Color.argb(255, 42, 255, 0));
		gamescoreFont.load();
		addtionFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 128, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC), 32, true,
				Color.argb(255, 255, 250, 0));
		addtionFont.load();
		gLevelTextureRegion = AndEnvirment.loadResources("g_level.png");
		gScoreTextureRegion = AndEnvirment.loadResources("g_score.png");
		gPauseTileRegion = AndEnvirment.loadTileResources("g_pause.png", 2, 1);
		gExcellentTextureRegion = AndEnvirment.loadResources("g_excellent.png");
		gGoodTextureRegion = AndEnvirment.loadResources("g_good.png");
		gNiceTextureRegion = AndEnvirment.loadResources("g_nice.png");
		gSuperTextureRegion = AndEnvirment.loadResources("g_super.png");
		gPerfectTextureRegion = AndEnvirment.loadResources("g_perfect.png");
		gHurryupTextureRegion = AndEnvirment.loadResources("g_hurryup.png");
		blindLeftTextureRegion = AndEnvirment.loadResources("blind_left.png");
		// Aliasing keeps both fields pointing at one loaded texture, so changing one image changes
		// both sides.
		blindRightTextureRegion = blindLeftTextureRegion;
		levelAndScoreFont = AndEnvirment.loadFont("score.fnt");
		// 加横线提示
		addlineTipsTextureRegion = AndEnvirment.loadResources("addline_tips.png");
		propTipsTextureRegion = AndEnvirment.loadResources("prop_tips.png");

		ribbonTips = AndEnvirment.loadResources("game_ribbon_tips.png");
		bombTips = AndEnvirment.loadResources("game_bomb_tips.png");
		fireTips = AndEnvirment.loadResources("game_fire_tips.png");
		addTips = AndEnvirment.loadResources("game_add_tips.png");
		stoneTips = AndEnvirment.loadResources("game_stone_tips.png");

		// 闯关成功的菜单复用暂停菜单的按钮
		successMenuTextureRegion = pauseMenuTextureRegion;
		successContinueTextureRegion = AndEnvirment.loadResources("success_continue.jpg");
		// These alias assignments only work because the pause regions were already loaded above;
		// moved earlier, they would copy null.
		successRestartTextureRegion = pauseReplayTextureRegion;
		starAnimationTiledTextureRegion = AndEnvirment.loadTileResources("star_animation.png", 4, 3);
		darkStarTextureRegion = AndEnvirment.loadResources("darkstar.png");
		redStarTextureRegion = AndEnvirment.loadResources("redstar.png");
		successTitleTextureRegion = AndEnvirment.loadResources("success_level.png");
		completeTextureRegion = AndEnvirment.loadResources("success_complete.png");
		numberTiledTextureRegion = AndEnvirment.loadTileResources("success_number.png", 11, 1);
		successFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 128, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC), 32, true,
				Color.YELLOW);
		successFont.load();
		bestScoreFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, 32, true, Color.WHITE);
		bestScoreFont.load();
		currScoreFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, 32, true, Color.YELLOW);
		currScoreFont.load();
		// failFont is the same object as currScoreFont, so a change to that font affects both the
		// fail and success displays.
		failFont = currScoreFont;
		failTextureRegion = AndEnvirment.loadResources("fail_level.png");
		failLogoTextureRegion = AndEnvirment.loadResources("faillogo.png");
		failnumberTiledTextureRegion = AndEnvirment.loadTileResources("fail_number.png", 11, 1);
		// Must follow the success assignments above, which in turn follow the pause loads;
		// otherwise these would copy null.
		failMenuTextureRegion = successMenuTextureRegion;
		failRestartTextureRegion = successRestartTextureRegion;

		// Any IOException is only printed, so loading continues with the remaining fields unset
		// and the menu is still shown.
		try {

			// 音乐
			mainBgMusic = MusicFactory.createMusicFromAsset(getMusicManager(), this, "music/bgm_music.mp3");
			mainBgMusic.setLooping(true);
			// 音频
			clickSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/clicksound.ogg");
			shootSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/shoot.mp3");
			successstarSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/success_start_boom.ogg");
			bubbleStickSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/shoot_stick.ogg");
			bubbleDestorySound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/destroy_bubble.ogg");
			hurrySound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/hurry.ogg");
			bombSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/bomb_sound.ogg");
			fireSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "music/fireSound.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}

		adTextureRegion = AndEnvirment.loadResources("ads_banner.png");
		long endTime = System.currentTimeMillis();
		Log.e(TAG, "加载了资源啦啦" + ((endTime - startTime) / 1000f));
	}

	private void initStaticConstant() {
		vertexBufferObjectManager = getVertexBufferObjectManager();
		assetManager = getAssets();
		textureManager = getTextureManager();
		fontManager = getFontManager();
	}

	/**
	 * Builds the root scene with the splash as its background and returns it right away, so the
	 * splash renders while loading runs. The AsyncTask is created and executed on the UI thread
	 * via runOnUiThread, since AsyncTask is meant to be started from the main thread. Every later
	 * scene becomes a child of mainScene.
	 */
	@Override
	protected Scene onCreateScene() {
		mainScene = new Scene();
		mainScene.setBackground(new SpriteBackground(SpriteFactory.createSprite(splashTextureRegion)));
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				asynTask = new MyAsynTask();
				asynTask.execute();
			}
		});
		Log.e(TAG, "onCreateScene::::::Thread.id:" + Thread.currentThread().getId() + "; Thread.name:" + Thread.currentThread().getName());
		return mainScene;
	}

	/**
	 * Held so that a back press during loading can cancel it.
	 */
	private MyAsynTask asynTask;

	/**
	 * Runs the heavy startup work in the background and hands the finished menu scene to the
	 * engine once that work is done.
	 */
	class MyAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadingComplete = false;
			TaskManager.init(getApplicationContext());
			executeOptimizeTask();
			doWork();
			newMenuScene();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingComplete = true;
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					switchScene();
				}
			});
		}

	}

	/**
	 * Stops the background tasks returned by loadTaskList and then asks the VM to collect garbage;
	 * the count returned by killTasksInMemory is not used.
	 */
	private void executeOptimizeTask() {
		killTasksInMemory(loadTaskList());
		System.gc();
	}

	/**
	 * @description 加载任务列表
	 * @return List<TaskInfo> 信息
	 */
	private List<TaskInfo> loadTaskList() {
		return TaskManager.getInstance().getRunningTasks(SECURITY_LEVEL_LOW);
	}

	/**
	 * @description 清理后台任务
	 * @return 清理的任务数
	 */
	private int killTasksInMemory(List<TaskInfo> taskList) {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		SystemManager systemManager = SystemManager.getInstance(getBaseContext());
		int result = 0;
		int totalTaskSize = taskList.size();
		String packageName = getPackageName();
		for (int i = 0; i < totalTaskSize; i++) {
			TaskInfo info = taskList.get(i);
			if (!packageName.equals(info.getPackageName())) {
				// Tasks of this app are skipped, and so are tasks whose importance is foreground or visible.
				// Every other task in the list is passed to killApp and counted in the result.
				if (info.getImportance() != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.getImportance() != RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					systemManager.killApp(info, activityManager);
					result += 1;
				}
			}
		}
		return result;
	}

	/**
	 * Written from the background thread at the start of doInBackground and from the UI thread in
	 * onPostExecute, and read in onKeyDown to pick how the back key is handled.
	 */
	private boolean loadingComplete = false;

	/**
	 * Only the back key's ACTION_DOWN is handled here; every other key and action goes to the
	 * superclass. After loading, back is forwarded to the current child scene and reported as
	 * handled even when there is no child. The cast assumes every child scene is an MTScene.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (loadingComplete) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				final MTScene child = (MTScene) mainScene.getChildScene();
				if (child != null) {
					child.onKeyDown(keyCode, event);
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				// 按返回键结束异步线程，并关闭Activity
				if (asynTask != null) {
					// cancel(true) asks for the background thread to be interrupted, but finish
					// and System.exit below end the activity and the process regardless of where
					// loading stopped.
					asynTask.cancel(true);
					asynTask = null;
				}
				finish();
				System.exit(0);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * Layout that SimpleLayoutGameActivity inflates as the content view.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	/**
	 * ID of the render surface view inside that layout; it must exist in R.layout.main.
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	/**
	 * Music is paused only when the music setting is on. Only a GameScene child is told to pause;
	 * other scene types are left as they are.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (AndEnvirment.music && mainBgMusic != null) {
			mainBgMusic.pause();
		}
		if (mainScene != null) {
			Scene child = mainScene.getChildScene();
			if (child != null) {
				if (child instanceof GameScene) {
					GameScene gameScene = (GameScene) child;
					gameScene.toPause();
				}
			}
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Restarts the background music only when the music setting is on, the track has loaded and it
	 * is not already playing, so it is not restarted while it is already playing.
	 */
	@Override
	protected synchronized void onResume() {
		super.onResume();
		if (AndEnvirment.music && mainBgMusic != null && !mainBgMusic.isPlaying()) {
			mainBgMusic.play();
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * 场景切换
	 */
	public void switchScene() {
		if (cureentScene == null) {
			throw new NullPointerException("cureentScene is Null!!");
		}
		mainScene.setChildScene(cureentScene);
	}

	/**
	 * Chooses the scene class by version: NORMAL_VERSION builds a GameScene, PROP_VERSION goes to
	 * newPropGameScene, and any other value builds the unlimited scene, which ignores the given
	 * level. Every branch leaves the new scene in cureentScene.
	 */
	@Override
	public MTScene newGameScene(int level, int version) {
		if (version == AndEnvirment.NORMAL_VERSION) {
			cureentScene = new GameScene(this, level, version);
			return cureentScene;
		} else if (version == AndEnvirment.PROP_VERSION) {
			return newPropGameScene(level, version);
		} else {
			return newUnlimiteGameScene();
		}
	}

	@Override
	public MTScene newMenuScene() {
		cureentScene = new MenuScene(this);
		return cureentScene;
	}

	@Override
	public MTScene newSuccessScene(int level, int score, int version) {
		cureentScene = new SuccessScene(this, level, score, version);
		return cureentScene;
	}

	@Override
	public MTScene newFailScene(int level, int score, int version) {
		cureentScene = new FailScene(this, level, score, version);
		return cureentScene;
	}

	@Override
	public MTScene newChapterScene() {
		cureentScene = new ChapterScene(this);
		return cureentScene;
	}

	/**
	 * For UNLIMIT_VERSION this returns a ChapterScene, the same as newChapterScene; every other
	 * version gets a NormalLevelScene built with that version.
	 */
	@Override
	public MTScene newNormalScene(int version) {
		if (version == AndEnvirment.UNLIMIT_VERSION) {
			cureentScene = new ChapterScene(this);
			return cureentScene;
		} else {
			cureentScene = new NormalLevelScene(this, version);
			return cureentScene;
		}
	}

	@Override
	public MTScene newPropGameScene(int level, int version) {
		cureentScene = new PropGameScene(this, level, version);
		return cureentScene;
	}

	/**
	 * The level is fixed at 0 and the version at UNLIMIT_VERSION, whatever the caller was using.
	 */
	@Override
	public MTScene newUnlimiteGameScene() {
		cureentScene = new UnlimiteGameScene(this, 0, AndEnvirment.UNLIMIT_VERSION);
		return cureentScene;
	}

	@Override
	public MTScene newHelpScene() {
		cureentScene = new HelpScene(this);
		return cureentScene;
	}
}
