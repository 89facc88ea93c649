/*
 * Returns every row from its DAO through the application's shared DaoSession, with no filter.
 */
package app.cleanup.db;

import com.sylatec.CleanMonsterApplication;

import java.util.List;

public class WeChatCleanQuery {
    public static List<WeChatCleanPath> loadAllWeChatCleanPaths(CleanMonsterApplication app) {
        DaoSession daoSession = app.getDaoHolder().getDaoSession();

        return daoSession.getWeChatCleanPathDao().loadAll();
    }
}
