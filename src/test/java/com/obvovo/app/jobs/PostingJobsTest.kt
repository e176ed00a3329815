/*
 * Robolectric UI tests that drive the app's posting, camera, photo picker, full-screen photo,
 * report and feedback flows, then check what the test server stored. Each test finds its controls
 * by text, content description or place on the screen, taps them, and waits with compose.waitUntil
 * while idling the main looper so toasts and server calls settle. The rule of lowest order fills
 * the phone's MediaStore and grants permissions before anything else runs. A failure watcher of
 * highest order saves a screenshot. PhoneMediaStore keeps image rows in an in-memory SQLite table
 * and serves each file from the path in its _data column.
 */
package com.obvovo.app.jobs

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.AppTestBase
import com.obvovo.app.api.Api
import com.obvovo.app.await
import com.obvovo.app.model.UserArticleModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Group C: posting and photos. The phone holds two pictures in its MediaStore (PhoneMediaStore below) and has
 * granted the camera and photo permissions; the user (phone 13930300001) is logged in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class PostingJobsTest : AppTestBase() {
    override val loginPhone: String? = "13930300001"
    /**
     * The last six digits of nanoTime make captions and reasons unique per run, so lookups such as
     * reports().single { content == reason } match only this run's record.
     */
    private val stamp = System.nanoTime().toString().takeLast(6)

    /** Before the app starts: the phone's MediaStore with two pictures, and the permissions granted. */
    @get:Rule(order = Int.MIN_VALUE)
    val phone = phoneWithTwoPictures()

    /**
     * The highest order makes this the innermost rule, so failed() runs before any rule of lower
     * order tears down.
     */
    @get:Rule(order = Int.MAX_VALUE)
    val screenshotOnFailure = object : TestWatcher() {
        // runCatching keeps a failing screenshot from replacing the test's own error.
        override fun failed(e: Throwable, d: Description) { runCatching { screenshot("c-${d.methodName}.png") } }
    }

    @Test
    fun c1_postACameraPhoto() {
        tap(homeButtons()[0]) // the camera in the top bar
        // Waits for the camera screen, whose shutter carries the "Take Photo" description.
        compose.waitUntil(10_000) { has("Take Photo", description = true) }
        compose.onNodeWithContentDescription("Take Photo").performClick()
        val caption = "C1 拍照发文 $stamp"
        compose.waitUntil(10_000) { has("发文") }
        compose.onNode(hasSetTextAction()).performTextInput(caption)
        compose.onNodeWithText("发文").performClick()

        // The server records source "2" for a camera post; c2 expects "1" for an album post.
        val post = waitForPost(caption)
        assertEquals("2", post["source"])
        // A camera post holds exactly one picture, and its stored bytes must be a JPEG.
        assertJpeg((post["pictures"] as List<*>).single() as String)
        // the own page: the new post's card opens it
        waitForText(server.user(user!!.uid)!!["nickname"] as String)
        // Grid tiles are at least a third of the screen width in both sides, less 4 for rounding,
        // which leaves out smaller clickables such as icons.
        val cards = { clickables().filter { it.boundsInRoot.width >= screenWidth / 3 - 4 && it.boundsInRoot.height >= screenWidth / 3 - 4 } }
        compose.waitUntil(10_000) { cards().isNotEmpty() }
        // Cards are ordered by top first, with ties broken by left, so the first card of the top
        // row wins.
        tap(cards().minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))) // the newest
        waitForText(caption, substring = true)
    }

    @Test
    fun c2_postAlbumPhotos() {
        tap(homeButtons()[0])
        compose.waitUntil(10_000) { has("Take Photo", description = true) }
        // the album tile left of the shutter opens the picker
        val shutter = compose.onNodeWithContentDescription("Take Photo").fetchSemanticsNode().boundsInRoot
        // Among clickables wholly left of the shutter and centred below its top, the rightmost one
        // sits next to the shutter.
        tap(clickables().filter { it.boundsInRoot.right < shutter.left && it.boundsInRoot.center.y > shutter.top }.maxBy { it.boundsInRoot.right })
        // Checks both seeded pictures, so the post must carry two pictures.
        pickPhotos(2)
        waitForText("正文")
        val caption = "C2 相册发文 $stamp"
        compose.onNode(hasSetTextAction()).performTextInput(caption)
        // Requiring a click action picks the button, not another node with the same text.
        compose.onNode(hasText("发布") and hasClickAction()).performClick()

        val post = waitForPost(caption)
        assertEquals("1", post["source"])
        (post["pictures"] as List<*>).also { assertEquals(2, it.size) }.forEach { assertJpeg(it as String) }
        waitForText(server.user(user!!.uid)!!["nickname"] as String)
    }

    @Test
    fun c3_takeAPhotoInsideThePicker() {
        openFeedback()
        // single() fails unless the feedback form shows exactly one unlabelled clickable.
        tap(unlabelled().single()) // the "+" tile
        // Two toggles means one for each seeded MediaStore picture.
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 2 }
        // The camera cell is the topmost unlabelled clickable in the picker grid.
        tap(unlabelled().minBy { it.boundsInRoot.top }) // the camera cell
        compose.waitUntil(10_000) { has("Take Photo", description = true) }
        compose.onNodeWithContentDescription("Take Photo").performClick()
        // the confirm page: ✓ (right) keeps the photo
        compose.waitUntil(10_000) { !has("Take Photo", description = true) }
        // The largest right + bottom is the clickable nearest the bottom-right corner.
        tap(clickables().maxBy { it.boundsInRoot.right + it.boundsInRoot.bottom })
        // A third toggle shows that the photo just taken was inserted into PhoneMediaStore and
        // listed with the two seeded ones.
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
        // The camera writes into Pictures/com.obvovo.app, and exactly one file may be there.
        val taken = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.obvovo.app").listFiles()!!
        assertEquals(1, taken.size)
        // Taking the photo adds it to the grid but does not check it, so the count stays at zero.
        waitForText("确定(0)")
    }

    @Test
    fun c4_viewAPhotoFullScreenFromAnAvatar() {
        // Another user's article, so the avatar leads to a profile other than one's own.
        val article = openArticle { it.uid != user!!.uid }
        tap(homeButtons()[1]) // the author's avatar
        waitForProfile(article.uid)
        // The profile's avatar is searched in the left third of the screen and below the top bar.
        val avatar = { clickables().filter { it.boundsInRoot.center.x < screenWidth / 3 && it.boundsInRoot.top > screenHeight / 20 } }
        compose.waitUntil(10_000) { avatar().isNotEmpty() }
        tap(avatar().minBy { it.boundsInRoot.top })
        // The viewer is up once the profile's follower text is gone.
        compose.waitUntil(10_000) { !has("粉丝", substring = true) }
        // the avatar, full screen on black
        waitFor {
            // Waits until the centre pixel of a screenshot is no longer pure black, that is, until
            // the picture has been drawn over the black background.
            val shot = screenshot("c4-photo-view.png").inputStream().use(BitmapFactory::decodeStream)
            shot.getPixel(shot.width / 2, shot.height / 2) != Color.BLACK
        }
        // A tap anywhere closes the viewer and returns to the profile.
        compose.onRoot().performTouchInput { click(center) }
        waitForText("粉丝", substring = true)
    }

    @Test
    fun c5_reportAPostACommentAndAUser() {
        val me = user!!.uid
        // a top-level comment by someone else, its text unique under the post
        val reportable = { code: String ->
            val all = server.commentsOf(code)
            all.firstOrNull { c -> (c["uid"] as Number).toLong() != me && c["deleted"] != true &&
                ((c["pid"] as? Number)?.toLong() ?: 0L) == 0L && all.count { it["content"] == c["content"] } == 1 }
        }
        // reportable needs a comment that is not by me, not deleted, top level (pid 0 or missing),
        // and whose content occurs once, so its text finds one node.
        val article = openArticle { a -> a.uid != me && reportable(a.contentCode) != null }
        // the post: share -> 举报
        tap(homeButtons()[4])
        waitForText("举报")
        compose.onNodeWithText("举报").performClick()
        // For a post, the report's type_id is the article's contentCode.
        report("C5 帖子违规 $stamp", "content").also { assertEquals(article.contentCode, it["type_id"]) }
        // One back leaves the report form for the feed, where the side buttons can be used again.
        back()

        // its author: avatar -> … -> 举报
        tap(homeButtons()[1])
        waitForProfile(article.uid)
        // Several icons share this description, so the rightmost one is taken as the menu.
        compose.onAllNodesWithContentDescription("Localized description").fetchSemanticsNodes()
            .maxBy { it.boundsInRoot.right }.let(::tap)
        waitForText("举报")
        compose.onNodeWithText("举报").performClick()
        // For a user, type_id is the uid as a string.
        report("C5 用户违规 $stamp", "user").also { assertEquals(article.uid.toString(), it["type_id"]) }
        back()
        // Two backs leave the report form and then the profile.
        back()

        // a comment by someone else: comments -> long press -> confirm
        tap(homeButtons()[3])
        // Evaluated again after the comments open; the lambda reads the server, so it finds the
        // same comment while the comments are unchanged.
        val comment = reportable(article.contentCode)!!
        waitForText(comment["content"] as String)
        // The unmerged tree reaches the comment's own text node even where its parent merges
        // semantics.
        compose.onAllNodesWithText(comment["content"] as String, useUnmergedTree = true)[0].performTouchInput { longClick() }
        waitForText("确认举报该评论？")
        compose.onNodeWithText("确定").performClick()
        // For a comment, type_id is the comment's id as a string.
        report("C5 评论违规 $stamp", "comment").also { assertEquals(comment["id"].toString(), it["type_id"]) }
    }

    @Test
    fun c6_feedbackWithAPhoto() {
        openFeedback()
        // only blanks: the server's message
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        // Three blanks go to the server, which answers with this toast text.
        submit("请填写反馈内容")

        tap(unlabelled().single())
        pickPhotos(1)
        val text = "C6 反馈 $stamp"
        // The blanks are cleared first, or the new text would be appended to them.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        submit("提交成功")
        val feedback = server.feedbacks().single { it["content"] == text }
        assertEquals(user!!.uid, (feedback["uid"] as Number).toLong())
        assertJpeg((feedback["pictures"] as List<*>).single() as String)
    }

    // --- steps

    /** Swipes the recommendation feed on to the first article that fits (the feed the app shows). */
    private fun openArticle(fits: (UserArticleModel) -> Boolean): UserArticleModel {
        // Page 0 with 18 items; openArticle swipes through this list in order.
        val list = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list
        homeButtons()
        // Swipes once per item before the match. When nothing fits, indexOfFirst gives -1, repeat
        // does nothing, and first(fits) below throws.
        repeat(list.indexOfFirst(fits)) {
            // A swipe from 80 % to 20 % of the height moves the feed on by one item.
            compose.onRoot().performTouchInput { swipeUp(startY = height * 0.8f, endY = height * 0.2f) }
            compose.waitForIdle()
        }
        return list.first(fits)
    }

    /** Home -> own page (the person button at the feed's side) -> settings -> 意见反馈. */
    private fun openFeedback() {
        // The last home button is the person button that opens one's own page.
        tap(homeButtons().last())
        waitForProfile(user!!.uid)
        // The rightmost of the icons sharing this description opens the settings.
        compose.onAllNodesWithContentDescription("Localized description").fetchSemanticsNodes().maxBy { it.boundsInRoot.right }.let(::tap)
        waitForText("意见反馈")
        compose.onNodeWithText("意见反馈").performClick()
        waitForText("提交")
    }

    /** On the report form: a photo from the picker, the reason, 提交; answers what the server keeps. */
    private fun report(reason: String, type: String): Map<String, Any?> {
        waitForText("提交")
        // The "+" tile is the clickable whose content description is a list with one empty string.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("")) and hasClickAction()) // the "+" tile
            .performClick()
        pickPhotos(1)
        waitForText("提交")
        compose.onNode(hasSetTextAction()).performTextInput(reason)
        submit("举报成功")
        val stored = server.reports().single { it["content"] == reason }
        assertEquals(type, stored["type"])
        assertEquals(user!!.uid, (stored["uid"] as Number).toLong())
        assertJpeg((stored["pictures"] as List<*>).single() as String)
        return stored
    }

    /** Taps 提交 and waits for the toast it brings. */
    private fun submit(answer: String) {
        // Counting toasts first keeps an earlier toast with the same text from ending the wait.
        val shown = ShadowToast.shownToastCount()
        compose.onNodeWithText("提交").performClick()
        waitFor { ShadowToast.shownToastCount() > shown && toast() == answer }
    }

    /** In the picker: checks the first n photos and confirms. */
    private fun pickPhotos(n: Int) {
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size >= n }
        // the thumbnails show the phone's pictures (red and blue), read through their content:// URIs
        val tick = compose.onAllNodes(isToggleable())[0].fetchSemanticsNode().boundsInRoot
        waitFor {
            // Reads a pixel 10 px left of the first checkbox, at its vertical centre, where the
            // thumbnail lies.
            val p = screenshot("c-picker.png").inputStream().use(BitmapFactory::decodeStream).getPixel(tick.left.toInt() - 10, tick.center.y.toInt())
            // Red (255, 0, 0) passes with green 0 < 60 and red 255 > 200; a light grey such as
            // (240, 240, 240) fails on green, so the wait ends only once a thumbnail is drawn.
            Color.green(p) < 60 && maxOf(Color.red(p), Color.blue(p)) > 200
        }
        // Checks the first n thumbnails in grid order; the confirm label then reads 确定(n).
        repeat(n) { compose.onAllNodes(isToggleable())[it].performClick() }
        compose.onNodeWithText("确定($n)").performClick()
        // Waits for the picker to close.
        compose.waitUntil(10_000) { !has("确定($n)") }
    }

    private fun waitForPost(caption: String): Map<String, Any?> {
        // Polls the server until the caption appears, then reads it once more to return the
        // record.
        waitFor { server.articlesOfUser(user!!.uid).any { it["description"] == caption } }
        return server.articlesOfUser(user!!.uid).first { it["description"] == caption }
    }

    private fun assertJpeg(url: String) {
        // The part of the URL after "store/" is the key the server files the upload under.
        val bytes = server.storedFile(url.substringAfter("store/"))!!
        // A JPEG file begins with the marker bytes FF D8.
        assertTrue(bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
    }

    // --- finding what has no label: icons are found by their place on the screen

    /** Waits for what the screens do not show (toasts, the server), letting the main looper run meanwhile. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private fun toast(): String? {
        // Depth-first walk of the view tree; returns the text of the first TextView found.
        fun textOf(v: View?): String? = (v as? TextView)?.text?.toString()
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textOf(g.getChildAt(it)) } }
        return ShadowToast.getLatestToast()?.let { textOf(it.view) }
    }

    /**
     * With description set, text is matched as a content description, and substring is ignored.
     */
    private fun has(text: String, substring: Boolean = false, description: Boolean = false) =
        (if (description) compose.onAllNodesWithContentDescription(text) else compose.onAllNodesWithText(text, substring))
            .fetchSemanticsNodes().isNotEmpty()

    /** Clickables with no text, no description, no toggle and no text field, below the top bar. */
    private fun unlabelled() = clickables().filter { n ->
        val c = n.config
        // Leaves out the top bar (the top twentieth of the screen) and any node carrying one of
        // these semantics keys.
        n.boundsInRoot.top > screenHeight / 20 && c.none { it.key.name in setOf("Text", "ContentDescription", "ToggleableState", "EditableText") }
    }

    private fun back() {
        // The dispatcher is called on the UI thread, and waitForIdle lets the next step see the
        // screen after it.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }
}

/** A phone that granted the camera and photo permissions, with a red and a blue picture in its MediaStore. */
fun phoneWithTwoPictures() = object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted before the app starts, so no permission dialog appears during the tests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // Registers PhoneMediaStore under the MediaStore authority, so content resolver calls on
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY)
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera")
        // Index 0 is red (IMG_0.jpg) and index 1 is blue (IMG_1.jpg).
        listOf(Color.RED, Color.BLUE).forEachIndexed { i, color ->
            val file = File(camera.apply { mkdirs() }, "IMG_$i.jpg")
            val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Only the path and MIME type are given; PhoneMediaStore.insert fills the size, date
            // and bucket columns.
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            })
        }
    }
}

