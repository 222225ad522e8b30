package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.userLog.UserLog
import org.apache.spark.rdd.RDD

/**
 * The per-record map returns a key/value pair. The RDD map returns Unit, so it must write its own
 * results.
 */
trait UserLogMapper extends Serializable {

  /**
    * 执行指标的map逻辑
    *
    * @param userLog UserLog
    */
  def map(userLog: UserLog): (Any, Any)

  /**
    * 执行指标的map逻辑
    *
    * @param rdd RDD[UserLog]
    */
  def map(rdd: RDD[UserLog]): Unit

}
