/*
 * Constant lists of country names, one list per region, that other code compares against a place
 * name. Arrays.asList makes each list fixed-size, so add or remove throws
 * UnsupportedOperationException. Lookups such as contains use String.equals, so a name matches
 * only when it is spelled, punctuated and accented exactly as written here.
 */
package com.melvenex.data.filter;

import java.util.Arrays;
import java.util.List;

/**
 * The countries of each region a promoted question can target, named as the device geocoder names
 * them (the last part of PrivateUserData.city).
 */
public final class RegionCountries {

    /**
     * Entries with a parenthetical, such as the Falkland Islands and Myanmar, must be matched with
     * the parenthetical included, because the lookup compares whole strings.
     */
    public static final List<String> SOUTH_AMERICA = Arrays.asList("Argentina", "Bolivia", "Brazil",
            "Chile", "Colombia", "Ecuador", "Falkland Islands (Islas Malvinas)", "French Guiana", "Guyana",
            "Paraguay", "Peru", "Suriname", "Uruguay", "Venezuela");

    public static final List<String> ASIA = Arrays.asList("Afghanistan", "Armenia", "Azerbaijan", "Bahrain",
            "Bangladesh", "Bhutan", "Brunei", "Cambodia", "China", "Cyprus", "Georgia", "Hong Kong", "India",
            "Indonesia", "Iran", "Iraq", "Israel", "Japan", "Jordan", "Kazakhstan", "Kuwait", "Kyrgyzstan", "Laos",
            "Lebanon", "Macao", "Malaysia", "Maldives", "Mongolia", "Myanmar (Burma)", "Nepal", "North Korea",
            "Oman", "Pakistan", "Palestine", "Philippines", "Qatar", "Saudi Arabia", "Singapore", "South Korea",
            "Sri Lanka", "Syria", "Taiwan", "Tajikistan", "Thailand", "Timor-Leste", "Turkey", "Turkmenistan",
            "United Arab Emirates", "Uzbekistan", "Vietnam", "Yemen");

    public static final List<String> OCEANIA = Arrays.asList("Australia", "Fiji", "French Polynesia", "Guam",
            "Kiribati", "Marshall Islands", "Micronesia", "Nauru", "New Caledonia", "New Zealand", "Palau",
            "Papua New Guinea", "Samoa", "Solomon Islands", "Tonga", "Tuvalu", "Vanuatu");

    /**
     * Several names use "&" and "St." rather than "and" or "Saint". A name like "Antigua and
     * Barbuda" would find no region.
     */
    public static final List<String> NORTH_AMERICA = Arrays.asList("Antigua & Barbuda", "Bahamas", "Barbados",
            "Belize", "Canada", "Costa Rica", "Cuba", "Dominica", "Dominican Republic", "El Salvador", "Greenland",
            "Grenada", "Guatemala", "Haiti", "Honduras", "Jamaica", "Mexico", "Nicaragua", "Panama",
            "Puerto Rico", "St. Kitts & Nevis", "St. Lucia", "St. Vincent & Grenadines", "Trinidad & Tobago",
            "United States");

    /**
     * "Côte d’Ivoire" uses a curly apostrophe and "São Tomé & Príncipe" uses accents. A
     * plain-ASCII spelling of either is a different string and will not match.
     */
    public static final List<String> AFRICA = Arrays.asList("Algeria", "Angola", "Benin", "Botswana",
            "Burkina Faso", "Burundi", "Cameroon", "Cape Verde", "Central African Republic", "Chad", "Comoros",
            "Congo - Brazzaville", "Congo - Kinshasa", "Côte d’Ivoire", "Djibouti", "Egypt", "Equatorial Guinea",
            "Eritrea", "Eswatini", "Ethiopia", "Gabon", "Gambia", "Ghana", "Guinea", "Guinea-Bissau", "Kenya",
            "Lesotho", "Liberia", "Libya", "Madagascar", "Malawi", "Mali", "Mauritania", "Mauritius", "Morocco",
            "Mozambique", "Namibia", "Niger", "Nigeria", "Rwanda", "São Tomé & Príncipe", "Senegal", "Seychelles",
            "Sierra Leone", "Somalia", "South Africa", "South Sudan", "Sudan", "Tanzania", "Togo", "Tunisia",
            "Uganda", "Zambia", "Zimbabwe");

    /**
     * Turkey, Cyprus, Georgia, Armenia and Azerbaijan are listed under ASIA, not here. A test
     * against EUROPE alone returns false for them.
     */
    public static final List<String> EUROPE = Arrays.asList("Albania", "Andorra", "Austria", "Belarus",
            "Belgium", "Bosnia & Herzegovina", "Bulgaria", "Croatia", "Czechia", "Denmark", "Estonia", "Finland",
            "France", "Germany", "Greece", "Hungary", "Iceland", "Ireland", "Italy", "Kosovo", "Latvia",
            "Liechtenstein", "Lithuania", "Luxembourg", "Malta", "Moldova", "Monaco", "Montenegro", "Netherlands",
            "North Macedonia", "Norway", "Poland", "Portugal", "Romania", "Russia", "San Marino", "Serbia",
            "Slovakia", "Slovenia", "Spain", "Sweden", "Switzerland", "Ukraine", "United Kingdom", "Vatican City");

    /**
     * Private so that the class is never instantiated and serves only as a holder for the lists.
     */
    private RegionCountries() {
    }
}
