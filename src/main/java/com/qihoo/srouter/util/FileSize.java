/*
 * Converts a byte count into a value and a unit label of KB, MB or GB, in powers of 1024.
 * Formatting uses DecimalFormat with the unit appended to the pattern.
 */
package com.qihoo.srouter.util;

import java.text.DecimalFormat;

public class FileSize {

	private float value;
	private String unit;
	
	/**
	 * Picks the largest unit that keeps the value at least 1 but never goes below KB: 512 bytes
	 * gives 0.5 KB, 1536 gives 1.5 KB, and 3 << 20 gives 3 MB.
	 */
	public FileSize(long traffic) {
		Logger.debug("FileSizeValue", "FileSizeValue traffic = " + traffic);
		// 确定流量单位
		float temp_kb = (float) traffic / (1L<<10);
		float temp_mb = (float) traffic / (1L<<20);
		if (temp_mb < 1) {
			value = temp_kb;
			unit = "KB";
		}
		else {
			float temp_gb = (float) traffic / (1L<<30);
			if (temp_gb < 1) {
				value = temp_mb;
				unit = "MB";
			}
			else {
				value = temp_gb;
				unit = "GB";
			}
		}
	}

	/**
	 * Type 1, 2 or 3 forces KB, MB or GB; any other type leaves value at 0 and unit null.
	 */
	public FileSize(long total, int unitType) {
		switch (unitType){
		case 1:
			value = total / 1024f;
			unit = "KB";
			break;
		case 2:
			value = total / 1048576f;
			unit = "MB";
			break;
		case 3:
			value = total / 1073741824f;
			unit = "GB";
			break;
		}		
	}
	
	@Override
	public String toString() {
		return formatValueWithPattern("#.#");
	}
	
	public String formatValue() {
		return new DecimalFormat("#.#").format(value);
	}
	
	public float getValue(){
		return value;
	}
	
	public String formatValueWithPattern(String pattern) {
		// The unit becomes a literal suffix of the pattern, so 1.54 with "#.#" prints as "1.5KB".
		return new DecimalFormat(pattern + unit).format(value);
	}
	
	public String getUnit() {
		return unit;
	}

}
