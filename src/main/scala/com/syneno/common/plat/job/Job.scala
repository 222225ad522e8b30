/*
 * Abstract base holding a mapper class plus empty input and output hooks for subclasses.
 */
package com.syneno.common.plat.job

import com.syneno.common.plat.mapreduce.UserLogFilterMapper

abstract class Job {

  var mapperClass: Class[UserLogFilterMapper] = _

  /**
    * 读取输入数据
    */
  def input: Unit = {}

  /**
    * 计算和结果输出
    */
  def output: Unit = {}

}
