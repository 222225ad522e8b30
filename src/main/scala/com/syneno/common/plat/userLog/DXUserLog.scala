/*
 * Uses only the trait's base split and length check; parse and afterParse do nothing.
 */
package com.syneno.common.plat.userLog

import com.syneno.common.plat.Config
import com.syneno.common.plat.config.IndexConfig

class DXUserLog(c: Config, i: IndexConfig) extends UserLogTrait{
  config = c
  indexConfig = i
  override def afterParse: Unit = {}
  override def parse(): Unit = {}
}
