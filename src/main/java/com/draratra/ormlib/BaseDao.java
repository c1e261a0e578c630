/*
 * Gives each entity DAO lazy, shared access to one SQLite file. getDaoInstance keeps one DAO per
 * subclass, and the first read or write calls getDao, which opens or reuses the DbHelper for that
 * path and makes sure the entity's table exists. Every public method goes through getDao and turns
 * exceptions into a printed stack trace plus a fallback value: null, an empty list, 0, -1 or the
 * passed object.
 */
package com.draratra.ormlib;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ORMLite 数据访问基类, T 为表实体(int 主键)。
 * 同一数据库文件的 DAO 共用一个 helper, 表由 getDbClassS() 创建和升级;
 * 数据库在第一次读写时才打开(存储权限可能还没有)。出错时记录并返回空结果。
 */
public abstract class BaseDao<T> {

    static {
        // Runs once when the class loads, before any DAO can open a database, so String columns
        // use ArgStringType.
        DataPersisterManager.registerDataPersisters(new ArgStringType());
    }

    /**
     * One DAO per subclass, keyed by its class.
     */
    private static final Map<Class, BaseDao> daoInstances = new HashMap<>();
    /**
     * Keyed by dbPath, so DAOs naming the same file share one helper, and the version and table
     * list of whichever DAO opened it first are the ones used.
     */
    private static final Map<String, DbHelper> helpers = new HashMap<>();

    private final Context context;
    private final String dbPath;
    private final int version;
    private final Class<T> entityClass;
    private Dao<T, Integer> dao;

    protected BaseDao(Context context, String dbPath, int version) {
        // Keeps the application context, so an activity passed in is not held by the static DAO
        // map.
        this.context = context == null ? null : context.getApplicationContext();
        this.dbPath = dbPath;
        this.version = version;
        // The entity class is resolved once here from the subclass's generic declaration.
        this.entityClass = entityClass();
    }

    /**
     * 这个数据库文件里所有的表
     */
    protected abstract Class[] getDbClassS();

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; the subclass
     * needs a no-arg constructor, and a failure to create it is rethrown unchecked.
     */
    public static synchronized <D extends BaseDao> D getDaoInstance(Class<D> daoClass) {
        BaseDao dao = daoInstances.get(daoClass);
        if (dao == null) {
            try {
                dao = daoClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            daoInstances.put(daoClass, dao);
        }
        return daoClass.cast(dao);
    }

    @SuppressWarnings("unchecked")
    private Class<T> entityClass() {
        Type type = getClass().getGenericSuperclass();
        // Walks up until it reaches the BaseDao parameterization; for UserDao extends CommonDao
        // and CommonDao extends BaseDao<User>, it steps from CommonDao to BaseDao<User> and
        // returns User.
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseDao.class)
            type = ((Class) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Synchronized on this DAO for its own lazy field, while the helpers map is locked separately
     * because helpers are shared across DAO instances.
     */
    protected synchronized Dao<T, Integer> getDao() throws Exception {
        if (dao == null) {
            File parent = new File(dbPath).getParentFile();
            // Creates missing folders so SQLite can create the file at this path.
            if (parent != null) parent.mkdirs();
            DbHelper helper;
            synchronized (helpers) {
                helper = helpers.get(dbPath);
                if (helper == null) {
                    helper = new DbHelper(context, dbPath, version, getDbClassS());
                    helpers.put(dbPath, helper);
                }
            }
            Dao<T, Integer> created = helper.getDao(entityClass);
            // Creates the table even if the file already existed or the entity is missing from
            // getDbClassS(); dao is assigned only afterwards, so a failure here is retried on the
            // next call.
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), entityClass);
            dao = created;
        }
        return dao;
    }

    public T queryById(int id) {
        try {
            return getDao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<T> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<T> queryByWhere(QueryWhere queryWhere) {
        try {
            QueryBuilder<T, Integer> builder = getDao().queryBuilder();
            // Ordering is applied only when orderBy() is not null; ascending() is read only in
            // that case.
            if (queryWhere.orderBy() != null)
                builder.orderBy(queryWhere.orderBy(), queryWhere.ascending());
            queryWhere.where(builder.where());
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public long cloumCountByWhere(QueryWhere queryWhere) {
        try {
            QueryBuilder<T, Integer> builder = getDao().queryBuilder();
            // Makes the query a COUNT; a failure returns 0, the same as no matching rows.
            builder.setCountOf(true);
            queryWhere.where(builder.where());
            return builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int add(T data) {
        try {
            // Returns the number of rows created; -1 means the insert failed.
            return getDao().create(data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 主键已存在时不写入, 返回库里的那一行
     */
    public T addIfNotExists(T data) {
        try {
            return getDao().createIfNotExists(data);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the passed object is returned unchanged.
            return data;
        }
    }

    public int update(T data) {
        try {
            return getDao().update(data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 把 data 里所有非主键列写到符合条件的每一行
     */
    public int updateByWhere(T data, UpdataWhere updataWhere) {
        try {
            Dao<T, Integer> dao = getDao();
            UpdateBuilder<T, Integer> builder = dao.updateBuilder();
            // The cast reaches ORMLite's table info; id columns are skipped so the key is never
            // overwritten. For an entity with id, name and age, this sets name and age on each
            // matching row, including fields that are null.
            for (FieldType fieldType : ((BaseDaoImpl<T, Integer>) dao).getTableInfo().getFieldTypes()) {
                if (fieldType.isId() || fieldType.isGeneratedId()) continue;
                builder.updateColumnValue(fieldType.getColumnName(), fieldType.extractJavaFieldValue(data));
            }
            updataWhere.where(builder.where());
            return builder.update();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deleteByWhere(DeleteWhere deleteWhere) {
        try {
            DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
            deleteWhere.where(builder.where());
            return builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deleteAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            return getDao().deleteBuilder().delete();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
