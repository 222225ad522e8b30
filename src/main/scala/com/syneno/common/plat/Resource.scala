/*
 * Loads reference data for a Spark job: a JSON config of type ConfigFile, city-code and
 * number-segment tables read from files, and fixed province lookups keyed by pinyin names.
 * CResource holds the Config and SparkContext. Most readers first test a path with FileUtil, then
 * read it with sc.textFile, split or unquote each line, and either collect a Map to the driver or
 * return an RDD. The number-segment readers take their base directories from getDianxinConfig,
 * which rereads mobile_config.json on every call, and turn a province name into a directory name
 * through provinceCode. In the readers that test paths, a missing path gives an empty Map or a
 * one-row blank RDD rather than an error.
 */
package com.syneno.common.plat

import com.syneno.common.util.{FileUtil, StringUtil}
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD
import spray.json.{DefaultJsonProtocol, RootJsonFormat, _}

/**
 * Parsed form of mobile_config.json; jsonFormat19 matches JSON keys to these field names exactly,
 * so keys such as provincesParition must be spelled as here, and a missing or mistyped field fails
 * convertTo.
 */
case class ConfigFile(provinces: Array[String], provincesParition: Map[String, Int],
                      provincePath: Map[String, Vector[String]],
                      provinceAbbr: Map[String, String], cacheDays: Int, dataPath: String, cityCodePath: String,
                      cityCodePathNew: String,cityCodePathUpdate: String, apiRequestDelay: Long, apiRequestTS: Int,apiRequestRetries: Int,apiTokenIdRetriesIndex: Int, kvModels: List[String],
                      rtbModels: List[String], accDate: Int, prefix: Map[String, String], callAPI: Map[String, String],
                      rtbAPI: Map[String, String])

/**
 * Driver-side loader of lookup tables; each method reads its files again when called, and the maps
 * it returns are plain Scala maps, since broadcast(...).value is read back at once.
 */
class CResource(config: Config, sc: SparkContext) extends Serializable {

  /**
   * Chosen from the os.name property of the JVM that first reads it, so a Windows driver builds
   * backslash paths.
   */
  lazy val determine=if(System.getProperty("os.name").startsWith("Windows")) "\\" else "/"
  /**
   * Province-to-directory codes for cityCodePathNew; names missing here resolve to "0" in every
   * caller.
   */
  lazy val provinceCode = Map("beijing" -> "811", "tianjin" -> "812", "shanghai" -> "831", "hebei" -> "813",
    "chongqing" -> "850", "liaoning" -> "821", "shanxi" -> "814", "jilin" -> "822", "heilongjiang" -> "823",
    "jiangsu" -> "832", "zhejiang" -> "833", "anhui" -> "834", "fujian" -> "835", "jiangxi" -> "836",
    "shandong" -> "837", "henan" -> "841", "hubei" -> "842", "hunan" -> "843", "guangdong" -> "844", "hainan" -> "846",
    "sichuan" -> "851", "guizhou" -> "852", "yunnan" -> "853", "shanxisheng" -> "861", "gansu" -> "862",
    "qinghai" -> "863", "taiwan" -> "871", "neimenggu" -> "815", "guangxi" -> "845", "ningxia" -> "864",
    "xinjiang" -> "865", "xizang" -> "854")

  lazy val provinceMap = Map(
    "anhui" -> "AH", "beijing" -> "BJ", "fujian" -> "FJ", "gansu" -> "GS", "guangdong" -> "GD",
    "guangxi" -> "GX", "guizhou" -> "GZ", "hebei" -> "HE", "henan" -> "HA", "heilongjiang" -> "HL",
    "hubei" -> "HB", "hunan" -> "HN", "jilin" -> "JL", "jiangsu" -> "JS", "jiangxi" -> "JX", "liaoning" -> "LN",
    "neimenggu" -> "NM", "ningxia" -> "NX", "qinghai" -> "QH", "shandong" -> "SD", "shanxi" -> "SX",
    "shanxisheng" -> "SN", "shanghai" -> "SH", "sichuan" -> "SC", "tianjin" -> "TJ", "xizang" -> "XZ",
    "xinjiang" -> "XJ", "yunnan" -> "YN", "zhejiang" -> "ZJ", "chongqing" -> "CQ", "hainan" -> "HI",
    "taiwan" -> "TW", "xianggang" -> "HK", "aomen" -> "MO")

