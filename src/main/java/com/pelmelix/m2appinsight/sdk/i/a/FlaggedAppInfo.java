/*
 * Adds scoring and flagging to the app record. The record*Sample methods keep running averages of
 * battery, cpu and memory, using updateCount, warningCount and errorCount as their sample counts,
 * plus a running total of data. Calling one with 0 returns the current value unchanged, which is
 * how the scoring code reads them. evaluateFlags sets limits from category and levelFactor and
 * turns permissions, size, crashes, usage, updates, analytics and notifications into ratio terms.
 * It weights these into totalScore, foregroundScore and backgroundScore and maps totalScore to
 * flagStatus 0, 1 or 2. evaluateFlagsSimple scores only permissions, size, analytics and
 * notifications. Both finish with buildFlagMessage, which checks raw values against its own
 * thresholds.
 */
package com.pelmelix.m2appinsight.sdk.i.a;

import android.util.Log;

/**
 * Class that contains all the flagging algorithms and average calculation
 */
public class FlaggedAppInfo extends AppInfo {


    /**
     * Thresholds to calculate the flag and the flag Weight
     */
    private final int highThreshold = 35;
    /**
     * A totalScore below lowThreshold gives flagStatus 0, a score from lowThreshold up to just
     * below highThreshold gives 1, and highThreshold or more gives 2. So 4.9 gives 0, 34.9 gives 1
     * and 35 gives 2.
     */
    private final int lowThreshold = 5;
    private final int minorWeight = 10;
    private final int majorWeight = 7;
    private final int flagWeight = 5;
    private final int minorFlagWeight = 2;

    public FlaggedAppInfo() {

    }

    public boolean batteryFlagged = false;
    public boolean memoryFlagged = false;
    public boolean dataFlagged = false;
    public boolean cpuFlagged = false;
    public boolean storageFlagged = false;
    public boolean permissionsFlagged = false;
    public boolean crashFlagged = false;
    public boolean notificationFlagged = false;

    public boolean analyticsFlagged = false;

    public boolean frequencyFlagged = false;

    public double foregroundScore = 0;
    public double backgroundScore = 0;

    public int batteryFlagState = 0; // 0 - Not Flagged, 1 - Minor Flagged, 2 - Major Flagged
    public int cpuFlagState = 0;
    public int dataFlagState = 0;
    public int memoryFlagState = 0;
    public int storageFlagState = 0;
    public int analyticsFlagState = 0;
    public int permissionsFlagState = 0;
    public int notificationFlagState = 0;
    public int crashFlagState = 0;
    public int frequencyFlagState = 0;

    /**
     * Counts of flags
     */
	public int cpuFlagCount;
	public int memoryFlagCount;
	public int dataFlagCount;
	public int batteryFlagCount;
	public int networkFlagCount;

	public int storageFlagCount;
	public int permissionFlagCount;
	public int updateFlagCount;
	public int crashFlagCount;
	public int notificationFlagCount;

	/**
	 * Limits set during flag evaluation
	 */
	double batteryLimit, cpuLimit, memoryLimit, dataLimit, storageLimit;
	/**
	 * These package-private limits stay on the object after each evaluation. evaluateFlags resets
	 * every one of them first, while evaluateFlagsSimple resets all but the background ones and
	 * sets those only for categories 7, 8, 17 and 29.
	 */
	double backBatteryLimit, backCpuLimit;
	double backMemoryLimit, backDataLimit;
	int permissionLimit, notificationLimit;


    /**
     * Update the space separated permissions if new permissions are available
     * @param permissions
     */
    public void addPermissions(String[] permissions) {
        /**
         * If the currently saved permissions do not have these, then append them.
         */
        for(String permission : permissions) {
            if(!this.permissions.contains(permission)) {
                // An empty list or the "No_Permissions" placeholder is replaced by the first new
                // name rather than appended to, so "No_Permissions" with ["A", "B"] becomes "A"
                // and then "A B".
                if(!this.permissions.equals("") && !this.permissions.equals("No_Permissions")) {
                    this.permissions += " " + permission;
                } else {
                    this.permissions = permission;
                }
            }
        }
    }

    /**
     * Update the comma separated analytic providers if new providers are available
     * @param providers
     */
    public void addAnalyticProviders(String providers) {
        // Input is split on a comma followed by one space, so "X, Y" gives X and Y. An empty or
        // single-space list is replaced by the first new provider, and later ones are joined with
        // ", ".
        for(String provider : providers.split(", ")) {
            if(!analyticProviders.contains(provider)) {
                if(!analyticProviders.equals("") && !analyticProviders.equals(" ")) {
                    analyticProviders += ", " + provider;
                } else {
                    analyticProviders = provider;
                }
            }
        }
    }

