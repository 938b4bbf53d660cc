/*
 * Declares a Recobro monitor with nine parameters and thirteen waveforms. Each waveform's sample
 * count equals its rate, so a packet carries one second of samples. fillDataPacket sets no values,
 * so every packet sends "0" for each parameter and zero-filled samples.
 */
package ai.dormerio;

public class RecobroDevice extends DormerioDeviceAPI {

    RecobroDevice() {

        addParameter("SpO2","%","Blood Oxygen Level");
        addParameter("HR","BPM","Heart Rate");
        addParameter("Resp", "BPM", "Rate of Respiration");
        addParameter("Temp", "C", "Temperature");
        addParameter("EtCO2", "%", "Co2 level");
        addParameter("NIBP-Systole", "mmHg", "NIBP Systole");
        addParameter("NIBP-Diastole", "mmHg", "NIBP Diastole");
        addParameter("IBP-Systole", "mmHg", "IBP Systole");
        addParameter("IBP-Diastole", "mmHg", "IBP Diastole");

        // 67 samples at 67 per second. The shared 0..100 physical range is only passed into the
        // JSON; it does not limit the values.
        addWaveform("SpO2", "%", "Blood Oxygen Level", 67, 67, 0.0, 100.0);
        addWaveform("Resp", "BPM", "Rate of Respiration", 67, 67, 0.0, 100.0);
        addWaveform("EtCO2", "%", "Co2 Level", 67, 67, 0.0, 100.0);
        addWaveform("IBP-S", "mmHg", "IBP Systole", 67, 67, 0.0, 100.0);
        addWaveform("IBP-D", "mmHg", "IBP Diastole", 67, 67, 0.0, 100.0);
        addWaveform("ECG_L1", "mV", "ECG L1", 200, 200, -5.0, 5.0);
        addWaveform("ECG_L2", "mV", "ECG L2", 200, 200, -5.0, 5.0);
        addWaveform("ECG_L3", "mV", "ECG L3", 200, 200, -5.0, 5.0);
        addWaveform("ECG_V", "mV", "ECG V", 200, 200, -5.0, 5.0);
        addWaveform("ECG_AVR", "mV", "ECG AVR", 200, 200, -5.0, 5.0);
        addWaveform("ECG_AVL", "mV", "ECG AVL", 200, 200, -5.0, 5.0);
        addWaveform("ECG_AVF", "mV", "ECG AVF", 200, 200, -5.0, 5.0);
        // ECG_RESP alone uses a 0..200 range; the other ECG leads use -5..5 mV.
        addWaveform("ECG_RESP", "mV", "ECG RESP", 200, 200, 0.0, 200.0);
    }

    @Override
    boolean fillDataPacket() {

        return true;
    }
}
