/*
 * Runs the purchase path against local fakes. A LocalServerProcess answers the network calls,
 * BillingClient receives purchases through handPurchasesForTest, and the Room billing database is
 * emptied before each test. setUp also resets VpnManager to unregistered and routes
 * PurchaseManager results into results; tearDown stops the server and restores the config. Work
 * runs in coroutine scopes that post back to the main looper, so settle() must follow each trigger
 * before asserting.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import life.enerjoy.iap.google.room.database.BillingDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PurchaseManagerTest {
    private lateinit var server: LocalServerProcess
    /**
     * type and database are taken once per test instance from the default product type, and every
     * DAO call goes through offMain.
     */
    private val type = BillingManager.productType(BillingManager.defaultProductType)
    private val database = BillingDatabase.getInstance(type)
    private val results = mutableListOf<PurchaseResult>()

    @Before
    fun setUp() {
        server = LocalServerProcess()
        VpnManager.apply { registrationState = RegistrationState.Unregistered; account = null; password = null; licenseInfo = null }
        // Called with no purchases, this clears any purchases handed in earlier.
        BillingClient.handPurchasesForTest()
        PurchaseManager.purchaseCallback = { results += it }
        offMain { database.clearAllTables() }
    }

    @After
    fun tearDown() = server.close()

    /** Room refuses the main thread. */
    private fun <T> offMain(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** Lets what the scopes launched finish, running the main looper for what they hand to it. */
    private fun settle(vararg scopes: CoroutineScope) {
        // Loops while any given scope still has a child job, idling the main looper each pass
        // because the jobs may wait on it. A last idle runs whatever the final job posted.
        while (scopes.any { it.coroutineContext.job.children.any() }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a billing-library Purchase from JSON with an empty signature; orderId is GPA. plus
     * the token, which the stored-row check relies on.
     */
    private fun purchase(sku: String, token: String) = com.android.billingclient.api.Purchase(
        """{"productId":"$sku","orderId":"GPA.$token","purchaseTime":1,"purchaseToken":"$token","autoRenewing":true}""", "")

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun aPurchaseIsStoredAndSentForBindingWhichTheLicenceServerRefuses() {
        // Registration completes on VpnManager's scope before billing connects and a purchase
        // arrives.
        runBlocking { VpnManager.registerDevice(1, 0) }
        settle(VpnManager.coroutineScope)
        runBlocking { BillingManager.connect() }

        // A purchase handed in after connect is stored and then sent for binding.
        BillingClient.handPurchasesForTest(purchase("vip_month", "token-1"))
        settle(PurchaseManager.workScope, AppsRadarManager.scope)

        // Exactly one BIND_ERROR arrives, and purchaseCallback is null afterwards.
        assertEquals(listOf(PurchaseResult.BIND_ERROR), results)
        assertNull(PurchaseManager.purchaseCallback)
        val stored = offMain { database.purchaseDao().getAll() }.single()
        assertEquals(listOf("vip_month", "GPA.token-1", "token-1", "subs"), listOf(stored.sku, stored.orderId, stored.purchaseToken, stored.skuType))
        assertTrue(logs("PurchaseManager").any { it.contains("The purchases could not be verified.") })
        // The licence type must not be Vip, since the server refused the binding.
        assertNotEquals(LicenseType.Vip, VpnManager.getLicenseInfo()?.userType) // the unpaid default stays in force
    }

    @Test
    fun aFailedPurchaseFlowEndsInOtherError() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        PurchaseManager.purchase(activity, SkuDetail("vip_month", """{"productId":"vip_month"}""")) { results += it }
        shadowOf(Looper.getMainLooper()).idle()
        // Launching the flow on a bare activity gives a single OTHER_ERROR once the main looper
        // runs.
        assertEquals(listOf(PurchaseResult.OTHER_ERROR), results)
    }

    @Test
    fun storedPurchasesAreListedAndDeletedBySku() {
        val dao = database.purchaseDao()
        val purchases = listOf(Purchase("vip_month", "o1", 1L, "t1", true, false, type), Purchase("vip_year", "o2", 2L, "t2", false, true, type))
        // Inserted through the generated insertion adapter. The two rows differ in every field, so
        // a swapped or dropped column shows in the comparison.
        offMain { dao.insertionAdapter.insert(purchases) }
        val fields = { list: List<Purchase> -> list.map { listOf(it.sku, it.orderId, it.purchaseTime, it.purchaseToken, it.autoRenewing, it.acknowledged, it.skuType) } }
        // getAll's order is not relied on, hence the sort by sku.
        assertEquals(fields(purchases), fields(offMain { dao.getAll() }.sortedBy { it.sku }))

        offMain { dao.deleteBySku("vip_month") }
        assertEquals(listOf("vip_year"), offMain { dao.getAll() }.map { it.sku })
    }

    @Test
    fun storedProductsAreListedOnceBillingIsConnectedAndItsErrorTypeReported() {
        val product = SkuDetail("vip_month", """{"productId":"vip_month","price":"4.99"}""")
        offMain { database.skuDetailDao().insert(listOf(product)) }

        // Both skus are asked for, but only the stored vip_month comes back; the call also leaves
        // the billing connection ready.
        assertEquals(listOf(product), offMain { BillingManager.querySkuDetails(listOf("vip_month", "vip_year")) })
        assertEquals(true, BillingManager.getConnection().isReady)
        // Exactly one reportErrorType line is expected, for subscriptions with response code 0 and
        // an empty debug message.
        assertEquals(listOf("reportErrorType subscriptions responseCode=0 debugMessage="), logs("BillingManager").filter { it.startsWith("reportErrorType") })
    }

    @Test
    fun receiptsAreRegisteredWithTheTokensOfEachProduct() {
        AppsRadarManager.registerReceipts(setOf("vip_month"))
        settle(AppsRadarManager.scope)
        assertFalse(AppsRadarManager.isRegistering)
        // With no purchases yet, registration logs "no purchase" and ends, leaving isRegistering
        // false.
        assertEquals(listOf("tryRegisterReceipt no purchase"), logs(AppsRadarManager.TAG).filter { it.startsWith("tryRegister") })

        runBlocking { BillingManager.connect() }
        BillingClient.handPurchasesForTest(purchase("vip_month", "t1"), purchase("vip_month", "t2"), purchase("vip_year", "t3"))
        settle(PurchaseManager.workScope, AppsRadarManager.scope)

        assertFalse(AppsRadarManager.isRegistering)
        // Tokens are grouped per product: t1 and t2 for vip_month, t3 for vip_year. The lines are
        // sorted so the order in which the products were sent does not matter.
        assertEquals(listOf("vip_month purchaseTokens = [t1, t2]", "vip_year purchaseTokens = [t3]"),
            logs("AppsRadarRequests").filter { it.startsWith("registerReceipt productId") }.map { it.removePrefix("registerReceipt productId = ") }.sorted())
    }
}
