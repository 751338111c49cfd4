/*
 * Stand-in for the ShenAi backend (the real server cannot be had): a small HTTP server on
 * 127.0.0.1, built on the JDK's com.sun.net.httpserver. It serves the paths the app calls under
 * /admin, answers each as {code, msg, data} (code 200 = success), keeps in memory what the app
 * posts and answers later requests from it. Sign-in is by phone and SMS code; the SMS code is a
 * plain stand-in: it is generated here and can be read back with smsCodeOf(phone) instead of
 * being sent.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class BackendServer(port: Int = 0) {

    /** One request as the handlers see it: query parameters and JSON body merged into params. */
    class Call(val method: String, val path: String, val params: JsonObject, val uid: String?) {
        fun str(key: String): String? = params.get(key)?.takeIf { !it.isJsonNull }?.asString
    }

    /** Thrown by a handler to answer {code, msg} without data. */
    class Failure(val code: Int, message: String) : RuntimeException(message)

    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = LinkedHashMap<String, (Call) -> Any?>()

    private val smsCodes = ConcurrentHashMap<String, String>()
    private val usersByUid = ConcurrentHashMap<String, JsonObject>()
    private val uidByToken = ConcurrentHashMap<String, String>()
    private val basicInfo = ConcurrentHashMap<String, JsonObject>()
    private val boundDevices = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val vipInfo = ConcurrentHashMap<String, JsonObject>()
    private val syncTimes = ConcurrentHashMap<String, JsonObject>()
    private val measures = ConcurrentHashMap<String, MutableList<JsonElement>>()

    /** Tongue diagnosis reports by session id. */
    val tongueReports = ConcurrentHashMap<String, JsonObject>()
    /** The doctor's orders plan waiting for each user ({id, medicalRecordVoList, msgTitle, msgContent, status}). */
    val orderPlans = ConcurrentHashMap<String, JsonObject>()

    /** Every body posted to each path, oldest first. */
    val posted = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** The latest app version /version/getVersion answers with. */
    @Volatile
    var appVersion: JsonObject = JsonParser.parseString(
        """{"title":"","content":"","forceUpgrade":0,"downloadLink":"","version":"1.0","versionCode":1,"type":1}"""
    ).asJsonObject

    /** The member rights recommended to each user, by uid. */
    val memberRights = ConcurrentHashMap<String, JsonObject>()

    /** The device models the platform supports. */
    val platformDevices: MutableList<JsonObject> = mutableListOf(
        JsonParser.parseString(
            """{"deviceDuid":"hw-watch-1","deviceModelDuid":"hw-watch-1","deviceName":"HUAWEI WATCH",
               "deviceAlias":"HAY10","alias":"HAY10","product":"HUAWEI","type":"watch","protocolMode":"hw",
               "deviceModel":"HAY10","deviceIntroduce":"","picturePath":"","iconPath":"","state":0}"""
        ).asJsonObject
    )

    val port: Int get() = server.address.port

    /** The address to give the app (HttpKit.BASE_URL_SETTING). */
    val baseUrl: String get() = "http://127.0.0.1:$port/admin"

    init {
        route("POST /user/login/sendSmsCode") { sendSmsCode(it) }
        route("POST /user/login/app/sendSmsCode") { sendSmsCode(it) }
        route("POST /user/login/login") { login(it) }
        route("GET /user/getByUid") { user(it.str("uid") ?: it.uid) }
        route("GET /user/info/getBasic") { basicOf(it.str("uid") ?: it.uid) }
        route("POST /user/info/updateBasic") { updateBasic(it.str("uid") ?: it.uid, it.params); true }
        route("GET /family/getFmBasic") { userWithBasic(it.str("familyUserId") ?: it.uid) }
        route("POST /family/updateFmBasic") { updateBasic(it.str("familyUserId") ?: it.uid, it.params); true }
        route("GET /version/getVersion") { appVersion }
        route("GET /client/device/list") { platformDevices }
        route("GET /client/device/by/alias") { c ->
            platformDevices.firstOrNull { it.get("deviceAlias")?.asString == c.str("deviceAlias") }
                ?: throw Failure(404, "device not found")
        }
        route("GET /device/getDeviceListByUuid") { platformDevices }
        route("GET /user/device/checkDeviceWarehoused") { c ->
            if (c.str("sn").isNullOrEmpty()) throw Failure(500, "sn not warehoused") else true
        }
        route("POST /user/device/match") { c -> match(c) }
        route("GET /user/device/getUserMatch") { c -> boundDevices[c.str("uid") ?: c.uid] ?: emptyList<JsonObject>() }
        route("DELETE /user/device/removeMatch") { c -> removeMatch(c) }
        route("GET /user/info/get/vip/info/") { c -> vipOf(c.path.substringAfterLast('/')) }
        route("GET /doctor/bind") { c -> bindDoctor(c) }
        route("POST /doctor/cancel/bind/") { c -> vipOf(c.path.substringAfterLast('/')).apply { addProperty("hasBindDoctor", false); remove("doctorUid") }; true }
        route("POST /event/log/v1") { true }
        route("GET /user/device/getSyncTime") { c -> syncTimes.getOrPut(c.str("uid") ?: c.uid ?: "") { JsonObject() } }
        route("POST /measure/uploadBatch") { c -> uploadBatch(c) }
        // doctor's orders: the plan not yet delivered; the app marks it delivered (status 2)
        route("GET /medical-order-plan/app/selectDistributeMedical") { c ->
            orderPlans[uidOf(c)]?.takeIf { it.get("status")?.asInt != 2 }
        }
        route("POST /medical-order-plan/updateMedical") { c ->
            val plan = orderPlans.values.firstOrNull { it.get("id")?.asString == c.str("id") }
                ?: throw Failure(404, "no such order plan")
            plan.add("status", c.params.get("status")); true
        }
        // settings kept per user: each GET answers with what its update path last stored
        keptObject("GET /userDeviceConfig/getUserConfigByUid", "POST /userDeviceConfig/updateUserConfig")
        keptObject("GET /user/config/query", "POST /user/config/update")
        route("GET /shenAi/mine/changeArea") { c -> areas[uidOf(c)] = c.str("area") ?: ""; c.str("area") }
        route("GET /shenAi/mine/getArea") { c -> areas[uidOf(c)] ?: "" }
        // member-rights recommendation per user (null: nothing to recommend)
        route("GET /shenAi/mine/qyRecommendByUid") { c -> memberRights[uidOf(c)] }
        // family: bind/unbind change both sides' lists
        route("POST /familyRelative/bind") { c -> bindFamily(c) }
        route("POST /familyRelative/unbind") { c ->
            val main = c.str("mainUserId"); val member = c.str("familyUserId")
            families[main]?.removeAll { it.get("familyUserId")?.asString == member }; true
        }
        route("GET /familyRelative/query") { c -> families[uidOf(c)] ?: emptyList<JsonObject>() }
        route("GET /familyRelative/mainUserList") { c ->
            val uid = uidOf(c)
            // each record as kept on the binder's side, with the binding user's own name, avatar and phone
            families.values.flatten().filter { it.get("familyUserId")?.asString == uid }.map { r ->
                val main = usersByUid[r.get("mainUserId").asString]
                r.deepCopy().apply { add("name", main?.get("nickName")); add("avatar", main?.get("avatar")); add("phone", main?.get("phone")) }
            }
        }
        // lists the app pages through (nothing in the app adds to them): pagedLists[path], paged by pid
        for (path in listOf("/questionnaire/app/page", "/scheme/selectPage", "/health/sports/selectPage")) {
            route("GET $path") { c -> page(path, c) }
        }
        route("GET /user/home/getHealthCards") { emptyList<Any>() }
        // questionnaire results are written by the H5 questionnaire pages, kept per family member uid
        route("POST /questionnaire/result/history") { c -> evaluationResults[c.str("familyUserId") ?: uidOf(c)] ?: emptyList<JsonObject>() }
        route("GET /health/report/healthReportCard") { c -> JsonObject().apply { addProperty("uid", uidOf(c)); addProperty("healthStatus", 0) } }
        route("GET /huawei-healthKit/getAuthorizeStatusV2") { JsonObject().apply { add("scopeList", com.google.gson.JsonArray()) } }
        route("GET /aidex/glucose/sync/hasUserAuthorized") { false }
        // membership benefit by device SN: receive=false checks, receive=true claims once
        route("GET /shenAi/mine/bindSn") { c -> bindSn(c) }
        route("GET /region/by/parent") { c -> regions[c.str("parentId") ?: "0"] ?: emptyList<Map<String, String>>() }
        route("GET /tool/aliyun/getSTSToken") {
            mapOf(
                "accessKeyId" to "local", "accessKeySecret" to UUID.randomUUID().toString(),
                "securityToken" to UUID.randomUUID().toString(), "bucket" to "shenai",
                "host" to "http://127.0.0.1:${this.port}/oss/shenai"
            )
        }
        // tongue diagnosis: the report of a session keeps the inquiry answers posted for it
        route("POST /diagnoseTongue/diagnoseTongueReport") { c ->
            val session = c.str("session_id").takeUnless { it.isNullOrEmpty() } ?: throw Failure(400, "session_id is required")
            JsonObject().apply {
                addProperty("syndrome_uuid", session)
                add("answers", c.params.get("answers")?.takeIf { it.isJsonArray } ?: com.google.gson.JsonArray())
            }.also { tongueReports[session] = it }
        }
        // report recognition reads the image the app uploaded to the object storage stand-in
        route("GET /ali/ai/ocrImageText") { c ->
            val key = c.str("imgUrl").takeUnless { it.isNullOrEmpty() } ?: throw Failure(400, "imgUrl is required")
            val image = objects.entries.firstOrNull { it.key.endsWith("/$key") }?.value ?: throw Failure(404, "no such image: $key")
            mapOf("imgUrl" to key, "size" to image.size)
        }
        server.createContext("/admin/") { exchange -> handle(exchange) }
        server.createContext("/oss/") { exchange -> handleOss(exchange) }
    }

    /** Adds or replaces a route, keyed "METHOD /path" (a key ending in '/' matches any path below it). */
    fun route(key: String, handler: (Call) -> Any?) {
        routes[key] = handler
    }

    fun start(): BackendServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    fun smsCodeOf(phone: String): String? = smsCodes[phone]

    /** Objects stored through the object-storage stand-in, by "bucket/key". */
    val objects = ConcurrentHashMap<String, ByteArray>()

    /** Object storage: PUT keeps the body (when the request is signed), GET gives it back. */
    private fun handleOss(exchange: HttpExchange) {
        val key = exchange.requestURI.rawPath.removePrefix("/oss/")
        val status = when (exchange.requestMethod) {
            "PUT" -> if (exchange.requestHeaders.getFirst("Authorization")?.startsWith("OSS ") == true) {
                objects[key] = exchange.requestBody.readBytes(); 200
            } else 403
            "GET" -> objects[key]?.let { bytes ->
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
                return
            } ?: 404
            else -> 405
        }
        exchange.sendResponseHeaders(status, -1)
        exchange.close()
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val path = exchange.requestURI.rawPath.removePrefix("/admin")
            val params = JsonObject()
            exchange.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
                params.addProperty(key, URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
            }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            if (body.isNotBlank()) {
                val json = JsonParser.parseString(body)
                if (json.isJsonObject) json.asJsonObject.entrySet().forEach { (k, v) -> params.add(k, v) }
            }
            val token = exchange.requestHeaders.getFirst("token")
            val call = Call(exchange.requestMethod, path, params, token?.let { uidByToken[it] })
            if (call.method != "GET") posted.getOrPut(path) { mutableListOf() }.add(params)
            val handler = routes["${call.method} $path"]
                ?: routes.entries.firstOrNull { (k, _) ->
                    k.endsWith("/") && "${call.method} $path".startsWith(k)
                }?.value
                ?: throw Failure(404, "no such path: ${call.method} $path")
            mapOf("code" to 200, "msg" to "success", "data" to handler(call))
        } catch (e: Failure) {
            mapOf("code" to e.code, "msg" to e.message)
        } catch (e: Exception) {
            mapOf("code" to 500, "msg" to (e.message ?: e.javaClass.simpleName))
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun sendSmsCode(call: Call): Any? {
        val phone = call.str("phone") ?: throw Failure(400, "phone is required")
        smsCodes[phone] = Random.nextInt(100000, 1000000).toString()
        return null
    }

    private fun login(call: Call): JsonObject {
        val phone = call.str("phone") ?: throw Failure(400, "phone is required")
        val code = call.str("code") ?: call.str("authCode") ?: call.str("smsCode")
        if (code == null || smsCodes[phone] != code) throw Failure(401, "wrong sms code")
        smsCodes.remove(phone)
        val user = usersByUid.values.firstOrNull { it.get("phone")?.asString == phone }
            ?: JsonObject().apply {
                addProperty("uid", UUID.randomUUID().toString().replace("-", ""))
                addProperty("phone", phone)
            }.also { usersByUid[it.get("uid").asString] = it }
        val token = UUID.randomUUID().toString()
        uidByToken[token] = user.get("uid").asString
        user.addProperty("token", token)
        return user
    }

    private fun user(uid: String?): JsonObject =
        uid?.let { usersByUid[it] } ?: throw Failure(404, "no such user")

    private fun basicOf(uid: String?): JsonObject = basicInfo.getOrPut(uid ?: throw Failure(401, "not signed in")) {
        JsonObject().apply { addProperty("uid", uid) }
    }

    private fun userWithBasic(uid: String?): JsonObject {
        val merged = user(uid).deepCopy()
        basicOf(uid).entrySet().forEach { (k, v) -> merged.add(k, v) }
        return merged
    }

    private fun updateBasic(uid: String?, params: JsonObject) {
        val basic = basicOf(uid)
        params.entrySet().forEach { (k, v) -> basic.add(k, v) }
        usersByUid[uid]?.let { user -> params.entrySet().filter { user.has(it.key) || it.key in USER_KEYS }.forEach { (k, v) -> user.add(k, v) } }
    }

    private fun match(call: Call): Boolean {
        val uid = call.str("uid") ?: call.uid ?: throw Failure(401, "not signed in")
        val device = call.params.deepCopy().apply {
            addProperty("state", 1)
            if (!has("imei")) add("imei", get("sn"))
        }
        val list = boundDevices.getOrPut(uid) { mutableListOf() }
        list.removeAll { it.get("mac")?.toString() == device.get("mac")?.toString() }
        list.add(device)
        return true
    }

    private fun removeMatch(call: Call): Boolean {
        val uid = call.str("uid") ?: call.uid ?: throw Failure(401, "not signed in")
        val mac = call.str("mac")
        val imei = call.str("imei")
        return boundDevices[uid]?.removeAll {
            (mac != null && it.get("mac")?.asString == mac) || (imei != null && it.get("imei")?.asString == imei)
        } ?: false
    }

    private val areas = ConcurrentHashMap<String, String>()
    private val families = ConcurrentHashMap<String?, MutableList<JsonObject>>()
    private val claimedSn = ConcurrentHashMap<String, String>()
    private val kept = ConcurrentHashMap<String, JsonObject>()

    /** A small region tree: parentId -> children. */
    val regions: MutableMap<String, List<Map<String, String>>> = mutableMapOf(
        "0" to listOf(mapOf("id" to "44", "name" to "广东省")),
        "44" to listOf(mapOf("id" to "4403", "name" to "深圳市")),
        "4403" to listOf(mapOf("id" to "440305", "name" to "南山区"))
    )

    private fun uidOf(call: Call): String =
        call.str("uid") ?: call.uid ?: throw Failure(401, "not signed in")

    private fun keptObject(getKey: String, updateKey: String) {
        route(getKey) { c -> kept.getOrPut("$getKey ${uidOf(c)}") { JsonObject() } }
        route(updateKey) { c ->
            val stored = kept.getOrPut("$getKey ${uidOf(c)}") { JsonObject() }
            c.params.entrySet().forEach { (k, v) -> stored.add(k, v) }
            true
        }
    }

    private fun bindFamily(call: Call): Boolean {
        val main = call.str("mainUserId") ?: uidOf(call)
        val phone = call.str("phone") ?: throw Failure(400, "phone is required")
        val code = call.str("code") ?: call.str("authCode") ?: call.str("smsCode")
        if (code == null || smsCodes[phone] != code) throw Failure(401, "wrong sms code")
        smsCodes.remove(phone)
        val member = usersByUid.values.firstOrNull { it.get("phone")?.asString == phone }
            ?: throw Failure(404, "no user with this phone")
        val list = families.getOrPut(main) { mutableListOf() }
        list.removeAll { it.get("familyUserId") == member.get("uid") }
        list.add(JsonObject().apply {
            addProperty("mainUserId", main)
            add("familyUserId", member.get("uid"))
            add("phone", member.get("phone"))
            add("name", member.get("nickName"))
            add("avatar", member.get("avatar"))
            add("sex", member.get("sex"))
            add("relation", call.params.get("relation"))
        })
        return true
    }

    /** The lists served by page(), by path; items in order, each with a "pid". */
    val pagedLists = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** Evaluation results by the uid they were taken for. */
    val evaluationResults = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /**
     * One page of pagedLists[path]: the items after the one whose pid is fieldIndex (from the
     * start without it), at most pageSize, matching type / sportIntensity and the
     * durationStart..durationEnd minutes (sportTime) when those are sent.
     */
    private fun page(path: String, call: Call): List<JsonObject> {
        val items = (pagedLists[path] ?: emptyList<JsonObject>()).filter { item ->
            listOf("type", "sportIntensity").all { k -> call.str(k) == null || item.get(k)?.asString == call.str(k) } &&
                (call.str("durationStart")?.let { (item.get("sportTime")?.asInt ?: 0) >= it.toInt() } ?: true) &&
                (call.str("durationEnd")?.let { (item.get("sportTime")?.asInt ?: 0) <= it.toInt() } ?: true)
        }
        val start = call.str("fieldIndex")?.let { cursor -> items.indexOfFirst { it.get("pid")?.asString == cursor } + 1 } ?: 0
        return items.drop(start).take(call.str("pageSize")?.toInt() ?: items.size)
    }

    private fun bindSn(call: Call): String {
        val sn = call.str("sn").takeUnless { it.isNullOrEmpty() } ?: throw Failure(400, "sn is required")
        val claimedBy = claimedSn[sn]
        if (claimedBy != null) throw Failure(500, "该设备的权益已领取")
        if (call.str("receive") == "true") claimedSn[sn] = uidOf(call)
        return ""
    }

    private fun vipOf(uid: String): JsonObject = vipInfo.getOrPut(uid) {
        JsonObject().apply { addProperty("hasBindDoctor", false) }
    }

    private fun bindDoctor(call: Call): Boolean {
        val uid = call.str("uid") ?: throw Failure(400, "uid is required")
        vipOf(uid).apply {
            addProperty("hasBindDoctor", true)
            addProperty("doctorUid", call.str("duid") ?: "default")
        }
        return true
    }

    private fun uploadBatch(call: Call): Boolean {
        val uid = call.str("uid") ?: call.uid ?: throw Failure(401, "not signed in")
        val list = call.params.get("measureDataList")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw Failure(400, "measureDataList is required")
        measures.getOrPut(uid) { mutableListOf() }.addAll(list)
        return true
    }

    companion object {
        private val USER_KEYS = setOf("nickName", "userName", "avatar", "sex", "birthday", "height", "weight", "m62")
    }
}
