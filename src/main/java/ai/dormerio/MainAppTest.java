/*
 * Test driver that picks a device from the first argument and runs it for 250 one-second rounds.
 * Each round fills a packet and sends it if ready. It then closes the device's producer.
 */
package ai.dormerio;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MainAppTest
{
    public static void main(String[] args) throws IOException {

        // An optional first argument picks the device: simulator or recobro, else Intellivue.
        String kind = args.length > 0 ? args[0] : "";
        DormerioDeviceAPI device = kind.equals("simulator") ? new SimulatorDevice()
                : kind.equals("recobro") ? new RecobroDevice() : new IntellivueDevice();

        int n_iterations = 250;

        System.out.println("Dormerio Device API Test");

        // Intellivue-Sim, Simulator-Sim or Recobro-Sim
        device.open("#1234567890",device.getClass().getSimpleName().replace("Device","-Sim"));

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

            // The count is decremented before the test: prints run 250 down to 1, giving exactly
            // 250 rounds.
            device.setProcessingState( --n_iterations > 0);

        }


        device.close();

    }


}
