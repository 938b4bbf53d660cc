package ai.dormerio;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MainAppTest
{
    public static void main(String[] args) throws IOException {

                IntellivueDevice device = new IntellivueDevice();

        // Sends up to 250 packets, roughly one per second, then closes the producer.
        int n_iterations = 250;

        System.out.println("Dormerio Device API Test");

        device.open("#1234567890","Intellivue-Sim");

        while( device.continueProcessing() )
        {
            boolean dataReady = device.fillDataPacket();

            if(dataReady)
                device.sendDataPacket();

            try
            {
                TimeUnit.MILLISECONDS.sleep(1000);
            }
            catch(InterruptedException ie)
            {
                System.out.println("TimeUnit.SECONDS.sleep interrupted");
            }
            System.out.println(n_iterations);

            // Pre-decrement: the loop ends after the pass that prints 1, giving 250 passes in
            // total.
            device.setProcessingState( --n_iterations > 0);

        }


        device.close();

    }


}
