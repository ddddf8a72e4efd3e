/*
 * Room implementation of the database behind two tables, PartieConfigurationEntity and
 * PartieEntity. createOpenHelper wraps a delegate that creates, drops, opens and validates the
 * schema in a RoomOpenHelper, and passes it to the SQLite helper factory from the configuration.
 * The two DAO accessors each create their implementation at most once, sharing this database
 * instance. createInvalidationTracker names the same two tables so change tracking covers them. No
 * auto-migrations exist, and the required type converters are collected from each DAO
 * implementation.
 */
package ca.nordetia.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.PartieConfigurationDao;
import dao.PartieConfigurationDao_Impl;
import dao.PartieDao;
import dao.PartieDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PartiesDatabase_Impl extends PartiesDatabase {
  /**
   * Volatile, so the unlocked read in the accessor sees a DAO only after it is fully constructed.
   * The same applies to partieDao.
   */
  private volatile PartieConfigurationDao partieConfigurationDao;

  private volatile PartieDao partieDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 1 is the schema version, as @Database declares. The first string after the delegate must
    // equal the identity_hash written in createAllTables. Changing a table means updating both strings' uses, the CREATE
    // statement and onValidateSchema together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must match the expectations built in
        // onValidateSchema, or opening fails validation. The primary key is the TEXT id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PartieConfigurationEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `afficherCartesRestantes` INTEGER NOT NULL, `frimes` INTEGER NOT NULL, `joueurs` INTEGER NOT NULL, `limite` INTEGER NOT NULL, `penalite` INTEGER NOT NULL, `niveau` INTEGER NOT NULL, `ouverture` INTEGER NOT NULL, `reglement` INTEGER NOT NULL, `joueurHumain` TEXT NOT NULL, `joueurNoms` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // configId is a plain TEXT column with no foreign key constraint, which matches the empty
        // foreign-key set in validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PartieEntity` (`id` TEXT NOT NULL, `configId` TEXT NOT NULL, `name` TEXT NOT NULL, `commence` INTEGER NOT NULL, `restant` INTEGER NOT NULL, `tourAqui` INTEGER NOT NULL, `joueur` TEXT NOT NULL, `icones` TEXT NOT NULL, `ouverte` TEXT NOT NULL, `paquet` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema's identity hash. INSERT OR REPLACE keeps that single row
        // current.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bd4a8c4413c5f0f00ed02c473f1df13')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped. Registered callbacks learn of the destructive
        // migration after both are gone.
        db.execSQL("DROP TABLE IF EXISTS `PartieConfigurationEntity`");
        db.execSQL("DROP TABLE IF EXISTS `PartieEntity`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // The tables already exist at this point via createAllTables. Only user callbacks run
        // here.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored before the invalidation tracker is initialized on it, and both
        // happen before user callbacks. Callbacks therefore run against a fully set-up database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS content-sync triggers after a migration. Neither table here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, type affinity, not-null, primary-key position (1 for id, 0
        // for the rest), default value (none) and origin (1, from the entity).
        final HashMap<String, TableInfo.Column> _columnsPartieConfigurationEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsPartieConfigurationEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPartieConfigurationEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("afficherCartesRestantes", new TableInfo.Column("afficherCartesRestantes", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("frimes", new TableInfo.Column("frimes", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("joueurs", new TableInfo.Column("joueurs", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("limite", new TableInfo.Column("limite", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("penalite", new TableInfo.Column("penalite", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("niveau", new TableInfo.Column("niveau", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("ouverture", new TableInfo.Column("ouverture", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("reglement", new TableInfo.Column("reglement", "INTEGER", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("joueurHumain", new TableInfo.Column("joueurHumain", "TEXT", true, 0, null, 1));
        _columnsPartieConfigurationEntity.put("joueurNoms", new TableInfo.Column("joueurNoms", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartieConfigurationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartieConfigurationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartieConfigurationEntity = new TableInfo("PartieConfigurationEntity", _columnsPartieConfigurationEntity, _foreignKeysPartieConfigurationEntity, _indicesPartieConfigurationEntity);
        // TableInfo.read takes the schema actually on disk. equals compares columns, foreign keys
        // and indices, so any extra, missing or retyped column fails here. The message shows
        // expected and found side by side.
        final TableInfo _existingPartieConfigurationEntity = TableInfo.read(db, "PartieConfigurationEntity");
        if (!_infoPartieConfigurationEntity.equals(_existingPartieConfigurationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PartieConfigurationEntity(ca.nordetia.room.PartieConfigurationEntity).\n"
                  + " Expected:\n" + _infoPartieConfigurationEntity + "\n"
                  + " Found:\n" + _existingPartieConfigurationEntity);
        }
        // PartieEntity is checked only if the first table passed. The first mismatch found is the
        // one reported.
        final HashMap<String, TableInfo.Column> _columnsPartieEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsPartieEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPartieEntity.put("configId", new TableInfo.Column("configId", "TEXT", true, 0, null, 1));
        _columnsPartieEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPartieEntity.put("commence", new TableInfo.Column("commence", "INTEGER", true, 0, null, 1));
        _columnsPartieEntity.put("restant", new TableInfo.Column("restant", "INTEGER", true, 0, null, 1));
        _columnsPartieEntity.put("tourAqui", new TableInfo.Column("tourAqui", "INTEGER", true, 0, null, 1));
        _columnsPartieEntity.put("joueur", new TableInfo.Column("joueur", "TEXT", true, 0, null, 1));
        _columnsPartieEntity.put("icones", new TableInfo.Column("icones", "TEXT", true, 0, null, 1));
        _columnsPartieEntity.put("ouverte", new TableInfo.Column("ouverte", "TEXT", true, 0, null, 1));
        _columnsPartieEntity.put("paquet", new TableInfo.Column("paquet", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartieEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartieEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartieEntity = new TableInfo("PartieEntity", _columnsPartieEntity, _foreignKeysPartieEntity, _indicesPartieEntity);
        final TableInfo _existingPartieEntity = TableInfo.read(db, "PartieEntity");
        if (!_infoPartieEntity.equals(_existingPartieEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PartieEntity(ca.nordetia.room.PartieEntity).\n"
                  + " Expected:\n" + _infoPartieEntity + "\n"
                  + " Found:\n" + _existingPartieEntity);
        }
        // Both tables matched, so the schema is accepted with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7bd4a8c4413c5f0f00ed02c473f1df13", "9062574df7b0cdcf6538a4577d953aa1");
    // The database name comes from the configuration, and the RoomOpenHelper acts as the SQLite
    // open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public PartieConfigurationDao partieConfigurationDao() {
    // The fast path reads without locking. The second null check inside the lock stops two threads
    // that both saw null from building two DAOs: the first one creates it, the second returns the
    // same instance.
    if (partieConfigurationDao != null) {
      return partieConfigurationDao;
    } else {
      synchronized(this) {
        if(partieConfigurationDao == null) {
          partieConfigurationDao = new PartieConfigurationDao_Impl(this);
        }
        return partieConfigurationDao;
      }
    }
  }

  @Override
  public PartieDao partieDao() {
    if (partieDao != null) {
      return partieDao;
    } else {
      // The same double-checked creation as partieConfigurationDao, locking on this database.
      synchronized(this) {
        if(partieDao == null) {
          partieDao = new PartieDao_Impl(this);
        }
        return partieDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only the two named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PartieConfigurationEntity","PartieEntity");
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list, so schema changes rely on manual migrations or fallback behaviour configured
    // elsewhere.
    return Arrays.<Migration>asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is keyed to the converter classes its implementation reports, so the
    // database can check them against the converters it was given.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PartieConfigurationDao.class, PartieConfigurationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PartieDao.class, PartieDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
