package com.syneno.common.plat.config

import com.syneno.common.plat.Config
import com.syneno.common.util.{ConvertUtil, StringUtil}
import org.apache.spark.SparkContext
import spray.json._

import scala.collection.mutable.ListBuffer
import scala.xml.XML

object ConfigFile {
  var indexMap: scala.collection.mutable.Map[String, Int] = scala.collection.mutable.Map[String, Int]()
  var indexConfig: scala.collection.mutable.Map[String, String] = scala.collection.mutable.Map[String, String]()
  var jobConfig: JobConfig = null
  private val domainPrefix = "hadoop_domains_"
  private val domainSuffix = ".txt"

  def apply(sc: SparkContext, config: Config): IndexConfig = {
    //获取最大索引号
    def getMaxIndex(): String = {
      var max = 0
      indexMap foreach { index =>
        if (index._2 > max) max = index._2
      }
      max.toString
    }

    //索引文件 xxxx_urlindex.xml
    config.userLog match {
      case "26" | "dianxin" =>
        //电信索引设置
        indexMap = indexMap + ("imsi" -> 0)
        indexMap = indexMap + ("phone" -> 1)
        indexMap = indexMap + ("imei" -> 2)
        indexMap = indexMap + ("sourceip" -> 4)
        indexMap = indexMap + ("domainname" -> 30)
        indexMap = indexMap + ("url" -> 29)
        indexMap = indexMap + ("start_time" -> 17)
      case "16" | "liantong" =>
      //联通索引设置
      case "1" | "jicheng" =>
        //集成索引设置
        indexMap = indexMap + ("phone" -> 0)
        indexMap = indexMap + ("imei" -> 3)
        indexMap = indexMap + ("url" -> 25)
        indexMap = indexMap + ("start_time" -> 5)
      case _ =>
      //默认索引设置
    }
    val filesList = config.hdfsFiles
    //for domain tree head info
    val domainFileList = new ListBuffer[String]()
    indexConfig = indexConfig + ("split" -> "|") //默认分隔符
    filesList foreach { filePath =>
      val file = StringUtil.fastSplit(filePath, "/").last
      if (file.endsWith("urlindex.xml")) {
        readUrlIndexFile(sc, filePath)
      } else if (file.startsWith(domainPrefix) && file.endsWith(domainSuffix)) {
        //添加域名树
        domainFileList += filePath
      }
    }
    indexConfig = indexConfig + ("maxIndex" -> getMaxIndex)
    //读取解析器和dpi特征库配置内容
    jobConfig = ConfigCase.getJobConfig(readConfigFile(sc, config.configPath + "/job_config.json").mkString("\n").parseJson)
    //设置域名树
    // 没有域名规则文件时不建树，DomainTree 让所有域名通过、交给所有 mapper
    if (domainFileList.size > 0) {
      val mapperIdKeys = jobConfig.mappers.keySet
      var domainList = new ListBuffer[String]()
      domainFileList foreach { file =>
        val mapId = StringUtil.fastSplit(StringUtil.fastSplit(file, "/").last, "_")(2)
        if (mapperIdKeys.contains(mapId)) {
          domainList = domainList ++ readConfigFile(sc, file).map(_ + "|" + mapId)
        }
      }
      //创建域名树
      DomainTree(domainList.toList)
    }
    IndexConfig(indexMap, indexConfig, jobConfig)
  }

  //加载索引
  def readUrlIndexFile(sc: SparkContext, filePath: String): Unit = {
    var split = "|"
    val urlIndexXml = XML.loadString(sc.textFile(filePath).collect().mkString("\n"))
    val nameTemp = new ListBuffer[String]()
    val indexTemp = new ListBuffer[String]()
    urlIndexXml.\("separator")(0) match {
      case <separator>{separator}</separator> =>
        split = separator.toString()
    }
    //解析cfg信息
    urlIndexXml.\("cfg").\("name").foreach {
      case <name>{name}</name> =>
        nameTemp += name.toString()
    }
    urlIndexXml.\("cfg").\("index").foreach {
      case <index>{index}</index> =>
        indexTemp += index.toString()
    }
    val len = nameTemp.size
    if (len >= 1) {
      //重设索引
      indexMap.clear()
    }
    (0 to (len - 1)).map { i =>
      indexMap = indexMap + (nameTemp(i) -> ConvertUtil.toInt(indexTemp(i)))
    }
    indexConfig = indexConfig + ("split" -> (if (split == null && split.isEmpty()) "|" else split))
  }

  def readConfigFile(sc: SparkContext, filePath: String): List[String]
  = {
    sc.textFile(filePath).collect().toList
  }
}
