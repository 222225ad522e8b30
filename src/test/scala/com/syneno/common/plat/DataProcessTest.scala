/*
 * Runs Process.main end to end in local mode. Each test writes its log input and a job_config.json
 * into a fresh temporary directory. It then clears the JVM-wide index and domain state and runs
 * with rule files from stubs/conf. Finally it compares the sorted lines of the part files under
 * out. The mapper, combiner and reducer classes named in the config come from package stubs and
 * count visits by phone or by base domain. The RDD-mapper cases sit in their own classes.
 */
package com.syneno.common.plat

import java.io.File
import java.nio.file.Files

import com.syneno.common.plat.config.{DomainTree, ConfigFile => IndexFile}
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.Path
import org.apache.hadoop.io.{LongWritable, SequenceFile, Text}
import org.junit.Assert._
import org.junit.{Before, Test}

import scala.collection.mutable
import scala.io.Source

/**
  * 每个用例在自己的临时目录里写输入和 job_config.json，用 stubs/conf 的规则文件跑 Process.main
  */
class DataProcess {
  /**
   * JUnit makes a new instance for each test method, so each test gets its own directory and never
   * sees another test's input or output.
   */
  val dir: File = Files.createTempDirectory("dataprocess").toFile
  val carRules = "stubs/conf/hadoop_domains_100001_car.txt"
  val newsRules = "stubs/conf/hadoop_domains_100002_news.txt"

  def write(name: String, text: String): String = {
    val file = new File(dir, name)
    file.getParentFile.mkdirs()
    Files.write(file.toPath, text.getBytes("UTF-8"))
    file.getPath
  }

  def jobConfig(mapperClass: String, mappers: String, combiners: String, reducers: String): Unit =
    // The mappers, combiners and reducers arguments are JSON object bodies given without braces,
    // so an empty string gives an empty object. reduceTask is fixed at 1.
    write("conf/job_config.json", s"""{"mapperClass":"$mapperClass","mappers":{$mappers},"combiners":{$combiners},"reducers":{$reducers},"reduceTask":1}""")

  // jicheng 日志：手机号在第 0 列，url 在第 25 列
  def jicheng(phone: String, url: String): String = (phone +: (1 to 24).map("x" + _) :+ url).mkString("|")

  /**
   * hdfsFiles is joined with commas, and with none given the option is an empty string, which the
   * no-rules test relies on.
   */
  def run(userLog: String, input: String, hdfsFiles: String*): Unit = {
    // ConfigFile 和 DomainTree 的状态是 JVM 级的，每次运行前清空
    IndexFile.indexMap = mutable.Map()
    IndexFile.indexConfig = mutable.Map()
    DomainTree.domainMapperIdSet = Map()
    Process.main(Array("--model", "local", "--userLog", userLog, "--inputPath", input, "--outputPath", dir + "/out",
      "--configPath", dir + "/conf", "--hdfsFiles", hdfsFiles.mkString(",")))
  }

  def output(folder: String): List[String] =
    // listFiles gives null for a folder that does not exist, so a mapper that wrote nothing makes
    // this throw instead of returning an empty list. Lines from all part files are merged and
    // sorted so that part order does not matter.
    new File(dir, "out/" + folder).listFiles().filter(_.getName.startsWith("part-")).toList
      .flatMap(file => Source.fromFile(file).getLines().toList).sorted
}

class DataProcessTest extends DataProcess {

  /**
   * Builds one combiner entry of the form "id":"stubs.CountCombiner" for the mapper id given.
   */
  val countConfig = (m: String) => s""""$m":"stubs.CountCombiner""""

