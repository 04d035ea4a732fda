/*
 * Holds mutable starter code templates for search and quality functions.
 */
package cn.cydelia.app.superdownload.util

class ModelUtil {
    companion object {
        var baseSearchCode = "\n\ndef search(params):\n    return"
        var baseQualityCode = "\n\ndef quality(params):\n    return"
    }
}
