/*
 * Provides the game's score storage in a SQLite file named scroe.db. getInstance creates one
 * shared helper. Its constructor first copies the prepackaged database from assets when no file
 * exists, then opens it writable. onCreate and onUpgrade are empty, so the schema comes only from
 * that file or from check. Per-level rows live in table info for the normal mode and in propinfo
 * for the prop mode, chosen by an AndEnvirment version constant. Reads turn rows into LevelVO
 * objects or single numbers, and updateScore records a finished level and adds the next level's
 * row.
 */
package demo.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import demo.bubble.level.LevelVO;
import demo.one.scene.SuccessScene;
import demo.util.AndEnvirment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 数据库操作类
 *
 */
public class DBHelper extends SQLiteOpenHelper
{
    private static final String TAG = "DBHelper";

    public static final String DB_NAME = "scroe.db";
    public static final int DB_VERSION_CODE = 1;

    private static DBHelper mDbHelper;// 单例

    private Context context;



    /**
     * Leaves context and mDB unset, so the query methods only work on the instance built by
     * getInstance.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Opened once by the private constructor and shared by every query and write.
     */
    private SQLiteDatabase mDB;

    /**
     * 数据库文件不存在时从assets中复制
     * @param context
     */
    private DBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION_CODE);
        this.context = context;
        // Must run before getWritableDatabase. Opening first would create an empty file with no
        // tables, and that file's existence would then stop the asset copy from ever happening.
        makeSureDbExist();
        mDB = getWritableDatabase();


    }

    /**
     * Creates the helper on the first call and keeps it; later calls return the same instance and
     * ignore their context argument.
     */
    public static DBHelper getInstance(Context context)
    {
        if (mDbHelper == null)
        {
            mDbHelper = new DBHelper(context);
        }
        return mDbHelper;
    }

    private void makeSureDbExist()
    {
        File f = context.getDatabasePath(DB_NAME);
        // Creates the databases directory first so that FileOutputStream can create the file
        // inside it.
        f.getParentFile().mkdirs();
        final boolean exist = f.exists();
        try
        {
            if (!exist)
            {
                InputStream is = context.getAssets().open(DB_NAME);
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buf = new byte[4096];
                int len = 0;
                while ((len = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            }
        } catch (IOException e)
        {
            // A failed copy is only printed, and the constructor still goes on to open the path.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * 获取所有关卡状态信息
     */
    public Vector<LevelVO> getAllLevelInfo()
    {
        // Reads info only, ordered by id; each row becomes a LevelVO, with lock true only when the
        // column holds exactly 1. A failing query is printed and the rows read so far are
        // returned, so the result is never null but may be empty.
        String sql = "select * from " + Info.TABLE_NAME + " order by " + Info.ID;
        Cursor cur = null;
        Vector<LevelVO> data = new Vector<LevelVO>();
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    LevelVO item = new LevelVO();
                    item.id = cur.getInt(cur.getColumnIndexOrThrow(Info.ID));
                    item.bestScroe = cur.getInt(cur.getColumnIndexOrThrow(Info.BESTSCROE));
                    item.lastScroe = cur.getInt(cur.getColumnIndexOrThrow(Info.LASTSCROE));
                    item.lock = cur.getInt(cur.getColumnIndexOrThrow(Info.LOCKED)) == 1 ? true : false;
                    item.starttype = cur.getInt(cur.getColumnIndexOrThrow(Info.START));
                    item.level = cur.getInt(cur.getColumnIndexOrThrow(Info.LEVEL));

                    data.add(item);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        return data;
    }

    /**
     * 根据关卡号更新分数
     */
    public void updateScore(int score, int currentLevel,int version)
    {
        String tableName = "";
        // Only NORMAL_VERSION and PROP_VERSION are accepted; any other value throws before the
        // database is touched.
        if(version == AndEnvirment.NORMAL_VERSION){
            tableName = Info.TABLE_NAME;
        }else if(version == AndEnvirment.PROP_VERSION){
            tableName = PropInfo.TABLE_NAME;
        }else{
            throw new IllegalStateException("version error!!!!");
        }

        // Stays -1 when the level has no row, so any score from 0 upward counts as a new best.
        int preBest = -1;
        String sql = "select * from  " + tableName + "  where level = " + currentLevel;
        Cursor cur = null;
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    // Column names come from Info for both tables, which works because PropInfo
                    // uses the same strings.
                    preBest = cur.getInt(cur.getColumnIndexOrThrow(Info.BESTSCROE));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }

        ContentValues values = new ContentValues();
        // The star value is recomputed only when the best score improves. Example: with preBest
        // 1200, a score of 900 updates lastscroe only, while a score of 1500 also writes bestscroe
        // 1500 and its star count.
        if (preBest < score)
        {
            values.put(Info.BESTSCROE, score);

            int start = 0;
            // Each band includes its upper edge: a score equal to SuccessScene.START_2 gets 1
            // star, and one equal to START_3 gets 2.
            if (score <= 0)
            {
                start = 0;
            } else if (score <= SuccessScene.START_2)
            {
                start = 1;
            } else if (score <= SuccessScene.START_3)
            {
                start = 2;
            } else
            {
                start = 3;
            }
            values.put(Info.START, start);
        }
        values.put(Info.LASTSCROE, score); // 最后成绩
        // Matches on level, not id; if the level has no row, nothing is updated.
        mDB.update(tableName, values, Info.LEVEL + "  = " + currentLevel, null);// 根据关卡号码更新

        // 允许的最大关卡数量100
        if (currentLevel + 1 <= 100)
        {
            int maxReachableLevel = -1;
            sql = "select * from  " + tableName + "  where  level  = " + (currentLevel + 1);
            try
            {
                // The same cursor variable is reused; the first cursor was already closed by the
                // earlier finally block.
                cur = mDB.rawQuery(sql, null);
                if (cur != null)
                {
                    while (cur.moveToNext())
                    {
                        maxReachableLevel = cur.getInt(cur.getColumnIndexOrThrow(Info.LEVEL));
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }finally {
                if(cur != null){
                    cur.close();
                }
            }
            if (maxReachableLevel < 0)
            {
                // 下一关没有记录则增加一条
                values = new ContentValues();
                values.put(Info.BESTSCROE, 0);
                values.put(Info.LASTSCROE, 0);
                values.put(Info.LEVEL, currentLevel + 1);
                values.put(Info.LOCKED, 0);
                values.put(Info.START, 0);
                mDB.insert(tableName, null, values);
            }
        }
    }



    /**
     * 获取最大有效关卡索引
     */
    public int getMaxReachableLevel()
    {
        // Always queries info; the version overload covers propinfo. max(level) is aliased l. A
        // failed query leaves -1, and any result of 0 or less throws IllegalStateException.
        String sql = "select max(" + Info.LEVEL + ") l from " + Info.TABLE_NAME + ";";
        Cursor cur = null;
        int maxReachableLevel = -1;
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    maxReachableLevel = cur.getInt(cur.getColumnIndexOrThrow("l"));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        if (maxReachableLevel <= 0)
        {
            throw new IllegalStateException("maxLevel <= 0!!");
        }
        return maxReachableLevel;
    }

    public int getMaxReachableLevel(int version)
    {
        String tableName = "";
        if(version == AndEnvirment.NORMAL_VERSION){
            tableName = Info.TABLE_NAME;
        }else if(version == AndEnvirment.PROP_VERSION){
            tableName = PropInfo.TABLE_NAME;
        }else{
            throw new IllegalStateException("version error!!!!");
        }

        // Same as the no-argument form, but on the table picked by version. If propinfo is
        // missing, the query fails, -1 remains and the method throws, so check has to run before
        // the prop mode uses this.
        String sql = "select max(" + Info.LEVEL + ") l from  " + tableName + " ;";
        Cursor cur = null;
        int maxReachableLevel = -1;
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    maxReachableLevel = cur.getInt(cur.getColumnIndexOrThrow("l"));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        if (maxReachableLevel <= 0)
        {
            throw new IllegalStateException("maxLevel <= 0!!");
        }
        return maxReachableLevel;
    }

    /**
     * 根据关卡号获取最高分
     */
    public int getBestScoreByLevel(int level, int version)
    {
        String tableName = "";
        if(version == AndEnvirment.NORMAL_VERSION){
            tableName = Info.TABLE_NAME;
        }else if(version == AndEnvirment.PROP_VERSION){
            tableName = PropInfo.TABLE_NAME;
        }else{
            throw new IllegalStateException("version error!!!!");
        }

        // Defaults to 0 when the level has no row; with several matching rows, the last one read
        // wins.
        int bestScore = 0;
        String sql = "select " + Info.BESTSCROE + " from  " + tableName + "  where level = " + level;
        Cursor cur = null;
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    bestScore = cur.getInt(cur.getColumnIndexOrThrow(Info.BESTSCROE));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        return bestScore;
    }

    /**
     * 关卡信息
     */
    public static class Info
    {
        public static final String TABLE_NAME = "info";
        public static final String ID = "id";
        public static final String LEVEL = "level";
        public static final String LASTSCROE = "lastscroe";
        public static final String BESTSCROE = "bestscroe";
        public static final String LOCKED = "locked";
        public static final String START = "start";
    }

    /**
     * 道具模式关卡信息
     */
    public static class PropInfo
    {
        public static final String TABLE_NAME = "propinfo";
        public static final String ID = "id";
        public static final String LEVEL = "level";
        public static final String LASTSCROE = "lastscroe";
        public static final String BESTSCROE = "bestscroe";
        public static final String LOCKED = "locked";
        public static final String START = "start";
    }

    /**
     * 根据版本拿到相关模式的关卡数据
     */
    public Vector<LevelVO> getLevelInfoByVersion(int version)
    {
        // Unlike the score methods, an unknown version returns null here instead of throwing, so
        // callers must handle null.
        if (version == AndEnvirment.NORMAL_VERSION)
        {
            return getAllLevelInfo();
        } else if (version == AndEnvirment.PROP_VERSION)
        {
            return getPropAllLevel();
        }

        return null;
    }

    private Vector<LevelVO> getPropAllLevel()
    {
        // Mirrors getAllLevelInfo for propinfo, including the empty result when the query fails.
        String sql = "select * from " + PropInfo.TABLE_NAME + " order by " + PropInfo.ID;
        Cursor cur = null;
        Vector<LevelVO> data = new Vector<LevelVO>();
        try
        {
            cur = mDB.rawQuery(sql, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    LevelVO item = new LevelVO();
                    item.id = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.ID));
                    item.bestScroe = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.BESTSCROE));
                    item.lastScroe = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.LASTSCROE));
                    item.lock = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.LOCKED)) == 1 ? true : false;
                    item.starttype = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.START));
                    item.level = cur.getInt(cur.getColumnIndexOrThrow(PropInfo.LEVEL));

                    data.add(item);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        return data;
    }

    /**
     * 查看是否存在道具模式的数据表，不存在则创建并插入第一关
     */
    public void check() {
        // Looks the table up by name in sqlite_master; result stays empty when no row comes back
        // or the query fails.
        String s = "select name from sqlite_master where name= 'propinfo' ";
        Cursor cur = null;
        String result = "";
        try
        {
            cur = mDB.rawQuery(s, null);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    result = cur.getString(cur.getColumnIndexOrThrow("name"));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
            }
        }
        Log.e(TAG,"result = " + result);
        // Creates the table and a single unlocked level-1 row with zero scores and star 0. When
        // the table already exists, nothing is inserted, even if it has no rows.
        if(result == null || result.equals("")){
            // 创建数据表
            String sql = "CREATE TABLE IF NOT EXISTS propinfo (id integer PRIMARY KEY ,level integer,lastscroe integer,bestscroe integer,locked boolean,start integer)";
            mDB.execSQL(sql);

            ContentValues values = new ContentValues();
            values.put(Info.LASTSCROE, 0);
            values.put(Info.BESTSCROE, 0);
            values.put(Info.LEVEL, 1);
            values.put(Info.LOCKED, 0);
            values.put(Info.START, 0);
            mDB.insert(PropInfo.TABLE_NAME,null,values);
            Log.e(TAG,"看看执行了插入语句么!!!");
        }else{
            // 数据表已存在，直接返回
            Log.e(TAG,"应该直接返回啊");
        }
    }
}
