/*
 * Gathers CPU and memory figures on an Android device and packs them into a text record split by
 * "||". Each reader queries its source afresh on every call: the ActivityManager for free memory,
 * a spawned cat process for the maximum CPU frequency, and sysfs or /proc files for current
 * frequency, core count, CPU model and total memory. buildSystemInfoJson calls several readers
 * more than once and turns most failures into zero values instead of errors.
 */
package com.galtenor.staticslio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统信息
 */
public class SystemInfo {

    private static int cachedCpuCount = -1;

    /**
     * 获取可用运行内存
     */
    public static long getAvailableMemory(Context context) {
        // availMem is the free memory the system reports, in bytes; the context must supply the
        // activity service.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 获取设备CPU频率
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        InputStream in = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            // 执行命令行
            // 得到结果
            Process process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        } finally {
            if (in != null ) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
        // A blank or failed read gives "0"; otherwise the untrimmed text is returned, and callers
        // rely on parseDouble trimming it.
        return result.trim().equals("") ? "0" : result;
    }

    /**
     * 组装json数据
     */
    public static String buildSystemInfoJson(String period, Context context) {
        double cpuUsage = 0.00;
        double memoryUsage = 0.00;
        String cpufreq = "0";
        String totalmemory = "0";

        StringBuffer systemInfoJson = new StringBuffer();
        DecimalFormat df = new DecimalFormat("#.00");
        try {
            double curFreq = 0.0;
            double maxFreq =0.0;
            // getMaxCpuFreq never returns empty, so this really checks the current frequency file,
            // and each call re-runs the command or re-reads the file. A current 1200000 over a
            // maximum 2400000 gives 50.00.
            if (!TextUtils.isEmpty(getMaxCpuFreq()) && !TextUtils.isEmpty(getCurrentCpuFreq())){
                maxFreq = Double.parseDouble(getMaxCpuFreq());
                curFreq = Double.parseDouble(getCurrentCpuFreq());
                cpuUsage = maxFreq != 0 ? curFreq / maxFreq * 100 : 0.00;
            }

            double totalMemory = getTotalMemory() / 1024.0 / 1024.0;
            // Used memory is total minus available; usage stays 0 when total memory reads as 0.
            double usedMemory = (getTotalMemory() - getAvailableMemory(context)) / 1024.0 / 1024.0;

            // The "#.00" pattern keeps two decimals and drops a leading zero: a maximum of 2400000
            // formats as "2.29", and 0 formats as ".00".
            cpufreq = df.format(maxFreq / 1024.0 / 1024.0);
            totalmemory = df.format(getTotalMemory() / 1024.0 / 1024.0);
            memoryUsage = totalMemory != 0 ? usedMemory / totalMemory * 100 : 0.00;
        } catch (Exception ex) {
            // Only cpuUsage is reset; memoryUsage, cpufreq and totalmemory keep whatever was
            // assigned before the failure.
            cpuUsage = 0.00;
        }

        systemInfoJson.append("{\"cpu\":\"" + cpufreq + "" + totalmemory + "");
        systemInfoJson.append("||");
        // A null period leaves out the position field; otherwise period is inserted as given,
        // without escaping.
        systemInfoJson.append(period == null ? "{\"cpu\":\"" + df.format(cpuUsage) +  "" + df.format(memoryUsage) + "%\"" : "{\"cpu\":\"" + df.format(cpuUsage) +  "" + df.format(memoryUsage) +  "%\",\"position\":\"" + period + "\"");
        systemInfoJson.append(",\"net\":\"" + DeviceInfo.getNetworkType2(context) + "\"}");
        systemInfoJson.append("||");
        return systemInfoJson.toString();
    }

    /**
     * 获取设备CPU核心数
     */
    public static int getCpuCoreCount() {
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuCoreFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception ex) {
            // Any failure, including a null listing for a directory that cannot be read, falls
            // back to a count of 1.
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * 获取当前CPU频率
     */
    public static String getCurrentCpuFreq() {
        String result = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Only the first line is kept, trimmed; a missing file or read error leaves an empty
            // string, so buildSystemInfoJson skips the usage figure.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();

            if (text != null) {
                result = text.trim();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
            }
        }

        return result;
    }

    /**
     * 获取CPU类型
     */
    public static String getCpuModel() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();

            String[] array;
            // Only the first line of /proc/cpuinfo is examined; a line with no second part after
            // the split, or any failure, gives "unknown".
            if (!TextUtils.isEmpty(text) && (array = text.split("", 2)) != null && array.length > 1) {
                String result = array[1];
                return result;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
            }
        }

        return "unknown";
    }

    /**
     * 获取设备总运行内存
     */
    public static long getTotalMemory() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String text = br.readLine();
            if (text != null) {
                // Only the first line is parsed, as the matched group or the whole line, then
                // scaled by 1000; any IO or runtime failure, parse errors included, yields 0.
                Matcher m = Pattern.compile("").matcher(text);
                String memsize = "";
                if (m.find()) {
                    memsize = m.group(1);
                } else {
                    memsize = text;
                }
                return Long.valueOf(memsize) * 1000;
            }
            br.close();
        } catch (IOException | RuntimeException ex) {
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
            }
        }

        return 0;
    }

    /**
     * 过滤不是CPU的设备
     * Class for filtering files list
     */
    private static class CpuCoreFilter implements FileFilter {

        /**
         * Pattern.matches needs the whole name to match, so names such as cpufreq, cpuidle or
         * cpu10 are rejected and at most ten cores are counted.
         */
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number

            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
