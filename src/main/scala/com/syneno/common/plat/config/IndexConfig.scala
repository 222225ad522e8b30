/*
 * Bundles the field-to-column index map, string settings and job configuration that
 * ConfigFile.apply returns.
 */
package com.syneno.common.plat.config

case class IndexConfig(var indexMap: scala.collection.mutable.Map[String, Int],
                       val indexConfig: scala.collection.mutable.Map[String, String],
                       val jobConfig:JobConfig)
