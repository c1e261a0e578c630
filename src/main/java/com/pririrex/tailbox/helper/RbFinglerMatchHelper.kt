/*
 * Brings the finger module and the local finger table in line with a list sent by the server.
 * matchFingerInfo first adds server entries whose fingerId is not stored locally. It then
 * overwrites slots whose stored MD5 hash differs from the server data, and deletes local rows the
 * server no longer lists; a null server list clears both module and table instead. Each module
 * step (download to buffer 2, store into a slot, delete, clear) reports back through callbacks, so
 * callers block the current thread, polling single-element array flags that those callbacks set. A
 * module slot number is the table row id minus one in every call here.
 */
package com.pririrex.tailbox.helper

import com.pririrex.tailbox.db.RbFingerInfoDao
import com.pririrex.tailbox.log.FingerLogHelper
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDeleteConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultDownCharConfirmPackage
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultStoreCharConfirmPackage
import com.torrirel.rb_fingler_library.serial.callback.DeleteCall
import com.torrirel.rb_fingler_library.serial.callback.DownCharCall
import com.torrirel.rb_fingler_library.serial.callback.StoreCharCall
import com.draratra.aland_public_module.devices.finger.RbFinglerHelper
import com.draratra.aland_public_module.devices.finger.sy.BLNType
import com.draratra.aland_public_module.devices.finger.sy.Bln
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex
import com.draratra.aland_public_module.web_entity.ResultRbFinglersEntity
import com.draratra.logger.log.Logger
import com.draratra.mvplibrary.utils.RxUtils
import com.draratra.utilslib.data.Base64Util
import com.draratra.utilslib.data.MD5Util
import com.draratra.utilslib.data.Obj

/**
 * The sync state lives in companion fields, so every instance shares the same retry counters and
 * result flag.
 */
