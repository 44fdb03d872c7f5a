package demo.bubble.level;

import demo.entity.Map;
import demo.one.scene.MTGameScene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * Boards as rows of cell characters, row 0 the top row: '0' empty, '1' to '8' the colours, '9'
 * the lamp, 'b' to 'g' the props. Even rows hold 9 cells and odd rows 8.
 */
public class LevelManager {
	/** Rows of the endless mode's starting board, well above the dead line. */
	private static final int RANDOM_ROW_COUNT = 5;

	/**
	 * Reads level number level (1 to 100) from the asset filePath, where each level is a block of
	 * lines, one line a row, and blocks are apart by an empty line.
	 */
	public static char[][] getLevel(int level, MTGameScene scene, String filePath) {
		Vector<char[]> rows = new Vector<char[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(scene.game.getAssets().open(filePath)));
			int current = 1;
			String line;
			while ((line = reader.readLine()) != null && current <= level) {
				line = line.trim();
				if (line.length() == 0) {
					current++;
				} else if (current == level) {
					rows.add(line.toCharArray());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows.toArray(new char[rows.size()][]);
	}

	/** 无限模式的随机关卡: a few full rows of random plain colours. */
	public static char[][] getRandomLevel() {
		Random random = new Random();
		char[][] rows = new char[RANDOM_ROW_COUNT][];
		for (int i = 0; i < RANDOM_ROW_COUNT; i++) {
			rows[i] = new char[i % 2 == 0 ? Map.MAX_ROW_COUNT : Map.MIN_ROW_COUNT];
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = (char) ('1' + random.nextInt(8));
			}
		}
		return rows;
	}
}
