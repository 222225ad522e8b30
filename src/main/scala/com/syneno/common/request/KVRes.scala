/*
 * Immutable response value holding a numeric code, status, message, time and trace text.
 */
package com.syneno.common.request

case class KVRes(code:Int, status:String, message:String, time:String,
                 trace:String)
