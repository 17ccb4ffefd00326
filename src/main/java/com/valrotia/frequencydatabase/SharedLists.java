/*
 * Supplies fixed option lists of strings for modulation modes, countries and record categories.
 * Each method builds a new ArrayList on every call from literal entries, so no state is shared
 * between calls or callers and no call order is needed. The categories come in two overloads, one
 * returning the whole list and one returning a single entry by index, and both hold the same
 * entries in the same order.
 */
package com.valrotia.frequencydatabase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and no constructor of its own, so any instance, including a freshly created one,
 * returns the same lists as any other.
 */
public class SharedLists {


    /**
     * Shared list class
     */

    // Modulations list etc.
    public List<String> modulationsList() {
        // A new list is created on each call, so a caller may add to, remove from or reorder the
        // result without affecting what later calls return.
        List<String> modulationsList = new ArrayList<>();
        // Insertion order fixes the index of each mode, from NFM at index 0 to OTHER at index 6,
        // seven entries in all.
        modulationsList.add("NFM");
        modulationsList.add("WFM");
        modulationsList.add("AM");
        modulationsList.add("USB");
        modulationsList.add("LSB");
        modulationsList.add("CW");
        // Added last so that the catch-all value always closes the list.
        modulationsList.add("OTHER");
        return modulationsList;
    }


