/*
 * Estimates display power in each sampling interval from the backlight brightness and, while the
 * screen is on, from the colors of 500 sampled framebuffer pixels. The constructor registers a
 * screen on/off receiver, finds the framebuffer device and a brightness file, picks the sample
 * positions and scales the color weights from the PowerProfile. estimatePower reads screenOn under
 * this object's lock and reads the brightness from sysfs or from the system setting. It computes
 * pixel power natively or by reading the framebuffer directly, then records a ScreenUsage for the
 * device and a second one added as app usage. onRelease unregisters the receiver.
 */
package com.pelmelix.batterytracker;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * <p><tt>OLEDScreen</tt> estimates power consumption of the <emph>display</emph>
 * on an Android phone, combining the contributions of screen brightness and
 * pixel power. A <tt>PowerComponent</tt> implementation.</p>
 * 
 */
public class OLEDScreen extends PowerComponent {
    /**
     * Candidate backlight files; if none exists, the brightness comes from the system setting
     * instead.
     */
    private static final String[] BRIGHTNESS_PATHS = {
         "/sys/class/leds/lcd-backlight/brightness",
         "/sys/devices/virtual/leds/lcd-backlight/brightness",
         "/sys/devices/platform/trout-backlight.0/leds/lcd-backlight/brightness"
    };
    
    private String brightnessPath;
    private Context context;
    private File framebufferFile;
    private MemoryInfoProvider memoryInfo;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel positions, not byte offsets, one per 1/500 slice of the screen; they are chosen once
     * and reused on every estimate.
     */
    private int[] sampleIndices;
    private double redWeight;
    private double greenWeight;
    private double blueWeight;
    private double sumWeight;
    private BroadcastReceiver screenReceiver;
    /**
     * Read under synchronized(this) in estimatePower; it starts true, so estimates assume the
     * screen is on until a screen broadcast says otherwise.
     */
    boolean screenOn;

