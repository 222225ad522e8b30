/*
 * Turns command-line options into a Config and hands it to JobRunner.run, after lowering the "org"
 * and "akka" log levels. Each option is optional and copies one field onto the Config, so any
 * option left out keeps the value from Config(). If parsing fails, main throws an
 * IllegalArgumentException that includes the raw arguments.
 */
package com.syneno.common.plat

import com.syneno.common.plat.job.JobRunner
import com.syneno.common.util.StringUtil
import org.apache.log4j.{Level, Logger}
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * 程序主入口
 */
object Process {

  /**
   * Dates for --date must be eight digits, in year, month, day order.
   */
  val parserDateFormat = DateTimeFormat.forPattern("yyyyMMdd");

  val parser = new scopt.OptionParser[Config]("DataProcess") {
    head("DataProcess", "0.0.1")
    opt[String]("inputPath") optional() valueName ("inputPath") action {
      (x, c) =>
        c.copy(inputPath = x)
    } text ("path to input data")
    opt[String]("outputPath") optional() valueName ("outputPath") action {
      (x, c) =>
        c.copy(outputPath = x)
    } text ("business data path")
    opt[String]("appName") optional() valueName ("appName") action {
      (x, c) =>
        c.copy(appName = x)
    } text ("business data path")
    opt[String]("env") optional() valueName ("env") action {
      (x, c) =>
        c.copy(env = x)
    }
    opt[String]("configPath") optional() action {
      (x, c) =>
        c.copy(configPath = x)
    } text ("path config dir don't have /.")
    opt[String]("localConfigPath") optional() action {
      (x, c) =>
        c.copy(localConfigPath =  x)
    } text("base config path dir don't have /.")
    opt[String]("date") optional() valueName ("date") action {
      (x, c) =>
        // A value that does not match parserDateFormat makes LocalDate.parse throw.
        c.copy(date = LocalDate.parse(x, parserDateFormat))
    }
    opt[String]("province") optional() valueName ("province") action {
      (x, c) =>
        c.copy(province = x)
    }
    opt[String]("model") optional() valueName ("model") action {
      (x, c) =>
        c.copy(model = x)
    }
    opt[String]("hdfsFiles") optional() valueName ("hdfsFiles") action {
      (x, c) =>
        c.copy(hdfsFiles = StringUtil.fastSplit(x, ","))
    }
    opt[String]("userLog") optional() valueName("userLog") action {
      (x, c) => c.copy(userLog = x)
    }

  }

  def main(args: Array[String]) {
    // Done before parsing and before the job starts, so that only ERROR-level output from these
    // loggers is shown.
    Logger.getLogger("org").setLevel(Level.ERROR)
    Logger.getLogger("akka").setLevel(Level.ERROR)
    // None means scopt rejected the arguments. An empty args array yields the default Config().
    parser.parse(args, Config()) match {
      case Some(config) =>
        JobRunner.run(config)
      case None =>
        throw new IllegalArgumentException(s"Error parsing command line arguments. ${args.mkString(" ")}")
    }
  }

}
