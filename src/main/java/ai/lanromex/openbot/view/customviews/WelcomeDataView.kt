/*
 * Hosts a dismissible welcome panel: every constructor calls setupView, which inflates
 * view_welcome_data, looks up the close icon and then the data container, and keeps both with the
 * root in binding. If either child is missing, setupView throws instead.
 */
package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.viewbinding.ConstraintLinearBinding

class WelcomeDataView : FrameLayout{

    var binding : ConstraintLinearBinding?=null

    constructor(context:Context) : super(context){
        setupView()
    }

    constructor(context: Context,attrs: AttributeSet) : super(context,attrs){
        setupView()
    }

    constructor(context: Context,attrs: AttributeSet,defStyle:Int) : super(context,attrs,defStyle){
        setupView()
    }

    fun setupView(){
        val mLayoutInflater = LayoutInflater.from(context)
        val rootView = mLayoutInflater.inflate(R.layout.view_welcome_data,this,false)
        addView(rootView)
        // id of the child view that is looked up last, reported when it is missing
        var missingId = R.id.ivClose
        val ivClose = ViewBindings.findChildViewById<ImageView>(rootView, missingId)
        if (ivClose != null) {
            missingId = R.id.llWelcomeDataContainer
            val llWelcomeDataContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, missingId)
            if (llWelcomeDataContainer != null) {
                // Throws ClassCastException if the layout root is not a ConstraintLayout.
                binding = ConstraintLinearBinding(rootView as ConstraintLayout, ivClose, llWelcomeDataContainer)
                // visibility here is this FrameLayout's own, so a tap hides the whole panel and
                // not just the inflated content.
                ivClose.setOnClickListener { visibility = View.GONE }
                return
            }
        }
        // Reached only after a failed lookup: for example, if ivClose is found but
        // llWelcomeDataContainer is absent, missingId holds the container id, and its resource
        // name goes into the message.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
