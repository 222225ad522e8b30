/*
 * Parser that re-splits lines on "|" and needs at least 25 fields.
 */
package com.syneno.common.plat.userLog

import com.syneno.common.plat.config.IndexConfig
import com.syneno.common.plat.Config
import com.syneno.common.util.StringUtil

class JCUserLog(c: Config, i: IndexConfig) extends UserLogTrait{
  config = c
  indexConfig = i

  override def beforeParse: Boolean = {
    // Overrides the configured split; parse0 builds UserLog from this list.
    userLogList = StringUtil.fastSplit(userLogStr,"|")

    if(userLogList.size >= 25) true
    else false
  }
  override def afterParse: Unit = {}
  override def parse(): Unit = {}
}
