/*
 * Loads domain rules from pipe-separated text lines and answers, for a given domain string,
 * whether any rule matches it and which mapper ids its matching rules belong to. apply must run
 * first: it fills domainMap (rules by host) and domainMapByMapId (rules by mapId, then host), and
 * until then most lookups let every domain through. getDomainMappersId keeps its answers in
 * domainMapperIdSet. All three maps are shared mutable fields on the object.
 */
package com.syneno.common.plat.config

import java.util.regex.Pattern

import com.syneno.common.util.{FileUtil, StringUtil, Util}

/**
 * matchType "1" means domainRegex.find on the whole domain string; any other value means a plain
 * endsWith test against domain. domainGroup and group are stored but not read here.
 */
case class DomainRule(host: String, domain: String, domainRegex: Pattern, domainGroup: String, group: String, matchType: String, mapId: String)

object DomainTree {

  // (host, List[DomainRule])
  var domainMap: Map[String, List[DomainRule]] = _

  // (mapId, (host, List[DomainRule]))
  var domainMapByMapId: Map[String, Map[String, List[DomainRule]]] = _

  // (cur_domain, Set[mapper_id])
  var domainMapperIdSet: Map[String, Set[String]] = Map()

  /**
   * Each line's first five fields are used: pattern, domainGroup, group, matchType, mapId. The
   * host key is the part of field 0 before the first "/", reduced by Util.getBaseDomainFromHost,
   * so a lookup only sees rules whose key equals the key built the same way from the domain.
   */
  def apply(list: List[String]): Unit = {
    domainMap = list.map(StringUtil.fastSplit(_,"|",0,10)).map(item => {
      val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(item(0),"/")(0))
      // The compiled pattern is only read when matchType is "1", so "0" rules get an empty
      // placeholder.
      val regex = if (item(3) == "0") Pattern.compile("") else Pattern.compile(item(0))
      DomainRule(host, item(0), regex, item(1), item(2), item(3), item(4))
    }).groupBy(_.host)

    // Same parsing again, grouped first by mapId so getDomainPattern(domain, mapId) can limit the
    // search to one mapper's rules.
    domainMapByMapId = list.map(StringUtil.fastSplit(_,"|",0,10)).map(item => {
      val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(item(0),"/")(0))
      val regex = if (item(3) == "0") Pattern.compile("") else Pattern.compile(item(0))
      DomainRule(host, item(0), regex, item(1), item(2), item(3), item(4))
    }).groupBy(_.mapId).mapValues(_.groupBy(_.host))
  }

  def getDomainPattern(domain: String): Boolean = {
    // No rules loaded gives true, null or empty domain gives false, otherwise true only if some
    // rule for the host matches.
    if (domainMap == null) true else if (domain != null && !domain.isEmpty) {
      val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(domain, "/")(0))
      val list = domainMap.getOrElse(host, List())
      var flag = true
      var index = 0
      while (index < list.size && flag) {
        val rule = list(index)
        if ("1" == rule.matchType) {
          // flag stays true while nothing matches, and the loop stops at the first match. A suffix
          // rule "b.cn" with domain "a.b.cn" sets flag false, so the method returns true.
          flag = !rule.domainRegex.matcher(domain).find()
        }
        else {
          flag = !domain.endsWith(rule.domain)
        }
        index += 1
      }
      !flag
    } else false
  }

  def getDomainMappersId(domain: String, indexConfig: IndexConfig): Set[String] = {
    if (domainMap == null) {
      // Before apply runs, every configured mapper is returned.
      indexConfig.jobConfig.mappers.keySet
    } else if (domain == null || domain.isEmpty) {
      Set[String]()
    } else {
      val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(domain, "/")(0))
      // The cache key is the full domain string, path included, so "a.cn/x" and "a.cn/y" are
      // computed and stored separately.
      var mapperIdSet = domainMapperIdSet.getOrElse(domain, null)
      if (mapperIdSet == null) {
        mapperIdSet = Set()
        val list = domainMap.getOrElse(host, List())
        var index = 0
        // Every matching rule adds its mapId, so a domain that several mappers name reaches all of
        // them. An empty set is cached too.
        while (index < list.size) {
          val rule = list(index)
          if ("1" == rule.matchType) {
            if (rule.domainRegex.matcher(domain).find()) {
              mapperIdSet = mapperIdSet + rule.mapId
            }
          }
          else {
            if (domain.endsWith(rule.domain)) {
              mapperIdSet = mapperIdSet + rule.mapId
            }
          }
          index += 1
        }
        domainMapperIdSet = domainMapperIdSet.updated(domain, mapperIdSet)
      }
      mapperIdSet
    }
  }

  def getDomainPattern(domain: String, mapperSet: Set[String]): Set[String] = {
    // The first matching rule's mapId is added to the set given, and the new set is returned.
    var result = mapperSet
    val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(domain, "/")(0))
    // Rules keep their input order within a host, so the earliest matching line decides the mapId.
    val list = domainMap.getOrElse(host, List())
    var flag = true
    var index = 0
    while (index < list.size && flag) {
      val rule = list(index)
      if ("1" == rule.matchType) {
        if (rule.domainRegex.matcher(domain).find()) {
          result = result + rule.mapId
          flag = false
        }
      }
      else {
        if (domain.endsWith(rule.domain)) {
          result = result + rule.mapId
          flag = false
        }
      }
      index += 1
    }
    result
  }

  def getDomainPattern(domain: String, mapId: String): Boolean = {
    // Before apply runs, every domain passes, as in getDomainPattern(domain).
    if (domainMapByMapId == null) return true
    val rulesByHost = domainMapByMapId.getOrElse(mapId, Map())
    // A mapId with no rules rejects every domain, unlike the no-rules case in
    // getDomainPattern(domain).
    if (rulesByHost.size <= 0)
      false
    else {
      val host = Util.getBaseDomainFromHost(StringUtil.fastSplit(domain, "/")(0))
      val list = rulesByHost.getOrElse(host, List())
      var flag = true
      var index = 0
      while (index < list.size && flag) {
        val rule = list(index)
        if ("1" == rule.matchType) {
          flag = !rule.domainRegex.matcher(domain).find()
        }
        else {
          flag = !domain.endsWith(rule.domain)
        }
        index += 1
      }
      !flag
    }
  }

  def main(args: Array[String]): Unit = {
    // Loads rules from a local file and prints each host's rules, one per line.
    def domainList = FileUtil.getFileLines("/Users/example/Documents/workspace/sample_project/hadoop_domains_100001_car.txt").toList
    DomainTree(domainList)
    domainMap.foreach(item => item._2.foreach(println))
  }

}
