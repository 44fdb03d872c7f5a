/*
 * Exercises the shared score database. Version 1 rows serve the normal levels and version 2 rows
 * the prop levels. Tests cover best and last scores, stars measured against SuccessScene's static
 * thresholds, unlocking of the next level, IllegalStateException for unknown versions, and an
 * emptied info table. Rows are read back with getLevelInfoByVersion and matched by level number.
 * Duplicate rows are treated as failures.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import demo.bubble.level.LevelVO;
import demo.core.DBHelper;
import demo.one.scene.SuccessScene;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** Rules of the score database. The second test empties the info table, so it runs last. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DBHelperTest {
	@Test
	public void a_scoreKeepsTheBestGivesStarsAndOpensTheNextLevelOnce() {
		DBHelper db = DBHelper.getInstance(new Player().game);
		// The thresholds a version 1 SuccessScene sets.
		SuccessScene.START_2 = 1 * 7000;
		SuccessScene.START_3 = 1 * 10000;

		// A score of 0 still opens level 2, with no stars.
		db.updateScore(0, 1, 1);
		assertRow(db, 1, 0, 0, 0);
		assertRow(db, 2, 0, 0, 0); // opened unlocked, no score
		// Exactly 7000 earns one star and 7001 earns two; likewise 10000 keeps two and 10001 earns
		// three, so each threshold must be passed, not just met.
		db.updateScore(7000, 1, 1);
		assertRow(db, 1, 7000, 7000, 1);
		// Gives level 2 a score while level 1 still has updates ahead, to show that later updates
		// to level 1 leave it alone.
		db.updateScore(500, 2, 1);
		db.updateScore(7001, 1, 1);
		assertRow(db, 1, 7001, 7001, 2);
		db.updateScore(10000, 1, 1);
		assertRow(db, 1, 10000, 10000, 2);
		db.updateScore(10001, 1, 1);
		assertRow(db, 1, 10001, 10001, 3);
		db.updateScore(1, 1, 1); // lower: only the last score changes
		assertRow(db, 1, 10001, 1, 3);
		assertRow(db, 2, 500, 500, 1); // the open level 2 was left as it was, in one row
		assertRow(db, 3, 0, 0, 0);

		// Scoring levels 99 and 100 opens up to 100, and no row for level 101 is ever made.
		db.updateScore(1, 99, 1);
		db.updateScore(1, 100, 1);
		assertEquals(100, db.getMaxReachableLevel());
		assertNull(row(db, 101));
	}

	@Test
	public void b_propTableIsAddedOnceOtherVersionsThrowAndAnEmptyTableHasNoMaxLevel() {
		DBHelper db = DBHelper.getInstance(new Player().game);
		// Running the check a second time must still leave exactly one version 2 row.
		db.check(); // the start ran it already
		assertEquals(1, db.getLevelInfoByVersion(2).size());
		LevelVO first = db.getLevelInfoByVersion(2).get(0);
		assertEquals(1, first.level);
		assertFalse(first.lock);
		assertEquals(1, db.getMaxReachableLevel(2));

		// Versions 0 and 3 lie on either side of the two valid ones.
		for (int version : new int[] { 0, 3 }) {
			assertThrows(IllegalStateException.class, () -> db.updateScore(100, 1, version));
			assertThrows(IllegalStateException.class, () -> db.getMaxReachableLevel(version));
			assertThrows(IllegalStateException.class, () -> db.getBestScoreByLevel(1, version));
		}

		// With every info row deleted, the max level lookup throws whether or not a version is
		// given.
		db.getWritableDatabase().delete(DBHelper.Info.TABLE_NAME, null, null);
		assertThrows(IllegalStateException.class, () -> db.getMaxReachableLevel());
		assertThrows(IllegalStateException.class, () -> db.getMaxReachableLevel(1));
	}

	private static LevelVO row(DBHelper db, int level) {
		LevelVO found = null;
		for (LevelVO vo : db.getLevelInfoByVersion(1)) {
			if (vo.level == level) {
				// A second row for the same level fails here, so updates must change rows in
				// place.
				assertNull("two rows for level " + level, found);
				found = vo;
			}
		}
		return found;
	}

	private static void assertRow(DBHelper db, int level, int best, int last, int stars) {
		LevelVO vo = row(db, level);
		String at = "level " + level;
		assertEquals(at, best, vo.bestScroe);
		assertEquals(at, last, vo.lastScroe);
		assertEquals(at, stars, vo.starttype);
		assertFalse(at, vo.lock);
		// The single-level lookup must agree with the best score held in the row.
		assertEquals(at, best, db.getBestScoreByLevel(level, 1));
	}
}
