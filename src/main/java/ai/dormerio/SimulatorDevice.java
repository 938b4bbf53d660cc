/*
 * Simulator device that builds each packet from random parameter values and two synthetic
 * waveforms. Each waveform holds one second of samples, since its sample count equals its rate.
 */
package ai.dormerio;

public class SimulatorDevice extends DormerioDeviceAPI {

    int SPO2_SR  = 200; // sampling rate for SpO2 waveform
    int ECG_SR   = 30; // sampling rate for ECG waveforms

    /**
     * SPO2_SR and ECG_SR are set by field initializers before this body runs, so addWaveform sees
     * 200 and 30.
     */
    SimulatorDevice() {

        addParameter("SpO2","%","Blood Oxygen Level");
        addParameter("HR","BPM","Heart Rate");
        addParameter("Temp", "C", "Temperature");

        addWaveform("SpO2", "%", "Blood Oxygen Level", SPO2_SR, SPO2_SR, 0.0, 100.0);
        addWaveform("ECG_DUMMY", "mV", "ECG L1", ECG_SR, ECG_SR, -5.0, 5.0);
    }

    @Override
    boolean fillDataPacket() {

        int SpO2_base = 96;
        int HR_base = 58;
        double Temp_base = 37.5;

        int spo2_parm = SpO2_base + (int)(Math.random()*4);
        int HR_parm = HR_base + (int)(Math.random()*6);
        double temp_parm = Temp_base + Math.random()*5.0;

        setParameterValue("SpO2",String.valueOf(spo2_parm));
        setParameterValue("HR",String.valueOf(HR_parm));
        setParameterValue("Temp",String.valueOf(temp_parm));

        double[] spo2_buf = new double[SPO2_SR];

        for(int i=0;i<spo2_buf.length;i++)
        {
            // The phase runs from 0 to 199/90 ≈ 2.21 rad, less than one period. Values go from 46
            // at i=0 up to about 56 near i=141, ending near 54.0.
            double phase = i/90.0;

            spo2_buf[i] = SpO2_base + Math.sin(phase)*10.0 - 50.0;
        }

        setWaveformBuffer("SpO2",spo2_buf);

        double[] ecg_buf = new double[ECG_SR];

        for(int i=0;i<ECG_SR;i++)
        {
            // The phase only spans 0 to 29/30 rad, so the cosine falls steadily: 2.5 at i=0 and
            // about 0.34 at i=29.
            double phase = i/(double)ECG_SR;

            ecg_buf[i] = Math.cos(phase)*5.0 - 2.5;
        }

        setWaveformBuffer("ECG_DUMMY",ecg_buf);

        return true;
    }
}