class RbFinglerMatchHelper {
    companion object{
        @JvmStatic
        var instance=RbFinglerMatchHelper()
        /**
         * Download retry count for the current coverFingler call; it is reset to 0 at the start of
         * each call and compared with 3 in onOver.
         */
        var converCount=intArrayOf(0)
        /**
         * Set true when a download and store chain ends, whether the template was stored or the
         * retries gave up; waitResult polls it and resets it to false.
         */
        var converResult=booleanArrayOf(false)
        /**
         * Counts failed store attempts across the recursive storeFingler calls; it is reset on
         * success and when the retries give up.
         */
        var storeCount=intArrayOf(0)

        /**
         * Writes each new server entry into the slot of an unused table row; an exception for one
         * entry is logged and the loop moves on to the next entry.
         */
        private fun addNewinfos(newInfos: MutableList<RbFinglerIndex?>) {
            if (Obj.isNULL(newInfos))return
            FingerLogHelper.log("addNewinfos ${newInfos.size}")
            waitPerpare() // the slot rows exist once the module's start-up has read its capacity
            for(index in newInfos){
                try {
                    FingerLogHelper.log("新指纹信息  $index")
                    // unUseId is read again for each entry, after the previous coverFingler has
                    // returned. Example: unused row id 5 gives module slot 4, and storeFingler
                    // maps that back to row 5.
                    coverFingler(index!!.fingerData, RbFingerInfoDao.getInstance().unUseId.id-1,index.empid,index.fingerId)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

        }

        /**
         * Downloads one template into module buffer 2, stores it into slot id, and blocks in
         * waitResult until storeFingler or the retry limit sets converResult. It returns without
         * waiting when the module is not ready or stays busy for 10 s, or when opHelper is null.
         */
        private fun coverFingler(finglerData:String,id:Int,empid:String,fingerId:String) {
            FingerLogHelper.log(" 下载指纹数据 "+empid)
            if(!waitPerpare())return
            if(!waitIsure())return
            converCount[0]=0
            val bs = Base64Util.decode(finglerData)
            RbFinglerHelper.instance().opHelper?.let {op->
                op.downChar(2,bs, object : DownCharCall() {
                    var download=false
                    override fun onResult(paramPackage: ResultDownCharConfirmPackage?) {
                        super.onResult(paramPackage)
                        FingerLogHelper.log(" onResult ${paramPackage!!.confirmStr}")
                        // A non-zero confirm code means the module rejected the data; going
                        // through onFailed clears download, so onOver retries.
                        if(paramPackage.confirmCode != 0){
                            onFailed(paramPackage.confirmStr)
                        }
                    }


                    override fun onSendModile(allSent: Boolean) {
                        super.onSendModile(allSent)
                        FingerLogHelper.log(" onSendModile $allSent")
                        if(allSent){
                            download=true
                        }else{
                            onFailed("指纹数据发送失败")
                        }
                    }

                    override fun onFailed(msg: String?) {
                        super.onFailed(msg)
                        download=false
                        FingerLogHelper.log(" 下载指纹数据失败 $msg")
                    }

                    // onOver decides the next step: after a full send, the store is scheduled 1000
                    // ms later; otherwise the download is retried.
                    override fun onOver() {
                        super.onOver()
                        if(download) {
                            RxUtils.delyRun({
                                storeFingler(id, 2, finglerData, empid, fingerId)
                            }, 1000)
                        }else{
                            // converCount is checked before it is raised. Failures at counts 0 to
                            // 3 retry, and the fifth failure sets converResult so waitResult
                            // returns, which allows at most five downloads.
                            if(converCount[0]>3){
                                converResult[0]=true
                                return
                            }
                            converCount[0]++
                            op.downChar(2,bs,this)
                        }
                    }
                })
                waitResult()
            }
        }

        /**
         * Polls every 300 ms with no time limit until a callback sets converResult. Resetting the
         * flag afterwards lets the next coverFingler wait again.
         */
        private fun waitResult() {
            while (!converResult[0]){
                FingerLogHelper.log("等待下载存储数据结果")
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            converResult[0]=false
        }

        /**
         * Polls checkIsure every 100 ms with no time limit; unlike waitIsure, it throws if
         * opHelper is null.
         */
        private fun waitinter() {
            FingerLogHelper.log("waitIsure")
            while (!RbFinglerHelper.instance().opHelper!!.checkIsure(null)) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * 存储指纹
         */
        internal fun storeFingler(id: Int, buffid: Int , finglerData:String, empid:String,fingerId:String) {
            FingerLogHelper.log(" storeFingler $id buffid $buffid")
            // Even when the module stays busy, converResult is set, so the coverFingler blocked in
            // waitResult is released.
            if(!waitIsure()){converResult[0]=true;return}
            RbFinglerHelper.instance().opHelper?.let {
                it.Store(buffid,id , object : StoreCharCall() {
                    var store=false
                    override fun onResult(paramPackage: ResultStoreCharConfirmPackage?) {
                        super.onResult(paramPackage)
                        if(paramPackage!!.confirmCode==0) {
                            FingerLogHelper.log(" 指纹存储成功  更新数据 ")
                            // The updated row is id + 1, matching the slot-minus-one mapping. Its
                            // hash is the MD5 of the Base64 text, the same value matchFingerInfo
                            // compares server data against.
                            RbFingerInfoDao.getInstance().update(RbFinglerIndex().apply {
                                this.id = id + 1
                                this.empid=empid
                                this.fingerId=fingerId
                                this.fingerData = finglerData
                                this.fingerHash = MD5Util.md5(finglerData)
                                this.used=true
                                this.pushServer=true
                            })
                            storeCount[0]=0
                            converResult[0]=true
                            store=true
                        }else{
                            onFailed(paramPackage.confirmStr)
                        }
                    }

                    override fun onFailed(msg: String?) {
                        super.onFailed(msg)
                        storeCount[0]++
                        store=false
                        FingerLogHelper.log(" storeFingler onFailed $msg  $id buffid $buffid")
                    }

                    override fun onOver() {
                        super.onOver()
                        // storeCount counts failures. After the fourth failed store it exceeds 3,
                        // so the count is reset and the waiter released, which allows at most four
                        // store attempts.
                        if(storeCount[0]>3) {
                            storeCount[0]=0
                            converResult[0]=true
                            return
                        }
                        // While store is false, a new storeFingler call with a fresh callback
                        // retries. After a success, contrilBLN is sent a wait_breathe package.
                        if(!store)
                            storeFingler(id, buffid, finglerData, empid, fingerId)
                        else
                            RbFinglerHelper.instance().contrilBLN(Bln.createBLNPackage(BLNType.wait_breathe))
                    }
                })
            }
        }

        /**
         * Deletes module slot id - 1 and, on success, updates table row id with an index that
         * carries only that id. Blocks the calling thread until a callback sets status, polling
         * every 100 ms.
         */
        private fun clearFinglerData(id: Int) {
            val status= intArrayOf(0)
            if(!waitPerpare()){
                FingerLogHelper.log(" 指纹设备未准备 ")
                return
            }
            if(!waitIsure()){
                FingerLogHelper.log(" 指纹设备占用中 ")
                return
            }
            FingerLogHelper.log("delete "+id)
            RbFinglerHelper.instance().opHelper?.let {op->
                op.delete(id-1,object:DeleteCall() {
                    override fun onResult(result: ResultDeleteConfirmPackage?) {
                        super.onResult(result)
                        // onResult, onFailed and onOver each set status, so the wait ends on
                        // whichever of them runs first.
                        status[0]=1
                        if(result!!.confirmCode != 0){
                            onFailed(result.confirmStr)
                        }else{
                            val index = RbFinglerIndex().apply {
                                this.id = id
                            }
                            RbFingerInfoDao.getInstance().update(index)
                            FingerLogHelper.log("删除指纹成功 ："+index.id)
                        }
                    }

                    override fun onFailed(msg: String?) {
                        super.onFailed(msg)
                        FingerLogHelper.log("删除指纹失败："+msg)
                        status[0]=1
                    }

                    override fun onOver() {
                        super.onOver()
                        status[0]=1
                    }
                })
                while (status[0]<1){
                    Logger.d("wait delete ")
                    try {
                        Thread.sleep(100)
                    }catch (e:InterruptedException){
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Returns true once the module status is past verify. It polls every 100 ms and stops
         * after 10000 ms; a module still at verify after 10 s yields false, and the caller skips
         * its step.
         */
        @JvmStatic
        fun waitPerpare(): Boolean {
            val start= System.currentTimeMillis();
            while (RbFinglerHelper.instance().status<= RbFinglerHelper.FinglerStatus.verify) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                FingerLogHelper.log("wait prerpare")
                if(System.currentTimeMillis()-start>=10000)
                    break
            }
           return RbFinglerHelper.instance().status> RbFinglerHelper.FinglerStatus.verify
        }

        @JvmStatic
        fun waitIsure(): Boolean {
            FingerLogHelper.log("waitIsure")
            val start= System.currentTimeMillis();
            RbFinglerHelper.instance().opHelper?.let {op->
                while (!op.checkIsure(null)){
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    if(System.currentTimeMillis()-start>=10000)
                        break
                }
                return op.checkIsure(null)
            }
            return false
        }
    }
    /**
     * 核对模板数据
     * 1.清除不存在的数据
     * 2.更新数据
     * 3.新数据存储
     */
    fun matchFingerInfo(rbFinglersEntity: ResultRbFinglersEntity) {
        if(Obj.isNULL(arrayOf(rbFinglersEntity)))return
        stop()
        val rbFinglerIndexList = rbFinglersEntity.rbFinglerIndexList
        val rbFingerInfoList=RbFingerInfoDao.getInstance().queryAll()
        // When Obj.isNULL reports the server list, clearAll wipes both the module and the table;
        // no other path does a bulk clear.
        if(Obj.isNULL(rbFinglerIndexList)){
            clearAll()
        }else {
            // New entries are stored before the table is queried again, so their rows take part in
            // the hash check below; since their stored hash equals the server hash, they log as
            // the same template.
            addNewinfos(getNewsInfos(rbFinglerIndexList,rbFingerInfoList))
            val fingerInfos = RbFingerInfoDao.getInstance().queryAll()
            // Example: the server has A with data x and B, and the table has A with a different
            // hash and C. B is added to an unused slot, A is overwritten in slot A.id - 1, and C
            // is deleted.
            for(index in fingerInfos){
                var isHad=false
                //非空判断
                if(Obj.isNULL(arrayOf(index.fingerId))){
                    continue
                }
                // Every server entry is compared, not just the first match; any exception for one
                // pair is logged and the loop goes on.
                for (fr in rbFinglerIndexList) {
                    try {
                        if (fr.fingerId == index.fingerId) {
                            isHad = true

                            if(MD5Util.md5(fr.fingerData) != index.fingerHash){
                                //覆盖数据
                                FingerLogHelper.log("覆盖指纹数据 $index")
                                // The row keeps its own slot, index.id - 1; only the template and
                                // its hash change.
                                coverFingler(fr.fingerData,index.id-1,index.empid,index.fingerId)
                            }else{
                                FingerLogHelper.log("模板相同 "+fr.fingerId)
                            }
                        }
                    }catch (e:java.lang.Exception){
                        e.printStackTrace()
                        FingerLogHelper.log("  $e")
                    }
                }
                if(!isHad){
                    //清除数据
                    FingerLogHelper.log("清理指纹数据 $index")
                    clearFinglerData(index.id)
                }
            }
        }
    }

    private fun clearAll() {
        // Returns without clearing anything when the module is not ready or stays busy for 10 s;
        // otherwise it blocks until either callback sets empty.
        if(!waitPerpare())return
        if(!waitIsure())return
        val empty= booleanArrayOf(false)
        RbFinglerHelper.instance().clearAll(object : RbFinglerHelper.MEmptyCall {
            override fun onFailed(msg: String?) {
                FingerLogHelper.log("  empty onFailed")
                empty[0]=true;
            }

            override fun onSuccess() {
                FingerLogHelper.log("  empty onSuccess")
                // The local table is cleared only when the device reports success, and before the
                // wait is released; a failure still releases the wait.
                RbFingerInfoDao.getInstance().clearAll()
                empty[0]=true;
            }
    })

        while (!empty[0]) {
            FingerLogHelper.log("wait empty")
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取新数据
     */
    private fun getNewsInfos(
        serverInfos: MutableList<RbFinglerIndex>?,
        localInfos: MutableList<RbFinglerIndex>?
    ) :MutableList<RbFinglerIndex?>{
        // Keeps each serverInfos entry whose fingerId appears nowhere in localInfos. Both
        // lists must be non-null.
        val addList= mutableListOf<RbFinglerIndex?>()
        // Entries are compared by fingerId only; data changes on existing ids are left to the hash
        // check in matchFingerInfo. Two server entries with the same new fingerId are both kept,
        // because only localInfos is searched.
        for (info in serverInfos!!){
            var hasNew:RbFinglerIndex?=info
            for(index in localInfos!!){
                if(hasNew?.fingerId ==index.fingerId){
                    hasNew=null
                    break
                }
            }
            if(Obj.notNULL(arrayOf(hasNew)))
                addList.add(hasNew)
        }
        return addList
    }
    fun stop(){
    }
}