  lazy val provinceChMap = Map("jiangsu" -> "江苏", "beijing" -> "北京", "shandong" -> "山东",
    "xizang" -> "西藏", "shanxi" -> "山西", "shanxisheng" -> "陕西", "gansu" -> "甘肃",
    "zhejiang" -> "浙江", "yunnan" -> "云南", "sichuan" -> "四川",
    "liaoning" -> "辽宁", "jilin" -> "吉林", "qinghai" -> "青海", "hainan" -> "海南",
    "hubei" -> "湖北", "hebei" -> "河北", "fujian" -> "福建", "guangxi" -> "广西",
    "guizhou" -> "贵州", "guangdong" -> "广东", "heilongjiang" -> "黑龙江", "xinjiang" -> "新疆",
    "chongqing" -> "重庆", "anhui" -> "安徽", "neimenggu" -> "内蒙古", "tianjin" -> "天津", "henan" -> "河南",
    "shanghai" -> "上海", "hunan" -> "湖南", "jiangxi" -> "江西", "ningxia" -> "宁夏")

  /**
   * Each call reads and parses the file again, so callers that invoke it several times reread it
   * each time.
   */
  def getDianxinConfig(): ConfigFile = {
    object ConfigFileJsonProtocol extends DefaultJsonProtocol {
      /**
       * Built inside the method so the format is in scope only for the conversion below.
       */
      implicit val configFileFormat: RootJsonFormat[ConfigFile] = jsonFormat19(ConfigFile)
    }
    import ConfigFileJsonProtocol._

    // All lines of the file are collected to the driver and joined with newlines before parsing,
    // so the JSON may span many lines.
    val jsonAst = sc.textFile(config.configPath + "/base/mobile_config.json").collect().mkString("\n").parseJson

    jsonAst.convertTo[ConfigFile]
  }

  // 获取联通城市id编码
  def getLTCityCode(): Map[String, (String, String)] = {
    // A missing file gives an empty map; otherwise column 0 maps to columns 2 and 4 of each
    // "|"-split line, and on a duplicate key the row collected last wins.
    if(FileUtil.pathExists(config.cityCodePath)) {
      sc.broadcast(
      sc.textFile(config.cityCodePath, 128).map(x => StringUtil.fastSplit(x, "|", 0, 5)).map(item => {
        item(0) -> (item(2), item(4))
      }).collect().toMap[String, (String, String)]).value
    }else{
      Map[String, (String, String)]()
    }
  }


  def getLTCityCode(path: String, operator: String): Map[String, (String, String)] = {
    if(FileUtil.pathExists(path)) {
      // Keeps rows whose fourth field, still quoted, equals the operator, then strips every double
      // quote before keying field 0 to fields 1 and 2.
      sc.broadcast(sc.textFile(path, 128).map(x => StringUtil.fastSplit(x, ",", 0, 6)).filter(_ (3).equals("\"" + operator + "\""))
        .map(item => (0 to item.length - 1).map(i => item(i).replaceAll("\"", ""))).map(item => {
        item(0) -> (item(1), item(2))
      }).distinct().collect().toMap[String, (String, String)]).value
    }else{
      Map[String, (String, String)]()
    }
  }