    /**
     * Add or calculate the average value of the samples and return the average
     * If sample is less than zero, the function will return -1
     * @param sample
     * @return
     */
    public double recordBatterySample(double sample) {
        // Zero is the read-only case, and a negative sample returns -1 and changes nothing.
        if(sample == 0) {
            return this.battery;
        }

        if(sample > 0) {
            // updateCount is the battery sample count, and the first sample replaces the value.
            // Example: battery 10 over 2 samples and a sample of 40 give (10*2+40)/3 = 20, with
            // updateCount then 3.
            if(updateCount <= 0) {
                this.battery = sample;
            } else {
                this.battery = (this.battery * updateCount + sample) / (updateCount + 1);
            }
            updateCount++;
            return this.battery;
        }

        return -1;
    }

    public double recordCpuSample(double sample) {
        if(sample == 0) {
            return this.cpu;
        }

        if(sample > 0 ) {
            // warningCount counts cpu samples, with the same first-sample and averaging rule as
            // battery.
            if(warningCount <= 0) {
                cpu = sample;
            } else {
                cpu = (cpu * warningCount + sample) / (warningCount + 1);
            }
            warningCount++;

            return cpu;
        }

        return -1;
    }

    public double recordMemorySample(double sample) {
        if(sample == 0) {
            return this.memory;
        }

        if(sample > 0) {
            // errorCount counts memory samples, which are averaged the same way.
            if(errorCount <= 0) {
                memory = sample;
            } else {
                memory = (memory * errorCount + sample) / (errorCount + 1);
            }
            errorCount++;

            return memory;
        }

        return -1;
    }

    public double recordDataSample(double sample) {
        if(sample == 0) {
            return this.data;
        }

        if(sample > 0) {
            // Data is summed, not averaged: 100 followed by a sample of 50 gives 150.
            data = data + sample;

            return data;
        }

        return -1;
    }

    public void setDataUsage(double dataUsage) {
        // Overwrites the running total with no sign check.
        data = dataUsage;
    }

    /**
     * Update the crash count and crash total count
     * @param newCrashes
     */
    public void addCrashes(int newCrashes) {
        // Both counters grow together. evaluateFlags weighs crashCount against days since the last
        // update and totalCrashCount against days since install.
        crashCount += newCrashes;
        totalCrashCount += newCrashes;
    }
    
