/*
 * Sends JSON requests to the app's local HTTP server on the loopback port and checks the answers
 * that the Python side builds from code posted in each request. The post helper carries every
 * call, and search wraps it with a fixed query, page 2, page size 30 and the function name, so
 * each test only swaps the Python source. Both tests call launch first, since the server must be
 * up before any request.
 */
package cn.cydelia.app.superdownload

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalServerTest : AppTest() {

    /**
     * Setting doOutput and writing the body turns the request into a POST. Reading inputStream
     * throws if the server answers with an error status, so a test fails at this point rather than
     * on a missing field.
     */
    private fun post(path: String, json: String): JsonObject {
        val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    private fun search(code: String) = post("/search", JsonObject().apply {
        addProperty("query", "猫🐱")
        addProperty("page", 2)
        addProperty("count", 30)
        addProperty("code", code)
        addProperty("function", "search")
    }.toString())

    @Test
    fun routesAnswerThroughPython() {
        launch()
        assertTrue(get("/hello")!!.startsWith("Hello from Python 3."))
        // The posted search multiplies the query by the page, so with page 2 the title must be
        // "猫🐱猫🐱". This also checks that non-ASCII and emoji text survive the round trip.
        val found = search("def search(params):\n    return [{'title': params['query'] * params['page']}]")
        assertEquals(0, found["status"].asInt)
        assertEquals("猫🐱猫🐱", found["result"].asJsonArray[0].asJsonObject["title"].asString)
        val quality = post("/quality", """{"position": 4, "query": "q", "data": "d7",
            "code": "def quality(params):\n    return [{'name': params['data'], 'size': 2048}]", "function": "quality"}""")
        assertEquals(0, quality["status"].asInt)
        // The request's position, 4, comes back unchanged beside the result.
        assertEquals(4, quality["position"].asInt)
        assertEquals("d7", quality["result"].asJsonArray[0].asJsonObject["name"].asString)
    }

    @Test
    fun emptyAndBrokenModesAnswerTheirStatus() {
        launch()
        // SearchTest covers a mode returning None or raising; these are bootstrap's other branches.
        val empty = search("def search(params):\n    return []")
        // An empty list answers status 3 rather than 0, still with an empty result array.
        assertEquals(3, empty["status"].asInt)
        assertEquals(0, empty["result"].asJsonArray.size())
        for ((code, error) in listOf(
            "def search(params) return" to "SyntaxError",
            "def other(params):\n    return [1]" to "search")) {
            // A syntax error and a missing search function both answer status 1, with a traceback
            // naming the cause in msg and an empty result.
            val answer = search(code)
            assertEquals(1, answer["status"].asInt)
            assertTrue(answer["msg"].asString, answer["msg"].asString.contains("Traceback") && answer["msg"].asString.contains(error))
            assertEquals(0, answer["result"].asJsonArray.size())
        }
    }
}
