/*
 * Gathers workout detail records from repeated SDK callbacks. Code 100000 appends one parsed JSON
 * object. Code 200000 stores the array in dataWork under workoutDetailsParam and resumes. Any
 * other code resumes with the records gathered so far, without storing them.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

internal class SportJsonArrayCallback(
    private val workoutDetails: JSONArray,
    private val dataWork: JSONObject,
    private val continuation: Continuation<JSONArray>
) : ResultCallback {

    override fun onResult(code: Int, data: Any) {
        when (code) {
            100000 -> {
                workoutDetails.put(JSONObject(data.toString()))
            }
            200000 -> {
                dataWork.put("workoutDetailsParam", workoutDetails)
                continuation.resume(workoutDetails)
            }
            else -> {
                continuation.resume(workoutDetails)
            }
        }
    }

}
