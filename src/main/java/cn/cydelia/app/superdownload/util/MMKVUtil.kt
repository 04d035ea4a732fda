/*
 * Holds shared key names and opens two MMKV stores by ID, "setting" and "model".
 */
package cn.cydelia.app.superdownload.util

import com.tencent.mmkv.MMKV

class MMKVUtil {
    companion object {
        //常量key
        const val CHOICE = "choice"
        const val MODEL = "model"
        const val HASH = "hash"
        const val SEARCH_LIST = "searchList"
        const val POSITION = "position"
        const val REQUEST_CODE = "requestCode"
        const val IGNORE_VERSION = "ignore"
        const val SEARCH_CODE = "searchCode"
        const val QUALITY_CODE = "qualityCode"
        const val CODE_TYPE = "codeType"
        /**
         * DownloadUtil reads its handler choice under this key from the setting store.
         */
        const val CHOICE_KEY = "down_choice_key"

        /**
         * MMKV must be initialized before mmkvWithID is called, otherwise it throws.
         */
        fun mSettingInstance(): MMKV {
            return MMKV.mmkvWithID("setting")
        }
        fun mModelInstance(): MMKV {
            return MMKV.mmkvWithID("model")
        }
    }
}
