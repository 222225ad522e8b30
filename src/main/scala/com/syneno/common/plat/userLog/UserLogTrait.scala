package com.syneno.common.plat.userLog

import com.syneno.common.plat.config.IndexConfig
import com.syneno.common.plat.Config
import com.syneno.common.util.{ConvertUtil, StringUtil}

/**
  * 日志解析的接口
  * 遵循步骤：
  * 1.日志分割
  * 2.判断日志是否符合标准beforeParse
  * 3.解析日志
  * 4.解析完成分析afterParse
  */
trait UserLogTrait extends Serializable {
  var userLog:UserLog = null //构建的 UserLog
  var userLogStr:String = _ //原始日志
  var userLogList:List[String] = Nil //分割后的日志
  var config:Config = null            //全局配置
  var indexConfig:IndexConfig = null  //索引配置

  /**
    * 父类解析前的通用操作，即分割日志，判断日志长度是否符合要求
    */
  def beforeParse0: Boolean = {
    // With no split configured, fields are split on "|". A line needs more fields than maxIndex,
    // so getField(maxIndex) exists; with no maxIndex any line passes.
    userLogList = StringUtil.fastSplit(userLogStr,indexConfig.indexConfig.getOrElse("split","|"))

    //日志长度合格后，执行子类的解析前的操作
    if(userLogList.size > ConvertUtil.toInt(indexConfig.indexConfig.getOrElse("maxIndex","0"))) beforeParse
    else false
  }

  /**
    * 子类解析前要实现的方法
    */
  def beforeParse: Boolean = {
    true
  }

  def parse(): Unit

  /**
    * 父类的解析操作，生成userLog
    */
  def parse0(logString:String): UserLog = {
    // The UserLog reads its fields before the subclass parse() runs.
    val userLog = new UserLog(userLogList,indexConfig.indexMap.toMap)
    parse()
    userLog
  }

  /**
    * 子类解析后要实现的方法
    */
  def afterParse: Unit

  /**
    * 外部调用入口，
    * @param logString 输入日志
    * @return UserLog对象
    */
  def doParse(logString:String): UserLog = {
    userLogStr = logString
    // A line that fails beforeParse0 gives null.
    userLog = null
    if(beforeParse0) {
      userLog = parse0(userLogStr)
      afterParse
    }
    userLog
  }
}
