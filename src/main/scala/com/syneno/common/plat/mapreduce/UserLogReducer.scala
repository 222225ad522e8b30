/*
 * Defines a reducer: `step` is an optional setup hook that does nothing by default, and `reduce`
 * turns one key's values into a result.
 */
package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.IndexConfig
import org.apache.spark.SparkContext

trait UserLogReducer extends Serializable {

  def step(sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit = {
  }

  def reduce(key: Any, itr: Iterable[Any], config: Config, indexConfig: IndexConfig): Any
}
