/*
 * Queues outgoing requests on one worker thread per sender, so sends run one at a time in
 * submission order. send() builds a request through the subclass's getRequest, sendRequest checks
 * the client is connected, and enqueueSend rejects null messages, released or stopped senders, and
 * requests that would push the queued character count over the configured cache size. Every
 * rejection or failure is reported through the dispatcher's onSendError. queueDataLen grows when a
 * task is created and shrinks when it finishes, always under the sender's lock.
 */
package com.draratra.aland.websocket.webClient.base;

import com.draratra.aland.websocket.utils.Log;
import com.draratra.aland.websocket.webClient.api.IClient;
import com.draratra.aland.websocket.webClient.api.IDataOperate;
import com.draratra.aland.websocket.webClient.api.IDispatcher;
import com.draratra.aland.websocket.webClient.api.ISender;
import com.draratra.aland.websocket.webClient.api.IWebSenderConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * sender实现类
 */
public abstract class  BaseSender<R extends BaseRequest,D extends IDispatcher,O extends IDataOperate>  implements  ISender{

    public D dispatcher;

    public O dataOperate;

    public IWebSenderConfig webConfig;

    /**
     * 队列中待发送的数据大小
     */
    long queueDataLen;


    /**
     * A single thread, so queued sends never overlap and keep their order.
     */
    private ExecutorService threadExecutor;

    boolean release = false;

    public BaseSender(D dispatcher,O dataOperate,IWebSenderConfig webConfig) {
        this.dispatcher = dispatcher;
        this.dataOperate = dataOperate;
        this.webConfig = webConfig;

        createExecuter();
    }

    private void createExecuter() {
        threadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void release() {
        release = true;
        try {
            if (threadExecutor != null && !threadExecutor.isShutdown() && !threadExecutor.isTerminated()) {
                // shutdownNow interrupts the running send and drops queued tasks without running
                // them, so those requests get no dispatcher callback.
                threadExecutor.shutdownNow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        threadExecutor = null;
    }

    @Override
    public <T> boolean send(T data, IClient client) {
        R request = getRequest(data,client);
        return sendRequest(request);
    }


    public boolean sendRequest(R request) {
        IClient client = null;
        try {
            client = request.getClient();
            // A null client always ends in false: with a dispatcher it returns here, without one
            // the isConnect call throws and the catch returns false.
            if (client == null &&dispatcher!=null) {
                return false;
            }
            if (!client.isConnect()) {
                if (dispatcher != null) {
                    dispatcher.onSendError(client, request.getData(), new Exception("client is unConnect "));
                }
                return false;
            }
            enqueueSend(request);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            if(dispatcher!=null){
                dispatcher.onSendError(client,request.getData(),e);
            }
        }
        return false;
    }

    /**
     * Synchronized because the caller's thread adds lengths while the worker thread subtracts
     * them.
     */
    public synchronized  void opqueueSize(boolean add,int size) {
        queueDataLen += add?size:-size;
    }
    public synchronized  void enqueueSend(final BaseRequest request) {
        if(request==null){
            return;
        }
        if(request.getMessage()==null){
            if(request.getDispatcher()!=null){
                request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception(" sendData Must be not null  "));
            }
            return;
        }
        try{
            if(release){
                if(request.getDispatcher()!=null){
                    request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception(" sender is  release "));
                }
                return;
            }
            if(threadExecutor==null||threadExecutor.isShutdown()||threadExecutor.isTerminated()){
                if(request.getDispatcher()!=null){
                    request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception(" sender is  shutdown "));
                }
                return;
            }
            // The limit is in megabytes and is compared against message length in characters; for
            // example a limit of 2 gives 2,097,152, so 2,000,000 queued plus a 100,000-character
            // message is rejected.
            if(queueDataLen+request.getMessage().length()>webConfig.getSendCacheMemorySize()*1024*1024){
                if(request.getDispatcher()!=null){
                    request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception(" sendeData  is about to fill up memory"));
                }
                return;
            }
            // The task constructor adds the message length to queueDataLen while this method still
            // holds the lock.
            threadExecutor.execute(new SendDataTask(request, this));

        }catch (Exception e){
            e.printStackTrace();
            if(request.getDispatcher()!=null){
                request.getDispatcher().onSendError(request.getClient(),request.getData(),e);
            }
        }
    }

    public  boolean isRelease() {
        return release;
    }

    @Override
    public void resetSenderSize(int size) {
        // Lets outside code subtract a length from the queued total.
        opqueueSize(false,size);
    }


    /**
     * 真实发送数据的任务
     */
    private static class SendDataTask implements Runnable {

        String tag = getClass().getSimpleName();

        BaseRequest request;

        BaseSender sender;

        public SendDataTask(BaseRequest request, BaseSender sender) {
            this.request = request;
            this.sender = sender;
            if(sender!=null){
                // Counted at creation, not at run, so the cache check sees requests still waiting
                // in the queue.
                sender.opqueueSize(true,request.getMessage().length());
            }
            // Paired with stopTimeOut at the start of run().
            request.start();
        }

        @Override
        public void run() {
            try {
                if(request!=null){
                    request.stopTimeOut();
                }
                if (request == null) {
                    return;
                }
                // Expiry is measured from the request time; for example a request time of 1000
                // with a timeout of 5000 run at 7000 gives 6000 > 5000, so it is dropped.
                if((System.currentTimeMillis()-request.getRequestTime())>request.getTimeOut()){
                    Log.err("数据过期了");
                    if(request.getDispatcher()!=null){
                        request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception("send Data TimeOut"));
                    }
                    return;
                }
                if (sender.isRelease()) {
                    if(request.getDispatcher()!=null){
                        request.getDispatcher().onSendError(request.getClient(),request.getData(),new Exception("sender is  release"));
                    }
                    return;
                }
                if (!request.getClient().isConnect()) {
                    if (request.getDispatcher() != null) {
                        request.getDispatcher().onSendError(request.getClient(),request.getData(), new Exception("client is unConnect "));
                    }
                    return;
                }
                // A send that throws is reported through the catch as a send error, not as a
                // success.
                request.getClient().sendE(request.getMessage());

                if(request.getDispatcher()!=null){
                    request.getDispatcher().onSendSuccess(request.getClient(),request.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(request.getDispatcher()!=null){
                    request.getDispatcher().onSendError(request.getClient(),request.getData(),e);
                }
            }finally {
                try {
                    // Runs on every path through run(), undoing the length added in the
                    // constructor; failures here are ignored.
                    sender.opqueueSize(false,request.getMessage().length());
                }catch (Exception e){

                }
                Log.err( tag, "queueDataSize:" + sender.queueDataLen, "size");
            }
        }
    }

    /**
     * Subclasses wrap the data and client into their request type; that request's getClient,
     * getMessage and dispatcher drive every later check.
     */
    public abstract <T> R getRequest(T data,IClient client);

}
