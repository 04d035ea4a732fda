/*
 * Paged search request payload; function defaults to "search", and code can be reassigned.
 */
package cn.cydelia.app.callpython.bean.request

data class SearchRequestBean(val query:String,val page:Int,val count:Int,var code:String,val function:String="search")
