/*
 * Global settings and helpers for the bubble game, all held in static members. Other classes read
 * and write the sound and music flags and the scale factors. The loaders build textures and fonts
 * from the asset folders through BubbleGame's texture and asset managers, so those must be set
 * before any load call. X and Y return 0 until scaleX and scaleY are assigned. needAddLine sets
 * the pace of new rows from the shot count, and isShowTips checks saved preferences to decide
 * whether a level's tip appears.
 */
package demo.util;

import demo.factory.SpriteFactory;
import demo.one.scene.BubbleGame;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class AndEnvirment {
	public static final int TARGET_SCREEN_WIDTH=480;
	public static final int TARGET_SCREEN_HEIGHT=800;
	
	public static final int NORMAL_VERSION=1;//普通版
	public static final int PROP_VERSION=2;//道具版
	public static final int UNLIMIT_VERSION=3;//无限版
	
	public static final String PREFERENCE_SOUND="preference_sound";
	public static final String PREFERENCE_MUSIC="preference_music";
	public static final String PREFERENCE_RECORD="preference_record";
	public static final String PREFERENCE_1="preference_1";
    public static final String PREFERENCE_5="preference_5";
    public static final String PREFERENCE_11="preference_11";
    public static final String PREFERENCE_21="preference_21";
    public static final String PREFERENCE_31="preference_31";
	
	
	/**
	 * Checked by AudioUtil before any sound effect plays; AudioUtil.switchSound flips it and saves
	 * it under PREFERENCE_SOUND.
	 */
	public static boolean sound;
	/**
	 * Checked by AudioUtil before background music plays; AudioUtil.switchMusic flips it and saves
	 * it under PREFERENCE_MUSIC.
	 */
	public static boolean music;
	
	/**
	 * Multiplier used by X; Y uses scaleY the same way.
	 */
	public static float scaleX;
	public static float scaleY;
	public static float minScale;
	
    private static String IMAGE_PREFIX="images/";
    private static String FONT_PREFIX="font/";
    
    /**
     * Asks for the whole image as a single region. Any failure while opening or loading is printed
     * and the method returns null, so callers must handle a null region.
     */
    public static ITextureRegion loadResources(final String fileName){
    	ITextureRegion textureRegion = null;
    	try {
    		// The opener runs when the texture reads its data, not now, and it reads "images/" +
    		// fileName from the assets.
    		ITexture texture = new BitmapTexture(BubbleGame.textureManager, new IInputStreamOpener() {
    			@Override
    			public InputStream open() throws IOException {
    				return BubbleGame.assetManager.open(IMAGE_PREFIX+fileName);
    			}
    		});
    		texture.load();
    		textureRegion = TextureRegionFactory.extractFromTexture(texture);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return textureRegion;
    }
    
    /**
     * Reads from "font/" + fontName. Unlike the image loaders there is no catch here, so a load
     * failure reaches the caller.
     */
    public static BitmapFont loadFont(final String fontName){
    	BitmapFont font = new BitmapFont(BubbleGame.textureManager, BubbleGame.assetManager, FONT_PREFIX + fontName,TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		font.load();
		return font;
	}
    
    public static TiledTextureRegion loadTileResources(final String fileName,int pTileColumns,int pTileRows){
    	TiledTextureRegion textureRegion = null;
    	try {
    		ITexture texture = new BitmapTexture(BubbleGame.textureManager, new IInputStreamOpener() {
    			@Override
    			public InputStream open() throws IOException {
    				return BubbleGame.assetManager.open(IMAGE_PREFIX+fileName);
    			}
    		});
    		texture.load();
    		// Splits the texture into pTileColumns × pTileRows equal tiles, for example 4 × 2
    		// gives 8 tiles.
    		textureRegion = TextureRegionFactory.extractTiledFromTexture(texture, pTileColumns, pTileRows);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return textureRegion;
    }
    
    /** 根据屏幕缩放率计算x坐标*/
    public static float X(float width){
    	return scaleX*width;
    }
    
    /** 根据屏幕的缩放率计算Y坐标*/
    
    public static float Y(float height){
    	return scaleY*height;
    }
    
    /**获取x居中的坐标*/
    public static float CenterX(RectangularShape sprite){
    	// Centers against the camera width, not the scaled width. For a 480-wide camera and a
    	// 100-wide sprite the result is (480 − 100) / 2 = 190.
    	return (BubbleGame.CAMERA_WIDTH-sprite.getWidth())/2;
    }
    
    /**获取y居中的坐标*/
    public static float CenterY(RectangularShape sprite){
    	return (BubbleGame.CAMERA_HEIGHT-sprite.getHeight())/2;
    }
    
    /**添加广告**/
    public static void addAd(Scene scene){
    	Sprite adSprite=SpriteFactory.createSprite(BubbleGame.adTextureRegion);
    	// Sets the sprite's left edge at 0 and its bottom flush with the bottom of the camera.
    	adSprite.setPosition(0, BubbleGame.CAMERA_HEIGHT-adSprite.getHeight());
    	scene.attachChild(adSprite);
    }
    
    /** 插入行**/
    public static boolean needAddLine(int shootedBallcount) {
		boolean needAdd = true;
		if (shootedBallcount <= 125) {
			if (shootedBallcount % 25 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 245) {
			if ((shootedBallcount - 125) % 24 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 360) {
			if ((shootedBallcount - 245) % 23 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 470) {
			if ((shootedBallcount - 360) % 22 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 575) {
			if ((shootedBallcount - 470) % 21 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 675) {
			if ((shootedBallcount - 575) % 20 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 770) {
			if ((shootedBallcount - 675) % 19 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 860) {
			if ((shootedBallcount - 770) % 18 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 945) {
			if ((shootedBallcount - 860) % 17 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1025) {
			if ((shootedBallcount - 945) % 16 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1100) {
			if ((shootedBallcount - 1025) % 15 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1170) {
			if ((shootedBallcount - 1100) % 14 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1235) {
			if ((shootedBallcount - 1170) % 13 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1295) {
			if ((shootedBallcount - 1235) % 12 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1350) {
			if ((shootedBallcount - 1295) % 11 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1400) {
			if ((shootedBallcount - 1350) % 10 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1445) {
			if ((shootedBallcount - 1400) % 9 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1485) {
			if ((shootedBallcount - 1445) % 8 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1520) {
			if ((shootedBallcount - 1485) % 7 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else if (shootedBallcount <= 1550) {
			if ((shootedBallcount - 1520) % 6 != 0 || shootedBallcount <= 0)
				needAdd = false;
		} else {
			if ((shootedBallcount - 1550) % 5 != 0 || shootedBallcount <= 0)
				needAdd = false;
		}
		return needAdd;
	}

    /**是否显示技巧提示**/
    public static boolean isShowTips(int level,BubbleGame game){
    	// The shared instance is bound to the first context ever passed to getInstance.
    	SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(game);
		boolean isShow = false;
		boolean showData = true;
		// Only levels 1, 5, 11, 21 and 31 have a saved flag. For any other level showData stays
		// true, so the method returns false.
		switch (level) {
		case 1:
			showData = sharePreferenceUtil.getBoolean(AndEnvirment.PREFERENCE_1,false);
            break;
		case 5:
			showData = sharePreferenceUtil.getBoolean(AndEnvirment.PREFERENCE_5,false);
			break;
		case 11:
			showData = sharePreferenceUtil.getBoolean(AndEnvirment.PREFERENCE_11,false);
			break;
		case 21:
			showData = sharePreferenceUtil.getBoolean(AndEnvirment.PREFERENCE_21,false);
			break;
		case 31:
			showData = sharePreferenceUtil.getBoolean(AndEnvirment.PREFERENCE_31,false);
			break;
		 default:
		break;
		}
		// The tip shows while the level's flag is false or has never been saved, because false is
		// also the default.
		isShow = (!showData) ? true : false;
		return isShow;
    }
}
