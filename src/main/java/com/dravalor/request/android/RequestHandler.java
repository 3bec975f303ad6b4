/*
 * Streams request bytes from the shared RequestQueue to the output stream obtained from
 * PortMediator. It sends a one-byte 0x00 packet and waits 600 ms, then dequeues and writes
 * commands until the thread is interrupted, re-sending 0x00 whenever more than 59000 ms have
 * passed since the last one.
 */
package com.dravalor.request.android;

import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.OutputStream;

public class RequestHandler implements Runnable{

    private OutputStream os;
    private RequestQueue rq = RequestQueue.getInstance();

    public RequestHandler ()
    {
        // Requests queued before this handler exists are discarded.
        rq.clearQueue();
    }

    private void smallWrite (byte[] command) throws IOException, InterruptedException
    {

        os.write(command);
        os.flush();
    }

    @Override
    public void run()
    {
        byte[] compareMsg = new byte[1] ;


        // 0x00 한 바이트 패킷
        compareMsg[0] = 0x00;

        long checkPoint = System.currentTimeMillis();

        try {
            // os is set only here, so smallWrite works only once run has started.
            os = PortMediator.getInstance().getOs();

            // 시작 시 0x00 패킷 전송
            smallWrite(compareMsg);

            Thread.sleep(600);

            // 인스턴스 자신이 interrupt 되기 전까지 무작정 큐에서 꺼내와서 출력
            while (!Thread.currentThread().isInterrupted())
            {
                byte[] command = rq.dequeue().getRequestData();

                // 마지막 전송 후 59초가 지나면 0x00 패킷 재전송
                if (System.currentTimeMillis() - checkPoint > 59000)
                {
                    smallWrite(compareMsg);
                    checkPoint = System.currentTimeMillis();
                    Thread.sleep(600);
                }


                smallWrite(command);
            }

        } catch (InterruptedException e) {
            // On interruption the loop ends and pending requests are dropped.
            rq.clearQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
