package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.IndexConfig
import org.apache.spark.SparkContext

/**
 * step runs on the driver. reduce gets untyped values, so implementations must cast x and y
 * themselves.
 */
trait UserLogCombiner extends Serializable {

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
    * 执行指标的reduce逻辑
    *
    * @param x           待合并的值
    * @param y           待合并的值
    * @param config      Config
    * @param indexConfig IndexConfig
    */
  def reduce(x: Any, y: Any, config: Config, indexConfig: IndexConfig): Any

}
