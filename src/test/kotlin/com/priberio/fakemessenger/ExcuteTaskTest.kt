/*
 * Runs one ExcuteTask and records every callback it makes. The test checks that excuteTask runs on
 * a thread other than the main looper's. It also checks that onPreExcute, the updateTask progress
 * and taskComplete arrive in that order, each carrying the key or the returned value.
 */
package com.priberio.fakemessenger

import android.os.Looper
import com.priberio.fakemessenger.task.ExcuteTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExcuteTaskTest {
    @Test
    fun runsKeyedTaskOffTheMainThreadWithPreProgressAndDoneCallbacks() {
        val seen = mutableListOf<String>()
        var worker: Thread? = null
        val task = ExcuteTask()
        task.setmCallBack(object : ExcuteTask.OnAsyncCallBack {
            override fun onPreExcute() {
                seen += "pre"
            }

            override fun excuteTask(myTask: ExcuteTask, key: Int, data: Any?): Any {
                worker = Thread.currentThread()
                myTask.updateTask(key, "half of $data")
                return "done $data"
            }

            override fun updateUI(key: Int, value: Any?) {
                seen += "$key: $value"
            }

            override fun taskComplete(value: Any?) {
                seen += value.toString()
            }
        })
        // The key 7 and the data "job" are handed unchanged to excuteTask, which passes the key on
        // to updateTask.
        task.execute(7, "job")
        idleUntil { seen.size == 3 }

        // worker is set inside excuteTask, so this proves the work ran off the main thread.
        assertNotEquals(Looper.getMainLooper().thread, worker)
        assertEquals(listOf("pre", "7: half of job", "done job"), seen)
    }
}