    // Country list
    public List<String> countryList() {
        // The final keyword only fixes the local reference, and the list itself stays mutable and
        // is handed to the caller as is.
        final List<String> add_countrylist = new ArrayList<>();
        // Names are kept in alphabetical order, 150 of them, from Afghanistan at index 0 to
        // Zimbabwe at index 149.
        add_countrylist.add("Afghanistan");
        add_countrylist.add("Albania");
        add_countrylist.add("Algeria");
        add_countrylist.add("Andorra");
        add_countrylist.add("Angola");
        add_countrylist.add("Argentina");
        add_countrylist.add("Armenia");
        add_countrylist.add("Australia");
        add_countrylist.add("Austria");
        add_countrylist.add("Azerbaijan");
        add_countrylist.add("Bahamas");
        add_countrylist.add("Bahrain");
        add_countrylist.add("Bangladesh");
        add_countrylist.add("Barbados");
        add_countrylist.add("Belarus");
        add_countrylist.add("Belgium");
        add_countrylist.add("Belize");
        add_countrylist.add("Bolivia");
        add_countrylist.add("Bosnia and Herzegovina");
        add_countrylist.add("Botswana");
        add_countrylist.add("Brazil");
        // The stored value ends with a space, so any exact string comparison against this entry
        // must include it, for example equals("Brunei") on this element is false.
        add_countrylist.add("Brunei "); // pieni väli
        add_countrylist.add("Bulgaria");
        add_countrylist.add("Burundi");
        add_countrylist.add("Cambodia");
        add_countrylist.add("Cameroon");
        add_countrylist.add("Canada");
        add_countrylist.add("Chile");
        add_countrylist.add("China");
        add_countrylist.add("Colombia");
        add_countrylist.add("Comoros");
        add_countrylist.add("Congo");
        add_countrylist.add("Costa Rica");
        add_countrylist.add("Croatia");
        add_countrylist.add("Cuba");
        add_countrylist.add("Cyprus");
        add_countrylist.add("Czech Republic");
        add_countrylist.add("Denmark");
        add_countrylist.add("Ecuador");
        add_countrylist.add("Egypt");
        add_countrylist.add("El Salvador");
        add_countrylist.add("Estonia");
        add_countrylist.add("Ethiopia");
        add_countrylist.add("Fiji");
        add_countrylist.add("Finland");
        add_countrylist.add("France");
        add_countrylist.add("Gambia");
        add_countrylist.add("Georgia");
        add_countrylist.add("Germany");
        add_countrylist.add("Ghana");
        add_countrylist.add("Gibraltar");
        add_countrylist.add("Greece");
        add_countrylist.add("Grenada");
        add_countrylist.add("Guatemala");
        add_countrylist.add("Guinea");
        add_countrylist.add("Guinea-Bissau");
        add_countrylist.add("Guyana");
        add_countrylist.add("Haiti");
        add_countrylist.add("Honduras");
        add_countrylist.add("Hungary");
        add_countrylist.add("Iceland");
        add_countrylist.add("India");
        add_countrylist.add("Indonesia");
        add_countrylist.add("Iran");
        add_countrylist.add("Iraq");
        add_countrylist.add("Ireland");
        add_countrylist.add("Israel");
        add_countrylist.add("Italy");
        add_countrylist.add("Jamaica");
        add_countrylist.add("Japan");
        add_countrylist.add("Jordan");
        add_countrylist.add("Kazakhstan");
        add_countrylist.add("Kenya");
        add_countrylist.add("Kiribati");
        add_countrylist.add("Kosovo");
        add_countrylist.add("Kuwait");
        add_countrylist.add("Laos");
        add_countrylist.add("Latvia");
        add_countrylist.add("Lebanon");
        add_countrylist.add("Lesotho");
        add_countrylist.add("Liberia");
        add_countrylist.add("Libya");
        add_countrylist.add("Lithuania");
        add_countrylist.add("Luxembourg");
        add_countrylist.add("Macedonia");
        add_countrylist.add("Madagascar");
        add_countrylist.add("Malaysia");
        add_countrylist.add("Mali");
        add_countrylist.add("Malta");
        add_countrylist.add("Mauritania");
        add_countrylist.add("Mauritius");
        add_countrylist.add("Mexico");
        add_countrylist.add("Moldova");
        add_countrylist.add("Monaco");
        add_countrylist.add("Mongolia");
        add_countrylist.add("Montenegro");
        add_countrylist.add("Morocco");
        add_countrylist.add("Mozambique");
        add_countrylist.add("Namibia");
        add_countrylist.add("Nauru");
        add_countrylist.add("Nepal");
        add_countrylist.add("Netherlands");
        add_countrylist.add("Netherlands Antilles");
        add_countrylist.add("New Zealand");
        add_countrylist.add("Nicaragua");
        add_countrylist.add("Niger");
        add_countrylist.add("Nigeria");
        add_countrylist.add("North Korea");
        add_countrylist.add("Norway");
        add_countrylist.add("Pakistan");
        add_countrylist.add("Paraguay");
        add_countrylist.add("Peru");
        add_countrylist.add("Philippines");
        add_countrylist.add("Poland");
        add_countrylist.add("Portugal");
        add_countrylist.add("Qatar");
        add_countrylist.add("Romania");
        add_countrylist.add("Russia");
        add_countrylist.add("Saudi Arabia");
        add_countrylist.add("Senegal");
        add_countrylist.add("Serbia");
        add_countrylist.add("Singapore");
        add_countrylist.add("Sint Maarten");
        add_countrylist.add("Slovakia");
        add_countrylist.add("Slovenia");
        add_countrylist.add("Somalia");
        add_countrylist.add("South Africa");
        add_countrylist.add("South Korea");
        add_countrylist.add("South Sudan");
        add_countrylist.add("Spain");
        add_countrylist.add("Sri Lanka");
        add_countrylist.add("Sudan");
        add_countrylist.add("Sweden");
        add_countrylist.add("Switzerland");
        add_countrylist.add("Syria");
        add_countrylist.add("Taiwan");
        add_countrylist.add("Tajikistan");
        add_countrylist.add("Tanzania");
        add_countrylist.add("Thailand");
        add_countrylist.add("Tunisia");
        add_countrylist.add("Turkey");
        add_countrylist.add("Turkmenistan");
        add_countrylist.add("Ukraine");
        add_countrylist.add("United Kingdom");
        add_countrylist.add("United States");
        add_countrylist.add("Uruguay");
        add_countrylist.add("Venezuela");
        add_countrylist.add("Vietnam");
        add_countrylist.add("Yemen");
        add_countrylist.add("Zimbabwe");

        // Appended after the sorted block so it stays last whatever the alphabet would say, at
        // index 150, giving the list a size of 151.
        add_countrylist.add("OTHER");
        return add_countrylist;
    }


