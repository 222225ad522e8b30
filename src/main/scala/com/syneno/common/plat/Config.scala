/*
 * Holds a job's run settings in one mutable record, so an instance can be built with no arguments
 * and its fields filled in one by one afterwards.
 */
package com.syneno.common.plat

import org.joda.time.LocalDate

/**
 * The default date is taken from LocalDate.now each time an instance is built, while copy keeps
 * the source instance's date unless a new one is passed.
 */
case class Config(
                   var inputPath: String = "",
                   var outputPath: String = "",
                   var date: LocalDate = LocalDate.now,
                   var province: String = "",
                   var configPath: String = "conf",
                   var localConfigPath: String = "./",
                   var cityCodePath: String = "",
                   var apps: List[String] = Nil,
                   var appName: String = "YHModel",
                   var env: String = "",
                   var hdfsFiles: List[String] = Nil,
                   var userLog: String = "1",
                   var model: String = ""
                 )