    /**
     * Creates a new <tt>OLEDScreen</tt> which reads configuration from a
     * <tt>PowerProfile</tt> object.
     * @param context application context
     * @param power power profile containing parameters about the OLED display
     */
    public OLEDScreen(Context context, PowerProfile power) {
        this.context = context;
        this.screenOn = true;
        memoryInfo = new MemoryInfoProvider(
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
        
        
        framebufferFile = new File("/dev/fb0");
        if (!framebufferFile.exists()) {
            framebufferFile = new File("/dev/graphics/fb0");
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // pick one random pixel in each of 500 equal slices of the screen
        Random random = new Random();
        sampleIndices = new int[500];
        for (int i = 0; i < sampleIndices.length; ++i) {
            // Example: 480x800 is 384000 pixels, so slice 0 spans pixels 0 to 767 and nextInt(768)
            // picks one pixel inside it. With fewer than 500 pixels some slice is empty and
            // nextInt throws.
            int startIndex = screenWidth * screenHeight * i / 500;
            int endIndex = screenWidth * screenHeight * (i + 1) / 500;
            sampleIndices[i] = startIndex + random.nextInt(endIndex - startIndex);
        }

        double[] weight = power.getOledColorWeights();
        // Dividing by 255² makes a full channel contribute the raw profile weight, e.g.
        // 255*255*w/255/255 = w. The sum term is also divided by 9 because a sum can reach 765 =
        // 3*255, and 765² * s / (255² * 9) = s.
        redWeight = weight[0] / 255.0 / 255.0;
        greenWeight = weight[1] / 255.0 / 255.0;
        blueWeight = weight[2] / 255.0 / 255.0;
        sumWeight = power.getOledSumWeight() / 255.0 / 255.0 / 3 / 3;
        
        // The loop has no break, so when several candidate files exist, the last one in the list
        // wins.
        for (int i = 0; i < BRIGHTNESS_PATHS.length; ++i) {
            if (new File(BRIGHTNESS_PATHS[i]).exists()) {
                brightnessPath = BRIGHTNESS_PATHS[i];
            }
        }
    }

    /**
     * Native pixel-power routine taking the same scaled weights; it is called only when
     * ScreenPowerSupport reports that native support is available.
     */
    public static native double getScreenPixPower(double redWeight,
            double greenWeight, double blueWeight, double sumWeight);

    /** 
     * Estimates the current power usage of the display from its brightness
     * and the colors of sampled framebuffer pixels.
     * @param timeInterval duration in milliseconds since last call
     * @return estimated power usage of the OLED display
     */
    @Override
    public PowerUsage estimatePower(long timeInterval) {
        PowerUsage powerUsage = PowerUsage.obtain();
        
        boolean screenOn;
        synchronized (this) {
            // Copies the flag once, so the rest of this estimate sees one consistent value even if
            // a broadcast changes it.
            screenOn = this.screenOn;
        }
        int brightness = -1;
        if (brightnessPath != null) {
            brightness = (int) BrightnessReader.getInstance().readValue(brightnessPath);
        } else {
            try {
                brightness = Settings.System.getInt(context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                Log.w("OLED", "Could not retrieve brightness information");
                // If the setting is missing, the PowerUsage is returned with no screen usage set.
                return powerUsage;
            }
        }

        // Out-of-range values, including the -1 default, record no usage and only log a warning.
        if (brightness >= 0 && 255 >= brightness) {
            double screenPower = 0;
            // Pixel power stays 0 when the screen is off or the framebuffer device is absent.
            if (screenOn && framebufferFile.exists()) {
                if (ScreenPowerSupport.isNativeAvailable()) {
                    screenPower = getScreenPixPower(redWeight, greenWeight, blueWeight, sumWeight);
                } else {
                    try {
                        try {
                            RandomAccessFile file = new RandomAccessFile(framebufferFile, "r");
                            for (int index : sampleIndices) {
                                // each pixel takes 4 bytes in the framebuffer
                                file.seek(index * 4);
                                // readInt is big-endian, so the first byte lands in bits 24-31 and
                                // is taken as red; the fourth byte is ignored. Example: bytes 10
                                // 20 30 FF give red 16, green 32, blue 48.
                                int rgbValue = file.readInt();
                                int blue = (rgbValue >> 8) & 0xff;
                                int green = (rgbValue >> 16) & 0xff;
                                int red = (rgbValue >> 24) & 0xff;
                                int sum = red + green + blue;
                                // For pure white (255,255,255) this gives the sum of the three raw
                                // color weights minus the raw sum weight, using the scaling done
                                // in the constructor.
                                double current = redWeight * red * red + greenWeight * green * green
                                        + blueWeight * blue * blue - sumWeight * sum * sum;
                                screenPower += current;
                            }
                            file.close();
                        } catch (FileNotFoundException e) {
                            // A read failure marks pixel power as -1; it then skips scaling and is
                            // passed to setScreenOn as -1.
                            screenPower = -1;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        screenPower = -1;
                    }
                }
                if (screenPower >= 0) {
                    // Multiplying the sample total by pixels/500 extrapolates it to the whole
                    // screen, e.g. 384000/500 = 768 pixels per sample on a 480x800 display.
                    screenPower = 1.0 * screenWidth * screenHeight  
                            * screenPower / 500.0;
                }
            }
            ScreenUsage screenUsage = ScreenUsage.obtain();
            if (!screenOn) {
                screenUsage.setScreenOff();
            } else {
                screenUsage.setScreenOn(brightness, screenPower);
            }
            powerUsage.setScreenUsage(screenUsage);
            if (screenOn) {
                // The app entry gets its own ScreenUsage object, so the device entry and the app
                // entry never share one instance.
                ScreenUsage screenUsage2 = ScreenUsage.obtain();
                screenUsage2.setScreenOn(brightness, screenPower);
                powerUsage.addAppUsage(memoryInfo.getMemoryUsage(), screenUsage2);
            }
        } else {
            Log.w("OLED", "Could not retrieve brightness information");
        }
        return powerUsage;
    }

    @Override
    protected void onRelease() {
        // Pairs with the registration in the constructor; a second release would unregister a
        // receiver that is no longer registered, and Android throws on that.
        context.unregisterReceiver(screenReceiver);
        super.onRelease();
    }

    @Override
    public boolean isSupported() {
        // Always reports itself supported; missing brightness or framebuffer data shows up only in
        // estimatePower's results.
        return true;
    }

    @Override
    public String getComponentName() {
        return "OLED";
    }
}
