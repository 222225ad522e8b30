package com.syneno.common.plat.userLog

import com.syneno.common.util.Util

/**
  * 日志定义
  */
class UserLog() extends Serializable {
  var userLogList:List[String] = _  //日志内容
  var indexMap:Map[String,Int] = _ //索引
  var phone:String = _  //手机号
  var url:String = _    //URL
  var time:String = _   //访问时间
  var domain:String = _ //基础域名
  var refer:String = _  //来源

  //初始化
  def this(userLogList:List[String],indexMap:Map[String,Int]) = {
    this()
    this.userLogList = userLogList
    this.indexMap = indexMap

    // Each field is null when its name is absent from indexMap.
    phone = getField("phone")
    time = getField("start_time")
    url = getField("url")
    domain = getField("domainname")
    // The domain is derived from the URL only when no domainname value was found.
    if (domain == null) {
      domain = Util.getBaseDomainFromUrl(url)
    }
    refer = getField("refer")
  }

  /**
    * 根据索引名称获取日志字段内容
    * @param field  索引名称
    * @return 字段内容
    */
  def getField(field:String):String = {
    // An index at or past the list size throws IndexOutOfBoundsException; callers rely on the
    // length check in beforeParse0.
    val index = indexMap.getOrElse(field,-1)
    if(index == -1) null else userLogList(index)
  }

  /**
    * 获取手机号
    * @return 手机号
    */
  def getPhone = this.phone

  /**
    * 获取访问时间
    * @return 访问时间
    */
  def getTime = this.time

  /**
    * 获取访问URL全地址
    * @return URL
    */
  def getUrl = this.url

  /**
    * 获取URL域名，url中自带的，或根据URL截取
    * @return 域名
    */
  def getDomain = this.domain

  /**
    * 来源地址
    * @return 来源URL
    */
  def getRefer = this.refer

  override def toString(): String = {
    var str = ""
    // Follows map order, each entry led by a space: tel->0, url->1 over ["a","b"] gives " tel:a
    // url:b".
    indexMap.foreach { case (name, i) => str += (" " + name + ":" + userLogList(i)) }
    str
  }
}
