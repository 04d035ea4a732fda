/*
 * Builds the about screen as a list of items: onItemsCreated appends, in display order, a help
 * category and card, a developer entry, then the open source license entries produced by
 * addLicense. addLicense turns each repository URL into a License entry. It takes the project and
 * owner names from the URL path. The label comes from licenses at the same index, or is a fixed
 * text for the URLs in urlNotLicence. onCreateHeader fills in the header's icon, a fixed version
 * string and the slogan.
 */
package cn.cydelia.app.superdownload.ui.others

import android.widget.ImageView
import android.widget.TextView

import cn.cydelia.app.superdownload.R

import com.drakeet.about.AbsAboutActivity
import com.drakeet.about.Card
import com.drakeet.about.Category
import com.drakeet.about.Contributor
import com.drakeet.about.License

class AboutActivity : AbsAboutActivity() {
    /**
     * Read in parallel with licenses by index, so licenses needs at least as many entries as this
     * array, or addLicense throws an index error.
     */
    val urls = arrayOf(
        "https://github.com/drakeet/MultiType",
        "https://github.com/drakeet/about-page",
        "https://github.com/square/retrofit",
        "https://github.com/square/okhttp",
        "https://github.com/bumptech/glide",
        "https://github.com/afollestad/material-dialogs",
        "https://github.com/HITGIF/TextFieldBoxes",
        "https://github.com/leinardi/FloatingActionButtonSpeedDial",
        "https://github.com/hdodenhof/CircleImageView",
    )

    var urlNotLicence = arrayOf(
        "https://github.com/mancj/MaterialSearchBar",
        "https://github.com/Tencent/MMKV",
        "https://github.com/qingyangCode/ScrollingImageView",
        "https://github.com/joaoventura/pybridge",

        )

    val licenses = arrayOf(
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
        "Apache Software License 2.0",
    )

    /**
     * The order of these adds is the order the items appear on screen.
     */
    override fun onItemsCreated(list: MutableList<Any>) {
        list.add(Category("介绍与帮助"))
        list.add(Card(getString(R.string.help)))
        list.add(Category("Developers"))
        list.add(Contributor(R.drawable.head_img0, getString(R.string.user), "developer@app.example"))

        list.add(Category("Open Source Licenses"))
        addLicense(list)
    }

    fun addLicense(list: MutableList<Any>) {
        for (i in urls.indices) {
            val split = urls[i].split("/")
            val projectName = split.last()
            val developerName = split[split.lastIndex - 1]
            list.add(
                License(projectName, developerName, licenses[i], urls[i])
            )
        }

        // Same name extraction as above, but every entry gets the fixed "Not Licence" label
        // instead of a value from licenses.
        for (i in urlNotLicence.indices) {
            val split = urlNotLicence[i].split("/")
            val projectName = split.last()
            val developerName = split[split.lastIndex - 1]
            list.add(
                License(projectName, developerName, "Not Licence", urlNotLicence[i])
            )
        }
    }

    override fun onCreateHeader(icon: ImageView, slogan: TextView, version: TextView) {
        icon.setImageResource(R.mipmap.ic_launcher)
        version.text = "V1.3.3"
        slogan.text = getString(R.string.desc)
    }
}