  def getLTPhoneCityCode(): Map[String, (String, String, String, String)] = {
    val citySectionPath= config.configPath+"/city_section.txt"
    getLTPhoneCityCode(citySectionPath)
  }
  /**
   * Assigns each kept row a code built from its position in the collected order, so the codes
   * shift if the file's rows or order change.
   */
  def getLTPhoneCityCode(citySectionPath:String,operator:String="中国联通"): Map[String, (String, String, String, String)] = {
    //中国移动,中国联通,中国电信
    val map = Map(
      "00" -> "A", "01" -> "B", "02" -> "C", "03" -> "D",
      "04" -> "E", "05" -> "F", "06" -> "G", "07" -> "H",
      "08" -> "I", "09" -> "J",
      "10" -> "K", "11" -> "L", "12" -> "M", "13" -> "N",
      "14" -> "O", "15" -> "P", "16" -> "Q", "17" -> "R",
      "18" -> "S", "19" -> "T",
      "20" -> "U", "21" -> "V", "22" -> "W", "23" -> "X",
      "24" -> "Y", "25" -> "Z")
    // 序号转编码：六位序号的前两位映射为字母，后四位原样保留
    def decode(index:Int):String={
      // Example: index 12345 pads to "012345", "01" becomes "B" and "2345" is kept, giving
      // "B2345"; from 260000 the prefix has no letter and only the four digits remain.
      val indexStr = "%06d".format(index)
      val code1=indexStr.substring(0,2)
      val code2=indexStr.substring(2,6)
      map.getOrElse(code1,"")+code2
    }
    if(FileUtil.pathExists(citySectionPath)) {
      val citySection = sc.textFile(citySectionPath, 6).map(x => StringUtil.fastSplit(x, ",", 0, 6))
        .filter(_ (3).equals("\"" + operator + "\""))
        .map(item => (0 to item.length - 1).map(i => item(i).replaceAll("\"", ""))).collect().toList
      val list = scala.collection.mutable.ListBuffer[(String, String, String, String)]()
      val it = citySection.iterator
      var index = 0
      while (it.hasNext) {
        val item = it.next()
        list += ((item(0), item(1), item(2), decode(index)))
        index += 1
      }
      // Keyed by field 0; a repeated key keeps the last row, whose code still counts the earlier
      // rows.
      sc.broadcast(list.toList.map(item => (item._1, item)).toMap).value
    }else{
      Map[String, (String, String, String, String)]()
    }
  }
  //获取电信可更新的手机号码段
  def getDXMdnCodeWith4Code(provinceId: String,update:String):RDD[(String,String,String,String)]={
    val ownMdnPath = s"${getDianxinConfig.cityCodePathUpdate}$determine$provinceId"
    val newMdnPath = getDianxinConfig.cityCodePathNew + provinceCode.getOrElse(provinceId, "0") + "/*"
    try{
      // The update directory is preferred; its rows must split into at least two fields and supply
      // four columns.
      if(FileUtil.pathExists(ownMdnPath)) {
        sc.textFile(ownMdnPath, 128).map(x=>StringUtil.fastSplit(x,",",0,4,"ZZZZ"))
          .filter(_.length>=2).map(item=>(item(0),item(1),item(2),item(3)))
      }else if(FileUtil.pathExists(newMdnPath)){
        // Fallback rows split on any non-alphanumeric character, so "133,0571" becomes ("133",
        // "0571", provinceId, "ZZZZ").
        sc.textFile(newMdnPath, 128).map(_.split("[^0-9a-zA-Z]")).filter(_.length >= 2)
          .map(splits => (splits(0), splits(1), provinceId,"ZZZZ"))
      }else{
        sc.parallelize(Seq(("","","","ZZZZ")))
      }
    }catch{ case e: Throwable =>sc.parallelize(Seq(("","","","ZZZZ")))}
  }
  //获取电信手机号码段
  def getDXMdnCodeWith4Code(provinceId: String):RDD[(String,String,String)]={
    val ownMdnPath = s"${getDianxinConfig.cityCodePath}$determine$provinceId"
    val newMdnPath = getDianxinConfig.cityCodePathNew + provinceCode.getOrElse(provinceId, "0") + "/*"
    try{
      if(FileUtil.pathExists(ownMdnPath)) {
        sc.textFile(ownMdnPath, 128).map(x=>StringUtil.fastSplit(x,",",0,3,"ZZZZ"))
          .filter(_.length>=2).map(item=>(item(0),item(1),item(2)))
      }else if(FileUtil.pathExists(newMdnPath)){
        sc.textFile(newMdnPath, 128).map(_.split("[^0-9a-zA-Z]")).filter(_.length >= 2)
          .map(splits => (splits(0), splits(1),"ZZZZ"))
      }else{
        sc.parallelize(Seq(("","","ZZZZ")))
      }
    }catch{ case e: Throwable =>sc.parallelize(Seq(("","","ZZZZ")))}
  }
  //批量获取手机号码段
  def getDXMdnCodeWith4Code(provinceList: List[String]):RDD[(String,String,String)]={
    val provincePathList=provinceList.map(province => {
      val newMdnPath = getDianxinConfig.cityCodePathNew + provinceCode.getOrElse(province, "0")
      val ownMdnPath = s"${getDianxinConfig.cityCodePath}$determine$province"

      try {
        // The own directory is used only when it exists and holds entries; otherwise the new
        // directory is globbed two levels deep.
        if (FileUtil.pathExists(ownMdnPath) && !FileUtil.dirEmpty(ownMdnPath)) {
          ownMdnPath+"/*"
        } else if (FileUtil.pathExists(newMdnPath)) {
          newMdnPath+"/*/*"
        } else {
          ""
        }
      } catch {
        // A failing check prints the error and drops that province instead of failing the batch.
        case e: Throwable =>
          println(e)
          ""
      }
    }).filter(!_.isEmpty)
    if(provincePathList.isEmpty){
      sc.parallelize(Seq(("","","ZZZZ")))
    }else{
      try{
        // All chosen globs are passed as one comma-separated path list; lines with a third token
        // keep it, others get "ZZZZ".
        sc.textFile(provincePathList.mkString(","), 128)
          .map(_.split("[^0-9a-zA-Z]")).filter(_.length >= 2)
          .map(splits => if(splits.length > 2) (splits(0), splits(1), splits(2)) else (splits(0),splits(1),"ZZZZ"))
      }catch{ case e: Throwable =>sc.parallelize(Seq(("","","ZZZZ")))}
    }
  }


