/*
 * Shows a fixed FAQ screen. onCreate styles the toolbar, reserves and tints the status bar strip,
 * fills a vertical list from string resources and then logs a page-view event. Each entry's level
 * is used as the adapter's view type, so the RecyclerView inflates one of three layouts per level
 * and only binds text into it. Some strings have the app name formatted into them.
 */
package life.enerjoy.faster_vpn.sidebar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.BackClickListener
import com.garvira.fast.proxy.hotspot.vpn.free.ActivityUtils
import com.garvira.fast.proxy.hotspot.vpn.free.ResourceUtils
import com.garvira.fast.proxy.hotspot.vpn.free.Analytics
import com.garvira.fast.proxy.hotspot.vpn.free.ResourceIds
import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils

class FAQActivity : BaseActivity() {
    /**
     * Level 0 marks a question, 1 a step and 2 an answer; any level above 1 falls through to the
     * level-2 layout.
     */
    data class TextData(val text: String, val level: Int)

    class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Works whether the inflated layout's root is itself the text view or merely contains one
         * with faq_text_view.
         */
        val textView: AppCompatTextView =
            if (view is AppCompatTextView) view else view.findViewById(R.id.faq_text_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        findViewById<Toolbar>(ResourceIds.toolBar).apply {
            setTitle(R.string.faq_title)
            setTitleTextColor(Color.parseColor("#ffd6e0f1"))
            navigationIcon = ResourceUtils.getDrawable(this@FAQActivity.resources, R.drawable.icon_back_arrow, null)
            // Inside apply, setSupportActionBar resolves to the activity, so this toolbar becomes
            // the action bar after being styled.
            setSupportActionBar(this)
            setNavigationOnClickListener(
                BackClickListener(this@FAQActivity)
            )
        }

        ActivityUtils.setupStatusBar(this)
        // Show and tint the existing status bar overlay, or add a new one
        run {
            val group = findViewById<View>(android.R.id.content) as ViewGroup
            group.findViewById<View>(ActivityUtils.statusBarViewId)
                ?.run {
                    // Only a GONE overlay is revealed; an INVISIBLE one keeps its visibility and
                    // is only recoloured.
                    if (visibility == View.GONE)
                        visibility = View.VISIBLE
                    // Alpha 44 out of 255 over black gives a light dark tint, the same colour used
                    // for a newly added overlay.
                    setBackgroundColor(Color.argb(44, 0, 0, 0))
                }
                ?: group.addView(View(this@FAQActivity).apply {
                    // Height equals the status bar height, so the overlay covers exactly that top
                    // strip.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this@FAQActivity))
                    setBackgroundColor(Color.argb(44, 0, 0, 0))
                    // Giving the new view this id lets a later lookup find and reuse it instead of
                    // adding a second overlay.
                    id = ActivityUtils.statusBarViewId
                })
        }
        // Top padding pushes the content below the overlay; the safe call skips this if rootView
        // is absent.
        findViewById<View>(R.id.rootView)
            ?.setPadding(0, AppUtils.getStatusBarHeight(this@FAQActivity), 0, 0)

        findViewById<RecyclerView>(ResourceIds.recyclerView).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                private val items: Array<TextData>

                init {
                    // Array order is display order; strings are resolved once, when the adapter is
                    // created.
                    items = arrayOf(
                        TextData(
                            getString(
                                R.string.faq_question1,
                                getString(R.string.app_name)
                            ), 0
                        ),
                        TextData(getString(R.string.faq_question1_step1), 1),
                        TextData(getString(R.string.faq_question1_answer1), 2),
                        TextData(
                            getString(
                                R.string.faq_question1_step2,
                                getString(R.string.app_name)
                            ),
                            1
                        ),
                        TextData(
                            getString(
                                R.string.faq_question1_answer2,
                                getString(R.string.app_name)
                            ),
                            2
                        ),
                        TextData(getString(R.string.faq_question2), 0),
                        TextData(getString(R.string.faq_question2_answer), 2)
                    )
                }

                // For example, position 3 (a step) returns 1, which selects faq_item_level_1
                // below.
                override fun getItemViewType(position: Int) = items[position].level

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // The cast holds because onCreateViewHolder only ever returns TextViewHolder.
                    holder as TextViewHolder
                    holder.textView.text = items[position].text
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    TextViewHolder(
                        LayoutInflater.from(this@FAQActivity).inflate(
                            when (viewType) {
                                0 -> R.layout.faq_item_level_0
                                1 -> R.layout.faq_item_level_1
                                else -> R.layout.faq_item_level_2
                            }, parent, false
                        )
                    )

                override fun getItemCount() = items.size
            }
        }
        // Sent without parameters, once per onCreate, after the screen is set up.
        Analytics.logEvent("FAQPage_Viewed", null)
    }

}
