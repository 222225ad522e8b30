/*
 * Picks a parser from config.userLog, matched by code or name.
 */
package com.syneno.common.plat.userLog

import com.syneno.common.plat.config.IndexConfig
import com.syneno.common.plat.Config

/**
  * 日志解析工厂方法
  */
object UserLogFactory{
  /**
    * 根据userLog的具体值，构建对应的日志解析类
    * @param config 全局配置
    * @param indexConfig 索引配置
    * @return 日志解析类
    */
  def create(config:Config,indexConfig:IndexConfig):UserLogTrait  = {
    config.userLog match {
      case "26" | "dianxin" => new DXUserLog(config,indexConfig)
      case "16" | "liantong" => new DXUserLog(config,indexConfig)
      // Only "1" or "jicheng" gets the JC parser with its 25-field check.
      case "1" | "jicheng" => new JCUserLog(config,indexConfig)
      // Unknown values fall back to the DX parser instead of failing.
      case _ => new DXUserLog(config,indexConfig)
    }
  }
}
