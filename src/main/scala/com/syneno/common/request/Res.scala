package com.syneno.common.request

/**
  * 通用响应
  */
case class Res(var code:Int, var status:String, var message:String, var time:String,
               var trace:String, var data:Map[String, String])
