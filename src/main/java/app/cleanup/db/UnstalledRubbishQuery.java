/*
 * Reads UnstalledRubbishPath rows from the application's shared DaoSession, either all of them or
 * only those for one package.
 */
package app.cleanup.db;

import com.sylatec.CleanMonsterApplication;
import com.sylatec.greendao.UnstalledRubbishPathDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class UnstalledRubbishQuery {
    public static List<UnstalledRubbishPath> loadAllUnstalledRubbish(CleanMonsterApplication app) {
        DaoSession daoSession = app.getDaoHolder().getDaoSession();

        // No filter is applied, so the cost grows with the size of the table.
        return daoSession.getUnstalledRubbishPathDao().loadAll();
    }

    public static List<UnstalledRubbishPath> findUnstalledRubbish(CleanMonsterApplication app, String pkgName) {
        DaoSession daoSession = app.getDaoHolder().getDaoSession();
        QueryBuilder<UnstalledRubbishPath> qb = daoSession.queryBuilder(UnstalledRubbishPath.class);
        // Filters on the DAO's pkgName property; a package with no rows gives an empty list.
        qb.where(UnstalledRubbishPathDao.Properties.pkgName.eq(pkgName));

        return qb.list();
    }
}
