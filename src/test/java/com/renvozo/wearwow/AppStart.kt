package com.renvozo.wearwow

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.library.analytics.TeemoTest
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.time.Duration
import java.util.Locale

/**
 * The start command's host: starts the stand-in server, lets Robolectric create the application from the manifest,
 * starts the launcher activity named there on a phone's screen (360 x 740 dp) and follows the activities the app
 * starts. After each step it prints the activity shown and saves a PNG of the screen (and of each dialog or popup over
 * it) under target/screens/. As the device would, it grants the manifest's normal permissions at install, is online
 * with storage mounted, and brings an intent for an activity that the manifest makes singleTask (or singleTop, on top)
 * to the instance there. It has a cached location fix, geocoded to its place (-Dwearwow.location=LAT,LNG,CITY). It
 * prints each toast's text and each uncaught exception of any thread with its trace (then hands it on).
 *
 * Actions, one a line or separated by ';', from the file named by -Dwearwow.actions=FILE, the text of that property
 * itself, or standard input when it is "-" (read a line at a time, as typed):
 *   tap ID_NAME | tap LIST_ID N | swipe PAGER_ID N | click TEXT [#N] | type ID_NAME TEXT | done ID_NAME | pull ID_NAME
 *   scroll TEXT (the wheel or scrolling page holding it, dragged until it is at the centre) | back (the top-most window)
 *   wait MILLIS | shot [NAME] | views (each shown view's size and place) | grant | deny (the pending permission request) | pick FILE [FILE...] (the pending picker
 *   or camera). tap and click act only on a view with some part on the screen, as a finger does.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dwearwow.actions=FILE
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AppStart.DevicePlace::class], qualifiers = "w360dp-h740dp")
open class AppStart {
    private val screens = System.getProperty("wearwow.screens")?.let { File(it) } ?: File(projectRoot(), "target/screens")
    /** Android's runtime (dangerous) permissions that the manifest asks for: the others are granted at install. */
    private val RUNTIME_PERMISSIONS = setOf(
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA",
        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shots = 0
    /** The last intent for another app (permission dialog, picker, camera), with the activity waiting for its answer. */
    private var pending: Pair<Activity, Intent>? = null
    /** Each open activity's caller and the intent that started it, for the result it hands back when it finishes. */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()
    private var toasts = 0
    /** What `views` and the touches found wrong: a control or text that is 0 px or off the screen, a view no touch reached. */
    protected val faults = ArrayList<String>()

    @Test
    fun start() {
        ShadowLog.stream = System.out
        screens.listFiles { f -> f.name.endsWith(".png") }?.forEach { it.delete() }
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        println("AppStart: application ${app.javaClass.name}, server ${System.getProperty("wearwow.server")}")
        TeemoTest.onlineDevice(app)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty().filterNot { it in RUNTIME_PERMISSIONS }.toTypedArray())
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
                "tap" -> if (parts.size > 2) tapItem(parts[1], parts[2].toInt())
                    else viewById(parts[1], onScreen = true)?.performClick() ?: miss("no view ${parts[1]}")
                "swipe" -> (viewById(parts[1]) as? ViewPager2)?.setCurrentItem(parts[2].toInt(), true) ?: miss("no pager ${parts[1]}")
                "click" -> click(action.substringAfter(' ').trim())
                "scroll" -> scrollTo(action.substringAfter(' ').trim())
                "grant", "deny" -> answerPermissions(parts[0] == "grant")
                "pick" -> pick(action.split(Regex("\\s+")).drop(1).map { fromRoot(it) })
                "type" -> (viewById(parts[1]) as? TextView)?.setText(parts.getOrElse(2) { "" })
                    ?: miss("no text view ${parts[1]}")
                "done" -> (viewById(parts[1]) as? TextView)?.onEditorAction(EditorInfo.IME_ACTION_DONE) ?: miss("no text view ${parts[1]}")
                "pull" -> (viewById(parts[1]) as? SwipeRefreshLayout)?.let { pull(it) } ?: miss("no refresh layout ${parts[1]}")
                "back" -> back()
                "wait" -> settle(parts.getOrElse(1) { "1000" }.toLong())
                "shot" -> shot(parts.getOrNull(1))
                "views" -> views()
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

    /** A path as given, or from the checkout's root when relative. */
    private fun fromRoot(path: String): File = File(path).let { if (it.isAbsolute) it else File(projectRoot(), path) }

    protected open fun actions(): Sequence<String> {
        val spec = System.getProperty("wearwow.actions") ?: return emptySequence()
        val file = fromRoot(spec)
        val lines = when {
            spec == "-" -> userInput().bufferedReader().lineSequence()
            file.isFile -> file.readLines().asSequence()
            else -> sequenceOf(spec)
        }
        return lines.flatMap { it.split(';') }.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
    }

    /** The user's input: under surefire the test JVM's own stdin carries surefire's commands; Maven's has the user's. */
    private fun userInput(): java.io.InputStream {
        var process = ProcessHandle.current().parent().orElse(null)
        while (process != null) {
            val command = File("/proc/${process.pid()}/cmdline").takeIf { it.canRead() }?.readText().orEmpty()
            if ("classworlds" in command) return FileInputStream("/proc/${process.pid()}/fd/0")
            process = process.parent().orElse(null)
        }
        return System.`in`
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent)
        // each context holds its own location service here: the device's cached fix goes into the activity's
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = PLACE[0].toDouble(); longitude = PLACE[1].toDouble(); time = System.currentTimeMillis() }
        shadowOf(controller.get().getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        stack.add(controller.setup())
        println("AppStart: activity shown ${type.name}")
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper for about [millis] of real and simulated time, following started and finished activities. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            printCrashes()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                val view = ShadowToast.getLatestToast().view
                println("AppStart: toast ${ShadowToast.getTextOfLatestToast() ?: view?.let { v -> (find(v) { it is TextView } as? TextView)?.text }}")
            }
            follow()
        } while (System.currentTimeMillis() < end)
    }

    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val (from, next) = stack.asReversed().firstNotNullOfOrNull { c -> shadowOf(c.get()).nextStartedActivity?.let { c.get() to it } }
                ?: shadowOf(app).nextStartedActivity?.let { null to it } ?: break
            if (next.component == null) {
                println("AppStart: started outside the app: $next")
                if (from != null) pending = from to next
                continue
            }
            if (next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) clearAbove(0)
            val mode = app.packageManager.getActivityInfo(next.component!!, 0).launchMode
            val existing = stack.indexOfLast { it.get().javaClass.name == next.component!!.className }
            val onTop = existing == stack.size - 1
            if (existing >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE ||
                    (mode == ActivityInfo.LAUNCH_SINGLE_TOP && onTop))) {
                clearAbove(existing + 1)
                stack.last().newIntent(next)
                if (!onTop) stack.last().restart().resume()
                println("AppStart: activity shown ${top()!!.javaClass.name} (new intent)")
                continue
            }
            top()?.let { if (!it.isFinishing) stack.last().pause().stop() }
            open(next)
            if (from != null) callers[top()!!] = from to next
        }
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            val done = stack.removeAt(stack.size - 1).destroy().get()
            // started for a result, it hands the result to its caller as the system does (a plain start matches no request)
            callers.remove(done)?.let { (caller, request) ->
                runCatching { shadowOf(caller).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
            }
            top()?.let {
                stack.last().restart().resume()
                println("AppStart: activity shown ${it.javaClass.name}")
            }
        }
    }

    /** Ends the activities of the stack above its first [keep], as a cleared task or top does. */
    private fun clearAbove(keep: Int) {
        if (stack.size > keep) top()?.let { if (!it.isFinishing) stack.last().pause().stop() }
        while (stack.size > keep) stack.removeAt(stack.size - 1).destroy()
    }

    /** Back goes to the top-most shown window: a dialog, a popup (its back key) or the activity. */
    private fun back() {
        val root = windows().lastOrNull()
        val activity = top() ?: return
        if (root == null || root === activity.window.decorView) return activity.onBackPressed()
        val dialog: Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it.window?.decorView === root }
        dialog?.onBackPressed() ?: listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /** What a pull gesture ends in: the layout refreshing and its listener told. */
    private fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as? SwipeRefreshLayout.OnRefreshListener)?.onRefresh()
    }

    /** Puts a printer of uncaught exceptions in front of the handler the app set last (the crash reporter's). */
    private fun printCrashes() {
        val next = Thread.getDefaultUncaughtExceptionHandler()
        if (next is CrashPrinter) return
        Thread.setDefaultUncaughtExceptionHandler(CrashPrinter(next))
    }

    private class CrashPrinter(val next: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, error: Throwable) {
            if (printed.add(error)) {
                println("AppStart: uncaught exception in thread ${thread.name}")
                error.printStackTrace(System.out)
            }
            next?.uncaughtException(thread, error)
        }
    }

    /** The device's geocoder: every fix is in the place set by -Dwearwow.location. */
    @Implements(Geocoder::class)
    class DevicePlace {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.getDefault()).also { it.latitude = latitude; it.longitude = longitude; it.locality = PLACE[2] })
    }

    companion object {
        val PLACE = (System.getProperty("wearwow.location") ?: "30.2741,120.1551,Hangzhou").split(',', limit = 3)
        private val printed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Throwable, Boolean>())
    }

    /** Answers the pending permission request as the system dialog does: [grant] gives what the manifest asks for. */
    private fun answerPermissions(grant: Boolean) {
        val (activity, request) = pending?.takeIf { it.second.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: return miss("no permission request")
        val asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        val results = asked.map { if (grant && it in declared) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.filterIndexed { i, _ -> results[i] == 0 }.toTypedArray())
        answer(Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results.toIntArray()))
    }

    /** Answers the pending picker with [files], or the camera by writing the first where the app's output URI asks. */
    private fun pick(files: List<File>) {
        val request = pending?.second?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: return miss("no picker or camera")
        val output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        if (output != null) {
            RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!.use { out -> files[0].inputStream().use { it.copyTo(out) } }
            return answer(null)
        }
        val uris = files.map { Uri.fromFile(it.absoluteFile) }
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        answer(Intent().setData(uris[0]).also { it.clipData = clip })
    }

    private fun answer(data: Intent?) {
        val (activity, request) = pending!!
        pending = null
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
    }

    /** Taps item [position] of the list [name], scrolled to it first. */
    private fun tapItem(name: String, position: Int) {
        val list = viewById(name, onScreen = true) as? RecyclerView ?: return miss("no list $name")
        list.scrollToPosition(position)
        settle(200)
        list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { onScreen(it) }?.performClick() ?: miss("no item $position in $name")
    }

    /** Clicks the shown view with [text] (or its nearest clickable parent) in the top window, dialogs and popups included. */
    private fun click(spec: String) {
        // "TEXT #N": the Nth view with that text in its window (a section's own "Add", say)
        val text = spec.substringBeforeLast(" #").takeIf { Regex(".* #\\d+").matches(spec) } ?: spec
        val nth = if (text == spec) 1 else spec.substringAfterLast(" #").toInt()
        var target: View = withText(text, nth, onScreen = true) ?: return
        while (!target.isClickable) {
            val parent = target.parent as? ViewGroup ?: break
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.adapter.getItemId(position))
                return
            }
            target = parent
        }
        target.performClick()
    }

    /**
     * Drags the list or scrolling page ([ScrollView], [NestedScrollView]) that holds [text] until that row or view sits
     * at its centre, as a finger drags a wheel or a page.
     */
    private fun scrollTo(text: String) {
        val view: View = withText(text) ?: return
        var item = view
        while (item.parent !is RecyclerView && item.parent !is ScrollView && item.parent !is NestedScrollView) {
            item = item.parent as? View ?: return println("AppStart: $text is in no list or scrolling page")
        }
        val scroller = item.parent as ViewGroup
        val target = if (scroller is RecyclerView) item else view
        val place = Rect().also { target.getDrawingRect(it) }
        scroller.offsetDescendantRectToMyCoords(target, place)
        val by = place.centerY() - scroller.scrollY - scroller.height / 2
        when (scroller) {
            is RecyclerView -> scroller.smoothScrollBy(0, by)
            is ScrollView -> scroller.smoothScrollBy(0, by)
            is NestedScrollView -> scroller.smoothScrollBy(0, by)
        }
    }

    /** Prints and keeps a touch or lookup that found nothing to act on. */
    private fun miss(what: String) {
        println("AppStart: $what")
        faults.add(what)
    }

    /**
     * Prints each shown view of the top-most window with its size and place on the screen. A clickable view, or a text
     * that has words, which is 0 px, lies outside the screen or is cut away by its parents is a fault, unless a list or
     * scrolling page above it brings it in (a pager or sideways scroller: from the side).
     */
    private fun views() {
        val root = windows().lastOrNull() ?: return
        val screen = Rect(0, 0, root.resources.displayMetrics.widthPixels, root.resources.displayMetrics.heightPixels)
        fun visit(view: View, depth: Int, scrolled: Boolean, paged: Boolean) {
            if (view.visibility != View.VISIBLE) return
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            val place = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
            val name = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            val text = ((view as? TextView)?.text ?: view.contentDescription)?.toString().orEmpty()
            println("AppStart: view ${"  ".repeat(depth)}${view.javaClass.simpleName} $name ${view.width}x${view.height} at ${at[0]},${at[1]} ${text.take(40)}")
            val aside = paged && (place.right <= screen.left || place.left >= screen.right)
            val away = !scrolled && !aside && (!screen.contains(place) || !view.getGlobalVisibleRect(Rect()))
            if ((view.isClickable || text.isNotBlank()) && (view.width == 0 || view.height == 0 || away)) {
                faults.add("${top()?.javaClass?.simpleName}: ${view.javaClass.simpleName} $name \"${text.take(40)}\" ${view.width}x${view.height} at ${at[0]},${at[1]}")
            }
            val scrolls = scrolled || view is RecyclerView && view.layoutManager?.canScrollVertically() == true ||
                view is ScrollView || view is NestedScrollView || view is AdapterView<*>
            val pages = paged || view is RecyclerView || view is android.widget.HorizontalScrollView || view is ViewPager2 ||
                view is androidx.viewpager.widget.ViewPager
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i), depth + 1, scrolls, pages)
        }
        visit(root, 0, false, false)
    }

    /** Whether some part of [view] is on the screen (inside its window and each parent that clips it). */
    private fun onScreen(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    /**
     * The [nth] shown view with [text] (an icon: that content description) in the top-most window that has one
     * (dialogs and popups included); with [onScreen], counting only views with some part on the screen.
     */
    private fun withText(text: String, nth: Int = 1, onScreen: Boolean = false): View? {
        for (root in windows().asReversed()) {
            var seen = 0
            find(root) { it.isShown && ((it as? TextView)?.text ?: it.contentDescription)?.toString()?.trim() == text &&
                (!onScreen || onScreen(it)) && ++seen == nth }?.let { return it }
        }
        miss("no view with text $text")
        return null
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The shown windows of the top activity, bottom first: its own, then its dialogs and popups. */
    private fun windows(): List<View> {
        val others = stack.dropLast(1).map { it.get().window.decorView }
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown && it !in others }
    }

    /** The view with id [name], the one on screen first; with [onScreen], only a view with some part on the screen. */
    private fun viewById(name: String, onScreen: Boolean = false): View? {
        val activity = top() ?: return null
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(name, "id", "android")
        if (id == 0) return null
        // the one on screen, top window first (a hidden or off-screen tab may hold a view of the same id), else one below the screen's edge
        return windows().asReversed().firstNotNullOfOrNull { root -> find(root) { it.id == id && onScreen(it) } }
            ?: if (onScreen) null else windows().asReversed().firstNotNullOfOrNull { root -> find(root) { it.id == id && it.isShown } }
            ?: activity.window.decorView.findViewById(id)
    }

    private fun shot(name: String? = null) {
        val activity = top() ?: return
        screens.mkdirs()
        val base = "%02d-%s".format(++shots, name ?: activity.javaClass.simpleName)
        save(activity.window.decorView, File(screens, "$base.png"))
        windows().filter { it !== activity.window.decorView }.forEachIndexed { i, w -> save(w, File(screens, "$base-window$i.png")) }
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