    /**
     * Computes the total, foreground and background scores and the flag status
     * from the collected usage, then rebuilds the flag message.
     * 
     * @param params device values used for the memory score
     * @param levelFactor multiplier for the category-specific limits
     * @return true if the app has just become major-flagged
     */
    public boolean evaluateFlags(FlaggingConfig params, float levelFactor) {
        // Limits
        final double MINOR = 1d;

        // Every limit is reset to its base value first so that a previous call's category values
        // do not carry over. The base limits do not scale with levelFactor.
        permissionLimit = 30;
        notificationLimit = 6;
        storageLimit = 7.86432E07; // 75MB
        dataLimit = 200000.0;
        memoryLimit = 67500.0;
        cpuLimit = 25.0;
        batteryLimit = 1000.0;
        backDataLimit = 2000.0;
        backMemoryLimit = 25000.0;
        backCpuLimit = 10.0;
        backBatteryLimit = 120.0;
        
    	// category-specific limits
    	if (category >= 23 && category <= 28) {
    		// Example: levelFactor 2 in this range gives batteryLimit 3000 and cpuLimit 75.
    		batteryLimit = 1500.0 * levelFactor;
    		memoryLimit = 209250.0 * levelFactor;
    		cpuLimit = 37.5 * levelFactor;
    		storageLimit = 7.86432E07 * levelFactor;
    		Log.d("FLAGGING_ISSUE", "MEMORY_THRESHOLD = " + memoryLimit);
    	}
    	// The four category groups do not overlap, so at most one block changes the limits.
    	if(category == 7 || category == 8 || category == 29) {
    		batteryLimit = 1300.0 * levelFactor;
        	dataLimit = 1.6E07 * levelFactor;
        	backBatteryLimit = 156.0 * levelFactor;
    		backDataLimit = 160000.0 * levelFactor;
    	}
    	
    	if(category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 || category == 18) {
    		batteryLimit = 1300.0 * levelFactor;
    		dataLimit = 2E06 * levelFactor;
    	}
    	
    	if (category == 17) {
    		batteryLimit = 1200.0 * levelFactor;
    		dataLimit = 2E06 * levelFactor;
        	backBatteryLimit = 144.0 * levelFactor;
    		backDataLimit = 20000.0 * levelFactor;
    	}
    	    	

        double[] lc = new double[10];
        double[] lcb = new double[4];

        lc[0] = (MINOR * (permissionWeight / permissionLimit * 1));
        
        // Example: an apkSize of 39321600 bytes against the base 78643200 gives 0.5, which adds 1
        // to totalScore after the weight of 2.
        lc[1] = (MINOR * ((double)apkSize / storageLimit));
        // whole days since install and since the last update
        double dateDiff = (System.currentTimeMillis() - installDate) / (1000 * 60 * 60 * 24);
        double dateUpdateDiff = (System.currentTimeMillis() - lastUpdate) / (1000 * 60 * 60 * 24);
        // Within a day of install or update the whole-day difference is 0, so it is raised to 1 to
        // keep the crash terms from dividing by zero.
        if (dateDiff == 0) dateDiff = 1;
        if (dateUpdateDiff == 0) dateUpdateDiff = 1;

        // Example: crashCount 4 over 2 days since update and totalCrashCount 10 over 10 days since
        // install give 4/2*0.8 + 0.8*(1*0.2) = 1.76, which adds 17.6 after the weight of 10.
        lc[2] = (crashCount / dateUpdateDiff * 0.8d)
                + (0.8d * (totalCrashCount / dateDiff * 0.2d));

        lc[3] = (MINOR * (recordDataSample(0) / dataLimit));
        // Half of this term compares memory with memoryLimit and half divides it by
        // params.processorCount. A processorCount of 0 makes the term infinite, giving flagStatus
        // 2, or NaN when memory is 0, which falls through to flagStatus 0.
        lc[4] = (MINOR * ((recordMemorySample(0) / memoryLimit) * 0.5f)) + (MINOR * ((recordMemorySample(0) / params.processorCount)* 0.5f));
        lc[5] = (MINOR * (recordCpuSample(0) / cpuLimit));
        lc[6] = (MINOR * (recordBatterySample(0) / batteryLimit));
        lc[7] = 0; // update frequency
    	// After 30 days the term uses days per update. Example: 90 days and 3 updates give 30, so
    	// lc[7] = (30/60)*5*0.75 = 1.875 and updateFrequency = 1. With 0 updates the division
    	// gives infinity, so lc[7] stays 0 and updateFrequency becomes 0.
    	if (dateDiff > 30) {
    		double updateDayFrequency = dateDiff / this.totalUpdates;
    		if (updateDayFrequency < 60) {
    			// scaled by the number of days
    			lc[7] = ((60 - updateDayFrequency) / 60) * 5.0d * 0.75d;
    		}
    		if (updateDayFrequency == 0) {
        		updateDayFrequency = 30; // make it one update a month
        	}
        	this.updateFrequency = 1 / (updateDayFrequency / 30); // more updates = higher value
    	} else {
    		// In the first 30 days each update adds 2.81. Two or more updates set updateFrequency
    		// to 2, which is above buildFlagMessage's frequency threshold when levelFactor is 1.
    		lc[7] = this.totalUpdates * 2.81d;
    		if(totalUpdates >=2 ) {
    			this.updateFrequency = 2;
    		}
    		else {
    			this.updateFrequency = 0;
    		}
    	}
    	// Counts comma-separated entries, so "X, Y" gives 2 entries and a term of 1.0.
    	lc[8] = 0.5d * (analyticProviders.length()>0 ? analyticProviders.split(",").length : 0); // minor score for each analytics API
    	lc[9] = (this.notificationScore * 1 / notificationLimit); // notification score

        double maxScore = 0;

        for (double score : lc) {
            if (score > maxScore && score > 100) {
                maxScore = score;
            }
        }

        // Background terms use the back* values and limits, and the memory term is split the same
        // way as the foreground one.
        lcb[0] = (MINOR * (backData / backDataLimit));
        lcb[1] = (MINOR * ((backMemory / backMemoryLimit)* 0.5f)) + (MINOR * ((backMemory / params.processorCount)* 0.5f));
        lcb[2] = (MINOR * (backCpu / backCpuLimit));
        lcb[3] = (MINOR * (backBattery / backBatteryLimit));

        double fgVal= 0, bgVal=0;

        totalScore = 0;

        // The weights are 10 for crashes, 7 each for data, cpu and battery, 5 for memory, and 2
        // each for permissions, size, updates, analytics and notifications. The background sum is
        // added on top.
        totalScore += lc[0] * 2d;
        totalScore += lc[1] * 2d;
        totalScore += lc[2] * 10d;
        totalScore += lc[3] * 7d;
        totalScore += lc[4] * 5d;
        totalScore += lc[5] * 7d;
        totalScore += lc[6] * 7d;
        totalScore += lc[7] * 2d;
        totalScore += lc[8] * 2d;
        totalScore += lc[9] * 2d;

        // foregroundScore repeats the data, memory, cpu and battery part of totalScore, and
        // backgroundScore is the background sum alone.
        fgVal = lc[3] * 7d;
        fgVal += lc[4] * 5d;
        fgVal += lc[5] * 7d;
        fgVal += lc[6] * 7d;

        bgVal = lcb[0] * 7d;
        bgVal += lcb[1] * 5d;
        bgVal += lcb[2] * 7d;
        bgVal += lcb[3] * 7d;

        totalScore += bgVal;
        foregroundScore = fgVal;
        backgroundScore = bgVal;
        // Read before flagStatus is replaced, so the return value can tell whether this call moved
        // the app into major status.
        int oldState = this.flagStatus;
        if(totalScore >= highThreshold) {
            this.flagStatus = 2;
        } else if(totalScore <= highThreshold && totalScore >= lowThreshold) {
            this.flagStatus = 1;
        } else {
            this.flagStatus = 0;
        }
        // buildFlagMessage reads only lc[8]; its other checks read the fields directly.
        buildFlagMessage(lc, levelFactor);

        // True only on the call that moves the status from 0 or 1 to 2, while later calls that
        // stay at 2 return false.
        if (flagStatus==2 && oldState < 2) {
        	return true;
        } else {
        	return false;
        }
    }
    
