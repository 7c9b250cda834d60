/*
 * A full-screen, transparent dialog that lists the path of every image in the device's external
 * media store in a three-column grid. Tapping a cell makes the adapter call callBack with
 * KEY_PICK_IMAGE. The chosen path is then passed to the dialog's mCallback under KEY_RESULT_IMAGE,
 * and the dialog closes. The media query runs in full inside initView, before the adapter is
 * created, so the grid starts with the complete list.
 */
package com.priberio.fakemessenger.view.dialog

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.priberio.fakemessenger.App
import com.priberio.fakemessenger.R
import com.priberio.fakemessenger.event.OnCallBack
import com.priberio.fakemessenger.model.Image
import com.priberio.fakemessenger.presenter.BasePresenter
import com.priberio.fakemessenger.view.adapter.ImageAdapter
import com.priberio.fakemessenger.view.base.BaseDialog
import com.priberio.fakemessenger.view.event.OnActionCallBack

import kotlinx.android.synthetic.main.frg_image.*

class ImageDialog(context: Context) : BaseDialog<BasePresenter<OnCallBack>>(context), OnActionCallBack,
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.frg_image
    }

    override fun initView() {
        setFullScreenDialog()
        setTransparentBG()

        val images = getAllShownImagesPath()
        val adapter = ImageAdapter(images, context)
        adapter.setmCallback(this)
        val layoutManager = GridLayoutManager(context, 3)
        rv_image.layoutManager = layoutManager
        rv_image.adapter = adapter

        iv_back.setOnClickListener(this)
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key == ImageAdapter.KEY_PICK_IMAGE) {
            // Only the pick key is handled, and its first argument is assumed to be the path
            // String; other keys are ignored.
            val path = obj[0] as String
            mCallback?.callBack(KEY_RESULT_IMAGE, path)
            onBackPressed()
        }
    }

    // Collects the file paths of all images in external storage
    private fun getAllShownImagesPath(): MutableList<Image> {
        val listOfAllImages: MutableList<Image> = ArrayList()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        // Null selection and sort order ask for every image row in the provider's default order;
        // BUCKET_DISPLAY_NAME is requested but never read.
        val cursor = App.instance?.contentResolver?.query(uri, projection, null, null, null)

        cursor?.run {
            val column_index_data = getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            while (moveToNext()) {
                val absolutePathOfImage = getString(column_index_data)
                listOfAllImages.add(Image(absolutePathOfImage))

            }
            close()
        } ?: throw NullPointerException()
        return listOfAllImages
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.alloystudios.fakemessenger.prank.R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun initPresenter() {

    }

    companion object {
        /**
         * The key under which the selected image path reaches mCallback.
         */
        val KEY_RESULT_IMAGE = "KEY_RESULT_IMAGE"
    }

}
