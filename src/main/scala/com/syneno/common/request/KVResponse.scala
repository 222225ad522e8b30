/*
 * Immutable response value whose fields match KVRes, except a data string replaces trace.
 */
package com.syneno.common.request

case class KVResponse(code:Int, status:String, message:String, time:String,
                      data:String)
