package com.renvozo.wearwow

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command's host: starts the stand-in server, lets Robolectric create the application from the manifest,
 * starts the launcher activity named there and follows the activities the app starts. After each step it prints the
 * activity shown and saves a PNG of the screen (and of a dialog over it) under target/screens/.
 *
 * Actions, one a line or separated by ';', from the file named by -Dwearwow.actions=FILE, the text of that property
 * itself, or standard input when it is "-":
 *   tap ID_NAME | type ID_NAME TEXT | back | wait MILLIS | shot [NAME]
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dwearwow.actions=FILE
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val screens = System.getProperty("wearwow.screens")?.let { File(it) } ?: File(projectRoot(), "target/screens")
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shots = 0

    @Test
    fun start() {
        ShadowLog.stream = System.out
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        println("AppStart: application ${app.javaClass.name}, server ${System.getProperty("wearwow.server")}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        launcher.setClassName(app.packageName, info.name)
        open(launcher)
        settle(1500)
        shot()
        for (action in actions()) {
            println("AppStart: > $action")
            val parts = action.split(Regex("\\s+"), 3)
            when (parts[0]) {
                "tap" -> viewById(parts[1])?.performClick() ?: println("AppStart: no view ${parts[1]}")
                "type" -> (viewById(parts[1]) as? TextView)?.setText(parts.getOrElse(2) { "" })
                    ?: println("AppStart: no text view ${parts[1]}")
                "back" -> topDialog()?.onBackPressed() ?: top()?.onBackPressed()
                "wait" -> settle(parts.getOrElse(1) { "1000" }.toLong())
                "shot" -> shot(parts.getOrNull(1))
                else -> println("AppStart: unknown action $action")
            }
            settle(300)
            if (parts[0] != "shot") shot()
        }
    }

    /** The checkout's root (the folder with src/main/AndroidManifest.xml), whichever module folder the test runs in. */
    private fun projectRoot(): File {
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null && !File(dir, "src/main/AndroidManifest.xml").isFile) dir = dir.parentFile
        return dir ?: File(".")
    }

    private fun actions(): List<String> {
        val spec = System.getProperty("wearwow.actions") ?: return emptyList()
        val file = File(spec).let { if (it.isAbsolute) it else File(projectRoot(), spec) }
        val text = when {
            spec == "-" -> System.`in`.bufferedReader().readText()
            file.isFile -> file.readText()
            else -> spec
        }
        return text.split('\n', ';').map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
        println("AppStart: activity shown ${type.name}")
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper for about [millis] of real and simulated time, following started and finished activities. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            follow()
        } while (System.currentTimeMillis() < end)
    }

    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = stack.asReversed().firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
                ?: shadowOf(app).nextStartedActivity ?: break
            if (next.component == null) {
                println("AppStart: started outside the app: $next")
                continue
            }
            top()?.let { if (!it.isFinishing) stack.last().pause().stop() }
            open(next)
        }
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).destroy()
            top()?.let {
                stack.last().restart().resume()
                println("AppStart: activity shown ${it.javaClass.name}")
            }
        }
    }

    private fun topDialog(): Dialog? {
        val fromFragments = (top() as? FragmentActivity)?.supportFragmentManager?.let { dialogs(it) }?.lastOrNull()
        return fromFragments ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    private fun dialogs(fm: FragmentManager): List<Dialog> = fm.fragments.flatMap { f ->
        val own = (f as? DialogFragment)?.dialog?.takeIf { it.isShowing }
        listOfNotNull(own) + if (f.isAdded) dialogs(f.childFragmentManager) else emptyList()
    }

    private fun viewById(name: String): View? {
        val activity = top() ?: return null
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(name, "id", "android")
        if (id == 0) return null
        return topDialog()?.window?.decorView?.findViewById<View>(id)?.takeIf { it.isShown }
            ?: activity.window.decorView.findViewById<View>(id)?.takeIf { it.isShown }
            ?: activity.window.decorView.findViewById(id)
    }

    private fun shot(name: String? = null) {
        val activity = top() ?: return
        screens.mkdirs()
        val base = "%02d-%s".format(++shots, name ?: activity.javaClass.simpleName)
        save(activity.window.decorView, File(screens, "$base.png"))
        topDialog()?.window?.decorView?.let { save(it, File(screens, "$base-dialog.png")) }
    }

    private fun save(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStart: screen saved ${file.path}")
    }
}
