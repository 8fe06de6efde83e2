/*
 * Robolectric tests for small classes: dispatch and error wrapping in DispatchTask, the
 * process-wide ModuleRegistry string, field copying by ImmutableConfig.Builder, reading
 * EncodedParam at runtime, and ProviderConfig's context and parameter map.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmallClassesTest {
    @Test
    fun dispatchTaskDispatchesAndWrapsFailure() {
        val job = object : Job {}
        val seen = ArrayList<Job>()
        DispatchTask({ seen.add(it) }, job).run()
        assertEquals(listOf(job), seen)
        val failure = DispatchException()
        // A DispatchException thrown by the consumer leaves run() wrapped in a RuntimeException
        // whose cause is that same instance.
        val error = runCatching { DispatchTask({ throw failure }, job).run() }.exceptionOrNull()
        assertTrue(error is RuntimeException && error.cause === failure)
    }

    @Test
    fun moduleRegistryAppendsEachNameOnce() {
        // The registry is shared by the whole process and keeps earlier names, so the expectation
        // is built from this snapshot.
        val before = ModuleRegistry.getRegisteredModulesString()
        ModuleRegistry.registerModule("goog.exo.test")
        ModuleRegistry.registerModule("goog.exo.test")
        // The repeat adds nothing; names are joined with ", ".
        assertEquals("$before, goog.exo.test", ModuleRegistry.getRegisteredModulesString())
    }

    @Test
    fun immutableConfigCopiesTheBuilder() {
        val builder = ImmutableConfig.Builder().apply { enabled = true; maxSize = 7; logging = true; debug = true; version = 3; level = 2 }
        val config = builder.build()
        assertEquals(listOf(true, 7, true, true, 3, 2), with(config) { listOf(enabled, maxSize, logging, debug, version, level) })
    }

    @Test
    fun encodedParamIsReadableAtRuntimeWithDefaultEncoding() {
        // Reflection can read the annotation only if it has runtime retention; no encoding was
        // given, so "binary" is its default.
        val annotation = javaClass.getDeclaredMethod("annotated", String::class.java).parameterAnnotations[0][0] as EncodedParam
        assertEquals("q" to "binary", annotation.value to annotation.encoding)
    }

    @Suppress("unused")
    private fun annotated(@EncodedParam("q") s: String) = s

    @Test
    fun providerConfigKeepsAppContextAndSortedParams() {
        val app = RuntimeEnvironment.getApplication()
        // Given a ContextWrapper, the config still holds the Application itself.
        val config = ProviderConfig(ContextWrapper(app), "ns")
        assertSame(app, config.appContext)
        config.params["b"] = "2"
        config.params["a"] = "1"
        // Keys come back sorted: inserted b then a, listed a, b.
        assertEquals(listOf("a", "b"), config.params.keys.toList())
    }
}
