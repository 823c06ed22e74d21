/*
 * Measures round-trip time to a host by running the system ping command once and reading the
 * average from its summary line. pingLatency returns -1 for an empty host and the parsed average
 * when one is found. It returns 1000 when no average is found or anything throws, including a
 * number that fails to parse.
 */
package com.sollevia.daclouddual.main.switcher;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingUtil {

    public static double pingLatency(String host) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        }

        String avg = null;

        try {
            // One packet, with -w 500 passed to ping as its deadline.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "500", host});

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each matching line is parsed, and the last one wins.
                if (line.contains("avg")) {
                    avg = parseAvg(line);
                }
            }

            return !TextUtils.isEmpty(avg) ? Double.parseDouble(avg) : 1000;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1000;
    }

    // Picks the value under the "avg" label from a line like "min/avg/max/mdev = a/b/c/d"
    private static String parseAvg(String line) {
        int index = line.indexOf("=");
        // A line with no "=", or with "=" as its first character, yields no value.
        if (index <= 0) {
            return null;
        }

        // Example: "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" splits into ["rtt
        // min","avg","max","mdev "] and ["= 1.2","3.4","5.6","0.7 ms"], so index 1 gives "3.4".
        // The right part keeps the "=", so a label in the first or last slot would return text
        // with extra characters.
        String left = line.substring(0, index);
        String right = line.substring(index);

        String[] leftArray = left.split("/");
        String[] rightArray = right.split("/");

        for (int i = 0; i < leftArray.length; i++) {
            if (TextUtils.equals(leftArray[i], "avg")) {
                if (rightArray.length > i) {
                    return rightArray[i];
                } else {
                    return null;
                }
            }
        }

        return null;
    }
}
