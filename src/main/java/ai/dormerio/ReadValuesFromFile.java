package ai.dormerio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;

public class ReadValuesFromFile {

    private String dir;

    public ReadValuesFromFile() throws FileNotFoundException {
        System.out.println("Hello");
    }

    public ReadValuesFromFile(String dir) {
        this.dir = dir;
    }

    // Reads one value per line from the oldest matching file, then deletes the file.
    public Double[] readData(int SPO2_SR , String wave) {

        // Files are picked by name prefix only. The first argument does not affect the choice.
        File toRead  = java8_getFirstFile(dir, wave);


        if(toRead == null) {
            // An empty array means no matching file was found or it could not be opened. Callers
            // test for length 0.
            return new Double[] {};
        }

        Scanner inFile1 = null;
        try {
            // Expects one value per line. nextDouble parses with the default locale, so the decimal
            // separator must match it. A non-numeric line throws.
            inFile1 = new Scanner(toRead).useDelimiter("\n");

        } catch(FileNotFoundException e) {
            e.printStackTrace();
            return new Double[] {};
        }

        List<Double> temps = new ArrayList<>();

        try {
            while (inFile1.hasNext()){
                temps.add(inFile1.nextDouble());
            }
        } finally {
            inFile1.close();

            // The file is deleted once read, even when a line fails to parse, so each file feeds
            // one packet and the next call takes the next file.
            toRead.delete();
        }

        return temps.toArray(new Double[0]);

    }

    /**
     * Newest file with the prefix by modification time, or null when none match.
     */
    private File java8_getRecentFile(String dirPath, String wave){
        Path parentFolder = Paths.get(dirPath);
        Optional<File> mostRecentFile =
                Arrays.stream(parentFolder.toFile().listFiles())
                        .filter(f -> f.isFile() && f.getName().startsWith(wave))
                        .max((f1, f2) -> Long.compare(f1.lastModified(),
                                f2.lastModified()));

        if(mostRecentFile.isPresent()) {
            return mostRecentFile.get();
        }

        return null;

    }

    // Returns the lexicographically smallest file name starting with the wave label.
    private File java8_getFirstFile(String dirPath, String wave){

        // A prefix match, so a label that begins another label would also pick up that label's
        // files.
        FilenameFilter textFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith(wave)) {
                    return true;
                } else {
                    return false;
                }
            }
        };


        Path parentFolder = Paths.get(dirPath);

        String[] stringFiles = parentFolder.toFile().list(textFilter);

        if(stringFiles == null || stringFiles.length == 0) {
            return null;
        }

        // Smallest name by String.compareTo. This is the oldest file only if names sort by age.
        String firstFile = stringFiles[0];

        for(int i = 0; i < stringFiles.length; i++) {
            if(stringFiles[i].compareTo(firstFile) < 0) {
                firstFile = stringFiles[i];
            }

        }


        // Joins the dir field and the name directly, so dir must end with a separator.
        return new File(dir + firstFile);
    }

    /**
     * Newest entry of any kind in the directory, with no prefix filter. Returns null for an empty
     * directory.
     */
    private File java7_getRecentFile(String dirPath) {

        File parentFolder = new File(dirPath);

        File[] files = parentFolder.listFiles();
        long lastMod = Long.MIN_VALUE;
        File mostRecentFile = null;

        for (File file : files) {
            if (file.lastModified() > lastMod) {
                mostRecentFile = file;
                lastMod = file.lastModified();
            }
        }

        return mostRecentFile;
    }


}
