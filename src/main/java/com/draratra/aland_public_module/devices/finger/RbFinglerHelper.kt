/*
 * Drives a serial fingerprint module through FinglerSerialOpHelper and keeps its slot table in
 * step with an IRbfinglerDb. init opens the port and starts a chain of callbacks: handshake,
 * password check, reading system parameters, adding one database row per slot, reading the
 * template count, then reading the pages of slot states. Each step starts from the previous step's
 * success callback, often after a short delay, and status advances along the way. Enrollment,
 * search, template upload, delete, clear and cancel are separate entry points that report to the
 * small listener interfaces declared at the end. Retry counters are mutable fields shared by all
 * calls, and stop() ends the register retry loop through cancelSerch.
 */
package com.draratra.aland_public_module.devices.finger

import android.content.Context

import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoLoginConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultAutoSerchConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDeleteConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultEmptyPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultGetEchoPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultLoadCharConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultPsCancelPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadCoListIndexesPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultReadsysparaParamePackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultTemplateNumPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultUpCharDataPackage
import com.torrirel.rb_fingler_library.cmdPk.ControlBLNPackage
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper
import com.torrirel.rb_fingler_library.serial.callback.AutoLoginCall
import com.torrirel.rb_fingler_library.serial.callback.AutoSerchCall
import com.torrirel.rb_fingler_library.serial.callback.ControlBLNCall
import com.torrirel.rb_fingler_library.serial.callback.DeleteCall
import com.torrirel.rb_fingler_library.serial.callback.EmptyCall
import com.torrirel.rb_fingler_library.serial.callback.GetEchoCall
import com.torrirel.rb_fingler_library.serial.callback.LoadCharCall
import com.torrirel.rb_fingler_library.serial.callback.PsCancelCall
import com.torrirel.rb_fingler_library.serial.callback.ReadConListCall
import com.torrirel.rb_fingler_library.serial.callback.ReadSysparaCall
import com.torrirel.rb_fingler_library.serial.callback.TemplateCall
import com.torrirel.rb_fingler_library.serial.callback.UpCharCall
import com.torrirel.rb_fingler_library.serial.callback.VfyCall
import com.draratra.aland_public_module.devices.finger.sy.BLNType
import com.draratra.aland_public_module.devices.finger.sy.Bln
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex
import com.draratra.logger.log.Logger
import com.draratra.mvplibrary.utils.RxUtils
import com.draratra.utilslib.data.Obj
import com.draratra.utilslib.data.StringUtils

open class RbFinglerHelper {
    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException. The init
     * chain first touches it in addFinglerId, and register, reflashFinglerId and getId use it too.
     */
    lateinit var rbDB: IRbfinglerDb

    /**
     * Null until init. Command calls go through ?., so with no helper they do nothing and their
     * callbacks never fire. contrilBLN is the exception: it calls the caller's onOver itself.
     */
    var opHelper: FinglerSerialOpHelper? = null
    var context: Context? = null
    /**
     * Retry budget shared by readTempLate and upChar. Load failures and size errors both raise it.
     * It returns to 0 only after a successful upload or when either path gives up, so a new read
     * can start with part of the budget already used.
     */
    var readTempCount = 0
    /**
     * Counts readNum retries. retryReadNum allows three retries (four attempts) and then resets it
     * to 0, which ends the init chain there.
     */
    var readNumCount = 0
    /**
     * Counts handshake retries. MyEchoCall.onFailed retries while the count is below 5 and resets
     * it at 5, so one handshake gets at most six attempts.
     */
    var echoFlCount = 0
    /**
     * Holds a FinglerStatus int: echo after the handshake, verify after the password check,
     * initdata once the breathing light command ends. release sets it back to unInit.
     */
    var status = FinglerStatus.unInit


    /**
     * Single-element counters shared by every clearAll and stop callback. cancelCount is reset to
     * 0 by register, deleteFingler and autoSerch, which gives stop a fresh budget of three
     * failures. emptyCount goes back to 0 when a clearAll ends, by success or by giving up.
     */
    var emptyCount = arrayOf(0)
    val cancelCount = arrayOf(0)

    companion object {
        // Created eagerly with the companion. The constructor is still public, so other instances
        // with their own counters and status can exist.
        private var instance = RbFinglerHelper()

        @JvmStatic
        fun instance(): RbFinglerHelper {
            return instance
        }
    }




