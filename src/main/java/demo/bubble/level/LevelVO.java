/*
 * Mutable holder for one stored level row, as filled by DBHelper's queries.
 */
package demo.bubble.level;

public class LevelVO {

    public int id;

    public int bestScroe;

    public int lastScroe;

    public boolean lock;

    public int starttype;

    public int level;
}
