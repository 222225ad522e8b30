/*
 * Wraps a Config in a serializable holder that exposes its paths, province, date and file list,
 * and keeps one shared instance in the companion object. The object's apply builds that instance
 * from the first Config it receives. The object's getters all forward to that instance, so apply
 * must run before any of them.
 */
package com.syneno.common.plat.job

import com.syneno.common.plat.Config
import org.joda.time.LocalDate

class Jobs(config: Config) extends Serializable {

  def getInputPath: String = {
    config.inputPath
  }

  def getProvince: String = {
    config.province
  }

  def getOutPutPath: String = {
    config.outputPath
  }

  /**
   * Formats the Joda date with the given pattern; the default gives eight digits: year, then
   * month, then day.
   */
  def getDateString(format: String = "yyyyMMdd"): String = {
    config.date.toString(format)
  }

  def getDate: LocalDate = config.date

  def getCityCodePath: String = config.cityCodePath

  def getConfigPath: String = config.configPath

  def getUserLog: String = config.userLog

  def getHdfsFiles: List[String] = config.hdfsFiles

  def getConfig: Config = config

}

/**
 * The instance exists once per JVM. Any getter called before apply throws NullPointerException.
 */
object Jobs extends Serializable {
  private var instance: Jobs = _

  def apply(config: Config): Jobs = {
    // Only the first Config is kept; later calls return the same instance and ignore their
    // argument.
    if (instance == null) {
      instance = new Jobs(config)
    }
    instance
  }

  /**
   * Unlike the forwarding getters, this returns null before apply instead of throwing.
   */
  def getInstance: Jobs = {
    instance
  }

  def getInputPath: String = {
    instance.getInputPath
  }

  def getProvince: String = {
    instance.getProvince
  }

  def getOutPutPath: String = {
    instance.getOutPutPath
  }

  def getDateString(format: String = "yyyyMMdd"): String = {
    instance.getDateString(format)
  }

  def getDate: LocalDate = instance.getDate

  def getConfigPath: String = instance.getConfigPath

  def getCityCodePath: String = instance.getCityCodePath

  def getUserLog: String = instance.getUserLog

  /**
   * Named differently from the class method but returns the same hdfsFiles list.
   */
  def getFiles: List[String] = instance.getHdfsFiles

  def getConfig: Config = instance.getConfig

}
