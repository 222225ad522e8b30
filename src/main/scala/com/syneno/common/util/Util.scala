/*
 * Reduces a host or URL to its registrable base domain with Guava's public suffix list. Null,
 * invalid hosts and hosts with no public suffix come back unchanged.
 */
package com.syneno.common.util

import com.google.common.net.InternetDomainName

/**
  * 域名工具：按公共后缀表取基础域名（可注册域名）
  */
object Util {

  /**
    * 取主机的基础域名，例如 club.autohome.com.cn 得 autohome.com.cn；
    * 没有公共后缀的主机（IP、localhost）原样返回
    */
  def getBaseDomainFromHost(host: String): String = {
    if (host == null || !InternetDomainName.isValid(host)) {
      host
    } else {
      val domainName = InternetDomainName.from(host)
      // Guava's topPrivateDomain throws on a name that is not under a public suffix, so such hosts
      // take the else branch.
      if (domainName.isUnderPublicSuffix) domainName.topPrivateDomain().toString else host
    }
  }

  /**
    * 从URL（可带或不带协议）取主机再取基础域名；null 和 "" 原样返回
    */
  def getBaseDomainFromUrl(url: String): String = {
    if (url == null || url.isEmpty) {
      url
    } else {
      val schemeEnd = url.indexOf("://")
      val rest = if (schemeEnd >= 0) url.substring(schemeEnd + 3) else url
      val host = StringUtil.fastSplit(rest.split("[/?#]", 2)(0), ":")(0)
      getBaseDomainFromHost(host)
    }
  }
}
