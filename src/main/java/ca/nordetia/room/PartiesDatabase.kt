/*
 * Declares the Room database that holds the configuration and partie entity tables and hands out
 * one DAO for each of them.
 */
package ca.nordetia.room

import androidx.room.Database
import androidx.room.RoomDatabase
import db.PartieConfigurationDao
import db.PartieConfigurationEntity
import db.PartieDao
import db.PartieEntity

@Database(entities = [
    PartieConfigurationEntity::class,
    PartieEntity::class
], version = 1)
abstract class PartiesDatabase : RoomDatabase() {
    abstract fun partieConfigurationDao(): PartieConfigurationDao
    abstract fun partieDao(): PartieDao


}
