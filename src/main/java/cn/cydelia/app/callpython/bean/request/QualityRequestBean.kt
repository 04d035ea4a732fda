/*
 * Quality request payload; function defaults to "quality", and code can be reassigned.
 */
package cn.cydelia.app.callpython.bean.request

data class QualityRequestBean(val position: Int,val query:String,var code:String,val data:String,val function:String="quality")
