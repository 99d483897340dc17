/*
 * Supplies the concrete Room database. Its open delegate creates, drops and validates the
 * episode_playback table, and the other overrides configure invalidation tracking, clearing,
 * converters and auto migrations. Room calls these while opening. The delegate's identity hash is
 * written into room_master_table on creation and compared on later opens to detect a schema
 * mismatch. One DAO instance exists per database; it is created on first request and bound to this
 * database, so its flows share this database's invalidation tracker.
 */
package com.obmebex.selvolix.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal class PodcastPlaybackDatabase_Impl : PodcastPlaybackDatabase() {
    /**
     * Lazy, so the DAO is built once on first access and reused by every later episodePlaybackDao
     * call.
     */
    private val _episodePlaybackDao: Lazy<EpisodePlaybackDao> =
        lazy {
            EpisodePlaybackDao_Impl(this)
        }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate =
            object : RoomOpenDelegate(2, "3feb72c6086f2bc7407774929cd5c9e8", "5fbca207f03d6de35a0b53246b2a5bc8") {
                public override fun createAllTables(connection: SQLiteConnection) {
                    // Column types and NOT NULL flags here must agree with onValidateSchema, since
                    // that check compares the expected layout against the live table.
                    connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS `episode_playback` (`episodeId` INTEGER NOT NULL, `progressPercent` INTEGER NOT NULL, `positionMs` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))",
                    )
                    connection.execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                    )
                    // INSERT OR REPLACE keeps a single identity row even if creation runs again.
                    connection.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3feb72c6086f2bc7407774929cd5c9e8')",
                    )
                }

                public override fun dropAllTables(connection: SQLiteConnection) {
                    // Runs when the schema is rebuilt, such as by the factory's destructive
                    // fallback, so every table owned by this database must be listed here.
                    connection.execSQL("DROP TABLE IF EXISTS `episode_playback`")
                }

                public override fun onOpen(connection: SQLiteConnection) {
                    // Starts change tracking on each open so that Flow queries from the DAO are
                    // re-run after writes.
                    internalInitInvalidationTracker(connection)
                }

                public override fun onCreate(connection: SQLiteConnection) {
                }

                public override fun onPreMigrate(connection: SQLiteConnection) {
                    // Removes full-text-search content sync triggers before a migration changes
                    // the tables they depend on.
                    dropFtsSyncTriggers(connection)
                }

                public override fun onPostMigrate(connection: SQLiteConnection) {
                }

                // Rebuilds the expected table description from the entity and compares it with
                // what SQLite reports. Any difference fails the open and puts both descriptions in
                // the message.
                public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                    val _columnsEpisodePlayback: MutableMap<String, TableInfo.Column> = mutableMapOf()
                    _columnsEpisodePlayback.put(
                        "episodeId",
                        TableInfo.Column(
                            name = "episodeId",
                            type = "INTEGER",
                            notNull = true,
                            primaryKeyPosition = 1,
                            defaultValue = null,
                            createdFrom = TableInfo.CREATED_FROM_ENTITY,
                        ),
                    )
                    _columnsEpisodePlayback.put(
                        "progressPercent",
                        TableInfo.Column(
                            name = "progressPercent",
                            type = "INTEGER",
                            notNull = true,
                            primaryKeyPosition = 0,
                            defaultValue = null,
                            createdFrom = TableInfo.CREATED_FROM_ENTITY,
                        ),
                    )
                    _columnsEpisodePlayback.put(
                        "positionMs",
                        TableInfo.Column(
                            name = "positionMs",
                            type = "INTEGER",
                            notNull = true,
                            primaryKeyPosition = 0,
                            defaultValue = null,
                            createdFrom = TableInfo.CREATED_FROM_ENTITY,
                        ),
                    )
                    _columnsEpisodePlayback.put(
                        "isCompleted",
                        TableInfo.Column(
                            name = "isCompleted",
                            type = "INTEGER",
                            notNull = true,
                            primaryKeyPosition = 0,
                            defaultValue = null,
                            createdFrom = TableInfo.CREATED_FROM_ENTITY,
                        ),
                    )
                    _columnsEpisodePlayback.put(
                        "updatedAtMs",
                        TableInfo.Column(
                            name = "updatedAtMs",
                            type = "INTEGER",
                            notNull = true,
                            primaryKeyPosition = 0,
                            defaultValue = null,
                            createdFrom = TableInfo.CREATED_FROM_ENTITY,
                        ),
                    )
                    // The entity declares no foreign keys or indices, so empty sets are expected;
                    // an extra index on disk would fail the comparison.
                    val _foreignKeysEpisodePlayback: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                    val _indicesEpisodePlayback: MutableSet<TableInfo.Index> = mutableSetOf()
                    val _infoEpisodePlayback: TableInfo =
                        TableInfo("episode_playback", _columnsEpisodePlayback, _foreignKeysEpisodePlayback, _indicesEpisodePlayback)
                    val _existingEpisodePlayback: TableInfo =
                        read(connection, "episode_playback")
                    if (!_infoEpisodePlayback.equals(_existingEpisodePlayback)) {
                        return ValidationResult(
                            false,
                            "episode_playback(com.obmebex.selvolix.data.db.EpisodePlaybackEntity).\n" +
                                " Expected:\n" + _infoEpisodePlayback + "\n" +
                                " Found:\n" + _existingEpisodePlayback,
                        )
                    }
                    return ValidationResult(true, null)
                }
            }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // No shadow tables or views are involved, so only writes to episode_playback invalidate
        // observers.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "episode_playback")
    }

    public override fun clearAllTables() {
        // false says the schema has no foreign keys, so clearing does not need to toggle
        // foreign-key enforcement.
        super.performClear(false, "episode_playback")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Keyed by DAO interface. The DAO's list is empty, so no converter has to be supplied to
        // the builder.
        _typeConvertersMap.put(EpisodePlaybackDao::class, EpisodePlaybackDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No auto migrations are declared, so this set and the list below stay empty.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each call returns the same lazily built DAO.
     */
    public override fun episodePlaybackDao(): EpisodePlaybackDao = _episodePlaybackDao.value
}
