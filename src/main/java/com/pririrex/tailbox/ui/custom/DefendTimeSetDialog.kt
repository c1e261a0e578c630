/*
 * Shows an hour-and-minute picker for today, limited to the range from now to 23:59:59, and
 * reports the chosen time or a cancel to OnSelectCall. Each show first tears down any picker held
 * in pvTime. It then builds a new one, adjusts its dialog window and displays it.
 */
package com.pririrex.tailbox.ui.custom

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.draratra.utils.DisplayUtil
import com.draratra.utils.TimeSimpleUtil
import java.util.Calendar

class DefendTimeSetDialog(var context: Context, var call: OnSelectCall) {
    /**
     * Null before the first show and after diamiss, and otherwise holds the picker built last.
     */
    var pvTime: TimePickerView? = null

    fun show(){
        // Keeps a second show from leaving the previous picker open.
        diamiss()
        var startDate = Calendar.getInstance()
        var endDate = Calendar.getInstance()
        var selectedDate = Calendar.getInstance()
        startDate.timeInMillis = System.currentTimeMillis()
        endDate.timeInMillis = System.currentTimeMillis()
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH),23,59,59)
        var hourOfDay = startDate.get(Calendar.HOUR_OF_DAY)
        var minOfDay = startDate.get(Calendar.MINUTE)
        // The starting value is one hour and one minute ahead, each capped, so 14:30 becomes
        // 15:31, 23:10 becomes 23:11 and 23:59 stays 23:59. Seconds keep their current value.
        selectedDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), if (hourOfDay <23) hourOfDay+1 else hourOfDay,  if (minOfDay < 59) minOfDay+1 else minOfDay, startDate.get(Calendar.SECOND))

        //时间选择器
        pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->//选中事件回调
            call.onSelect(date.time)
            // Runs after the caller has already received the time in epoch milliseconds.
            Toast.makeText(context, TimeSimpleUtil.timeStamp2Date(date.time, "yyyy-MM-dd HH:mm:ss"), Toast.LENGTH_SHORT).show()
            Log.i("pvTime", "onTimeSelect")
        })
            .setTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }
            .setType(booleanArrayOf(false,false,false,true,true,false))// 只显示时、分
            .isDialog(true)
            .addOnCancelClickListener{
                Log.i("pvTime", "onCancelClickListener")
                // Only the cancel button reports onCancel.
                call.onCancel()
            }
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setTitleText("设防截止时间")
            .setRangDate(startDate,endDate)
            .setContentTextSize(DisplayUtil.Dp2Px(context, 30f))
            .setTitleSize(DisplayUtil.Dp2Px(context, 30f))
            .setDate(selectedDate)
            .build()


        val mDialog: Dialog? = pvTime?.dialog
        if (mDialog != null) {
            // Back key presses and outside taps do not close this dialog.
            mDialog.setCancelable(false)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            // The content stretches to full width with no side margins, while the window itself is
            // centered below.
            val dialogContainerLayout: ViewGroup? = pvTime?.dialogContainerLayout
            dialogContainerLayout?.setLayoutParams(params)
            mDialog.window?.run {
                setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                setGravity(Gravity.CENTER) //居中显示
                setDimAmount(0.3f) //设置灰度
            }
        }

        pvTime?.show()
    }


    fun diamiss(){
        pvTime?.dismiss()
        // Clearing the reference lets show build a fresh picker, and calling this with no picker
        // does nothing.
        pvTime = null
    }

    interface OnSelectCall{
        fun onCancel()
        fun onSelect(time: Long)
    }
}
