/*
 * Keeps only log records whose domain, or the base domain of their referrer, matches a DomainTree
 * pattern, then hands them to the mapper classes named in the job config. Each class is loaded by
 * name, and the structural type lets `step` and then `map` be called without a shared interface.
 * With one mapper the filtered RDD goes straight to it. With several, the broadly filtered RDD is
 * cached and each mapper gets a narrower filter by its own key.
 */
package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.{ConfigFile, DomainTree, IndexConfig}
import com.syneno.common.plat.userLog.UserLog
import com.syneno.common.util.{StringUtil, Util}
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD
import org.apache.spark.storage.StorageLevel

import scala.language.reflectiveCalls

object UserLogRddFilterMap extends UserLogFilterMapper {
  override def map(userLogRdd: RDD[UserLog], sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit = {
    val mapSize = ConfigFile.jobConfig.mappers.size
    if(mapSize == 1) {
      // 只有一个mapper
      val userFilterRdd = userLogRdd.filter(userLog => {
        // 过滤domain
        val domain = userLog.getDomain
        // A null referrer becomes "" so the split below always gets a string; only the text before
        // the first "/" is used as the referrer's host.
        val refer = if(userLog.getRefer == null) "" else userLog.getRefer
        val referDomain = Util.getBaseDomainFromUrl(StringUtil.fastSplit(refer, "/")(0))
        DomainTree.getDomainPattern(domain) || DomainTree.getDomainPattern(referDomain)
      })
      // mapper类通过反射调用step和map
      val instance = Class.forName(ConfigFile.jobConfig.mappers.head._2).newInstance().asInstanceOf[{
        def step(sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit
        def map(rdd: RDD[UserLog], sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit
      }]
      // `step` runs before `map` so the mapper can prepare with the same context and configs.
      instance.step(sc, config, indexConfig)
      instance.map(userFilterRdd, sc, config, indexConfig)
    } else {
      // 多个mapper循环map
      val userCacheRdd = userLogRdd.filter(userLog => {
        // 过滤domain
        val domain = userLog.getDomain
        val refer = if(userLog.getRefer == null) "" else userLog.getRefer
        val referDomain = Util.getBaseDomainFromUrl(StringUtil.fastSplit(refer, "/")(0))
        DomainTree.getDomainPattern(domain) || DomainTree.getDomainPattern(referDomain)
      }).persist(StorageLevel.MEMORY_AND_DISK_2)

      // The cached RDD is read once per mapper, which is why it was persisted.
      ConfigFile.jobConfig.mappers.map(item => {
        val userFilterRdd = userCacheRdd.filter(userLog => {
          val domain = userLog.getDomain
          val refer = if(userLog.getRefer == null) "" else userLog.getRefer
          val referDomain = Util.getBaseDomainFromUrl(StringUtil.fastSplit(refer, "/")(0))
          // Passing `item._1` limits the pattern match to this mapper's key.
          DomainTree.getDomainPattern(domain, item._1) || DomainTree.getDomainPattern(referDomain, item._1)
        }).persist(StorageLevel.MEMORY_AND_DISK_2)
        val instance = Class.forName(item._2).newInstance().asInstanceOf[{
          def step(sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit
          def map(rdd: RDD[UserLog], sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit
        }]
        instance.step(sc, config, indexConfig)
        instance.map(userFilterRdd, sc, config, indexConfig)
        // Each mapper's RDD is released once its `map` returns, and the shared cache is released
        // after the loop.
        userFilterRdd.unpersist()
      })
      userCacheRdd.unpersist()
    }

  }

  override def map(userLog: UserLog, config: Config, indexConfig: IndexConfig): (Any, Any) = ???
}
