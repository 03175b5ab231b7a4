/*
 * List dialog view: after binding its title and RecyclerView it applies the element's optional
 * style, then fills a DialogListAdapter with the whole DialogElement and hands it the click
 * listener.
 */
package com.vv51.base.dialog.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.R

/**
 * 可自定义布局样式
 */
class DialogViewA3 : BaseDialogView() {

    lateinit var mTitleTv: TextView
    lateinit var mContentRv: RecyclerView
    internal lateinit var mAdapter: DialogListAdapter

    override fun getLayout(): Int {
        return R.layout.dialog_a3
    }

    override fun initView(view: View) {
        mTitleTv = view.findViewById(R.id.dialog_title)
        mContentRv = view.findViewById(R.id.dialog_recycler)
        // Runs only after both lateinit views are assigned, so the style is given this view with
        // them already set.
        mDialogElement.mDialogStyle?.updateStyle(this)
        initData()
    }

    private fun initData() {
        // TextUtils.isEmpty is true for both null and "", so missing data or a blank title hides
        // the title view.
        if (TextUtils.isEmpty(mDialogElement.mDialogData?.mTitle)) {
            mTitleTv.visibility = View.GONE
        } else {
            mTitleTv.text = mDialogElement.mDialogData?.mTitle
        }
        mAdapter = DialogListAdapter(mActivity)
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = LinearLayoutManager(mActivity)
        // The adapter receives the whole element rather than just the item list, and the same
        // click listener as this view.
        mAdapter.setData(mDialogElement)
        mAdapter.setMClickListener(getMOnClickListener())
    }

}