    /**
     * The helper is stored and the port opened before the handshake is sent. Every later init step
     * runs from callbacks, so init returns before the module is ready.
     */
    fun init(context: Context?, opHelper: FinglerSerialOpHelper?) {
        this.opHelper = opHelper
        this.context=context
        opHelper?.open()
        getecho()
    }

    fun start(){


    }


    /*----------------------------------------------------------------------指令操作开始----------------------------------------------*/

    /**
     * 握手
     */
    private fun getecho() {
        opHelper?.GetEcho(MyEchoCall())
    }

    /**
     * 验证
     */
    private fun verify() {
        opHelper?.vfyPwd(MyVfyCall())
    }

    /**
     * 读取指纹容量
     */
    private fun readNum(packageSize:Int) {
        // On a zero confirm code it logs the template count and reads the slot list 100 ms later.
        // packageSize is the module capacity, passed on unchanged as the slot limit. A non-zero
        // code goes to onFailed, so both failure routes end in retryReadNum.
        opHelper?.readTemplateNum(object : TemplateCall() {
            override fun onResult(result: ResultTemplateNumConfirmPackage, numPackage: ResultTemplateNumPackage) {
                if (result.confirmCode == 0) {
                    Logger.e("指容量 ："+numPackage.tempLateNum)
                    RxUtils.delyRun(Runnable { readFinglerList(packageSize) },100)
                }else{
                    this.onFailed(0)
                }
            }

            override fun onFailed(code: Int) {
                Logger.e("读取指容量失败  " + code)
                retryReadNum(packageSize)
            }
        })
    }

    private fun retryReadNum(packageSize:Int) {
        // Trace from 0: failures move the count to 1, 2 and 3, each with a retry. The next failure
        // sees 3 > 2, resets the count and stops.
        if (readNumCount>2){
            readNumCount=0
        }else{
            readNumCount++
            readNum(packageSize)
        }
    }


    /**
     * 读取指纹列表
     */
    private fun readFinglerList(packageSize: Int) {
        // onResult takes a page number, and each page's map is applied on its own. Failures are
        // only logged with no retry, so the chain stops before the light is set and status stays
        // at verify.
        opHelper?.readConList(object : ReadConListCall() {
            override fun onResult(page: Int, result: ResultReadCoListConfirmPackage, indexes: ResultReadCoListIndexesPackage?) {
                if (result.confirmCode == 0) {
                    Logger.e("读取指纹列表成功 "+page)
                    if (indexes != null) {
                        reflashFinglerId(page,indexes.statuesMap,packageSize)
                        // Only a page numbered above 0 triggers the breathing light and the move
                        // to initdata. A result for page 0 alone never reaches openBln.
                        if (page>0) {
                            RxUtils.delyRun(Runnable { openBln() },100)
                        }
                    }
                } else {
                    this.onFailed(0)
                }
            }

            override fun onFailed(code: Int) {
                Logger.e("读取指纹列表失败  " + code)
            }
        })
    }

    private fun openBln() {
        // Sets the light to the wait_breathe pattern built by Bln. initdata is set when the light
        // command reports onOver, whatever its result.
        contrilBLN(Bln.createBLNPackage(BLNType.wait_breathe),object : ControlBLNCall() {
            override fun onOver() {
                super.onOver()
                Logger.e("openBln  onOver ")
                status=FinglerStatus.initdata
            }
        })
    }



    private fun reflashFinglerId(page: Int, statuesMap:Map<Int,Boolean>, packageSize: Int) {
        for (status in statuesMap){
            // Each page covers 256 slots. Keys are 0-based positions within a page and database
            // ids are 1-based, so page 1, key 3 gives 1*256+3+1 = 260.
            val index=page*256+status.key+1
           // Positions past the capacity are ignored. With capacity 300, page 1, key 50 gives 307
           // and is skipped.
           if (index>packageSize){
               continue
           }
            // Only slots reported false are written to the database as false. Slots reported true
            // leave the stored row as it is.
            if (status.value){
               continue
            }else{
              rbDB.updataFinglerStatus(index,status.value)
            }
        }

    }

