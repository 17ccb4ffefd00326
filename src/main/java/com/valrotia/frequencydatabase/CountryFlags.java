/*
 * Maps a country name to a flag image for the list adapters. flagPosition turns the string at one
 * list position into an index, and getFlagDrawables returns an array that the index selects from.
 * Callers use both together as getFlagDrawables()[flagPosition(list, pos)]. The numbers in
 * flagPosition must therefore match the order of the array exactly: index 0 is the add icon and
 * indices 1 to 51 are the flags. Neither method keeps any state between calls.
 */
package com.valrotia.frequencydatabase;

import java.util.ArrayList;

public class CountryFlags {


    /**
     * Reads countryValues.get(position) and compares it against each known name with a
     * case-sensitive equals. For example "Japan" gives 15, and getFlagDrawables()[15] is
     * R.mipmap.japan. A position outside the list throws IndexOutOfBoundsException, and a null
     * entry throws NullPointerException on the first equals.
     */
    public int flagPosition(ArrayList<String> countryValues, int position) {
        // Stays 0 when no name matches, for example "japan" in lower case or an empty string, so
        // the caller then shows R.drawable.add_icon at index 0.
        int freqimgNumber = 0;
        // The checks are separate ifs with no else, so every comparison runs even after a match.
        // The names are all different, so at most one of them sets the value.
        if (countryValues.get(position).equals("Afghanistan")) {
            freqimgNumber = 1;
        }
        if (countryValues.get(position).equals("Argentina")) {
            freqimgNumber = 2;
        }
        if (countryValues.get(position).equals("Australia")) {
            freqimgNumber = 3;
        }
        if (countryValues.get(position).equals("Canada")) {
            freqimgNumber = 4;
        }
        if (countryValues.get(position).equals("China")) {
            freqimgNumber = 5;
        }
        if (countryValues.get(position).equals("Czech Republic")) {
            freqimgNumber = 6;
        }
        if (countryValues.get(position).equals("Estonia")) {
            freqimgNumber = 7;
        }
        if (countryValues.get(position).equals("Finland")) {
            freqimgNumber = 8;
        }

        if (countryValues.get(position).equals("France")) {
            freqimgNumber = 9;
        }
        if (countryValues.get(position).equals("Germany")) {
            freqimgNumber = 10;
        }
        if (countryValues.get(position).equals("Iceland")) {
            freqimgNumber = 11;
        }
        if (countryValues.get(position).equals("India")) {
            freqimgNumber = 12;
        }

        if (countryValues.get(position).equals("Israel")) {
            freqimgNumber = 13;
        }
        if (countryValues.get(position).equals("Italy")) {
            freqimgNumber = 14;
        }
        if (countryValues.get(position).equals("Japan")) {
            freqimgNumber = 15;
        }
        if (countryValues.get(position).equals("Latvia")) {
            freqimgNumber = 16;
        }

        if (countryValues.get(position).equals("Malaysia")) {
            freqimgNumber = 17;
        }
        if (countryValues.get(position).equals("Nigeria")) {
            freqimgNumber = 18;
        }
        if (countryValues.get(position).equals("Norway")) {
            freqimgNumber = 19;
        }
        if (countryValues.get(position).equals("Russia")) {
            freqimgNumber = 20;
        }

        if (countryValues.get(position).equals("Spain")) {
            freqimgNumber = 21;
        }
        if (countryValues.get(position).equals("Sweden")) {
            freqimgNumber = 22;
        }
        if (countryValues.get(position).equals("Switzerland")) {
            freqimgNumber = 23;
        }
        if (countryValues.get(position).equals("United Kingdom")) {
            freqimgNumber = 24;
        }

        if (countryValues.get(position).equals("United States")) {
            freqimgNumber = 25;
        }
        if (countryValues.get(position).equals("Algeria")) {
            freqimgNumber = 26;
        }
        if (countryValues.get(position).equals("Hungary")) {
            freqimgNumber = 27;
        }
        if (countryValues.get(position).equals("Netherlands")) {
            freqimgNumber = 28;
        }

        if (countryValues.get(position).equals("Venezuela")) {
            freqimgNumber = 29;
        }
        if (countryValues.get(position).equals("Slovakia")) {
            freqimgNumber = 30;
        }
        // "UPGRADES" is a label rather than a country; it selects R.mipmap.upgradesicon at index
        // 31.
        if (countryValues.get(position).equals("UPGRADES")) {
            freqimgNumber = 31;
        }
        if (countryValues.get(position).equals("Belarus")) {
            freqimgNumber = 32;
        }

        if (countryValues.get(position).equals("Poland")) {
            freqimgNumber = 33;
        }
        if (countryValues.get(position).equals("South Korea")) {
            freqimgNumber = 34;
        }
        if (countryValues.get(position).equals("Ukraine")) {
            freqimgNumber = 35;
        }
        if (countryValues.get(position).equals("South Africa")) {
            freqimgNumber = 36;
        }

        if (countryValues.get(position).equals("Brazil")) {
            freqimgNumber = 37;
        }
        if (countryValues.get(position).equals("Mexico")) {
            freqimgNumber = 38;
        }
        if (countryValues.get(position).equals("Portugal")) {
            freqimgNumber = 39;
        }
        if (countryValues.get(position).equals("Luxembourg")) {
            freqimgNumber = 40;
        }

        // "OTHER" is also a label rather than a country; it selects R.mipmap.other at index 41.
        if (countryValues.get(position).equals("OTHER")) {
            freqimgNumber = 41;
        }
        if (countryValues.get(position).equals("New Zealand")) {
            freqimgNumber = 42;
        }
        if (countryValues.get(position).equals("Colombia")) {
            freqimgNumber = 43;
        }
        if (countryValues.get(position).equals("Thailand")) {
            freqimgNumber = 44;
        }

        if (countryValues.get(position).equals("Belgium")) {
            freqimgNumber = 45;
        }
        if (countryValues.get(position).equals("Gibraltar")) {
            freqimgNumber = 46;
        }
        if (countryValues.get(position).equals("Macedonia")) {
            freqimgNumber = 47;
        }
        if (countryValues.get(position).equals("Philippines")) {
            freqimgNumber = 48;
        }

        if (countryValues.get(position).equals("Saudi Arabia")) {
            freqimgNumber = 49;
        }
        if (countryValues.get(position).equals("Vietnam")) {
            freqimgNumber = 50;
        }
        if (countryValues.get(position).equals("Indonesia")) {
            // The highest index is 51, which is the last element of the 52-entry array. To add a
            // country, append a new check with 52 here and append its drawable at the end of
            // getFlagDrawables, so the existing indices keep their meaning.
            freqimgNumber = 51;
        }

        // The result is always between 0 and 51, so it is always a valid index into
        // getFlagDrawables().
        return freqimgNumber;
    }


