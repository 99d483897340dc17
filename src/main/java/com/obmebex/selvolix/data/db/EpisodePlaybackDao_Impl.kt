/*
 * Implements the playback DAO over a RoomDatabase by binding entity fields to SQL statements and
 * reading rows back into EpisodePlaybackEntity. Writes and the single lookup run through
 * performSuspending. The two observe methods use createFlow, which re-runs the query each time the
 * database's invalidation tracker reports a change to episode_playback. Every method prepares its
 * own statement and closes it in a finally block, so a failed column lookup or step still releases
 * it. Booleans cross the boundary as 0 or 1 integers.
 */
package com.obmebex.selvolix.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal class EpisodePlaybackDao_Impl(private val __db: RoomDatabase) : EpisodePlaybackDao {
    /**
     * Pairs an insert with an update for the same row. Room's upsert adapter runs the insert first
     * and, when it fails on the episodeId primary-key conflict, runs the update instead, so one
     * call either creates or overwrites a row.
     */
    private val __upsertAdapterOfEpisodePlaybackEntity: EntityUpsertAdapter<EpisodePlaybackEntity> =
        EntityUpsertAdapter<EpisodePlaybackEntity>(
            object : EntityInsertAdapter<EpisodePlaybackEntity>() {
                protected override fun createQuery(): String =
                    "INSERT INTO `episode_playback` (`episodeId`,`progressPercent`,`positionMs`,`isCompleted`,`updatedAtMs`) VALUES (?,?,?,?,?)"

                // Parameter indexes follow the column order in the INSERT text, starting at 1;
                // changing one without the other would store values in the wrong columns.
                protected override fun bind(statement: SQLiteStatement, entity: EpisodePlaybackEntity) {
                    statement.bindLong(index = 1, value = entity.episodeId.toLong())
                    statement.bindLong(index = 2, value = entity.progressPercent.toLong())
                    statement.bindLong(index = 3, value = entity.positionMs)
                    // SQLite has no boolean type, so true is stored as 1 and false as 0; the
                    // readers below map any nonzero value back to true.
                    val _tmp: Int = if (entity.isCompleted) 1 else 0
                    statement.bindLong(index = 4, value = _tmp.toLong())
                    statement.bindLong(index = 5, value = entity.updatedAtMs)
                }
            },
            object : EntityDeleteOrUpdateAdapter<EpisodePlaybackEntity>() {
                protected override fun createQuery(): String =
                    "UPDATE `episode_playback` SET `episodeId` = ?,`progressPercent` = ?,`positionMs` = ?,`isCompleted` = ?,`updatedAtMs` = ? WHERE `episodeId` = ?"

                protected override fun bind(statement: SQLiteStatement, entity: EpisodePlaybackEntity) {
                    statement.bindLong(index = 1, value = entity.episodeId.toLong())
                    statement.bindLong(index = 2, value = entity.progressPercent.toLong())
                    statement.bindLong(index = 3, value = entity.positionMs)
                    val _tmp: Int = if (entity.isCompleted) 1 else 0
                    statement.bindLong(index = 4, value = _tmp.toLong())
                    statement.bindLong(index = 5, value = entity.updatedAtMs)
                    // The sixth parameter fills the WHERE clause, so the update targets the row
                    // whose key equals the entity's own episodeId, and SET rewrites the key to
                    // that same value.
                    statement.bindLong(index = 6, value = entity.episodeId.toLong())
                }
            },
        )

    override suspend fun upsert(entity: EpisodePlaybackEntity) {
        // The arguments mark this work as not read-only and wrapped in a transaction, so the
        // insert-then-update pair is applied as one unit.
        return performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfEpisodePlaybackEntity.upsert(_connection, entity)
        }
    }

    override fun observeAll(): Flow<List<EpisodePlaybackEntity>> {
        val _sql: String = "SELECT * FROM episode_playback"
        // The table list tells the flow which invalidations trigger a re-query; false means the
        // query itself runs outside a transaction.
        return createFlow(__db, false, arrayOf("episode_playback")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Columns are found by name rather than position, and a missing column throws
                // instead of reading the wrong field.
                val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
                val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
                val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
                val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
                val _result: MutableList<EpisodePlaybackEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: EpisodePlaybackEntity
                    val _tmpEpisodeId: Int
                    // Ids and percentages are read as Long and narrowed to Int, which round-trips
                    // the values that bind wrote from Int fields.
                    _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
                    val _tmpProgressPercent: Int
                    _tmpProgressPercent = _stmt.getLong(_columnIndexOfProgressPercent).toInt()
                    val _tmpPositionMs: Long
                    _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
                    val _tmpIsCompleted: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
                    _tmpIsCompleted = _tmp != 0
                    val _tmpUpdatedAtMs: Long
                    _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
                    _item =
                        EpisodePlaybackEntity(
                            episodeId = _tmpEpisodeId,
                            progressPercent = _tmpProgressPercent,
                            positionMs = _tmpPositionMs,
                            isCompleted = _tmpIsCompleted,
                            updatedAtMs = _tmpUpdatedAtMs,
                        )
                    _result.add(_item)
                }
                // An empty table yields an empty list, not null.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun observeCompletedEpisodeIds(): Flow<List<Int>> {
        val _sql: String = "SELECT episodeId FROM episode_playback WHERE isCompleted = 1"
        return createFlow(__db, false, arrayOf("episode_playback")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<Int> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Int
                    // Only one column is selected, so index 0 is always episodeId.
                    _item = _stmt.getLong(0).toInt()
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getById(episodeId: Int): EpisodePlaybackEntity? {
        val _sql: String = "SELECT * FROM episode_playback WHERE episodeId = ? LIMIT 1"
        // A single read is marked read-only and runs without a wrapping transaction.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The query's one placeholder is bound at index 1 before the statement is stepped.
                _stmt.bindLong(_argIndex, episodeId.toLong())
                val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
                val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
                val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
                val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
                val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
                val _result: EpisodePlaybackEntity?
                if (_stmt.step()) {
                    val _tmpEpisodeId: Int
                    _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
                    val _tmpProgressPercent: Int
                    _tmpProgressPercent = _stmt.getLong(_columnIndexOfProgressPercent).toInt()
                    val _tmpPositionMs: Long
                    _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
                    val _tmpIsCompleted: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
                    _tmpIsCompleted = _tmp != 0
                    val _tmpUpdatedAtMs: Long
                    _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
                    _result =
                        EpisodePlaybackEntity(
                            episodeId = _tmpEpisodeId,
                            progressPercent = _tmpProgressPercent,
                            positionMs = _tmpPositionMs,
                            isCompleted = _tmpIsCompleted,
                            updatedAtMs = _tmpUpdatedAtMs,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteById(episodeId: Int) {
        val _sql: String = "DELETE FROM episode_playback WHERE episodeId = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, episodeId.toLong())
                // One step executes the delete; an id with no row deletes nothing and does not
                // fail.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The DAO needs no type converters because every field maps directly to an SQLite integer;
         * the database reads this list when it collects required converters.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