    // Categories,
    public List<String> categoriesList() {
        // Builds a fresh mutable list of 26 categories on each call, in the same way as the other
        // list methods.
        final List<String> add_gategorieslist = new ArrayList<>();

        // The order of these adds fixes each category's index, for example Radio is 0, Air is 2
        // and Space is 22, and the indexed overload below relies on that same order.
        add_gategorieslist.add("Radio");
        add_gategorieslist.add("Land");
        add_gategorieslist.add("Air");
        add_gategorieslist.add("Sea");
        add_gategorieslist.add("Millitary");
        add_gategorieslist.add("Media");
        add_gategorieslist.add("Commercial");
        add_gategorieslist.add("Industrial");
        add_gategorieslist.add("Amateur radio or PMR");
        add_gategorieslist.add("Security");
        add_gategorieslist.add("Police");
        add_gategorieslist.add("Emergency"); // Hälytykset
        add_gategorieslist.add("Rescue");
        add_gategorieslist.add("Government");
        add_gategorieslist.add("Cellular"); // Solukkoradio
        add_gategorieslist.add("Radar");
        add_gategorieslist.add("Satellites");
        add_gategorieslist.add("Research");
        add_gategorieslist.add("Lighthouse");
        add_gategorieslist.add("Broadcast");
        add_gategorieslist.add("Mobile");
        add_gategorieslist.add("Events");
        add_gategorieslist.add("Space");

        // The three closing entries sit after the topical block at indices 23, 24 and 25, and
        // inserting a new topical category before them shifts each of their indices up by one.
        add_gategorieslist.add("Other");
        add_gategorieslist.add("Currently unknown");
        add_gategorieslist.add("UFO Saucer");

        return add_gategorieslist;
    }


    // Categories,
    public String categoriesList(Context context, int position) {
        // Rebuilds the full category list on every call and keeps no copy between calls. The adds
        // must stay identical in content and order to the no-argument overload, so that an index
        // taken from that list names the same category here, and editing one overload without the
        // other breaks that match.
        final List<String> add_gategorieslist = new ArrayList<>();

        add_gategorieslist.add("Radio");
        add_gategorieslist.add("Land");
        add_gategorieslist.add("Air");
        add_gategorieslist.add("Sea");
        // Entries are returned exactly as written here, so anything that compares against a
        // category must use the same spelling.
        add_gategorieslist.add("Millitary");
        add_gategorieslist.add("Media");
        add_gategorieslist.add("Commercial");
        add_gategorieslist.add("Industrial");
        add_gategorieslist.add("Amateur radio or PMR");
        add_gategorieslist.add("Security");
        add_gategorieslist.add("Police");
        add_gategorieslist.add("Emergency"); // Hälytykset
        add_gategorieslist.add("Rescue");
        add_gategorieslist.add("Government");
        add_gategorieslist.add("Cellular"); // Solukkoradio
        add_gategorieslist.add("Radar");
        add_gategorieslist.add("Satellites");
        add_gategorieslist.add("Research");
        add_gategorieslist.add("Lighthouse");
        add_gategorieslist.add("Broadcast");
        add_gategorieslist.add("Mobile");
        add_gategorieslist.add("Events");
        add_gategorieslist.add("Space");

        // Same closing entries as in the no-argument overload, at the same indices 23 to 25.
        add_gategorieslist.add("Other");
        add_gategorieslist.add("Currently unknown");
        add_gategorieslist.add("UFO Saucer");

        // Looks up a single entry by index, so position must be in the range 0 to 25, and a
        // negative value or one of 26 or more makes get throw IndexOutOfBoundsException. For
        // example, position 24 returns "Currently unknown" and position 11 returns "Emergency".
        return add_gategorieslist.get(position);
    }


}