    /**
     * Builds a new array of resource ids on each call, so callers can index it directly but should
     * not expect the same instance back.
     */
    public Integer[] getFlagDrawables() {
        // The order of this array is the contract with flagPosition. Entry 0 is the fallback icon
        // and entries 1 to 51 follow the numbers assigned above, from Afghanistan to Indonesia.
        Integer[] freqimg = {
                R.drawable.add_icon,
                R.mipmap.afghanistan,
                R.mipmap.argentina,
                R.mipmap.australia,
                R.mipmap.canada,
                R.mipmap.china,
                R.mipmap.czechrepublic,
                R.mipmap.estonia,
                R.mipmap.finland,
                R.mipmap.france,
                R.mipmap.germany,
                R.mipmap.iceland,
                R.mipmap.india,
                R.mipmap.israel,
                R.mipmap.italy,
                R.mipmap.japan,
                R.mipmap.latvia,
                R.mipmap.malaysia,
                R.mipmap.nigeria,
                R.mipmap.norway,
                R.mipmap.russia,
                R.mipmap.spain,
                R.mipmap.sweden,
                R.mipmap.switzerland,
                R.mipmap.unitedkingdom,
                R.mipmap.usa,
                R.mipmap.algeria,
                R.mipmap.hungary,
                R.mipmap.netherlands,
                R.mipmap.venezuela,
                R.mipmap.slovakia,
                R.mipmap.upgradesicon,
                R.mipmap.belarus,
                R.mipmap.poland,
                R.mipmap.southkorea,
                R.mipmap.ukraine,
                R.mipmap.southafrika,
                R.mipmap.brazil,
                R.mipmap.mexico,
                R.mipmap.portugal,
                R.mipmap.luxembourg,
                R.mipmap.other,
                R.mipmap.newzealand,
                R.mipmap.colombia,
                R.mipmap.thailand,
                R.mipmap.belgium,
                R.mipmap.gibraltar,
                R.mipmap.macedonia,
                R.mipmap.philippines,
                R.mipmap.saudi_arabia,
                R.mipmap.vietnam,
                R.mipmap.indonesia
        };
        return freqimg;
    }
}
