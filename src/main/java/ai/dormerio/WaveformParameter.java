package ai.dormerio;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = WaveformParameterSerializer.class)
public class WaveformParameter {
    ParameterValidity valid;
    String name;                     // key for this waveform
    String text;                     // user-friendly name
    int samplerate;                  // number of samples per second
    int n_samples;                   // number of samples in array
    String physical_dim;             // e.g. 'mV'
    double physical_min;             // minimum physical value
    double physical_max;             // maximum physical value
    int digital_min;                 // minimum digital value
    int digital_max;                 // maximum digital value

    double[] samples;

    WaveformParameter(String parm_key,String unit,String parm_name,int sr,int ns,double phys_min,double phys_max)
    {
        // Default digital range is the signed 16-bit -32768 to 32767. It is only carried into the
        // JSON; samples are stored as given.
        this(parm_key, unit, parm_name, sr, ns, phys_min, phys_max,-32768,32767);
    }

    WaveformParameter(String parm_key,String unit,String parm_name,int sr,int ns,double phys_min,double phys_max,int dig_min,int dig_max)
    {
        name = parm_key;
        text = parm_name;
        physical_dim = unit;
        samplerate = sr;
        n_samples = ns;
        physical_min = phys_min;
        physical_max = phys_max;
        digital_min = dig_min;
        digital_max = dig_max;

        valid = new ParameterValidity();

        // Buffer length is fixed at n_samples and starts all zero.
        samples = new double[n_samples];

    }

    /**
     * Copies into the fixed buffer. A shorter sbuf leaves the tail from the previous packet; a
     * longer one throws ArrayIndexOutOfBoundsException.
     */
    void set_samples(double[] sbuf)
    {
        for(int i=0;i<sbuf.length;i++)
        {
            samples[i] = sbuf[i];
        }
    }

    double[] get_samples()
    {
        return samples;
    }


}
