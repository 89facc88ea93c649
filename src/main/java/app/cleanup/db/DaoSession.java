/*
 * Holds one DAO per cleanup entity for a single greenDAO session. Each DAO gets its own copy of
 * the master's config, with an identity scope of the requested type, so sessions do not share
 * cached entities. The DAOs are also registered against their entity classes. That registration is
 * what lets queryBuilder(AppCleanPath.class) work, even though only three DAOs have getters.
 */
package app.cleanup.db;

import com.sylatec.greendao.AppCleanPathDao;
import com.sylatec.greendao.UnstalledRubbishPathDao;
import com.sylatec.greendao.UselessApkPathDao;
import com.sylatec.greendao.WeChatCleanPathDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig appCleanPathDaoConfig;
    public final DaoConfig unstalledRubbishPathDaoConfig;
    public final DaoConfig uselessApkPathDaoConfig;
    public final DaoConfig weChatCleanPathDaoConfig;

    public final AppCleanPathDao appCleanPathDao;
    public final UnstalledRubbishPathDao unstalledRubbishPathDao;
    public final UselessApkPathDao uselessApkPathDao;
    public final WeChatCleanPathDao weChatCleanPathDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must contain every DAO class registered in DaoMaster's constructor; a missing
        // entry makes get return null and clone throw. Cloning keeps initIdentityScope from
        // changing the master's shared config.
        appCleanPathDaoConfig = daoConfigMap.get(AppCleanPathDao.class).clone();
        appCleanPathDaoConfig.initIdentityScope(type);

        unstalledRubbishPathDaoConfig = daoConfigMap.get(UnstalledRubbishPathDao.class).clone();
        unstalledRubbishPathDaoConfig.initIdentityScope(type);

        uselessApkPathDaoConfig = daoConfigMap.get(UselessApkPathDao.class).clone();
        uselessApkPathDaoConfig.initIdentityScope(type);

        weChatCleanPathDaoConfig = daoConfigMap.get(WeChatCleanPathDao.class).clone();
        weChatCleanPathDaoConfig.initIdentityScope(type);

        appCleanPathDao = new AppCleanPathDao(appCleanPathDaoConfig, this);
        unstalledRubbishPathDao = new UnstalledRubbishPathDao(unstalledRubbishPathDaoConfig, this);
        uselessApkPathDao = new UselessApkPathDao(uselessApkPathDaoConfig, this);
        weChatCleanPathDao = new WeChatCleanPathDao(weChatCleanPathDaoConfig, this);

        // Maps each entity class to its DAO for the session's class-based methods such as
        // queryBuilder and loadAll.
        registerDao(AppCleanPath.class, appCleanPathDao);
        registerDao(UnstalledRubbishPath.class, unstalledRubbishPathDao);
        registerDao(UselessApkPath.class, uselessApkPathDao);
        registerDao(WeChatCleanPath.class, weChatCleanPathDao);
    }

    public UnstalledRubbishPathDao getUnstalledRubbishPathDao() {
        return unstalledRubbishPathDao;
    }

    public UselessApkPathDao getUselessApkPathDao() {
        return uselessApkPathDao;
    }

    public WeChatCleanPathDao getWeChatCleanPathDao() {
        return weChatCleanPathDao;
    }
}
