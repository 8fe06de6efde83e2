/*
 * Checks the helpers of a descriptor model against hand-built fakes, from package-fragment lookup
 * to supertypes, type parameters, substitutions and report levels. Each fake classifier is its own
 * type constructor, so a type reference made from one resolves straight back to it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DescriptorModelTest {
    /**
     * Returning itself as type constructor and as declaration descriptor lets TypeRef { t } lead
     * back to t.
     */
    private open class Classifier(private val types: List<TypeRef> = emptyList()) : ClassifierDescriptor, TypeConstructor {
        override fun getTypeConstructor(): TypeConstructor = this
        override fun getOriginal(): ClassifierDescriptor = this
        override fun getSupertypes() = types
        override fun getDeclarationDescriptor(): ClassifierDescriptor? = this
    }

    private open class Klass(supertypes: List<TypeRef> = emptyList()) : Classifier(supertypes), ClassDescriptor

    private class Param : Classifier(), TypeParameter

    private class Fragment : PackageFragmentDescriptor

    private class ClassFragment : Klass(), PackageFragmentDescriptor

    /**
     * Every name gets the same fragments, and the subpackages are parsed from the given strings.
     */
    private fun provider(fragments: List<PackageFragmentDescriptor>, subs: List<String>) = object : PackageFragmentProvider {
        override fun getPackageFragments(fqName: FqName) = fragments
        override fun getSubPackagesOf(fqName: FqName, nameFilter: Function1<in Name, Boolean>) = subs.map(::FqName)
    }

    private fun module(fragments: List<PackageFragmentDescriptor>) = object : ModuleDescriptor {
        override fun <T> getCapability(capability: ModuleDescriptor.Capability<T>): T? = null
        override fun getBuiltIns(): BuiltIns? = null
        // Any package other than kotlin fails the test, which shows that the finder asks for no
        // other package.
        override fun getPackage(fqName: FqName) =
            if (fqName == FqName("kotlin")) PackageView { fragments } else throw AssertionError(fqName)
        override fun getSubPackagesOf(fqName: FqName, nameFilter: Function1<in Name, Boolean>) = emptyList<FqName>()
        override fun isFriend(moduleDescriptor: ModuleDescriptor) = false
        override fun getFriendModules() = emptyList<ModuleDescriptor>()
    }

    @Test
    fun compositeProviderConcatenatesFragmentsAndUnitesSubPackages() {
        val f1 = Fragment()
        val f2 = Fragment()
        val composite = CompositePackageFragmentProvider(listOf(provider(listOf(f1), listOf("a.b", "a.c")), provider(listOf(f2, f1), listOf("a.b"))))
        val fragments = composite.getPackageFragments(FqName("a"))
        // Fragments are joined in provider order with duplicates kept: [f1] followed by [f2, f1].
        assertEquals(listOf(f1, f2, f1), fragments)
        assertTrue(runCatching { fragments.add(f2) }.exceptionOrNull() is UnsupportedOperationException)
        // Subpackages are united as a set, so a.b, given by both providers, appears once.
        assertEquals(setOf(FqName("a.b"), FqName("a.c")), composite.getSubPackagesOf(FqName("a"), { true }))
        val error = runCatching { composite.getPackageFragments(null) }.exceptionOrNull()
        // The null check names the parameter at the end of its message.
        assertTrue(error!!.message!!.endsWith("fqName"))
    }

    @Test
    fun rootClassFinderTakesFirstClassFragmentOfKotlinPackage() {
        val x = ClassFragment()
        // The first ClassFragment wins over a later one, and the plain Fragment before it is
        // passed over.
        assertSame(x, ModuleRootClassFinder.INSTANCE.invoke(module(listOf(Fragment(), x, ClassFragment()))))
        assertNull(ModuleRootClassFinder.INSTANCE.invoke(module(listOf(Fragment()))))
    }

    @Test
    fun supertypeLoaderMapsClassSupertypesAndSkipsTheRest() {
        val a = Klass()
        val b = Klass()
        val noClassifier = object : Klass() {
            override fun getDeclarationDescriptor() = null
        }
        val param = Param()
        val mappedA = object : MappedClass {}
        val loader = SupertypeLoader<Any>(DescriptorMapper { if (it === a) mappedA else null })
        val c = Klass(listOf(a, b, noClassifier, param).map { t -> TypeRef { t } })
        // Only a maps. b maps to null, noClassifier has no declaration descriptor, and param is
        // not a class, so each of them is dropped.
        assertEquals(listOf(mappedA), loader.getNeighbors(c).toList())
        // A non-descriptor input fails with a cast error, not an empty result.
        assertTrue(runCatching { loader.getNeighbors("x") }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun typeParametersExtractorListsParametersOfCallables() {
        val t = Param()
        val u = Param()
        assertEquals(listOf(t, u), TypeParametersExtractor.INSTANCE.invoke(CallableMember { listOf(t, u) }).toList())
        assertTrue(runCatching { TypeParametersExtractor.INSTANCE.invoke(object : Descriptor {}) }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun parameterSubstitutionProjectsListedParametersOnly() {
        val k1 = Param()
        val substitution = ParameterSubstitution(listOf(k1, Classifier()))
        // The type constructor of the projection is the listed parameter itself.
        assertSame(k1, substitution.get(k1)!!.type.constructor)
        assertNull(substitution.get(Param()))
        // keys keeps the list as given, and its second item is not a TypeParameter, so the lookup
        // fails with a cast error.
        assertTrue(runCatching { substitution.get(substitution.keys[1]) }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun parentCallbackHandsParentToConsumer() {
        val parent = object : ParentNode {}
        var received: ParentNode? = null
        assertNull(ParentCallback(parent).invoke { received = it })
        assertSame(parent, received)
    }

    @Test
    fun functionFilterAsksRegistryForTheFunctionsSignature() {
        val f = object : FunctionDescriptor {
            override fun getTypeParameters() = emptyList<TypeParameter>()
            override fun getName() = Name("filterTestFunction")
        }
        val filter = FunctionDescriptorFilter(f)
        // The answer depends on whether the registry holds a function under f's name, not on the
        // argument: false before it is registered, true for any descriptor after.
        assertFalse(filter.invoke(f))
        FunctionRegistry.registry["filterTestFunction"] = f
        assertTrue(filter.invoke(object : Descriptor {}))
        // The registry is shared state, and clearing it keeps this entry out of other tests.
        FunctionRegistry.registry.clear()
    }

    @Test
    fun parameterizedTypeRejectsNullArguments() {
        val error = runCatching { ParameterizedType(null, null, null) }.exceptionOrNull()
        assertTrue(error!!.message!!.endsWith("arguments"))
    }

    @Test
    fun descriptionsListPrimaryMigrationAndOverrides() {
        val set = DescriptorSet(ReportLevel.WARN, ReportLevel.STRICT, mapOf("a.b" to ReportLevel.IGNORE))
        // The primary level comes first, then the migration level with its prefix, then one
        // @name:level entry per override, all in lower case. A null migration level and no
        // overrides leave only the primary level.
        assertEquals(listOf("warn", "under-migration:strict", "@a.b:ignore"), DescriptionsSupplier(set).invoke().toList())
        assertEquals(listOf("ignore"), DescriptionsSupplier(DescriptorSet(ReportLevel.IGNORE, null, emptyMap())).invoke().toList())
    }
}
