/*
 * Tests spray-json conversion of JobConfig and of the API response types, and that the KVClient
 * singleton is created only once.
 */
package com.syneno.common.request

import com.syneno.common.plat.config.{ConfigCase, JobConfig}
import org.junit.Assert._
import org.junit.Test
import spray.json._

class JsonProtocolTest {

  @Test def jobConfigFromJson(): Unit = {
    val text = """{"mapperClass":"UserLogFilterMap","mappers":{"1":"a.M"},"combiners":{"1":"a.C"},
                 |"reducers":{},"reduceTask":2}""".stripMargin
    assertEquals(JobConfig("UserLogFilterMap", Map("1" -> "a.M"), Map("1" -> "a.C"), Map(), 2),
      ConfigCase.getJobConfig(text.parseJson))
    try {
      // A config without combiners, reducers and reduceTask must fail with
      // DeserializationException rather than fill in defaults.
      ConfigCase.getJobConfig("""{"mapperClass":"UserLogFilterMap","mappers":{}}""".parseJson)
      fail()
    } catch {
      case _: DeserializationException =>
    }
  }

  @Test def responsesThroughTheirProtocols(): Unit = {
    import ResJsonProtocol._
    import TokenJsonProtocol._
    import TokenResponseJsonProtocol._
    val res = Res(200, "success", "ok", "2019-12-17 17:38:03", "t1", Map("k" -> "v"))
    // Res must come back equal after being written, compact-printed and parsed again.
    assertEquals(res, res.toJson.compactPrint.parseJson.convertTo[Res])
    assertEquals(Token("abc", 3600L), """{"token":"abc","validTime":3600}""".parseJson.convertTo[Token])
    val text = """{"code":200,"status":"success","message":"m","time":"t","data":{"accessToken":"a","tokenType":"Bearer"}}"""
    val response = text.parseJson.convertTo[TokenResponse]
    // data stays raw JSON, so its fields are read through the JSON object, and writing the
    // response back gives the same JSON as the input.
    assertEquals(JsString("Bearer"), response.data.asJsObject.fields("tokenType"))
    assertEquals(text.parseJson, response.toJson)
  }

  @Test def kvClientIsCreatedOnce(): Unit = {
    // The instance is cleared first so the result does not depend on an earlier test. getInstance
    // before createInstance must throw a message with this prefix.
    KVClient.instance = null
    val message = try {
      KVClient.getInstance()
      ""
    } catch {
      case t: Throwable => t.getMessage
    }
    assertTrue(message.startsWith("instance use createInstance"))
    val client = KVClient.createInstance("localhost", 8080, "/kv", "key", "pw", 3)
    // A second createInstance with different settings returns the first client and ignores its
    // arguments.
    assertSame(client, KVClient.createInstance("other", 1, "/", "k", "p", 0))
    assertSame(client, KVClient.getInstance())
  }
}
