package co.taltevio.weltalia.toolbar

import android.support.v4.app.FragmentActivity
import android.view.View

import co.taltevio.weltalia.fragments.NavigationDrawerFragment

/**
 * Selects the drawer item at index (its position in the whole drawer list) in the
 * NavigationDrawerFragment of the view's activity, as a tap in the drawer would.
 */
class HeaderItemClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (v.context as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<NavigationDrawerFragment>()
            ?.firstOrNull()
            ?.selectItem(index)
    }
}