  // 读取电信手机号码段
  def getDXMdnCode(provinceId: String): RDD[(String, String)] = {
    var mdnPath = ""
        // Unlike the four-column readers, this one prefers the new directory over cityCodePath.
        val newMdnPath = getDianxinConfig.cityCodePathNew + provinceCode.getOrElse(provinceId, "0")
        if (FileUtil.pathExists(newMdnPath)) {
          mdnPath = s"$newMdnPath$determine*$determine*"
        } else if (FileUtil.pathExists(s"${getDianxinConfig.cityCodePath}$determine$provinceId")) {
          mdnPath = s"${getDianxinConfig.cityCodePath}$determine$provinceId"
        }

    try{
      // No data under either path gives the single blank row, as the other readers do; textFile
      // on "" would fail only when the RDD is used, out of reach of this try.
      if (mdnPath.isEmpty) sc.parallelize(Seq(("","")))
      else sc.textFile(mdnPath, 128).map(_.split("[^0-9a-zA-Z]")).filter(_.length >= 2).map(splits => (splits(0), splits(1)))
    }catch{ case e: Throwable =>sc.parallelize(Seq(("","")))}

  }

  def getDXMdnCode(provinceList: List[String]): RDD[(String, String)] = {
    val provincePathList=provinceList.map(province => {
      val newMdnPath = getDianxinConfig.cityCodePathNew + provinceCode.getOrElse(province, "0")
      try {
        if (FileUtil.pathExists(newMdnPath)) {
          // The trailing slash keeps the glob at one level under the province code directory.
          newMdnPath + "/*/"
        } else if (FileUtil.pathExists(s"${getDianxinConfig.cityCodePath}$determine$province")) {
          s"${getDianxinConfig.cityCodePath}$determine$province$determine"
        } else {
          ""
        }
      } catch {
        case e: Throwable =>
          println(e)
          ""
      }
    }).filter(!_.isEmpty)
    if(provincePathList.isEmpty){
      sc.parallelize(Seq(("","")))
    }else{
      try{
        sc.textFile(provincePathList.mkString(","), 128).map(_.split("[^0-9a-zA-Z]")).filter(_.length >= 2)
          .map(splits => (splits(0), splits(1)))
      }catch{ case e: Throwable =>sc.parallelize(Seq(("","")))}
    }
  }

  // 获取地级市和省份的对应关系
  def getProvinceByCity: Map[String, (String, String, String)] = {
    // Only lines with exactly four comma-separated fields are kept; field 0 keys the other three.
    sc.broadcast(sc.textFile(config.configPath + "/base/city.csv").map(x => StringUtil.fastSplit(x, ",")).filter(_.length == 4).map(item => {
      item(0) -> (item(1), item(2), item(3))
    }).collect().toMap).value
  }

  // 获取省份缩写
  def getProvinceMap: Map[String, String] = {
    // Returns a map equal to provinceMap, which, unlike provinceChMap, also has entries for
    // xianggang and aomen.
    sc.broadcast(provinceMap).value
  }

  // 获取中文对应码
  def getProvinceChMap: Map[String, String] = {
    sc.broadcast(provinceChMap).value
  }

}
