/*
 * Wraps the Room database so coroutines can read, delete and update parties. Each DAO call runs on
 * the IO dispatcher, and PartieMapper converts between domain objects and entities in both
 * directions.
 */
package ca.nordetia.room

import ca.nordetia.utils.Partie
import ca.nordetia.utils.PartieConfiguration
import db.PartieConfigurationEntity
import db.PartieMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PartiesRepository(private val database: PartiesDatabase) {

    suspend fun getPartie(nom: String):Partie? {
        var partie:Partie? = null
        // Executer les requetes dans le background
        withContext(Dispatchers.IO) {
            // The lookup uses the configuration table, not the partie table. An unknown nom leaves
            // partie null, so the caller receives null.
            val partieEntity: PartieConfigurationEntity? = database.partieConfigurationDao().getByNom(nom)
            if(partieEntity != null) {
                partie = PartieMapper.toPartie(partieEntity)
            }
        }
        return partie
    }

    suspend fun deleteAllPartieConfiguration() {
        withContext(Dispatchers.IO) {
            database.partieConfigurationDao().deleteAll()
        }
    }

    suspend fun updatePartie(partie: Partie) {
        withContext(Dispatchers.IO) {
            database.partieDao().update(PartieMapper.toEntity(partie))
        }
    }

    suspend fun updatePartieConfiguration(configuration: PartieConfiguration) {
        withContext(Dispatchers.IO) {
            database.partieConfigurationDao().update(PartieMapper.toConfigurationEntity(configuration))
        }
    }
}