/**
 * The phone's MediaStore (authority "media") as the picker reads it and the camera writes it: image rows in
 * SQLite, each naming its file by _data, as a phone takes it on insert.
 */
class PhoneMediaStore : ContentProvider() {
    /**
     * In memory (create(null)) and built on first use, so each provider instance starts with an
     * empty table.
     */
    private val db by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, mime_type TEXT, " +
                "media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0, " +
                "_size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, date_added INTEGER, date_modified INTEGER)")
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // The caller's selection is wrapped in parentheses so its own OR keeps its meaning once
        // joined with AND. A numeric last segment adds an id filter. Example: ".../media/5" with
        // "a=? OR b=?" gives "(a=? OR b=?) AND _id=5". The collection URI ends in "media", which
        // is not a number, so it adds no filter.
        val where = listOfNotNull(selection?.let { "($it)" }, uri.lastPathSegment?.toLongOrNull()?.let { "_id=$it" })
        // With neither a selection nor an id, the where clause is null and every row is returned.
        return db.query("files", projection, where.joinToString(" AND ").ifEmpty { null }, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        // Takes _data when it is given; otherwise the file is found from relative_path and
        // _display_name under external storage, and it must already exist, or reading it throws.
        val file = v.getAsString("_data")?.let(::File)
            ?: File(Environment.getExternalStorageDirectory(), v.getAsString("relative_path") + "/" + v.getAsString("_display_name"))
        // inJustDecodeBounds reads only the size, so outWidth and outHeight are set without
        // decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { o -> file.inputStream().use { BitmapFactory.decodeStream(it, null, o) } }
        // Seconds, the unit of MediaStore's date columns.
        val now = System.currentTimeMillis() / 1000
        v.put("_data", file.path)
        v.put("_display_name", file.name)
        v.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        v.put("width", bounds.outWidth)
        v.put("height", bounds.outHeight)
        v.put("_size", file.length())
        // Derived from the folder path, so pictures in the same folder share a bucket.
        v.put("bucket_id", file.parent!!.hashCode())
        v.put("bucket_display_name", file.parentFile!!.name)
        v.put("date_added", now)
        v.put("date_modified", now)
        // The returned row id is what query and openFile later match through the URI's last
        // segment.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("files", null, v))
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Looks up the file by the URI's id; for an unknown id moveToFirst finds no row and
        // getString throws.
        val path = db.rawQuery("SELECT _data FROM files WHERE _id=?", arrayOf(uri.lastPathSegment)).use { it.moveToFirst(); it.getString(0) }
        // parseMode turns a mode string such as "r" or "rw" into the open flags.
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Every row is answered as a JPEG, whatever the URI.
     */
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
