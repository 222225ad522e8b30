/*
 * Decodes JSON into JobConfig with spray-json; main parses a local file and prints the result.
 */
package com.syneno.common.plat.config

import spray.json._
import com.syneno.common.util.FileUtil

object ConfigCase {
  import JobConfigProtocol._

  def getJobConfig(jsonAst: JsValue): JobConfig = {
    // Uses the implicit format from JobConfigProtocol; a missing or mistyped field throws
    // DeserializationException.
    jsonAst.convertTo[JobConfig]
  }

  def main(args: Array[String]): Unit = {
    // 测试
    val jsonString = FileUtil.getFileLines("/Users/someuser/Documents/javaworkspace/BetaCatCommon/job_config.json").mkString("\n")
    val jsonAst = jsonString.parseJson
    println(getJobConfig(jsonAst))
  }
}


// JSON数据格式
case class JobConfig(mapperClass: String, mappers: Map[String, String], combiners: Map[String, String], reducers: Map[String, String], reduceTask: Int)
case class JobConfigMapper(split_key: String, class_name: String)
object JobConfigProtocol extends DefaultJsonProtocol {
  /**
   * Maps the five constructor fields to JSON keys with the same names, so reduceTask must be a
   * number.
   */
  implicit val JobConfigJsonFormat: RootJsonFormat[JobConfig] = jsonFormat5(JobConfig)
}
