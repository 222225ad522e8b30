package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.IndexConfig
import com.syneno.common.plat.userLog.{UserLog, UserLogFactory}
import com.syneno.common.util.StringUtil
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD
import org.slf4j.LoggerFactory

trait UserLogFilterMapper extends Serializable {

  /**
   * getClass gives the concrete implementing class, so log lines are tagged with it.
   */
  val logger = LoggerFactory.getLogger(this.getClass)

  /**
    * 计算map步骤提取的变量值，在driver端计算
    *
    * @param sc          SparkContext
    * @param config      Config
    * @param indexConfig IndexConfig
    */
  def step(sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit = {
    // do nothing
  }

  /**
    * 执行指标的map逻辑
    *
    * @param rdd         RDD[UserLog]
    * @param sc          SparkContext
    * @param config      Config
    * @param indexConfig IndexConfig
    */
  def map(rdd: RDD[UserLog], sc: SparkContext, config: Config, indexConfig: IndexConfig)

  /**
    * 执行指标的map逻辑
    *
    * @param userLog     userLog
    * @param config      Config
    * @param indexConfig IndexConfig
    */
  def map(userLog: UserLog, config: Config, indexConfig: IndexConfig): (Any, Any)

  /**
    * map0模板：解析日志、过滤、driver端step，再执行map
    */
  final def map0(rdd: RDD[String], sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit = {

    // factory is captured by the map closure below, so it must be serializable.
    val factory = UserLogFactory.create(config, indexConfig)
    // listUserLog封装成RDD，为后续计算做好准备
    val userLogRdd = rdd.map {
      case item =>
        // A line that fails to parse yields null and is dropped by the next filter.
        factory.doParse(item)
    }.filter(_ != null)
      .filter {
        // domain、refer两列的过滤
        case item =>
          // A record is dropped only when both domain and refer are blank.
          StringUtil.isNotBlank(item.getDomain) || StringUtil.isNotBlank(item.getRefer)
      }

    // driver端计算除输入文件外其它变量值，例如读取dim等
    step(sc, config, indexConfig)

    // rdd化的输入数据执行表达式计算

    map(userLogRdd, sc, config, indexConfig)
  }

}
