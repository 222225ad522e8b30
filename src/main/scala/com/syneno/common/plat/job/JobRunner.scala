/*
 * Runs one Spark job per configuration: it builds a Kryo-enabled Spark context, reads raw log
 * lines with an input format chosen by log type, and hands them to the map0 of the mapper named in
 * the index configuration. Jobs(config) runs before anything else, and serializer settings are
 * applied before the context is created. The context is stopped after the chosen mapper returns.
 */
package com.syneno.common.plat.job

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.ConfigFile
import com.syneno.common.plat.mapreduce.{UserLogFilterMap, UserLogRddFilterMap}
import com.syneno.common.plat.userLog.{DXUserLog, JCUserLog, UserLog}
import org.apache.hadoop.io.{LongWritable, Text}
import org.apache.hadoop.mapred.lib.CombineSequenceFileInputFormat
import org.apache.hadoop.mapreduce.lib.input.CombineTextInputFormat
import org.apache.spark.rdd.RDD
import org.apache.spark.{SparkConf, SparkContext}

/**
  * 作业运行启动类
  */
object JobRunner {

  private var config: Config = _
  private var sc: SparkContext = _

  def run(config: Config): Unit = {
    this.config = config
    // 插件通过 Jobs 读取本次运行的配置
    Jobs(config)
    val sparkConf = new SparkConf()

    // spark作业名
    sparkConf.setAppName(s"${config.appName}_${config.userLog}_${config.province}")

    // Only the value "local" sets a master; any other value leaves it to the submitting
    // environment.
    if (config.model == "local") {
      sparkConf.setMaster("local[*]")
    }

    // SparkContext 创建时复制配置，序列化设置要在此之前
    sparkConf.set("spark.serializer", "org.apache.spark.serializer.KryoSerializer")
    sparkConf.registerKryoClasses(
      Array(
        classOf[Jobs],
        classOf[DXUserLog],
        classOf[JCUserLog],
        classOf[UserLog]
      )
    )

    sc = new SparkContext(sparkConf)
    // Caps combined input splits at 256,000,000 bytes, so many small files are grouped into fewer
    // tasks.
    sc.hadoopConfiguration.set("mapreduce.input.fileinputformat.split.maxsize", "256000000")
    // Takes .value right after broadcasting, so the driver keeps using the loaded object directly.
    val indexConfig = sc.broadcast(ConfigFile(sc, config)).value

    // 按日志类型选择输入格式读取原始日志行
    val rdd: RDD[String] = config.userLog match {
      case "26" | "dianxin" =>
        sc.hadoopFile(
          config.inputPath,
          classOf[CombineSequenceFileInputFormat[LongWritable, Text]],
          classOf[LongWritable],
          classOf[Text]
        ).map {
          // For sequence files, only the Text value becomes the log line; the LongWritable key is
          // dropped.
          case (key, value) => value.toString()
        }
      // Any userLog not listed in these two cases throws a MatchError here.
      case "16" | "1" | "liantong" | "jicheng" =>
        sc.newAPIHadoopFile(
          config.inputPath,
          classOf[CombineTextInputFormat],
          classOf[LongWritable],
          classOf[Text]
        ).map {
          case (key, value) => value.toString()
        }
    }

    /**
      * 对IndexConfig的Job.MapperClass进行分发走不同的方法
      */

    indexConfig.jobConfig.mapperClass match {
      // Any other mapperClass value throws a MatchError, so sc.stop() below is skipped.
      case "UserLogFilterMap" => UserLogFilterMap.map0(rdd, sc, config, indexConfig)
      case "UserLogRddFilterMap" => UserLogRddFilterMap.map0(rdd, sc, config, indexConfig)
    }

    sc.stop()

  }
}