    /**
     * 清空指纹库
     */
    fun clearAll(call: MEmptyCall?) {
        // Each attempt builds a new callback whose empty flag starts false. The decision to retry
        // is made in onOver from that flag and emptyCount.
        opHelper?.empty(object : EmptyCall() {
            var empty = false
            override fun onResult(paramPackage: ResultEmptyPackage) {
                super.onResult(paramPackage)
                if (paramPackage.confirmCode == 0) {
                    empty = true
                    emptyCount[0] = 0
                    call?.onSuccess()
                } else {
                    // A non-zero confirm code is sent to onFailed, so it counts against emptyCount
                    // like any other failure.
                    onFailed(paramPackage.emptyResult)
                }
            }

            override fun onFailed(msg: String?) {
                super.onFailed(msg)
                emptyCount[0] ++
            }

            override fun onOver() {
                super.onOver()
                // Trace: failures raise emptyCount to 1 and then 2, with a retry each time. At 3
                // the loop stops, the counter is reset and the caller gets onFailed with an empty
                // message, so at most three empty commands are sent.
                if (!empty&&emptyCount[0]<3){
                    clearAll(call)
                }else if (!empty){
                    emptyCount[0] = 0
                    call?.onFailed("")
                }
            }
        })
    }

    /**
     * 读取硬件库参数
     */
    private fun readStore() {
        // Runs on the new thread started by MyVfyCall. Success needs a zero confirm code and a
        // non-null parameter package. The parameters are then logged, slot rows are added, and
        // readNum starts 10 ms later. Failures are only logged, which ends the init chain.
        opHelper?.readSyspara(object : ReadSysparaCall() {
            override fun onResult(result: ResultReadsysparaConfirmPackage, param: ResultReadsysparaParamePackage?) {
                super.onResult(result, param)
                if (result.confirmCode == 0 && Obj.notNULL(param)) {
                    Logger.e("""
                    寄存器状态：${param!!.sysStatus}
                    系统识别码:${param.sysCode}
                    指纹库大小：${param.capacity}
                    安全等级：${param.scurtyLeave}
                    设备地址：${StringUtils.bytesToHexString(param.address)}
                    数据包大小：${param.packageSize}
                     波特率设置：${param.baudRate}
                    """.trimIndent())

                    //插入占位数据
                    addFinglerId(param)
                    // The slot count read from the module's parameters becomes the upper bound
                    // for slot indexes in reflashFinglerId.
                    RxUtils.delyRun(Runnable { readNum(param.capacity) },10)

                } else {
                    this.onFailed(0)
                }
            }

            override fun onFailed(code: Int) {
                super.onFailed(code)
                Logger.e("读取参数失败 " + code)
            }
        })
    }

    /**
     * 往数据库插入数据  使用时必须获取到指纹总数
     */
    private fun addFinglerId(paramePackage: ResultReadsysparaParamePackage) {
        // Offers rows with ids 1 through capacity to addIfNotExists, matching the 1-based ids used
        // by reflashFinglerId and register. A capacity of 0 adds nothing.
        for (i in 0 until paramePackage.capacity){
          rbDB.addIfNotExists(RbFinglerIndex(i+1))
        }
    }


