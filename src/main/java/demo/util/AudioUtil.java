/*
 * Plays the game's sounds and music, which live in static fields of BubbleGame, but only while
 * AndEnvirment's sound or music flag is on. The two switch methods flip a flag and save it through
 * SharePreferenceUtil. Only the music switch also pauses or resumes the playing track.
 */
package demo.util;

import demo.one.scene.BubbleGame;

public class AudioUtil {

	/** 播放点击音乐*/
	public static void playClickSound() {
		if (AndEnvirment.sound) {
			BubbleGame.clickSound.play();
		}
	}

	/** 播放背景音乐*/
	public static void playBgMusic() {
		if (AndEnvirment.music) {
			BubbleGame.mainBgMusic.play();
		}
	}


	/** 射球音乐*/
	public static void playShootSound() {
		if (AndEnvirment.sound) {
			BubbleGame.shootSound.play();
		}
	}

	public static void playSuccessStarBoomSound() {
		if (AndEnvirment.sound) {
			BubbleGame.successstarSound.play();
		}
	}


	public static void playBubbleStickSound() {
		if (AndEnvirment.sound) {
			BubbleGame.bubbleStickSound.play();
		}
	}

	public static void playBubbleDestorySound() {
		if (AndEnvirment.sound) {
			BubbleGame.bubbleDestorySound.play();
		}
	}

	public static void playHurrySound() {
		if (AndEnvirment.sound) {
			BubbleGame.hurrySound.play();
		}
	}

	public static void switchMusic(BubbleGame game) {
		if (AndEnvirment.music) {
			AndEnvirment.music = false;
			SharePreferenceUtil.getInstance(game).saveBoolean(AndEnvirment.PREFERENCE_MUSIC, AndEnvirment.music);
			// Pauses rather than stops, so turning music back on resumes the same track.
			BubbleGame.mainBgMusic.pause();
		} else {
			AndEnvirment.music = true;
			SharePreferenceUtil.getInstance(game).saveBoolean(AndEnvirment.PREFERENCE_MUSIC,
					AndEnvirment.music);
			BubbleGame.mainBgMusic.play();
		}
	}

	/**
	 * Only the flag is flipped and saved. A sound that is already playing is not stopped.
	 */
	public static void switchSound(BubbleGame game) {
		if (AndEnvirment.sound) {
			AndEnvirment.sound = false;
		} else {
			AndEnvirment.sound = true;
		}
		SharePreferenceUtil.getInstance(game).saveBoolean(
				AndEnvirment.PREFERENCE_SOUND, AndEnvirment.sound);
	}

	/**
	 * Gated on the sound flag, like the play methods.
	 */
	public static void pauseHurryupSound() {
		if (AndEnvirment.sound) {
			BubbleGame.hurrySound.pause();
		}
	}

	public static void playBombSound(){
		if (AndEnvirment.sound){
			BubbleGame.bombSound.play();
		}
	}
	public static void playFireSound() {
		if (AndEnvirment.sound){
			BubbleGame.fireSound.play();
		}
	}
}
