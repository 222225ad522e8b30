package com.syneno.common.request

/**
 * 应用Token
 */
case class Token(token:String, validTime:Long)
