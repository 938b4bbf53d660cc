/*
 * Simulates an Intellivue monitor. Each packet gets random vital-sign values, while the waveforms
 * come from sample files in /tmp/monitor/. For each waveform, ReadValuesFromFile takes the first
 * file by name that starts with that wave's label, reads one value per line and deletes the file.
 * Each packet therefore uses up one file per wave.
 */
package ai.dormerio;

import java.io.FileNotFoundException;
import java.util.stream.Stream;

public class IntellivueDevice extends DormerioDeviceAPI {

    int SPO2_SR  = 128; // sampling rate for SpO2 waveform
    int ECG_SR   = 256; // sampling rate for ECG waveforms
    /**
     * 128/4 = 32 SpO2 samples and 256/4 = 64 ECG samples, a quarter second per packet.
     */
    int SPO2_NS  = SPO2_SR/4; // samples per SpO2 packet
    int ECG_NS   = ECG_SR/4;  // samples per ECG packet

    ReadValuesFromFile dataReader;

    /**
     * Field initializers run after the base constructor and before this body, so the rates and
     * counts are set by the time addWaveform uses them.
     */
    IntellivueDevice() {

        addParameter("SpO2","%","Blood Oxygen Level");
        addParameter("HR","BPM","Heart Rate");
        addParameter("Temp", "C", "Temperature");

        addWaveform("SpO2", "%", "Blood Oxygen Level", SPO2_SR, SPO2_NS, 0.0, 100.0);
        addWaveform("ECG_L1", "mV", "ECG L1", ECG_SR, ECG_NS, -3.3, 3.3);
        addWaveform("ECG_L2", "mV", "ECG L2", ECG_SR, ECG_NS, -3.3, 3.3);
        addWaveform("ECG_L3", "mV", "ECG L3", ECG_SR, ECG_NS, -3.3, 3.3);

        dataReader = new ReadValuesFromFile("/tmp/monitor/");
    }


    @Override
    boolean fillDataPacket() throws FileNotFoundException {
        int SpO2_base = 96;
        int HR_base = 58;
        double Temp_base = 37.5;

        // SpO2 falls in 96..99 and HR in 58..63. Temperature lies in [37.5, 42.5) and is sent with
        // full double precision as text.
        int spo2_parm = SpO2_base + (int)(Math.random()*4);
        int HR_parm = HR_base + (int)(Math.random()*6);
        double temp_parm = Temp_base + Math.random()*5.0;

        setParameterValue("SpO2",String.valueOf(spo2_parm));
        setParameterValue("HR",String.valueOf(HR_parm));
        setParameterValue("Temp",String.valueOf(temp_parm));

        // file name prefixes and the waveform keys they are stored under
        String wave_labels[] = {"SpO2","ECGII","ECGV2","ECGAVR"};
        // Parallel to wave_labels by index: files starting "ECGII" fill the "ECG_L1" waveform, and
        // so on.
        String wave_keys[]   = {"SpO2","ECG_L1","ECG_L2","ECG_L3" };

        for(int i=0;i<wave_labels.length;i++)
        {
            Double[] buf_boxed = dataReader.readData(0,wave_labels[i]);

            // If no file is found, that waveform keeps its previous samples, or zeros before the
            // first read.
            if(buf_boxed.length==0)
            {
                System.out.println("No " + wave_labels[i] + " file found");
            }
            else
            {
                // set_samples takes a primitive array, so the boxed Double values are unboxed
                // first.
                double[] buf_unboxed = Stream.of(buf_boxed).mapToDouble(Double::doubleValue).toArray();

                setWaveformBuffer(wave_keys[i],buf_unboxed);
            }

        }

        return true;
    }

}
