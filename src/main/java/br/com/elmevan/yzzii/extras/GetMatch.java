/*
 * Translates between category icons and numeric codes 1 to 12, then maps those codes to string
 * resource ids. getCod takes an icon's full resource path written as text, plus a color, and
 * returns the code, or -1 when nothing matches. getResumeMatch and getDescription take the code as
 * decimal text, so an int from getCod goes in as, for example, "7". Each of them returns the id of
 * an R.string entry as decimal text, or null. No state is shared; every method is static and can
 * be called in any order.
 */
package br.com.elmevan.yzzii.extras;

import br.com.elmevan.yzzii.R;

public class GetMatch {

    /**
     * Each icon gets the same index in both colors, so the palette icon yields 1 and the games
     * icon 12 whether blue or white; for example
     * ("br.com.elmevan.yzzii.R.drawable.ic_radio_white_48dp", "white") returns 3.
     */
    public static int getCod(String icon, String color){
        // A null icon skips straight to -1, but a non-null icon needs a non-null color, because a
        // switch on a null String throws NullPointerException.
        if (icon != null)
            switch (color) {
                case "blue":
                    switch (icon) {
                        case "br.com.elmevan.yzzii.R.drawable.ic_palette_blue_48dp":
                            return 1;
                        case "br.com.elmevan.yzzii.R.drawable.ic_video_library_blue_48dp":
                            return 2;
                        case "br.com.elmevan.yzzii.R.drawable.ic_radio_blue_48dp":
                            return 3;
                        case "br.com.elmevan.yzzii.R.drawable.ic_directions_bike_blue_48dp":
                            return 4;
                        case "br.com.elmevan.yzzii.R.drawable.ic_favorite_blue_48dp":
                            return 5;
                        case "br.com.elmevan.yzzii.R.drawable.ic_people_blue_48dp":
                            return 6;
                        case "br.com.elmevan.yzzii.R.drawable.ic_location_city_blue_48dp":
                            return 7;
                        case "br.com.elmevan.yzzii.R.drawable.ic_work_blue_48dp":
                            return 8;
                        case "br.com.elmevan.yzzii.R.drawable.ic_school_blue_48dp":
                            return 9;
                        case "br.com.elmevan.yzzii.R.drawable.ic_important_devices_blue_48dp":
                            return 10;
                        case "br.com.elmevan.yzzii.R.drawable.ic_airplanemode_active_blue_48dp":
                            return 11;
                        case "br.com.elmevan.yzzii.R.drawable.ic_games_blue_48dp":
                            return 12;
                    }
                    break;
                case "white":
                    switch (icon) {
                        case "br.com.elmevan.yzzii.R.drawable.ic_palette_white_48dp":
                            return 1;
                        case "br.com.elmevan.yzzii.R.drawable.ic_video_library_white_48dp":
                            return 2;
                        case "br.com.elmevan.yzzii.R.drawable.ic_radio_white_48dp":
                            return 3;
                        case "br.com.elmevan.yzzii.R.drawable.ic_directions_bike_white_48dp":
                            return 4;
                        case "br.com.elmevan.yzzii.R.drawable.ic_favorite_white_48dp":
                            return 5;
                        case "br.com.elmevan.yzzii.R.drawable.ic_people_white_48dp":
                            return 6;
                        case "br.com.elmevan.yzzii.R.drawable.ic_location_city_white_48dp":
                            return 7;
                        case "br.com.elmevan.yzzii.R.drawable.ic_work_white_48dp":
                            return 8;
                        case "br.com.elmevan.yzzii.R.drawable.ic_school_white_48dp":
                            return 9;
                        case "br.com.elmevan.yzzii.R.drawable.ic_important_devices_white_48dp":
                            return 10;
                        case "br.com.elmevan.yzzii.R.drawable.ic_airplanemode_active_white_48dp":
                            return 11;
                        case "br.com.elmevan.yzzii.R.drawable.ic_games_white_48dp":
                            return 12;
                    }
                    break;

            }
        // Reached for a null icon, an unknown color, or an icon path absent from the chosen
        // color's table.
        return -1;
    }
    /**
     * Keys are compared as exact text, so "05" or " 5" return null rather than the entry for 5.
     */
    public static String getResumeMatch(String code) {
        if (code != null)
            switch (code) {
                case "1":
                    // R.string members are int ids, so String.valueOf yields the id's digits, not
                    // the string's wording; a caller needs Integer.parseInt and a Resources lookup
                    // to get the displayed text.
                    return String.valueOf(R.string.match_resume_arte001092993883001);
                case "2":
                    return String.valueOf(R.string.match_resume_filmes001092993883002);
                case "3":
                    return String.valueOf(R.string.match_resume_musica001092993883002);
                case "4":
                    return String.valueOf(R.string.match_resume_esportes001092993883002);
                case "5":
                    return String.valueOf(R.string.match_resume_namoro001092993883002);
                case "6":
                    return String.valueOf(R.string.match_resume_amizade001092993883002);
                case "7":
                    return String.valueOf(R.string.match_resume_religiao001092993883002);
                case "8":
                    return String.valueOf(R.string.match_resume_trabalho001092993883002);
                case "9":
                    return String.valueOf(R.string.match_resume_educacao001092993883002);
                case "10":
                    return String.valueOf(R.string.match_resume_tecnologia001092993883002);
                case "11":
                    return String.valueOf(R.string.match_resume_viagens001092993883002);
                case "12":
                    return String.valueOf(R.string.match_resume_games001092993883002);
            }
        // Returned for a null code or any key outside "1" to "12".
        return null;
    }
    public static int getPosition(String p, String t){
        return 0;
    }
    /**
     * Uses the same "1" to "12" keys as getResumeMatch and likewise returns a resource id as
     * decimal text, here drawn from a different set of R.string entries.
     */
    public static String getDescription(String code){
        if(code != null)
            switch (code){
                case "1":
                    return String.valueOf(R.string.text00101);
                case "2":
                    return String.valueOf(R.string.text00102);
                case "3":
                    return String.valueOf(R.string.text00103);
                case "4":
                    return String.valueOf(R.string.text00104);
                case "5":
                    return String.valueOf(R.string.text00105);
                case "6":
                    return String.valueOf(R.string.text00106);
                case "7":
                    return String.valueOf(R.string.text00107);
                case "8":
                    return String.valueOf(R.string.text00108);
                case "9":
                    return String.valueOf(R.string.text00109);
                case "10":
                    return String.valueOf(R.string.text001010);
                case "11":
                    return String.valueOf(R.string.text001011);
                case "12":
                    return String.valueOf(R.string.text001012);
            }
        // A null code or an unlisted key, such as "0" or "13", yields null, matching
        // getResumeMatch.
        return null;
    }
}
