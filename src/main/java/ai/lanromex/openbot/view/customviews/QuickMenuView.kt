/*
 * Hosts the view_quick_menu layout inside a FrameLayout: every constructor calls setupView, which
 * inflates that layout, adds its root as a child and stores it in binding.
 */
package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.viewbinding.LinearLayoutPairBinding

class QuickMenuView : FrameLayout{

    var binding : LinearLayoutPairBinding ?=null

    constructor(context: Context):super(context){
        setupView()
    }

    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        setupView()
    }

    constructor(context: Context,attrs: AttributeSet,defStyle:Int) : super(context,attrs,defStyle){
        setupView()
    }

    fun setupView(){
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, inflate returns the layout's own root rather than this
        // FrameLayout, so the cast below throws ClassCastException unless that root is a
        // LinearLayout.
        val view = inflater.inflate(R.layout.view_quick_menu,this,false)
        addView(view)
        if (view == null) throw NullPointerException("rootView")
        val rootLayout = view as LinearLayout
        binding = LinearLayoutPairBinding(rootLayout, rootLayout)
    }

}