  @Before def oneMapperWithCombinerAndReducer(): Unit =
    jobConfig("UserLogFilterMap", """"100001":"stubs.PhoneCountMapper"""", countConfig("100001"),
      """"100001":"stubs.CountReducer"""")

  @Test def jichengCountsPerPhone(): Unit = {
    // The short|line row has only two columns and the news.qq.com row is expected to match no car
    // rule. That leaves 13800000001 with its autohome and bitauto visits (2) and 13800000002 with
    // one.
    val input = write("in/log.txt", Seq(jicheng("13800000001", "http://club.autohome.com.cn/a"), "short|line",
      jicheng("13800000001", "http://www.bitauto.com/"), jicheng("13800000002", "http://www.autohome.com.cn/"),
      jicheng("13800000003", "http://news.qq.com/")).mkString("\n"))
    run("jicheng", input, carRules)
    assertEquals(List("13800000001,2", "13800000002,1"), output(""))
  }

  @Test def dianxinSequenceFileUsesDomainColumn(): Unit = {
    // 31 列：手机号第 1 列，url 第 29 列，domainname 第 30 列
    def dianxin(phone: String, domain: String) =
      (Seq("imsi", phone) ++ (2 to 28).map("x" + _) ++ Seq("http://www.baidu.com/", domain)).mkString("|")
    val lines = Seq(dianxin("13900000001", "club.autohome.com.cn"), dianxin("13900000002", "www.baidu.com"),
      dianxin("13900000001", "auto.sohu.com").split('|').take(30).mkString("|"), dianxin("13900000003", "www.bitauto.com"))
    val writer = SequenceFile.createWriter(new Configuration(), SequenceFile.Writer.file(new Path(dir + "/in/part-0")),
      SequenceFile.Writer.keyClass(classOf[LongWritable]), SequenceFile.Writer.valueClass(classOf[Text]))
    // Each line becomes a Text value keyed by its index as a LongWritable.
    lines.zipWithIndex.foreach(line => writer.append(new LongWritable(line._2), new Text(line._1)))
    writer.close()
    // The input path is the directory holding part-0, not the file itself.
    run("dianxin", dir + "/in", carRules)
    assertEquals(List("13900000001,1", "13900000003,1"), output(""))
  }

  @Test def liantongTwoMappersUnderUserLogFilterMap(): Unit = {
    jobConfig("UserLogFilterMap", """"100001":"stubs.PhoneCountMapper","100002":"stubs.DomainCountMapper"""",
      countConfig("100001") + "," + countConfig("100002"), """"100001":"stubs.CountReducer","100002":"stubs.CountReducer"""")
    // liantong_urlindex.xml：逗号分隔，domainname,url,refer,phone
    val input = write("in/log.txt", Seq("club.autohome.com.cn,u,,1", "auto.sohu.com,u,,2", "news.sina.com.cn,u,,3",
      "www.qq.com,u,club.autohome.com.cn/x,4", "www.qq.com,u,,5").mkString("\n"))
    run("liantong", input, "stubs/conf/liantong_urlindex.xml", carRules, newsRules)
    assertEquals(List("1,1", "2,1", "4,1"), output("100001"))
    assertEquals(List("autohome.com.cn,1", "qq.com,1", "sina.com.cn,1"), output("100002"))
  }

  /**
   * An option the parser does not know makes Process.main throw IllegalArgumentException.
   */
  @Test(expected = classOf[IllegalArgumentException])
  def unknownOptionThrows(): Unit = Process.main(Array("--bogus"))
}

/**
  * 自己的 JVM 里跑（Jobs 只保留第一次的 Config）：替身按 Jobs 的输出路径各写各的目录
  */
class RddFilterMapTest extends DataProcess {

  /**
   * RDD mappers run with empty combiner and reducer maps. Each one saves its whole result under
   * its own folder, phone or domain, below the run's output path. Phone 1 is expected to count 2
   * from its autohome and bitauto rows. The qq.com row appears in neither folder.
   */
  @Test def twoMappersWriteTheirOwnOutput(): Unit = {
    jobConfig("UserLogRddFilterMap", """"100001":"stubs.PhoneCountMapper","100002":"stubs.DomainCountMapper"""", "", "")
    val input = write("in/log.txt", Seq(jicheng("1", "http://club.autohome.com.cn/"), jicheng("2", "http://news.sina.com.cn/"),
      jicheng("1", "http://www.bitauto.com/"), jicheng("3", "http://www.qq.com/")).mkString("\n"))
    run("jicheng", input, carRules, newsRules)
    assertEquals(List("1,2"), output("phone"))
    assertEquals(List("autohome.com.cn,1", "sina.com.cn,1"), output("domain"))
  }
}

/**
  * 没有域名规则文件：每条日志交给每个 mapper（自己的 JVM，DomainTree 未建）
  */
class RddFilterMapNoRulesTest extends DataProcess {

  /**
   * Only hdfsFiles is left out here, so the option is empty. Both rows are expected in both
   * folders, each phone and each base domain counting once.
   */
  @Test def everyLogReachesEveryMapper(): Unit = {
    jobConfig("UserLogRddFilterMap", """"100001":"stubs.PhoneCountMapper","100002":"stubs.DomainCountMapper"""", "", "")
    run("jicheng", write("in/log.txt", Seq(jicheng("1", "http://club.autohome.com.cn/"), jicheng("2", "http://www.qq.com/")).mkString("\n")))
    assertEquals(List("1,1", "2,1"), output("phone"))
    assertEquals(List("autohome.com.cn,1", "qq.com,1"), output("domain"))
  }
}
