/*
 * Runs a configurable map, combine and reduce pipeline over an RDD of user logs. Mapper, combiner
 * and reducer classes are loaded by name from the job config, and each one has step called on the
 * driver before any transformation uses it. With one mapper, only logs whose domain or referrer
 * base domain matches DomainTree are kept; they are mapped to key/value pairs, optionally merged
 * with reduceByKey, grouped and reduced, then saved as text. With several mappers, each log goes
 * to every mapper id that DomainTree returns for its domain or referrer domain. Keys are tagged
 * with that id so each mapper's data stays apart through combine and reduce, and the output lands
 * in one directory per mapper id.
 */
package com.syneno.common.plat.mapreduce

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.{DomainTree, IndexConfig}
import com.syneno.common.plat.userLog.UserLog
import com.syneno.common.util.{StringUtil, Util}
import org.apache.hadoop.mapred.lib.MultipleTextOutputFormat
import org.apache.spark.{HashPartitioner, SparkContext}
import org.apache.spark.rdd.RDD

object UserLogFilterMap extends UserLogFilterMapper {

  /**
    * runs the configured mappers, combiners and reducers over the user logs
    *
    * @param rdd     rdd
    * @param sc      sc
    * @param config  config
    * @param indexConfig job config
    */
  override def map(rdd : RDD[UserLog], sc : SparkContext, config : Config, indexConfig : IndexConfig) : Unit = {
    val mapperSize = indexConfig.jobConfig.mappers.size
    // With no configured mappers, nothing is computed and no output path is written.
    if(mapperSize <= 0) {
      logger.warn("Job has no mappers")
      return
    }else if(mapperSize == 1) {
      // head._2 is the class name, and head._1 is the mapper id, which is later used to look up
      // the matching combiner and reducer.
      val instance = Class.forName(indexConfig.jobConfig.mappers.head._2).newInstance().asInstanceOf[UserLogFilterMapper]
      instance.step(sc, config, indexConfig)
      val mapRdd = rdd.filter(userLog => {
        //filter out data
        val domain = userLog.getDomain
        // A null referrer becomes an empty string so the split and domain lookup below still run
        // and only the log's own domain can match.
        val refer = if(userLog.getRefer == null) "" else userLog.getRefer
        val referDomain = Util.getBaseDomainFromUrl(StringUtil.fastSplit(refer, "/")(0))
        DomainTree.getDomainPattern(domain) || DomainTree.getDomainPattern(referDomain)
      }).filter(item => item != null)
        .map(userLog => {
          instance.map(userLog, config, indexConfig)
        })
      // If combiners exist but none is keyed by this mapper's id, the reduce function below
      // returns unit, so each merged value becomes ().
      val combinerRdd = if(indexConfig.jobConfig.combiners.size >= 1) {
        // The combiner is built and stepped once, here on the driver, so the closure below does not
        // capture the SparkContext.
        val combiner = indexConfig.jobConfig.combiners.get(indexConfig.jobConfig.mappers.head._1).map(clz => {
          val instance = Class.forName(clz).newInstance().asInstanceOf[UserLogCombiner]
          instance.step(sc, config, indexConfig)
          instance
        })
        mapRdd.reduceByKey((x, y) => {
          combiner match {
            case Some(instance) => instance.reduce(x, y, config, indexConfig)
            case None => ()
          }
        })
      }else{
        mapRdd
      }
      val groupRdd = if(indexConfig.jobConfig.reducers.size >= 1) {
        val reducer = indexConfig.jobConfig.reducers.get(indexConfig.jobConfig.mappers.head._1).map(clz => {
          val instance = Class.forName(clz).newInstance().asInstanceOf[UserLogReducer]
          instance.step(sc, config, indexConfig)
          instance
        })
        // reduceTask sets the number of partitions that groupByKey produces.
        combinerRdd.groupByKey(indexConfig.jobConfig.reduceTask)
          .map(item => {
            reducer match {
              case Some(instance) => instance.reduce(item._1, item._2, config, indexConfig)
              case None => ()
            }
          })
      }else {
        combinerRdd
      }
      // Records are written through saveAsTextFile as single text files, not split into per-mapper
      // directories.
      groupRdd.saveAsTextFile(config.outputPath)
    }else{
      // The mapper instances are built on the driver and captured by the closure below, so they
      // travel with each task.
      val mapperMap = scala.collection.mutable.HashMap[String, UserLogFilterMapper]()
      indexConfig.jobConfig.mappers.foreach(mapper => {
        val instance = Class.forName(mapper._2).newInstance().asInstanceOf[UserLogFilterMapper]
        instance.step(sc, config, indexConfig)
        mapperMap(mapper._1) = instance
      })
      val mapperRdd = rdd.map(userLog => {
        val domain = userLog.getDomain
        val refer = if(userLog.getRefer == null) "" else userLog.getRefer
        val referDomain = Util.getBaseDomainFromUrl(StringUtil.fastSplit(refer, "/")(0))
        DomainTree.getDomainMappersId(domain, indexConfig).union(DomainTree.getDomainMappersId(referDomain, indexConfig))
          .map(mapperId => {
            mapperMap.get(mapperId) match {
              case Some(mapper) => {
                Tuple2[String, Tuple2[Any, Any]](mapperId, mapper.map(userLog, config, indexConfig))
              }
              // A mapper id with no loaded instance yields an empty-id placeholder, which the
              // filter just below drops.
              case None => {
                Tuple2[String, Tuple2[Any, Any]]("", Tuple2[Any, Any](null, null))
              }
            }
          })
      }).flatMap(item => item)
        .filter(item => item._1.nonEmpty && item._2 != null)
        .map(item => {
          // The mapper id is added to both key and value. For example, mapper "m1" returning ("k",
          // 5) becomes (("m1","k"),("m1",5)), so equal keys from different mappers never merge,
          // and reduceByKey, which sees only values, can still find the mapper id.
          Tuple2[Tuple2[String, Any], Tuple2[String, Any]](Tuple2[String, Any](item._1, item._2._1), Tuple2[String, Any](item._1, item._2._2))
        })
      // map output Tuple2[Tuple2[mapperid, key], Tuple2[mapperId, value]]
      val combinerRdd = if(indexConfig.jobConfig.combiners.size >= 1) {
        val combinerMap = scala.collection.mutable.HashMap[String, UserLogCombiner]()
        indexConfig.jobConfig.combiners.foreach(combiner => {
          val instance = Class.forName(combiner._2).newInstance().asInstanceOf[UserLogCombiner]
          instance.step(sc, config, indexConfig)
          combinerMap(combiner._1) = instance
        })
        mapperRdd.reduceByKey((x, y) => {
          val mapperId = x._1
          val x1 = x._2
          val y1 = y._2
          combinerMap.get(mapperId) match {
            case Some(combiner) => {
              // combiner logic
              Tuple2[String, Any](mapperId, combiner.reduce(x1, y1, config, indexConfig))
            }
            // Without a combiner for the id, the two values are nested into a pair, so repeated
            // merges build nested tuples.
            case None => {
              // same key data
              Tuple2[String, Any](mapperId, Tuple2[Any, Any](x1, y1))
            }
          }
        })
      }else {
        mapperRdd
      }

      val groupRdd = if(indexConfig.jobConfig.reducers.size >= 1) {
        val reducerMap = scala.collection.mutable.HashMap[String, UserLogReducer]()
        indexConfig.jobConfig.reducers.foreach(reducer => {
          val instance = Class.forName(reducer._2).newInstance().asInstanceOf[UserLogReducer]
          instance.step(sc, config, indexConfig)
          reducerMap(reducer._1) = instance
        })
        combinerRdd.map(item => {
         // The value's mapper id is dropped because the key already carries it.
         Tuple2[Tuple2[String, Any], Any](item._1, item._2._2)
        }).groupByKey(indexConfig.jobConfig.reduceTask)
          .map(item => {
            val combineKey = item._1
            val mapperId = combineKey._1
            val key = combineKey._2
            reducerMap.get(mapperId) match {
              case Some(reducer) => {
                Tuple2[String, Any](mapperId, reducer.reduce(key, item._2, config, indexConfig))
              }
              // Without a reducer for the id, the grouped values are emitted unchanged.
              case None => {
                logger.info("reduce " + this.getClass.getName + ":" + mapperId)
                Tuple2[String, Any](mapperId, item._2)
              }
            }
        }).filter(item => item._1.nonEmpty)
      }else {
        // Without reducers, the key shrinks to the mapper id, so the mapper's own key is not
        // written.
        combinerRdd.map(item => Tuple2[String, Any](item._1._1, item._2._2))
      }
      // Partitioning by mapper id and then RDDMultipleTextOutputFormat place each record under
      // outputPath/mapperId/.
      groupRdd.partitionBy(new HashPartitioner(indexConfig.jobConfig.reduceTask))
        .saveAsHadoopFile(config.outputPath, classOf[String], classOf[String], classOf[RDDMultipleTextOutputFormat])
    }
  }

  // writes each record under a directory named after its key, without the key itself
  class RDDMultipleTextOutputFormat extends MultipleTextOutputFormat[Any, Any] {
    override def generateFileNameForKeyValue(key : Any, value : Any, name : String) : String = {
      // For example, key "m1" and part name "part-00003" give "m1/part-00003".
      key + "/" + name
    }

    override def generateActualKey(key : Any, value : Any) : String = {
      null
    }
  }

  /**
    * map function
    *
    * @param userLog    user userLog
    * @param config     config
    * @param indexConfig job config
    */
  override def map(userLog : UserLog, config : Config, indexConfig : IndexConfig) : Tuple2[Any, Any] = {
    ???
  }
}