    /**
     * 注册
     * @param fingerId 指纹唯一ID
     * @param call 注册回调
     */
    fun register(fingerId: String, call: FinglerRegisterCall?) {
        // Resets stop()'s failure budget and clears cancelSerch, so an earlier stop does not block
        // this registration's retries.
        cancelCount[0]=0
        cancelSerch=false
        try {
            Logger.e("fingerId "+fingerId)
            //寻找可用的ID
            val id = getId(fingerId)

            // autoLogin gets id - 1 because database ids start at 1 while module slots start at 0:
            // database id 1 is enrolled into slot 0.
            Logger.e("""
                id:$id
            """.trimIndent())
            //执行录入
            opHelper?.autoLogin(id - 1, object : AutoLoginCall() {
                override fun onResult(paramPackage: ResultAutoLoginConfirmPackage?) {
                    if (paramPackage != null&&paramPackage.confirmCode==0) {
                        Logger.e("""
                            录入成功 id $id 
                        """.trimIndent())
                        // On success the row for id is bound to fingerId with false and an empty
                        // string, and the caller gets the 1-based id.
                        rbDB.updataFinglerStatus(id,fingerId,false,"")
                        call?.onSuccess(id, fingerId)
                    } else {
                        if (paramPackage != null) {
                            // Rejections go through onFailed, which reports to the caller and then
                            // schedules a retry. One registration can therefore report onFailed
                            // many times.
                            onFailed(paramPackage.confirmStr)
                        }else{
                            onFailed("内部异常")
                        }
                    }
                }

                override fun onStep(step: Int) {
                    Logger.e("onStep "+step)
                    call?.onStept(step)
                }

                override fun onFailed(msg: String) {
                    Logger.e("onFailed " + msg)
                    call?.onFailed(msg)
                    reRegister(fingerId,call)
                }

                // A busy port schedules a retry without telling the caller.
                override fun onSerialBusy() {
                    super.onSerialBusy()
                    Logger.e("onSerialBusy ")
                    reRegister(fingerId,call)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when getId finds neither a bound row nor an unused row, or when anything
            // else in the try throws. No retry is scheduled in that case.
            call?.onFailed("未找到可用的Id")
        }
    }

    private fun reRegister(fingerId: String, callback: FinglerRegisterCall?) {
        // Registration is retried every 3 seconds with no attempt limit, for as long as enrollment
        // fails or the serial port is busy, until stop() sets cancelSerch.
        RxUtils.delyRun({ if (!cancelSerch) register(fingerId, callback) }, 3000)
    }

    /**
     * A row already bound to fingerId wins, so registering the same fingerId again reuses its
     * slot. When neither lookup returns a row it throws, and register catches that.
     */
    private fun getId(fingerId: String): Int {
        //优先使用已绑定该指纹的ID，否则取未使用的ID
        var id: Int
        val rbFileIndexByfingerId = rbDB.queryByfingerId(fingerId)
        if (rbFileIndexByfingerId != null) {
            id = rbFileIndexByfingerId.id
        } else {
            val userUseId = rbDB.getUnUseId()
           id= if (userUseId != null) {
                userUseId.id
            } else {
                throw Exception("unFind allow use Id")
            }
        }
        return id
    }

    /**
     * 读取指纹模板
     * @param id 指纹id
     * @param loadCall 读取回调
     */
    fun readTempLate(id: Int, fingerId: String, loadCall: LoadCall) {
        // Loads slot id into module buffer 1, then uploads that buffer with upChar after 100 ms.
        // Both stages draw retries from readTempCount.
        Logger.e("readTempLate id:" + id)
        /*buffer端口时1 */
        opHelper?.loadChar(1, id, object : LoadCharCall() {
            override fun onResult(charConfirmPackage: ResultLoadCharConfirmPackage) {
                super.onResult(charConfirmPackage)
                if (charConfirmPackage.confirmCode == 0) {
                    Logger.e("读取模板成功")
                    RxUtils.delyRun(Runnable { upChar(id, 1, fingerId, loadCall) }, 100)
                } else {
                    onFailed(charConfirmPackage.confirmStr)
                }
            }

            override fun onFailed(msg: String) {
                Logger.e("读取模板失败 " + msg)
                // The caller hears of every failed load, including ones that will be retried. From
                // a fresh counter, onFailed can fire up to four times for one read.
                if (Obj.notNULL(loadCall)) {
                    loadCall.onFailed(msg)
                }
                // From 0 there are three retries 100 ms apart. On the fourth failure the counter
                // resets and the base class's onFailed runs.
                if (readTempCount < 3) {
                    readTempCount++
                    RxUtils.delyRun(Runnable { readTempLate(id, fingerId, loadCall) }, 100)
                } else {
                    super.onFailed(msg)
                    readTempCount = 0
                }
            }
        })
    }

    /**
     * 模板上传
     * @param id 指纹id
     * @param buffer  数据缓冲区
     * @param loadCall 读取回调
     */
    private fun upChar(id: Int, buffer: Int, fingerId: String, loadCall: LoadCall) {
        // There are two onResult overloads. The confirm overload only acts on a rejection; the
        // data overload delivers the template bytes.
        opHelper?.upChar(buffer, object : UpCharCall() {
            override fun onResult(charConfirmPackage: ResultUpCharConfirmPackage) {
                Logger.e("onResult:" + charConfirmPackage.confirmStr)
                // A zero code needs nothing here, because the template arrives through the data
                // overload below.
                if (charConfirmPackage.confirmCode == 0) {
                    //接收数据
                } else {
                    onFailed(charConfirmPackage.confirmStr)
                }
            }

            override fun onResult(moduleData: ByteArray?, packageList: List<ResultUpCharDataPackage>?) {
                super.onResult(moduleData, packageList)
                Logger.e("上传模板成功")
                // Resetting here gives the next read a full retry budget.
                readTempCount = 0
                if (Obj.notNULL(loadCall)) {
                    loadCall.onSuccess(id, fingerId, moduleData)
                }
            }

            override fun onFailed(msg: String?) {
                Logger.e("onFailed:" + msg)
                if (Obj.notNULL(loadCall)) {
                    loadCall.onFailed(msg!!)
                }
            }

            // The whole load-then-upload sequence is repeated after 1 s, without telling the
            // caller. At the limit the counter resets and onFailed reports the error to the
            // caller.
            override fun onSizeError(moduleData: ByteArray?, packageList: List<ResultUpCharDataPackage>?) {
                Logger.e("数据包数量不正确  " + readTempCount)
                if (readTempCount < 3) {
                    readTempCount++
                    RxUtils.delyRun(Runnable { readTempLate(id, fingerId, loadCall) }, 1000)
                } else {
                    readTempCount = 0
                    onFailed("数据包数量不正确")
                }
            }
        })
    }

    /**
     * 删除指纹
     * @param id 指纹id
     */
    fun deleteFingler(id: Int) {
        // Sends the delete and logs the outcome only. No database row changes and no result
        // reaches a caller. It also resets stop()'s failure budget.
        cancelCount[0]=0
        opHelper?.delete(id, object : DeleteCall() {
            override fun onResult(result: ResultDeleteConfirmPackage) {
                if (result.confirmCode == 0) {
                    Logger.e("  删除成功： " + result.confirmStr)
                } else {
                    onFailed(result.confirmStr)
                }
            }

            override fun onFailed(msg: String?) {
                Logger.e(" 删除失败：$msg")
            }
        })
    }

    /**
     * Set by stop() once its cancel succeeds or fails three times, and cleared by register.
     * reRegister checks it before each retry; autoSerch never reads it.
     */
    var cancelSerch = false
    /**
     * 自动收索
     * @param call 搜索回调
     */
    fun autoSerch(call: SerchCall) {
        cancelCount[0]=0
        Logger.e("autoSerch ")
        // One search per call, with no retry here.
        opHelper?.AutoSerch(object : AutoSerchCall() {
            override fun onResult(paramPackage: ResultAutoSerchConfirmPackage, id: Int, score: Int) {
                super.onResult(paramPackage, id, score)
                if (paramPackage.confirmCode == 0) {
                    if (Obj.notNULL(call)) {
                        call.onSuccess(id)
                    }
                    Logger.e("搜索成功  $id")
                } else {
                    onFailed(paramPackage.confirmStr)
                }
            }

            override fun onFailed(msg: String?) {
                super.onFailed(msg)
                Logger.e("onFailed :$msg")
                // Messages containing 超时 are only logged, so the caller gets no callback for those
                // searches.
                if (msg != null && msg.contains("超时")) {
                    //超时不回调失败
                } else if (Obj.notNULL(call)) {
                    call.onFailed(msg!!)
                }
            }

            override fun onOver() {
                super.onOver()
            }
        })
    }

    fun stop() {
        // Each attempt uses a new callback with cancel set to false. onOver sends psCancel again
        // until it succeeds or three failures are counted. Both endings set cancelSerch, so
        // pending register retries stop even when the module never confirmed the cancel.
        opHelper?.psCancel(object : PsCancelCall() {
            var cancel = false
            override fun onResult(paramPackage: ResultPsCancelPackage) {
                super.onResult(paramPackage)
                if (paramPackage.confirmCode == 0) {
                    Logger.e("取消：" + paramPackage.confirmStr)
                    cancel=true
                } else {
                    onFailed(paramPackage.confirmStr)
                }

            }

            override fun onFailed(msg: String?) {
                super.onFailed(msg)
                Logger.e("取消失败")
                cancelCount[0]++

            }

            override fun onOver() {
                super.onOver()
                Logger.e("onOver")
                if (!cancel&&cancelCount[0]<3){
                    stop()
                }else{
                    cancelSerch=true
                }
            }
        })
    }

    /**
     * 取消任务
     */
    fun cancel() {
        // A single psCancel with no retry that leaves cancelSerch alone, so a register retry loop
        // keeps running after it.
        opHelper?.psCancel(object : PsCancelCall() {
            override fun onResult(paramPackage: ResultPsCancelPackage?) {
                super.onResult(paramPackage)
                if (paramPackage != null) {
                    if (paramPackage.confirmCode == 0) {
                        Logger.e(paramPackage.confirmStr)
                    } else {
                        onFailed(paramPackage.confirmStr)
                    }
                } else {
                    onFailed("取消失败")
                }
            }

            override fun onFailed(msg: String) {
                super.onFailed(msg)
                Logger.e("取消失败 $msg")
            }
        })
    }

    /**
     * 释放资源
     */
    fun release() {
        // Status is reset first. The cancel is sent and the port closed straight away, without
        // waiting for the cancel's callback.
        status = FinglerStatus.unInit
        cancel()
        opHelper?.close()
    }

    /**
     * Overload with no caller callback.
     */
    fun contrilBLN(controlBLNPackage: ControlBLNPackage) {
        contrilBLN(controlBLNPackage, null)
    }

    /**
     * The caller's callback goes to the ControlBLNCall constructor. This subclass only logs the
     * result and calls super.onOver. With no helper, the caller's onOver runs at once, so chained
     * steps still go on.
     */
    fun contrilBLN(controlBLNPackage: ControlBLNPackage, call: ControlBLNCall?) {
        if (opHelper != null) {
            opHelper!!.controlBLN(controlBLNPackage, object : ControlBLNCall(call) {
                override fun onResult(ok: Boolean, msg: String?) {
                    Logger.e("控制结果 $msg")
                }

                override fun onOver() {
                    super.onOver()
                    Logger.e("控制结束")
                }
            })
        } else {
            call?.onOver()
        }
    }

    /**
     * onSuccess fires once the module reports it is empty. onFailed fires with an empty message
     * after three failed attempts.
     */
    interface MEmptyCall {
        fun onSuccess()
        fun onFailed(msg:String?)
    }

    /**
     * onSuccess carries the uploaded template bytes as delivered, which may be null. onFailed can
     * fire several times per read, because retried load failures are reported too.
     */
    interface LoadCall {
        fun onSuccess(id: Int, fingerId: String, moduleData: ByteArray?)
        fun onFailed(msg: String)
    }

    /**
     * onSuccess gets the matched id as the module reports it. Searches whose failure message
     * contains 超时 produce no callback.
     */
    interface SerchCall {
        fun onSuccess(id: Int)
        fun onFailed(msg: String)
    }

    /**
     * onStept relays each enrollment step. onFailed can repeat, because failures are retried every
     * 3 s until stop().
     */
    interface FinglerRegisterCall {
        fun onSuccess(id: Int, fingerId: String)
        fun onStept(stept: Int)
        fun onFailed(msg: String)
    }

    /**
     * A verifyResult of 0 moves status to verify and reads parameters on a new thread. Failures
     * are only logged, so the init chain ends with status at echo.
     */
    private inner class MyVfyCall : VfyCall() {
        override fun onResult(paramPackage: VerifyPwdPackage) {
            if (paramPackage.verifyResult == 0) {
                Logger.e("验证成功")
                status = FinglerStatus.verify
                RxUtils.runNewTherad(Runnable { readStore() })
            } else {
                onFailed(0)
            }
        }

        override fun onFailed(code: Int) {
            Logger.e("验证失败 $code")
        }
    }

    /**
     * Success schedules the password check 100 ms later. A null result and a non-zero echo code
     * both go to onFailed, with codes 0 and 1.
     */
    private inner class MyEchoCall : GetEchoCall() {
        override fun onResult(result: ResultGetEchoPackage?) {
            if (result != null) {
                if (result.echoResult == 0) {
                    Logger.e("握手成功")
                    status = FinglerStatus.echo
                    RxUtils.delyRun(Runnable { verify() }, 100)
                } else {
                    onFailed(1)
                }
            } else {
                onFailed(0)
            }
        }

        override fun onFailed(code: Int) {
            Logger.e("握手失败 $code")
            // Trace: failures with counts 0 to 4 each retry on a new thread. A failure at 5 resets
            // the count and stops, so there are six attempts at most.
            if (echoFlCount == 5) {
                echoFlCount = 0
                return
            }
            echoFlCount++
            RxUtils.runNewTherad(Runnable { getecho() })
        }
    }


    /**
     * Int constants, each one above the previous: unInit 0, echo 1, verify 2, initdata 3. Stages
     * can therefore be compared by number.
     */
    open class FinglerStatus {
        companion object{
            @JvmStatic
            val unInit=0
            @JvmStatic
            val echo=unInit+1
            @JvmStatic
            val verify=echo+1
            @JvmStatic
            val initdata=verify+1
        }
    }


}
