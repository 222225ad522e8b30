// 替身：代替业务方自己的 mapper、combiner、reducer 插件（不属于本项目），
// 由 job_config.json 按类名加载，只为让 DataProcess 能在本机跑通并被测试。
package stubs

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.IndexConfig
import com.syneno.common.plat.job.Jobs
import com.syneno.common.plat.mapreduce.{UserLogCombiner, UserLogFilterMapper, UserLogReducer}
import com.syneno.common.plat.userLog.UserLog
import com.syneno.common.util.Util
import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD

/**
  * 按 key 计访问次数；整个 RDD 的结果存到本次运行输出路径（经 Jobs 读取）下自己的目录
  */
abstract class CountMapper(folder: String) extends UserLogFilterMapper {

  def key(userLog: UserLog): String

  override def map(userLog: UserLog, config: Config, indexConfig: IndexConfig): (Any, Any) = (key(userLog), 1)

  override def map(rdd: RDD[UserLog], sc: SparkContext, config: Config, indexConfig: IndexConfig): Unit = {
    rdd.map(userLog => (key(userLog), 1)).reduceByKey(_ + _)
      .map(item => item._1 + "," + item._2)
      .saveAsTextFile(Jobs.getOutPutPath + "/" + folder)
  }
}

// 按手机号计数
class PhoneCountMapper extends CountMapper("phone") {
  override def key(userLog: UserLog): String = userLog.getPhone
}

// 按基础域名计数
class DomainCountMapper extends CountMapper("domain") {
  override def key(userLog: UserLog): String = Util.getBaseDomainFromHost(userLog.getDomain)
}

// 两个计数相加
class CountCombiner extends UserLogCombiner {
  override def reduce(x: Any, y: Any, config: Config, indexConfig: IndexConfig): Any =
    x.asInstanceOf[Int] + y.asInstanceOf[Int]
}

// 输出 "key,合计"
class CountReducer extends UserLogReducer {
  override def reduce(key: Any, itr: Iterable[Any], config: Config, indexConfig: IndexConfig): Any =
    key + "," + itr.map(_.asInstanceOf[Int]).sum
}
