/*
 * Static helpers that convert between bit masks held as Boolean lists, boolean arrays, ints and
 * hex strings; list index 0, or 1-based position 1, is the lowest bit, and hex strings put the
 * most significant digit first. listBitsToHexString pairs with hexStringToBitList, and
 * integerListToHexString pairs with hexStringToPositions, as inverses apart from padding zero
 * bits. Other helpers format timestamps and weekday sets using names held in ObveRioApplication,
 * check email and password input, read the Wi-Fi IP and report the time-zone offset. No method
 * keeps state between calls.
 */
package com.obverio.log;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obverio.application.ObveRioApplication;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DataUtils {

	/**
	 * Returns the char's index in the uppercase digit table, so '0' to '9' give 0 to 9 and 'A' to
	 * 'F' give 10 to 15; any other char, lowercase included, gives -1.
	 */
	public static byte hexDigitToByte(char hexChar) {
        return (byte)"0123456789ABCDEF".indexOf(hexChar);
    }
	
	/**
	 * Null, empty or @-less input returns false before any pattern is compiled.
	 */
	public static boolean isValidEmail(String email) {
        if(email != null && email.length() > 0 && email.contains("@")) {
            // The domain must hold a dot, and the address must end in at least 2 lowercase letters.
            Pattern pattern = Pattern.compile("\\w+@(?=.*\\.)(\\w+.)+[a-z]{2,3}");
            return pattern.matcher(email).matches();
        } else {
            return false;
        }
    }
	
	/**
	 * Accepts 6 to 12 characters inclusive; null fails.
	 */
	public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= 6 && password.length() <= 12;
    }
	
	public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
	
	/**
	 * List index i sets bit i, so [true, false, true] gives 5; entries past index 31 are ignored,
	 * and a true at index 31 makes the result negative.
	 */
	public static int bitListToInt(List<Boolean> bits) {
        int result = 0;
        if(bits != null && bits.size() > 0) {
            for(int i = 0; i < bits.size() && i < 32; ++i) {
                if(bits.get(i).booleanValue()) {
                    result |= 1 << i;
                }
            }
        }

        return result;
    }
	
	/**
	 * Same bit order and 32-entry limit as bitListToInt, for a primitive array.
	 */
	public static int boolArrayToInt(boolean[] bits) {
        int result = 0;
        for(int i = 0; i < bits.length && i < 32; ++i) {
            if(bits[i]) {
                result |= 1 << i;
            }
        }

        return result;
    }

	/**
	 * Entry i is bit i of value, so (5, 4) gives [true, false, true, false]. For i of 32 or more,
	 * Java keeps only the low five bits of a shift count, so entry i repeats entry i - 32.
	 */
	public static boolean[] intToBoolArray(int value, int length) {
        boolean[] bits = new boolean[length];
        for(int i = 0; i < length; ++i) {
            if((value & 1 << i) != 0) {
                bits[i] = true;
            } else {
                bits[i] = false;
            }
        }

        return bits;
    }
	
	/**
	 * Formats epoch seconds as month/day hour:minute in the default time zone, each field two
	 * digits, with a trailing space, e.g. "03/07 09:05 ".
	 */
	public static String formatTimestamp(int seconds) {
        Calendar calendar = Calendar.getInstance();
        // Widening to long before multiplying by 1000 keeps times past about 24.8 days from
        // overflowing int.
        calendar.setTime(new Date((long)seconds * 1000L));
        // Fields 2, 5, 11 and 12 are Calendar.MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE; MONTH
        // counts from 0, hence the + 1.
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        String result = "";
        result = result + (month < 10?"0" + month:Integer.valueOf(month)) + "/";
        result = result + (day < 10?"0" + day:Integer.valueOf(day)) + " ";
        result = result + (hour < 10?"0" + hour:Integer.valueOf(hour)) + ":";
        result = result + (minute < 10?"0" + minute:Integer.valueOf(minute)) + " ";
        return result;
    }
	
	/**
	 * Positions are 1-based: position p sets index p - 1, so [1, 5] gives bits [T, F, F, F, T] and
	 * then "11". Positions of zero or below are skipped and repeats set the same bit; null, empty
	 * or all-skipped input gives "0".
	 */
	public static String integerListToHexString(List<Integer> positions) {
        String result = "0";
        if(positions != null && positions.size() != 0) {
            List<Boolean> bits = new ArrayList<Boolean>();
            Iterator<Integer> iterator = positions.iterator();

            while(iterator.hasNext()) {
                Integer position = iterator.next();
                if(position.intValue() > 0) {
                    // Pads with false until index position - 1 exists, so set stays in range.
                    while(bits.size() <= position.intValue() - 1) {
                        bits.add(Boolean.valueOf(false));
                    }

                    bits.set(position.intValue() - 1, Boolean.valueOf(true));
                }
            }

            result = listBitsToHexString(bits);
        }

        return result;
    }

	
	/**
	 * Index 0 is the lowest bit; each group of four indexes becomes one hex digit, prepended so
	 * the most significant digit comes first. [T, F, F, F, T] gives "11"; null or empty gives "0",
	 * and an all-false list shrinks to one bit and also gives "0".
	 */
	public static String listBitsToHexString(List<Boolean> bits) {
        String result = "";
        if(bits != null && bits.size() > 0) {
            String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            int size;

            // skip trailing false bits, keeping at least one bit
            for(size = bits.size(); size > 1 && !bits.get(size - 1).booleanValue(); --size) {
            }

            // Rounds up to whole digits: 5 bits need 2 digits.
            int digitCount = size / 4;
            if(size % 4 != 0) {
                ++digitCount;
            }

            for(int digit = 0; digit < digitCount; ++digit) {
                int digitValue = 0;

                for(int bit = 0; bit < 4; ++bit) {
                    int index = digit * 4 + bit;
                    // The size check lets the top digit's missing bits count as zero.
                    if(size > index && bits.get(index).booleanValue()) {
                        digitValue |= 1 << bit;
                    }
                }

                result = hexDigits[digitValue] + result;
            }
        } else {
            result = "0";
        }

        return result;
    }

	/**
	 * Writes the first length bytes as two uppercase hex digits each, high nibble first, so byte
	 * -1 gives "FF"; length must not exceed the array length.
	 */
	public static String bytesToHexString(byte[] bytes, int length) {
        String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String result = "";

        for(int i = 0; i < length; ++i) {
            // Masking with 240 and 15 drops the sign extension of negative bytes before the table
            // lookup.
            result = result + hexDigits[(bytes[i] & 240) >> 4] + hexDigits[bytes[i] & 15];
        }

        return result;
    }
	
	/**
	 * Reads the first seven entries, which must exist; entry i maps to weekdayLongNames[i], so
	 * entries 0 and 2 set give names[0] + "." + names[2].
	 */
	public static String weekDaysToString(boolean[] days) {
        String result = "";
        int selectedCount = 0;

        for(int i = 0; i < 7; ++i) {
            if(days[i]) {
                ++selectedCount;
                if(result.length() > 0) {
                    result = result + ".";
                }

                result = result + ObveRioApplication.weekdayLongNames[i];
            }
        }

        // No day selected gives weekOnceStr; all seven selected give everyDayStr.
        if(selectedCount == 0) {
            result = ObveRioApplication.weekOnceStr;
        } else if(selectedCount == 7) {
            result = ObveRioApplication.everyDayStr;
        }

        return result;
    }

	/**
	 * Builds uppercase hex by repeated division, least significant digit first, so 255 gives "FF";
	 * a negative value skips the loop and gives an empty string.
	 */
	public static String intToHexString(int value) {
        String result = "";
        if(value == 0) {
            return "0";
        } else {
            for(; value > 0; value /= 16) {
                result = "0123456789ABCDEF".charAt(value % 16) + result;
            }

            return result;
        }
    }

	/**
	 * Returns null when Wi-Fi is disabled, otherwise the current Wi-Fi connection's IP in dotted
	 * form.
	 */
	public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()) {
        	return null;
         } else {
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        int ipAddress = wifiInfo.getIpAddress();
	        return ipToString(ipAddress);
         }
	}

	/**
	 * The lowest byte becomes the first octet and the highest byte the last.
	 */
	private static String ipToString(int i) {
		return (i & 0xFF) + "." +
	    	      ((i >> 8 ) & 0xFF) + "." +
	    	      ((i >> 16 ) & 0xFF) + "." +
	    	      ( i >> 24 & 0xFF);
	}

	/**
	 * Rotates in place: a positive shift moves entries to higher indexes and a negative one to
	 * lower, wrapping at the ends. For [a, b, c, d], shift 1 gives [d, a, b, c] and shift -1 gives
	 * [b, c, d, a]. The shift's magnitude must not exceed the length, or an index goes out of
	 * range.
	 */
	public static void rotateBooleanArray(boolean [] values, int shift) {
        // Reads come from values and writes go to the clone, so no entry is overwritten before it
        // is read; the final loop copies the result back into the caller's array.
        boolean[] rotated = values.clone();
        if(shift < 0) {
            int offset = -shift;

            for(int i = 0; i < rotated.length; ++i) {
                if(i < rotated.length - offset) {
                    rotated[i] = values[offset + i];
                } else {
                    rotated[i] = values[i - (rotated.length - offset)];
                }
            }
        } else if(shift > 0) {
            for(int i = rotated.length - 1; i >= 0; --i) {
                if(i >= shift) {
                    rotated[i] = values[i - shift];
                } else {
                    rotated[i] = values[rotated.length - shift + i];
                }
            }
        }

        for(int i = 0; i < values.length; ++i) {
            values[i] = rotated[i];
        }

    }

    /**
     * Builds the hex mask for one 1-based bit position: 1 gives "1", 4 gives "8", 5 gives "10" and
     * 8 gives "80"; with setBit false the digits are all zeros. The result is left-padded to
     * minLength, so (5, true, 4) gives "0010"; a negative index gives an empty string.
     */
    public static String bitsToHexString(int bitIndex, Boolean setBit, int minLength) {
        if(bitIndex < 0) {
            return "";
        } else {
            int zeroCount = bitIndex / 4;
            String zeros = "";

            for(int i = 0; i < zeroCount; ++i) {
                zeros = zeros + "0";
            }

            String result;
            if(setBit.booleanValue()) {
                // A multiple of four is the top bit of the digit below, so one zero is traded for
                // an 8: bitIndex 8 gives "80".
                if(zeros.length() > 0 && bitIndex % 4 == 0) {
                    result = "8" + zeros.substring(1);
                } else {
                    // bitIndex % 4 picks 1, 2 or 4 for the next digit up; bitIndex 0 picks '0' and
                    // gives "0".
                    result = "01248".charAt(bitIndex % 4) + zeros;
                }
            } else {
                result = "0" + zeros;
            }

            if(result.length() < minLength) {
                int padCount = minLength - result.length();

                for(int i = 0; i < padCount; ++i) {
                    result = "0" + result;
                }
            }

            return result;
        }
    }
	
	/**
	 * Bit i becomes index i, and the list ends at the highest set bit: 5 gives [T, F, T], 0 gives
	 * an empty list and a negative value gives 64 entries.
	 */
	public static List<Boolean> longToBitList(long value) {
        List<Boolean> bits = new ArrayList<Boolean>();

        for(int i = 0; i < 64; ++i) {
            if((value & 1L << i) != 0L) {
                while(bits.size() <= i) {
                    bits.add(Boolean.valueOf(false));
                }

                bits.set(i, Boolean.valueOf(true));
            }
        }

        return bits;
    }
	
	/**
	 * Reads digits from the rightmost, each adding four entries lowest bit first, so "1A" gives
	 * [F, T, F, T, T, F, F, F]. Exactly "0" gives one false, null or empty gives an empty list,
	 * and leading zero digits stay as false entries.
	 */
	public static List<Boolean> hexStringToBitList(String hex) {
        List<Boolean> bits = new ArrayList<Boolean>();
        if(hex != null && hex.length() > 0) {
            String upperHex = hex.toUpperCase(Locale.getDefault());
            if(upperHex.equals("0")) {
                bits.add(Boolean.valueOf(false));
            } else {
                for(int i = upperHex.length() - 1; i >= 0; --i) {
                    int digitValue = "0123456789ABCDEF".indexOf(upperHex.charAt(i));

                    for(int bit = 0; bit < 4; ++bit) {
                        if((digitValue & 1 << bit) != 0) {
                            bits.add(Boolean.valueOf(true));
                        } else {
                            bits.add(Boolean.valueOf(false));
                        }
                    }
                }
            }
        }

        return bits;
    }
	
	/**
	 * Grows the list with false up to index before setting it; a null list is left unchanged.
	 */
	public static void setListBit(List<Boolean> bits, int index, boolean value) {
        if(bits != null) {
            while(bits.size() <= index) {
                bits.add(Boolean.valueOf(false));
            }

            bits.set(index, Boolean.valueOf(value));
        }
    }
	
	/**
	 * Both null counts as equal; one null or differing sizes count as unequal. Elements are
	 * compared with !=, by reference; Boolean.valueOf and autoboxing return the shared TRUE and
	 * FALSE objects, which are the only Boolean values this class creates.
	 */
	public static boolean listsEqual(List<Boolean> first, List<Boolean> second) {
        if(first == null && second == null) {
            return true;
        } else if(first != null && second != null && first.size() == second.size()) {
            for(int i = 0; i < first.size(); ++i) {
                if(first.get(i) != second.get(i)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Whole hours of the raw offset, truncated toward zero: a +5:30 zone's 19,800,000 ms gives 5.
	 */
	public static int getTimeZoneHourOffset() {
        return getTimeZoneRawOffset() / 3600000;
    }
	
	/**
	 * Milliseconds from UTC, without any daylight-saving shift.
	 */
	public static int getTimeZoneRawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

	/**
	 * Reads at most the first two hex digits, case-insensitively: "1F" gives 31, a lone "A" gives
	 * 10, and later chars are ignored; null or empty gives 0.
	 */
	public static int hexStringToByte(String hex) {
		if (hex == null || hex.equals("")) {
		    return 0;
		}
		    
		char[] hexChars = hex.toUpperCase(Locale.getDefault()).toCharArray();
		    
		int ret = hexDigitToByte(hexChars[0]);
		    
		if (hexChars.length >= 2) { 
		    ret = ret << 4 | hexDigitToByte(hexChars[1]);
		}
		    
		return ret;
	}

	/**
	 * Only bits 0 to 6 are read. Zero gives weekOnceStr and all seven bits give everyDayStr.
	 */
	public static String intToWeekDays(int days) {
        String result = "";
        int selectedCount = 0;
        if(days == 0) {
            result = ObveRioApplication.weekOnceStr;
        } else {
            for(int i = 0; i < 7; ++i) {
                // Bit i selects weekdayLongNames[i], so days 5 gives names[0] + "." + names[2].
                if((days & 1 << i) != 0) {
                    ++selectedCount;
                    if(result.length() > 0) {
                        result = result + ".";
                    }

                    result = result + ObveRioApplication.weekdayLongNames[i];
                }
            }

            if(selectedCount == 7) {
                result = ObveRioApplication.everyDayStr;
            }
        }

        return result;
    }

	/**
	 * Same digit order as hexStringToBitList but yields 0 and 1 Integers, with no special case, so
	 * "0" gives four zeros; a null string throws.
	 */
	public static List<Integer> hexStringToIntList(String hex) {
        String upperHex = hex.toUpperCase(Locale.getDefault());
        List<Integer> bits = new ArrayList<Integer>();

        for(int i = upperHex.length() - 1; i >= 0; --i) {
            int digitValue = "0123456789ABCDEF".indexOf(upperHex.charAt(i));

            for(int bit = 0; bit < 4; ++bit) {
                if((digitValue & 1 << bit) != 0) {
                    bits.add(Integer.valueOf(1));
                } else {
                    bits.add(Integer.valueOf(0));
                }
            }
        }

        return bits;
    }

	/**
	 * Accumulates digits most significant first, case-insensitively, so "1F" gives 31; more than
	 * eight digits overflow int and wrap.
	 */
	public static int hexStringToInt(String hexString) {
		String hex = hexString.toUpperCase(Locale.getDefault());
		int ret = 0;
		for (int i = 0; i < hex.length(); i++) {
			ret *= 16;
			ret += "0123456789ABCDEF".indexOf(hex.charAt(i));
		}
		return ret;
	}

	/**
	 * Counts true entries; null or empty gives 0.
	 */
	public static int countTrueBits(List<Boolean> list) {
		int count = 0;
		if (list == null || list.size() == 0) {
			return count;
		}
		for (Boolean bo : list) {
			if (bo) {
				count += 1;
			}
		}
		return count;
	}
	/**
	 * Accumulates in base 10, using each char's position in the hex table as its digit, so "12"
	 * gives 12.
	 */
	public static int decimalStringToInt(String hexString) {
		String hex = hexString.toUpperCase(Locale.getDefault());
		int ret = 0;
		for (int i = 0; i < hex.length(); i++) {
			ret *= 10;
			ret += "0123456789ABCDEF".indexOf(hex.charAt(i));
		}
		return ret;
	}

	/**
	 * Returns the first true index, or -1 when there is none or the list is null or empty.
	 */
	public static int firstTrueIndex(List<Boolean> lAdd) {
		if (lAdd != null && lAdd.size() > 0) {
			for (int i = 0; i < lAdd.size(); i++) {
				if (lAdd.get(i)) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * Lists 1-based positions of set bits in ascending order, reversing integerListToHexString:
	 * "11" gives [1, 5].
	 */
	public static List<Integer> hexStringToPositions(String hex) {
		String tempHex = hex.toUpperCase(Locale.getDefault());
		List<Integer> lPositions = new ArrayList<Integer>();
		// base counts digits from the right, so bit k of that digit is position base * 4 + k.
		for (int i = tempHex.length() - 1, base = 0; i >= 0; i--, base++) {
		    int hexValue = "0123456789ABCDEF".indexOf(tempHex.charAt(i));
		    for (int k = 1; k <= 4; k++) {
		        if ((hexValue & (1 << (k - 1))) != 0) {
		            lPositions.add(base * 4 + k);
		        }
		    }
		}
		return lPositions;
	}

	 /**
	  * Returns a fixed password string for six listed SSIDs and an empty string for any other; a
	  * null SSID throws.
	  */
	 public static String getDefaultWifiPassword (String ssid) {
		 if (ssid.equals("OFFICE_AP")) {
			 return "<OFFICE_WIFI_PASSWORD>";
		 } else if (ssid.equals("OFFICE_AP_2")) {
			 return "<OFFICE_WIFI_PASSWORD>";
		 } else if (ssid.equals("OFFICE_AP_3")) {
			 return "<OFFICE_WIFI_PASSWORD>";
		 } else if (ssid.equals("OFFICE_AP_3_5G")) {
			 return "<OFFICE_WIFI_PASSWORD>";
		 } else if (ssid.equals("HOME_AP")) {
			 return "<HOME_WIFI_PASSWORD>";
		 } else if (ssid.equals("TEST_AP")) {
			 return "<TEST_WIFI_PASSWORD>";
		 } else {
			 return "";
		 }

	 }
}
