/*
 * Describes a clickable item: its title, target area, URL or item id, the kind of target and
 * whether it opens in an external browser. The companions turn a type name into a GOTOITEMTYPE and
 * take an area id out of an "app:" URL.
 */
package com.vallenor.library.model

interface ClickTarget {

    enum class GOTOITEMTYPE {
        None,
        Area,
        AreaItem,
        WebUrl,
        Email,
        PhoneNumber,
        SMSNumber,
        Video,
        ExternalApp,
        DEFER_TYPE;  // NEVER SET THIS

        companion object {
            @JvmStatic
            fun parse(name: String?): GOTOITEMTYPE {
                try {
                    return valueOf(name!!)
                } catch (e: Exception) { }

                return None
            }
        }
    }

    val title: String?
    val areaType: String?
    val areaId: String?
    val gotoUrl: String?
    val gotoItemId: String?
    val gotoItemType: GOTOITEMTYPE
    val isUseExternalBrowser: Boolean

    companion object {

        const val APP_SCHEMA_PREFIX: String = "app://"
        const val APP_SCHEMA_PREFIX_SHORT: String = "app:"

        @JvmStatic
        fun getAreaIdFromAppUrl(url: String?): String? {
            if (url.isNullOrBlank()  ||  !url.startsWith(APP_SCHEMA_PREFIX_SHORT)) return null;
            return url.substring((if (url.startsWith(APP_SCHEMA_PREFIX)) APP_SCHEMA_PREFIX.length else APP_SCHEMA_PREFIX_SHORT.length))
        }

    }
}