    /**
     * Computes the score and flag status from the permissions, apk size,
     * analytics providers and notification score only.
     * 
     * @param levelFactor
     */
    public void evaluateFlagsSimple(float levelFactor){
        final double MINOR = 1d;

        // The background limits are not reset here, and this method reads none of them.
        permissionLimit = 30;
        notificationLimit = 6;
        storageLimit = 7.86432E07; // 75MB
        dataLimit = 200000.0;
        memoryLimit = 67500.0;
        cpuLimit = 25.0;
        batteryLimit = 1000.0;
        
    	// category-specific limits
    	if (category >= 23 && category <= 28) {
    		batteryLimit = 1500.0 * levelFactor;
    		memoryLimit = 209250.0 * levelFactor;
    		cpuLimit = 37.5 * levelFactor;
    		storageLimit = 7.86432E07 * levelFactor;
    	}
    	if(category == 7 || category == 8 || category == 29) {
    		batteryLimit = 1300.0 * levelFactor;
        	dataLimit = 1.6E07 * levelFactor;
        	backBatteryLimit = 156.0 * levelFactor;
    		backDataLimit = 160000.0 * levelFactor;
    	}
    	
    	if(category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 || category == 18) {
    		batteryLimit = 1300.0 * levelFactor;
    		dataLimit = 2E06 * levelFactor;
    	}
    	
    	if (category == 17) {
    		batteryLimit = 1200.0 * levelFactor;
    		dataLimit = 2E06 * levelFactor;
        	backBatteryLimit = 144.0 * levelFactor;
    		backDataLimit = 20000.0 * levelFactor;
    	}
    	    	

        double[] lc = new double[10];

        lc[0] = (MINOR * (permissionWeight / permissionLimit * 1));
        
        lc[1] = (MINOR * ((double)apkSize / storageLimit));
        // Crash, usage and update terms are zeroed, so foregroundScore, backgroundScore and
        // updateFrequency keep their values from earlier evaluations.
        lc[2] = 0d;
        lc[3] = 0d;
        lc[4] = 0d;
        lc[5] = 0d;
        lc[6] = 0d;
        lc[7] = 0d; // update frequency

        double maxScore = 0;

        for (double score : lc) {
            if (score > maxScore && score > 100) {
                maxScore = score;
            }
        }

        lc[8] = 0.5d * (analyticProviders.length()>0 ? analyticProviders.split(",").length : 0); // minor score for each analytics API
    	lc[9] = (this.notificationScore * 1 / notificationLimit); // notification score

        totalScore = 0;

        totalScore += lc[0] * 2d;
        totalScore += lc[1] * 2d;
        totalScore += lc[2] * 10d;
        totalScore += lc[3] * 7d;
        totalScore += lc[4] * 5d;
        totalScore += lc[5] * 7d;
        totalScore += lc[6] * 7d;
        totalScore += lc[7] * 2d;
        totalScore += lc[8] * 2d;
        totalScore += lc[9] * 2d;

        // Uses the same bands as evaluateFlags, but keeps no earlier status and returns nothing.
        if(totalScore >= highThreshold) {
            this.flagStatus = 2;
        } else if(totalScore <= highThreshold && totalScore >= lowThreshold) {
            this.flagStatus = 1;
        } else {
            this.flagStatus = 0;
        }
        // The memory, cpu, battery, data, crash and frequency flags still come from the stored
        // fields, not from the zeroed terms.
        buildFlagMessage(lc, levelFactor);
    }
    
