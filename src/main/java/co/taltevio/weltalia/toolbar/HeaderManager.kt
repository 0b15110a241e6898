/*
 * Keeps a container of header views in step with the navigation drawer's items. On each drawer
 * data change it shows or hides the container, empties it, and inflates one view for each header
 * item with a non-empty label, rendering the label as HTML. Each view's click listener gets the
 * item's index in the full drawer list, not its position among the headers.
 */
package co.taltevio.weltalia.toolbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.taltevio.weltalia.R
import co.taltevio.weltalia.extensions.asHtml
import co.taltevio.weltalia.extensions.setVisible
import co.taltevio.weltalia.interfaces.NavigationDrawer
import co.taltevio.weltalia.interfaces.VoidFunction
import co.taltevio.weltalia.models.MenuItem

class HeaderManager(private val headerItemsContainer: ViewGroup,
                    private val drawer: NavigationDrawer) {

    /**
     * Nothing is inflated until the drawer reports its first data change.
     */
    init {
        drawer.addDataChangeListener(object : VoidFunction {
            override fun invoke() {
                inflateHeaderItems(drawer.isHeaderEmpty)
            }
        })
    }

    private fun inflateHeaderItems(isEmpty: Boolean) {
        headerItemsContainer.setVisible(!isEmpty)
        // Every change rebuilds the whole set, so old views must go first or they would pile up.
        headerItemsContainer.removeAllViews()

        val inflater = LayoutInflater.from(headerItemsContainer.context)

        drawer.getItems().forEachIndexed { index, item ->
            if (item.location == MenuItem.Location.HEADER && item.label.isNotEmpty()) {
                headerItemsContainer.addView(inflateHeaderItem(inflater, item, index))
            }
        }
    }

    private fun inflateHeaderItem(
        inflater: LayoutInflater,
        item: MenuItem,
        index: Int
    ): View {
        val headerView = inflater.inflate(
            R.layout.item_header,
            headerItemsContainer,
            false
        )

        val contentView = headerView.findViewById<TextView>(co.taltevio.weltalia.sirona.R.id.contentView)
        contentView.text = item.label.asHtml()

        headerView.setOnClickListener(HeaderItemClickListener(index))
        return headerView
    }
}
