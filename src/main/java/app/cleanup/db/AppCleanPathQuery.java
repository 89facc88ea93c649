/*
 * Looks up AppCleanPath rows for one package through the application's shared DaoSession.
 */
package app.cleanup.db;

import com.sylatec.CleanMonsterApplication;
import com.sylatec.greendao.AppCleanPathDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class AppCleanPathQuery {
    public static List<AppCleanPath> findAppCleanPaths(CleanMonsterApplication app, String packageName) {
        DaoSession daoSession = app.getDaoHolder().getDaoSession();
        // queryBuilder finds AppCleanPathDao through the class registration done in DaoSession,
        // since the session has no getter for that DAO.
        QueryBuilder<AppCleanPath> qb = daoSession.queryBuilder(AppCleanPath.class);
        qb.where(AppCleanPathDao.Properties.packageName.eq(packageName));
        return qb.list();
    }
}
