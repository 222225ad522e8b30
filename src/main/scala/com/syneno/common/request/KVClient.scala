/*
 * Keeps one shared KVClient holding connection settings. createInstance builds it on the first
 * call, and later calls return that same object and ignore their arguments. getInstance throws
 * until createInstance has run.
 */
package com.syneno.common.request

// KV 服务客户端：只保存连接参数，由 createInstance 建一次
class KVClient(host: String, port: Int, basePath: String, apiKey: String, password: String) extends Serializable

object KVClient extends Serializable {

 var instance : KVClient = null

 def createInstance(host: String,port: Int, basePath: String,
                    apiKey: String,
                    password: String,
                     retries: Int ): KVClient = {
    if (instance == null) {
      instance = new KVClient(host, port,
     basePath,
     apiKey,
     password)
    }
    instance
  }

  def getInstance(): KVClient = {
    if (instance == null) {
      // Throws a bare Throwable rather than an Exception, so callers catching only Exception will
      // not catch it.
      throw new Throwable("instance use createInstance(host: String, port: Int, basePath: String, apiKey: String, password: String, retries: Int) first ")
    }
    instance
  }

}
