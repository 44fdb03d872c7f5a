/*
 * Factory contract for the game's screens: each method returns a new MTScene for the menu, level
 * play, prop play, chapters, help, results, unlimited mode or normal mode.
 */
package demo.core;

import demo.one.scene.MTScene;

public interface IGameState {

	//初始菜单
	MTScene newMenuScene();
	
	//进入游戏
	MTScene newGameScene(int level,int mode);
	
	//进入道具游戏
	MTScene newPropGameScene(int level,int mode);
	
	//进入闯关
	MTScene newChapterScene();
	
	//进入帮助
	MTScene newHelpScene();
	
	//游戏失败
	MTScene newFailScene(int level,int score,int mode);
	
	//游戏成功
	MTScene newSuccessScene(int level,int score,int mode);

    // 无限模式
    MTScene newUnlimiteGameScene();

    //普通游戏
    MTScene newNormalScene(int version);
}