    /**
     * Sets the per-metric flags and flag states and stores them as a
     * comma separated list of 1/0 values in the flag message.
     *
     * @param levelFactor A way of modifying flags to show more severe flags (with higher threshold values)
     */
    public void buildFlagMessage(double[] lc, float levelFactor){
        // increase thresholds for larger levels
        double BATTERY_THRESHOLD = 1200 * levelFactor;
    	double DATA_THRESHOLD = 100000 * levelFactor;
    	double MEMORY_THRESHOLD = 90000 * levelFactor;
    	double CPU_THRESHOLD = 60 * levelFactor;
    	double STORAGE_THRESHOLD = 3.088576E08f * levelFactor;
    	// if the crash count is greater than the threshold for the number of crashes tracked
    	double CRASH_THRESHOLD = 2 * levelFactor;
    	// setting the threshold so that anything exceeding rate is flagged
    	double PERMISSION_THRESHOLD = 45 * levelFactor;
    	// notifications
    	double NOTIFICATION_THRESHOLD = 7 * levelFactor;
    	// updates
    	double UPDATE_FREQUENCY_THRESHOLD = 1 * levelFactor; 
    	// analytics
    	double ANALYTICS_THRESHOLD = 4 * levelFactor; 
    	
    	// category-specific thresholds
    	if (category >= 23 && category <= 28) {
    		// levelFactor is applied again here. With levelFactor 2, a category-25 app gets
    		// BATTERY_THRESHOLD 1200*2*1.5*2 = 7200, and with levelFactor 1 it gets 1800.
    		BATTERY_THRESHOLD = BATTERY_THRESHOLD * 1.5 * levelFactor;
    		MEMORY_THRESHOLD = MEMORY_THRESHOLD * 3.1 * levelFactor;
    		CPU_THRESHOLD = CPU_THRESHOLD * 1.5 * levelFactor;
    		STORAGE_THRESHOLD = STORAGE_THRESHOLD * 1.0 * levelFactor;
    	}
    	if(category == 7 || category == 8 || category == 29) {
    		BATTERY_THRESHOLD = levelFactor * (BATTERY_THRESHOLD * 1.3);
        	// With levelFactor 1 this gives 100000*80 = 8000000.
        	DATA_THRESHOLD = 80.0 * DATA_THRESHOLD * levelFactor;
    	}
    	
    	if(category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 || category == 18) {
    		BATTERY_THRESHOLD = BATTERY_THRESHOLD * 1.3 * levelFactor;
    		DATA_THRESHOLD = DATA_THRESHOLD * 10.0 * levelFactor;
    	}
    	
    	if (category == 17) {
    		BATTERY_THRESHOLD = BATTERY_THRESHOLD * 1.2 * levelFactor;
    		DATA_THRESHOLD = DATA_THRESHOLD * 10.0 * levelFactor;
    	}
    	
    	// Builds ten entries in fixed order: permissions, storage, crashes, data, memory, cpu,
    	// battery, update frequency, analytics and notifications. Each is 1 or 0, and they are
    	// comma-joined without a trailing comma, such as "0,0,1,0,0,0,0,0,0,0" for crashes alone.
    	String mostSevereFlags = "";
    	
    	if (permissionWeight > PERMISSION_THRESHOLD	) {
    		mostSevereFlags += "" + 1 + ",";
    		permissionsFlagged = true;
    		// A passing metric moves state 0 to 1 and keeps 2 at 2, while a failing one only
    		// clears the boolean. So no state goes down here and none is raised to 2 here.
    		if(permissionsFlagState==0 || permissionsFlagState==1) {
    			permissionsFlagState = 1;
    		} else {
    			permissionsFlagState = 2;
    		}
    		
    	} else {
    		mostSevereFlags += "" + 0 + ",";
    		permissionsFlagged = false;
    	}

    	if (this.apkSize > STORAGE_THRESHOLD) {
    		mostSevereFlags += "1,";
    		storageFlagged = true;
    		if(storageFlagState==0 || storageFlagState==1) {
    			storageFlagState = 1;
    		} else {
    			storageFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		storageFlagged = false;
    	}

    	if (this.crashCount > CRASH_THRESHOLD) {
    		mostSevereFlags += "1,";
    		crashFlagged = true;
    		if(crashFlagState==0 || crashFlagState==1) {
    			crashFlagState = 1;
    		} else {
    			crashFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		crashFlagged = false;
    	}

    	if (this.recordDataSample(0) > DATA_THRESHOLD) {
    		mostSevereFlags += "1,";
    		dataFlagged = true;
    		if(dataFlagState==0 || dataFlagState==1) {
    			dataFlagState = 1;
    		} else {
    			dataFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		dataFlagged = false;
    	}

    	if (this.memory > MEMORY_THRESHOLD) {
    		mostSevereFlags += "1,";
    		memoryFlagged = true;
    		if(memoryFlagState==0 || memoryFlagState==1) {
    			memoryFlagState = 1;
    		} else {
    			memoryFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		memoryFlagged = false;
    	}
    	
    	if (this.recordCpuSample(0) > CPU_THRESHOLD) {
    		mostSevereFlags += "1,";
            cpuFlagged = true;
            if(cpuFlagState==0 || cpuFlagState==1) {
    			cpuFlagState = 1;
    		} else {
    			cpuFlagState = 2;
    		} 
    	} else {
    		mostSevereFlags += "0,";
            cpuFlagged = false;
    	}

    	if (this.recordBatterySample(0) > BATTERY_THRESHOLD) {
    		mostSevereFlags += "1,";
    		batteryFlagged = true;
    		if(batteryFlagState==0 || batteryFlagState==1) {
    			batteryFlagState = 1;
    		} else {
    			batteryFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		batteryFlagged = false;
    	}
    	
    	// updateFrequency is the value last set by evaluateFlags.
    	if (this.updateFrequency  > UPDATE_FREQUENCY_THRESHOLD) {
    		mostSevereFlags += "1,";
    		frequencyFlagged = true;
    		if(frequencyFlagState==0 || frequencyFlagState==1) {
    			frequencyFlagState = 1;
    		} else {
    			frequencyFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		frequencyFlagged = false;
    	}
    	
    	// lc[8]*2 is the entry count, so at levelFactor 1 four providers are flagged and three are
    	// not.
    	if (lc[8]*2 >= ANALYTICS_THRESHOLD	) {
    		mostSevereFlags += "1,";
    		analyticsFlagged = true;
    		if(analyticsFlagState==0 || analyticsFlagState==1) {
    			analyticsFlagState = 1;
    		} else {
    			analyticsFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0,";
    		analyticsFlagged = false;
    	}
    	
    	if (this.notificationScore > NOTIFICATION_THRESHOLD	) {
    		mostSevereFlags += "1";
    		notificationFlagged = true;
    		if(notificationFlagState==0 || notificationFlagState==1) {
    			notificationFlagState = 1;
    		} else {
    			notificationFlagState = 2;
    		}
    	} else {
    		mostSevereFlags += "0";
    		notificationFlagged = false;
    	}
        this.flagMessage = mostSevereFlags;
    }

    /**
     * Set the total time of an app
     * @param totalTime
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    /**
     * Duplicates are skipped by a contains check over the whole string, so "A" then "B" then "A"
     * gives "A,B".
     */
    public void addFlagReason(String message) {
        if(flagReasons.equals("")) {
            flagReasons = message;
        } else {
            if(!flagReasons.contains(message)) {
                flagReasons += "," + message;
            }
        }
    }

	/**
	 * This method has no duplicate check, so the same message can appear more than once.
	 */
	public void addSecondaryReason(String message) {
        if(secondaryReasons.equals("")) {
			secondaryReasons = message;
        } else {
			secondaryReasons += "," + message;
        }
	}

}
