/*
 * Forwards every topics-module call to an implementation found by reflection and returns empty
 * defaults when none can be loaded. The lookup runs once, on first access to topicsModule, and its
 * result, null included, is reused by all later calls.
 */
package com.obleno.core.topics

import com.obleno.core.topics.models.ConfigTopicsPlugin

internal object TopicsApiProxy : TopicsUrlDecoratorWithModuleLifecycle<ConfigTopicsPlugin> {

    private val topicsModuleLazy = lazy {
        tryToGetTopics()
    }

    internal val topicsModule: TopicsUrlDecoratorWithModuleLifecycle<ConfigTopicsPlugin>?
        get() = topicsModuleLazy.value

    private fun tryToGetTopics(): TopicsUrlDecoratorWithModuleLifecycle<ConfigTopicsPlugin>? {
        try {
            // Reads the static INSTANCE field of a Kotlin object by class name; a missing class or
            // field, or any other exception, yields null.
            val instance = Class.forName("com.obleno.topicsapi.TopicsPluginManager").getField("INSTANCE").get(null)
            if (instance is TopicsUrlDecoratorWithModuleLifecycle<*>) {
                @Suppress("UNCHECKED_CAST")
                return instance as TopicsUrlDecoratorWithModuleLifecycle<ConfigTopicsPlugin>
            }
        } catch (e: Exception) {
            // plugin not available
        }
        return null
    }

    fun isAvailable() = topicsModule != null

    override val configClass = ConfigTopicsPlugin::class

    /**
     * Without a module, configuration calls return a new ConfigTopicsPlugin, lifecycle calls do
     * nothing, the initialize callback is never invoked, and topic values come back as a null
     * pair.
     */
    override fun defaultConfiguration(): ConfigTopicsPlugin = topicsModule?.defaultConfiguration() ?: ConfigTopicsPlugin()

    override fun validatedConfiguration(config: Any): ConfigTopicsPlugin = topicsModule?.validatedConfiguration(config) ?: ConfigTopicsPlugin()

    override fun initialize(config: ConfigTopicsPlugin, callback: () -> Unit) = topicsModule?.initialize(config, callback) ?: Unit

    override fun uninitialize() = topicsModule?.uninitialize() ?: Unit

    override fun getCachedTopicsValues(): Pair<Int?, String?> = topicsModule?.getCachedTopicsValues() ?: (null to null)

    override suspend fun getCurrentTopicsValues(): Pair<Int?, String?> = topicsModule?.getCurrentTopicsValues() ?: (null to null)

    override val moduleId: String
        get() = topicsModule?.moduleId ?: ""

}
