/*
 * Maps country names, as display strings, to the drawable resource ids of their flag images so a
 * flag can be found by name. The map is built on the first call to getCountryFlagMap, and that
 * same instance is returned on later calls, so all callers share it. Keys are matched exactly,
 * including case, spaces and punctuation, and a name that is not listed gives null from get.
 */
package com.lanmebex.itbullsjava.utils;

import com.lanmebex.learnit.java.certification.R;

import java.util.HashMap;
import java.util.Map;

public class FlagImagesUtil {

    /**
     * Null until the first getCountryFlagMap call. After that it holds the filled HashMap for as
     * long as the class stays loaded.
     */
    private static Map<String, Integer> countryFlagMap;

    /**
     * Private so the class is used only through its static method.
     */
    private FlagImagesUtil() {
    }

    /**
     * The null check makes initMap run on the first call. The map returned is the stored object
     * itself, so entries a caller adds or removes are seen by every later caller.
     */
    public static Map<String, Integer> getCountryFlagMap() {
        if (countryFlagMap == null) {
            initMap();
        }
        return countryFlagMap;
    }

    /**
     * Creates a fresh map and fills it, reached only from getCountryFlagMap while the field is
     * null. The order of the put calls does not matter because HashMap keeps no insertion order,
     * but a repeated key would replace the earlier id.
     */
    private static void initMap() {
        countryFlagMap = new HashMap<>();
        countryFlagMap.put("Argentina", R.drawable.argentina);
        countryFlagMap.put("Austria", R.drawable.austria);
        countryFlagMap.put("Belgium", R.drawable.belgium);
        countryFlagMap.put("Burma", R.drawable.burma);
        countryFlagMap.put("Chile", R.drawable.chile);
        // England, Scotland, Northern Ireland and United Kingdom are four separate keys, each
        // mapped to its own drawable, so a lookup by one of them does not find the others.
        countryFlagMap.put("England", R.drawable.england);
        countryFlagMap.put("Liechtenstein", R.drawable.liechtenstein);
        countryFlagMap.put("Lithuania", R.drawable.lithuania);
        countryFlagMap.put("Mozambique", R.drawable.mozambique);
        countryFlagMap.put("Peru", R.drawable.peru);
        countryFlagMap.put("Qatar", R.drawable.qatar);
        countryFlagMap.put("Somalia", R.drawable.somalia);
        countryFlagMap.put("Switzerland", R.drawable.switzerland);
        countryFlagMap.put("Tunisia", R.drawable.tunisia);
        // Short forms such as USA and UAE are the keys themselves; a lookup by the full country
        // name returns null.
        countryFlagMap.put("USA", R.drawable.usa);
        countryFlagMap.put("Vietnam", R.drawable.vietnam);
        countryFlagMap.put("Antilles", R.drawable.antilles);
        countryFlagMap.put("Tobago", R.drawable.tobago);
        countryFlagMap.put("Nauru", R.drawable.nauru);
        countryFlagMap.put("Netherlands", R.drawable.netherlands);
        countryFlagMap.put("Germany", R.drawable.germany);
        // Multi-word keys keep their exact capitals and spaces; "Bosnia and Herzegovina" with a
        // lower-case "and" would not match this capitalised "And".
        countryFlagMap.put("Bosnia And Herzegovina", R.drawable.bosnia_and_herzegovina);
        countryFlagMap.put("New Zealand", R.drawable.new_zealand);
        countryFlagMap.put("Zambabwe", R.drawable.zambabwe);
        countryFlagMap.put("Tajikistan", R.drawable.tajikistan);
        countryFlagMap.put("Botswana", R.drawable.botswana);
        countryFlagMap.put("Anguilla", R.drawable.anguilla);
        countryFlagMap.put("Aruba", R.drawable.aruba);
        countryFlagMap.put("Belize", R.drawable.belize);
        countryFlagMap.put("Barbados", R.drawable.barbados);
        countryFlagMap.put("Latvia", R.drawable.latvia);
        countryFlagMap.put("Georgia", R.drawable.georgia);
        countryFlagMap.put("UAE", R.drawable.uae);
        countryFlagMap.put("Ghana", R.drawable.ghana);
        countryFlagMap.put("Iceland", R.drawable.iceland);
        countryFlagMap.put("Laos", R.drawable.laos);
        countryFlagMap.put("Uganda", R.drawable.uganda);
        countryFlagMap.put("Nicaragua", R.drawable.nicaragua);
        countryFlagMap.put("Honduras", R.drawable.honduras);
        countryFlagMap.put("Bahrain", R.drawable.bahrain);
        countryFlagMap.put("Kazakhstan", R.drawable.kazakhstan);
        countryFlagMap.put("Kenya", R.drawable.kenya);
        countryFlagMap.put("Niger", R.drawable.niger);
        // A key and its drawable name can differ in form: this key has a space, while the resource
        // name has none.
        countryFlagMap.put("Hong Kong", R.drawable.hongkong);
        countryFlagMap.put("Nigeria", R.drawable.nigeria);
        countryFlagMap.put("Iran", R.drawable.iran);
        countryFlagMap.put("Egypt", R.drawable.egypt);
        countryFlagMap.put("Taiwan", R.drawable.taiwan);
        countryFlagMap.put("Morocco", R.drawable.morocco);
        countryFlagMap.put("Australia", R.drawable.australia);
        countryFlagMap.put("Liberia", R.drawable.liberia);
        countryFlagMap.put("Guam", R.drawable.guam);
        countryFlagMap.put("Albania", R.drawable.albania);
        countryFlagMap.put("Pakistan", R.drawable.pakistan);
        countryFlagMap.put("Grenada", R.drawable.grenada);
        countryFlagMap.put("Slovenia", R.drawable.slovenia);
        countryFlagMap.put("Brazil", R.drawable.brazil);
        countryFlagMap.put("Guatemala", R.drawable.guatemala);
        countryFlagMap.put("Bangladesh", R.drawable.bangladesh);
        countryFlagMap.put("Poland", R.drawable.poland);
        countryFlagMap.put("Montenegro", R.drawable.montenegro);
        countryFlagMap.put("Turkmenistan", R.drawable.turkmenistan);
        countryFlagMap.put("Serbia", R.drawable.serbia);
        countryFlagMap.put("Norway", R.drawable.norway);
        countryFlagMap.put("Slovakia", R.drawable.slovakia);
        countryFlagMap.put("Denmark", R.drawable.denmark);
        countryFlagMap.put("Cambodia", R.drawable.cambodia);
        countryFlagMap.put("Yemen", R.drawable.yemen);
        countryFlagMap.put("Afghanistan", R.drawable.afghanistan);
        countryFlagMap.put("Mali", R.drawable.mali);
        countryFlagMap.put("Senegal", R.drawable.senegal);
        countryFlagMap.put("Singapore", R.drawable.singapore);
        // As with other entries, the value is a generated resource id, so renaming a drawable file
        // means renaming the R.drawable reference here as well.
        countryFlagMap.put("Czech Republic", R.drawable.czezhrepublic);
        countryFlagMap.put("Israel", R.drawable.israel);
        countryFlagMap.put("Saudi Arabia", R.drawable.saudiarabia);
        countryFlagMap.put("Spain", R.drawable.spain);
        countryFlagMap.put("Japan", R.drawable.japan);
        countryFlagMap.put("China", R.drawable.china);
        countryFlagMap.put("Mexico", R.drawable.mexico);
        countryFlagMap.put("Finland", R.drawable.finland);
        countryFlagMap.put("Italy", R.drawable.italy);
        countryFlagMap.put("Turkey", R.drawable.turkey);
        countryFlagMap.put("Lebanon", R.drawable.lebanon);
        countryFlagMap.put("Libya", R.drawable.libya);
        countryFlagMap.put("Luxembourg", R.drawable.luxembourg);
        countryFlagMap.put("Cameroon", R.drawable.cameroon);
        countryFlagMap.put("Bulgaria", R.drawable.bulgaria);
        countryFlagMap.put("Estonia", R.drawable.estonia);
        countryFlagMap.put("Ecuador", R.drawable.ecuador);
        countryFlagMap.put("Croatia", R.drawable.croatia);
        countryFlagMap.put("Angola", R.drawable.angola);
        countryFlagMap.put("Azerbaijan", R.drawable.azerbaijan);
        countryFlagMap.put("Iraq", R.drawable.iraq);
        countryFlagMap.put("Malaysia", R.drawable.malaysia);
        countryFlagMap.put("Greenland", R.drawable.greenland);
        countryFlagMap.put("Uruguay", R.drawable.uruguay);
        countryFlagMap.put("Kuwait", R.drawable.kuwait);
        countryFlagMap.put("Portugal", R.drawable.portugal);
        countryFlagMap.put("Belarus", R.drawable.belarus);
        // The key reads "Northern Korea", and any other spelling of that country finds nothing.
        countryFlagMap.put("Northern Korea", R.drawable.northernkorea);
        countryFlagMap.put("Canada", R.drawable.canada);
        countryFlagMap.put("Russia", R.drawable.russia);
        countryFlagMap.put("Greece", R.drawable.greece);
        countryFlagMap.put("France", R.drawable.france);
        countryFlagMap.put("Cuba", R.drawable.cuba);
        countryFlagMap.put("Syria", R.drawable.syria);
        countryFlagMap.put("India", R.drawable.india);
        // Two keys share one drawable here, so both names resolve to the same flag; values in this
        // map are not unique.
        countryFlagMap.put("FYR of Macedonia", R.drawable.macedonia);
        countryFlagMap.put("North Macedonia", R.drawable.macedonia);
        countryFlagMap.put("Ukraine", R.drawable.ukraine);
        countryFlagMap.put("Venezuela", R.drawable.venezuela);
        countryFlagMap.put("Moldova", R.drawable.moldova);
        countryFlagMap.put("Thailand", R.drawable.thailand);
        countryFlagMap.put("Hungary", R.drawable.hungary);
        countryFlagMap.put("South Korea", R.drawable.southkorea);
        countryFlagMap.put("Algeria", R.drawable.algeria);
        countryFlagMap.put("Sweden", R.drawable.sweden);
        // The key holds the abbreviation "Rep." with its period and a capital "Of", matched
        // literally; a plain "Ireland" returns null.
        countryFlagMap.put("Rep. Of Ireland", R.drawable.ireland);
        countryFlagMap.put("Paraguay", R.drawable.paraguay);
        countryFlagMap.put("Colombia", R.drawable.colombia);
        countryFlagMap.put("Malta", R.drawable.malta);
        countryFlagMap.put("Romania", R.drawable.romania);
        countryFlagMap.put("Armenia", R.drawable.armenia);
        countryFlagMap.put("Panama", R.drawable.panama);
        countryFlagMap.put("South Africa", R.drawable.southafrica);
        countryFlagMap.put("Mauritius", R.drawable.mauritius);
        countryFlagMap.put("Macau", R.drawable.macau);
        countryFlagMap.put("Northern Ireland", R.drawable.northernireland);
        countryFlagMap.put("Jamaica", R.drawable.jamaica);
        countryFlagMap.put("El Salvador", R.drawable.elsalvador);
        countryFlagMap.put("Burkina Faso", R.drawable.burkinafaso);
        countryFlagMap.put("Cyprus", R.drawable.cyprus);
        countryFlagMap.put("Jordan", R.drawable.jordan);
        countryFlagMap.put("Indonesia", R.drawable.indonesia);
        countryFlagMap.put("Bolivia", R.drawable.bolivia);
        countryFlagMap.put("Oman", R.drawable.oman);
        countryFlagMap.put("Scotland", R.drawable.scotland);
        countryFlagMap.put("Costa Rica", R.drawable.costa_rica);
        countryFlagMap.put("Palestine", R.drawable.palestine);
        countryFlagMap.put("Kosovo", R.drawable.kosovo);
        // Myanmar and Burma are separate keys with separate drawables, so each name resolves to
        // its own image.
        countryFlagMap.put("Myanmar", R.drawable.myanmar);
        countryFlagMap.put("San Marino", R.drawable.san_marino);
        countryFlagMap.put("Tahiti", R.drawable.tahiti);
        countryFlagMap.put("Zambia", R.drawable.zambia);
        countryFlagMap.put("Zimbabwe", R.drawable.zimbabwe);
        // Last entry; appending a country means adding another put call here, and using an
        // existing name would replace its id.
        countryFlagMap.put("United Kingdom", R.drawable.uk);
    }
}
