/*
 * Holds a flat table of string values, each bound to a public static field and grouped into
 * numbered runs by name prefix, for other code to read directly as Videos.name. The class has no
 * methods, so it only supplies values. Its fields are initialized together, in textual order, when
 * the class is first initialized. No field's initializer refers to another, so that order has no
 * effect on the values. Because every field is public, static and non-final, any caller may
 * reassign one, and later readers in the same class loader then see the new value.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

/**
 * An instance would carry no state, because every field is static. Reads go through the class
 * name, and the implicit no-argument constructor adds nothing.
 */
public class Videos {

    /**
     * The unprefixed run starts here. Its names are z followed by a number, zero-padded to two
     * digits below 100, so the fifth field is z05, not z5. These fields are not final, so none is
     * a compile-time constant. A read such as Videos.z01 is resolved against the class at run time
     * rather than copied into the caller, which means a reassignment made before that read is what
     * the caller gets.
     */
    public static String z01 = "qcRAk5ydfu0";

    /**
     * Each field starts non-null, since every initializer is a string literal. A null can appear
     * only if some code assigns one later, so readers that may run after such a write cannot
     * assume non-null.
     */
    public static String z02 = "sNKyT22Drak";

    public static String z03 = "x08sjIS7Q-Y";

    public static String z04 = "Y7G1Vp_f314";

    public static String z05 = "nRtDrd__ibI";

    public static String z06 = "setxD5B4_Sk";

    public static String z07 = "HPfyY8XATxo";

    public static String z08 = "OzBfHyk3uvc";

    public static String z09 = "L-LGD9r77wg";

    public static String z10 = "dCf5YExPDwE";

    public static String z11 = "FgA3zq0ygXE";

    public static String z12 = "voRLqCVuFsA";

    public static String z13 = "GdptS7IsEnQ";

    public static String z14 = "mb20Un3wPSY";

    public static String z15 = "SzlE8B9SV6U";

    public static String z16 = "Nevs3w-r_bs";

    public static String z17 = "mDIeogZ8SYQ";

    public static String z18 = "2lynchmmi9k";

    public static String z19 = "huQF5U68EGE";

    public static String z20 = "cGd6TOb4q1I";

    public static String z21 = "MXCiTkb6AOU";

    public static String z22 = "8DfxDglAL5Y";

    public static String z23 = "hovRGLJPQtU";

    public static String z24 = "Dimhm8K_8T0";

    public static String z25 = "5aByLdI89G0";

    public static String z26 = "G0eYxz1su6s";

    public static String z27 = "kR7dpUDUtXc";

    public static String z28 = "RpBphrBnkzM";

    public static String z29 = "YQVcMTwQ0Jw";

    public static String z30 = "uFcrpTqOOzQ";

    public static String z31 = "DXePV3AtvkU";

    public static String z32 = "PCZJbQdYpsI";

    /**
     * This literal appears again in est_61. Identical string literals in one class resolve to a
     * single interned String, so Videos.z33 == Videos.est_61 holds until either field is
     * reassigned. Changing one field leaves the other untouched.
     */
    public static String z33 = "R4repvKqAmw";

    public static String z34 = "3HQdnyGzHEU";

    public static String z35 = "BOc-AiqYbpA";

    public static String z36 = "eeswH9_hBGk";

    public static String z37 = "rOmAC7jScvU";

    /**
     * The same literal is used again by est_59. Both fields therefore start out referring to one
     * String instance, and equals and == both report them equal. Reassigning z38 does not change
     * est_59, because each field holds its own reference.
     */
    public static String z38 = "8XToAM3I8YE";

    public static String z39 = "GzjEFH4ioqY";

    public static String z40 = "Mg-fZKe2OuA";

    /**
     * This value is repeated in z60 below. Code that looks a value up to find a field name cannot
     * tell these two apart, because a reverse search gives whichever of z41 and z60 it checks
     * first.
     */
    public static String z41 = "dfI5p6mjDFo";

    /**
     * This value is repeated in z61 below, just as z41 pairs with z60. Mapping from value back to
     * name is therefore not one-to-one across the unprefixed run.
     */
    public static String z42 = "KM56YRZ-RJ8";

    public static String z43 = "4h8Kr1iYGqs";

    public static String z44 = "47MsLuknI1w";

    public static String z45 = "Gd_n6VHpwJQ";

    public static String z46 = "udBYUk9Hyro";

    public static String z47 = "D7rwphgy1kY";

    public static String z48 = "8BLeDR1QCwc";

    public static String z49 = "P7nsub4t6AE";

    public static String z50 = "ZCYXlIwMCVw";

    public static String z51 = "_GCwqq-gKc4";

    public static String z52 = "E0H8ps7zvb8";

    public static String z53 = "aKRixbyS1wE";

    public static String z54 = "8ZT4m47m0bU";

    public static String z55 = "yadSyxuu0DA";

    public static String z56 = "PefclAK8zFk";

    public static String z57 = "MqFVcLfKbnI";

    public static String z58 = "OSR8Vqetjc8";

    public static String z59 = "diViHOkOZyg";

    /**
     * This is the same literal as z41 above, so Videos.z41 == Videos.z60 is true after class
     * initialization. The two fields stay independent: assigning a new string to z60 leaves z41
     * holding the original.
     */
    public static String z60 = "dfI5p6mjDFo";

    /**
     * This is the same literal as z42 above, and it follows the same rules as the z41 and z60
     * pair. The values start out shared, but each field can be reassigned on its own.
     */
    public static String z61 = "KM56YRZ-RJ8";

    public static String z62 = "8bOE-awwvdc";

    public static String z63 = "W-whbDygCLM";

    public static String z64 = "kJTcAzsC1Go";

    public static String z65 = "BCW8kgr8D9c";

    public static String z66 = "DAgKBDxyKpc";

    public static String z67 = "mW9Pqq1JOgg";

    public static String z68 = "ZOJA0dN1yUw";

    public static String z69 = "KgbXYG50FC0";

    public static String z70 = "loYlX3awwt0";

    public static String z71 = "oJr-W97tVWc";

    public static String z72 = "WG-n88Uwyls";

    public static String z73 = "CfPpScpPQVc";

    public static String z74 = "RbeZLKiAk50";

    public static String z75 = "sFNgGBd9M7w";

    public static String z76 = "5P_54Ds7-D4";

    public static String z77 = "1uZfCPPS5Hk";

    public static String z78 = "P4JLDGwpY1w";

    public static String z79 = "p4_2zLcvmLY";

    public static String z80 = "ua4CCDebjy0";

    public static String z81 = "RGWa4Ae7KJc";

    public static String z82 = "4uAg63GuC1I";

    public static String z83 = "gRpViqO-H6M";

    public static String z84 = "e84sxfF4Uv0";

    public static String z85 = "zVGzY3E61rs";

    public static String z86 = "ZcEpO65_OdU";

    public static String z87 = "C3TrNDt-qIY";

    public static String z88 = "rOk4p4_Rjdc";

    public static String z89 = "io7QFa_4zgk";

    public static String z90 = "1N6IO0p89mQ";

    public static String z91 = "z53Hkzkpvic";

    public static String z92 = "-yK3pmNJ6eI";

    public static String z93 = "Q2eWSg5oHZw";

    public static String z94 = "CtCXpxIJpZs";

    public static String z95 = "GvXwMoOGGiE";

    public static String z96 = "R99ADR9aIxI";

    public static String z97 = "gcFTKTqT-1Y";

    public static String z98 = "sMMFQFeQhh8";

    /**
     * This is the last two-digit name in the run. From here the number gets a third digit without
     * any extra padding, so names do not all share one length.
     */
    public static String z99 = "eEH107-AsGI";

    /**
     * Numbering widens to three digits here. A name built from index 7 is z07, while index 100
     * gives z100, not z0100. Padding to two digits therefore applies only to indexes 1 to 99, and
     * indexes 100 to 106 are written plainly.
     */
    public static String z100 = "v_vhmbfQRcE";

    public static String z101 = "zZxMxLtjVgI";

    public static String z102 = "qWGC6RQJqGk";

    public static String z103 = "DILcloQLjns";

    public static String z104 = "ee5gWZl_jPw";

    public static String z105 = "Yas0kF33MVE";

    /**
     * This is the highest number in the unprefixed run, which counts z01 through z106 with no
     * gaps. The banner comment that follows opens the first prefixed group, and that group
     * restarts its numbering at 01.
     */
    public static String z106 = "iZVyrm-bR1Y";

    //************* BANDAS *********

    public static String bandas_01 = "TiiZjjRMwZY";

    /**
     * From here the prefixed groups begin. Each one restarts its numbering at 01 and keeps
     * two-digit zero padding throughout, because none of them reaches 100. The groups are separate
     * names, so bandas_05 and swiss_05 are unrelated fields with no link between their values.
     */
    public static String bandas_02 = "oExrgxOwdTo";

    public static String bandas_03 = "z66VL-rkBYw";

    public static String bandas_04 = "4iGUDhussBU";

    public static String bandas_05 = "XoLFY0IB-rw";

    public static String bandas_06 = "GMqYpT01Eyw";

    public static String bandas_07 = "FkdYt_lhYuI";

    public static String bandas_08 = "_pJVw7wad0o";

    public static String bandas_09 = "J3jsYXp5lA0";

    public static String bandas_10 = "CEOO5OtulSU";

    public static String bandas_11 = "3pCN2PYWf1A";

    public static String bandas_12 = "DkWBEYRN5Qg";

    public static String bandas_13 = "KkBXAHKuJw4";

    public static String bandas_14 = "XNRm_ZTxCRw";

    public static String bandas_15 = "29NuIZtT1N4";

    public static String bandas_16 = "YffCgUC4PmA";

    public static String bandas_17 = "_q5NJU4oHBg";

    public static String bandas_18 = "2guBbgmktng";

    public static String bandas_19 = "0bPqzcyXVSA";

    public static String bandas_20 = "y3KweSjviAM";

    public static String bandas_21 = "59n3lbvW070";

    public static String bandas_22 = "N0fvucSDCZw";

    public static String bandas_23 = "AnsWDdjD-PY";

    public static String bandas_24 = "fpp2drUntHc";

    public static String bandas_25 = "VqF2AGjUrUM";

    public static String bandas_26 = "nrLfYc5TPR0";

    public static String bandas_27 = "FpveTxWbGhE";

    public static String bandas_28 = "5WaCh0dWaog";

    public static String bandas_29 = "DALc8AffrcU";

    public static String bandas_30 = "-xMzohMglhE";

    public static String bandas_31 = "y9CvNbTJ2pU";

    /**
     * This is the highest number in the bandas_ run, which holds 32 fields from bandas_01 with
     * none skipped. An index of 33 or more has no matching field in this group.
     */
    public static String bandas_32 = "3Vhr5OOcO94";


//*********SWISS

    public static String swiss_01 = "_6LTBCTSE4k";

    /**
     * The swiss_ run follows the same naming scheme as bandas_, with an underscore, a two-digit
     * number from 01 and consecutive values. Only the prefix tells it apart from the other groups.
     */
    public static String swiss_02 = "AWqF9s8fYDo";

    public static String swiss_03 = "3QjbAbLbAz4";

    public static String swiss_04 = "nb94nn_K3YI";

    public static String swiss_05 = "sf1wqN7tj2w";

    public static String swiss_06 = "4f1IapRlMbc";

    public static String swiss_07 = "gyK9iSpWfM8";

    public static String swiss_08 = "tFg4-aOqNV8";

    public static String swiss_09 = "PCSJF2_4PtQ";

    public static String swiss_10 = "nvvgNI-0bX0";

    public static String swiss_11 = "IbN6rDQ1Lc8";

    public static String swiss_12 = "W70VXncwdqk";

    public static String swiss_13 = "8nnTffY5yJ4";

    public static String swiss_14 = "k5wlAAXa3qo";

    public static String swiss_15 = "erjndO7ftHo";

    public static String swiss_16 = "dRaHulmPaIw";

    public static String swiss_17 = "_5WvTP5WjAU";

    public static String swiss_18 = "lBXWIkN6luU";

    public static String swiss_19 = "jAHQwqwVdZI";

    public static String swiss_20 = "JCQNNF6kf8Q";

    public static String swiss_21 = "zs5VrAdyi3o";

    public static String swiss_22 = "09YPaqGqGPE";

    public static String swiss_23 = "F9B12f05Ygg";

    public static String swiss_24 = "gU8Px7u6HDo";

    public static String swiss_25 = "ru_GkDxT5F8";

    public static String swiss_26 = "mXSA74Mqv8Y";

    public static String swiss_27 = "Hmu0rNLuclA";

    public static String swiss_28 = "vyieoC0NfDQ";

    public static String swiss_29 = "Jjgr_44qV6w";

    public static String swiss_30 = "ORlR4pvdBws";

    public static String swiss_31 = "YahRwMmUJoI";

    public static String swiss_32 = "lEyFzUkxfhg";

    public static String swiss_33 = "7E11BbxvNGo";

    public static String swiss_34 = "dhmoHAvAFqI";

    public static String swiss_35 = "KYQY4hhXC3s";

    public static String swiss_36 = "AZe_P-tnQm4";

    public static String swiss_37 = "sd3r3jLIyIc";

    public static String swiss_38 = "SEQi84HiIsE";

    public static String swiss_39 = "kiYTHIWcJGQ";

    public static String swiss_40 = "V6HGsgeLkvo";

    public static String swiss_41 = "xgb7I-PFq6U";

    public static String swiss_42 = "iZyPjx0K3E4";

    public static String swiss_43 = "PMlCDvkqNi4";

    public static String swiss_44 = "RcaQdN1eesQ";

    public static String swiss_45 = "z-aAM0UIitA";

    public static String swiss_46 = "PSTCdiMbmHA";

    public static String swiss_47 = "11SFfgjGvG4";

    public static String swiss_48 = "EHquGc9Psuo";

    public static String swiss_49 = "Ru7mjbhIggg";

    public static String swiss_50 = "rSBsZGJFrRY";

    public static String swiss_51 = "9g2snO2Jmnc";

    /**
     * This is the highest number in the swiss_ run, which holds 52 consecutive fields from
     * swiss_01. Nothing in the class ties this count to any other group.
     */
    public static String swiss_52 = "ujNdam-RsYU";



//*************BOSU

    public static String bosu_01 = "2sv9fqEAeCM";

    /**
     * The bosu_ run uses the same underscore and two-digit pattern, numbered from bosu_01 with no
     * gaps. Its values do not repeat any value in the groups shown, so it needs no duplicate
     * checks.
     */
    public static String bosu_02 = "9DD8uwoHBtI";

    public static String bosu_03 = "QIMWmt8okAg";

    public static String bosu_04 = "u8uXMCe-sLA";

    public static String bosu_05 = "d29XOYvTxKg";

    public static String bosu_06 = "Wu0vnGHMt_s";

    public static String bosu_07 = "YLPrJUJ2meI";

    public static String bosu_08 = "QSGYfqRPZvI";

    public static String bosu_09 = "iVV3vW3__vY";

    public static String bosu_10 = "XynVwvYQ3ak";

    public static String bosu_11 = "omhK71P2EU4";

    public static String bosu_12 = "Zr-GIk9CO0k";

    public static String bosu_13 = "Sf9LqTqC9Sw";

    public static String bosu_14 = "b_GiB3x-hG0";

    public static String bosu_15 = "ylBmrTyQ71w";

    public static String bosu_16 = "ZOeVw-opFFk";

    public static String bosu_17 = "IIpX6E_dcRo";

    public static String bosu_18 = "in_AcFGTsI4";

    public static String bosu_19 = "EWLsGM9swqs";

    public static String bosu_20 = "rgDCBcOu_bE";

    public static String bosu_21 = "CUQx8Zzb7Xs";

    public static String bosu_22 = "4An8CpQb92k";

    public static String bosu_23 = "k4GrUgfeSfo";

    public static String bosu_24 = "adkICxytM8U";

    public static String bosu_25 = "QaGOeiQqWRM";

    public static String bosu_26 = "w545WUyUQbg";

    public static String bosu_27 = "-I96rbiAqhQ";

    public static String bosu_28 = "RM9l_kWNGpw";

    public static String bosu_29 = "Qj3wmCX979g";

    public static String bosu_30 = "G_fqkkfUjZY";

    public static String bosu_31 = "5l1kznrJsDo";

    public static String bosu_32 = "9vFA-ccbvrA";

    public static String bosu_33 = "tvD_d-4P38Y";

    public static String bosu_34 = "mSwGtGN_76w";

    public static String bosu_35 = "CCfzn0lTlLo";

    public static String bosu_36 = "iY__mKBY1Yc";

    public static String bosu_37 = "i40lj_9QeJ0";

    public static String bosu_38 = "XcT20Jo5HoM";

    public static String bosu_39 = "ToClziY4gXo";

    public static String bosu_40 = "izI79g_BJbM";

    public static String bosu_41 = "KEaq9N8lYr8";

    public static String bosu_42 = "bUDYt_J4498";

    public static String bosu_43 = "wlDu9uuScaU";

    public static String bosu_44 = "_pKAqSFjRqw";

    public static String bosu_45 = "LzzUqBlR7tw";

    public static String bosu_46 = "09T3wsLp_1s";

    public static String bosu_47 = "wUlv0rfsT78";

    public static String bosu_48 = "cIzemHlgp4c";

    public static String bosu_49 = "AwKghITghe0";

    public static String bosu_50 = "gO6P1Hv2d3c";

    public static String bosu_51 = "6glODoed6z0";

    public static String bosu_52 = "2_nIrlEWNxA";

    public static String bosu_53 = "uDb1p5C4UhI";

    public static String bosu_54 = "e0bbEoUb2R0";

    public static String bosu_55 = "3z1T8MZHpFk";

    public static String bosu_56 = "PmTucDdhwKQ";

    public static String bosu_57 = "1EdBkNZKLDQ";

    public static String bosu_58 = "14OoL5-JxrE";

    public static String bosu_59 = "B9vPhuhUXSw";

    public static String bosu_60 = "D2gkF-mKogU";

    public static String bosu_61 = "MvW6vScCq8k";

    public static String bosu_62 = "h21gcGW5yN8";

    public static String bosu_63 = "IJl9TllOw1Q";

    public static String bosu_64 = "_qfxm_LpNv4";

    public static String bosu_65 = "BKwlEiSAOws";

    /**
     * This is the highest number in the bosu_ run, which holds 66 consecutive fields. Like every
     * prefixed group here, it stays below 100, so its two-digit padding never widens.
     */
    public static String bosu_66 = "buOlMkA-f5w";


//****************ESTERILLAS

    public static String est_01= "eN2tcXLjP0w";

    /**
     * The est_ run writes the equals sign with no space before it, unlike the groups above. That
     * is only spacing and has no effect on compilation or values. Numbering runs from est_01
     * consecutively, and two entries in this run repeat literals from the unprefixed run.
     */
    public static String est_02= "zKWQrkvFf54";

    public static String est_03= "DZ3IEME3gsA";

    public static String est_04= "ydIw8LBEdWA";

    public static String est_05= "ovXTARl9d9w";

    public static String est_06= "tY2H-5ohi9Q";

    public static String est_07= "UVK4SjvDoQY";

    public static String est_08= "uyuu4ur-XpY";

    public static String est_09= "Kktue1_MVGs";

    public static String est_10= "qov1p-z9yMs";

    public static String est_11= "ervY4lkMtCk";

    public static String est_12= "V5vSCrZca9A";

    public static String est_13= "7e3JrYVCCVI";

    public static String est_14= "xW8eKwn_tbY";

    public static String est_15= "nbjVR-l42RY";

    public static String est_16= "odv9Dx2dkv0";

    public static String est_17= "F1190s7XwEc";

    public static String est_18= "pkzm1ktbjrc";

    public static String est_19= "8iXx4yTqSSU";

    public static String est_20= "l_7_rmnNufQ";

    public static String est_21= "nUxyg0ewsiE";

    public static String est_22= "eDT5JzUUG2M";

    public static String est_23= "iM2L31xZQzk";

    public static String est_24= "lVppBtRRcnA";

    public static String est_25= "wuLLSJ11SNY";

    public static String est_26= "imkco9_ui6o";

    public static String est_27= "Qb6Ysp9v7Wg";

    public static String est_28= "feMf5Sx7Ljo";

    public static String est_29= "6jDmgQ3JGwE";

    public static String est_30= "O9AK6EPr034";

    public static String est_31= "Qhm1gwpuJT8";

    public static String est_32= "jNmo8GlcSVI";

    public static String est_33= "57qjmNOJnOk";

    public static String est_34= "PHLJ1BD58q0";

    public static String est_35= "U01a8u2M8yw";

    public static String est_36= "MtL6d-DBt28";

    public static String est_37= "LtVAGRJB0F8";

    public static String est_38= "3HSs4HsqyOk";

    public static String est_39= "gNMPV1MlQ-o";

    public static String est_40= "GvLas8jRofU";

    public static String est_41= "sp28oU5Iiac";

    public static String est_42= "-5gda_AtYeU";

    public static String est_43= "gN1D94Ef8ME";

    public static String est_44= "CpBV6pFicXs";

    public static String est_45= "THWOmmaZbug";

    public static String est_46= "yuGOh58qSu0";

    public static String est_47= "6yqLkZbxQzc";

    public static String est_48= "mAmGvYBPGTQ";

    public static String est_49= "4G_cnf3oEUk";

    public static String est_50= "DtLXSt0iyjA";

    public static String est_51= "d5MZ8qV73pU";

    public static String est_52= "1IJZq3W32Dw";

    public static String est_53= "ln7hxwKSUqw";

    public static String est_54= "Xwr91DKy9-k";

    public static String est_55= "yId9RrCS2aM";

    public static String est_56= "ab16DE8igYM";

    public static String est_57= "v72avoBpAAE";

    public static String est_58= "5zN8G0CuqrY";

    /**
     * This is the same literal as z38 in the unprefixed run. After class initialization both
     * fields refer to one interned String, and a later assignment to either field breaks that
     * sharing only for the field that was written.
     */
    public static String est_59= "8XToAM3I8YE";

    public static String est_60= "DpvzSmVCPJ4";

    /**
     * This is the same literal as z33 in the unprefixed run. The values start out shared across
     * the two groups, so the same string can be reached under two different prefixes.
     */
    public static String est_61= "R4repvKqAmw";

    public static String est_62= "UcHjuKvs_WY";

    public static String est_63= "J4bK1WX5Sn8";

    public static String est_64= "9NIxbrYrH_M";

    public static String est_65= "B2yJa7jkdio";

    public static String est_66= "lYd94d2m5gI";

    public static String est_67= "7miqY1W_ZjU";

    public static String est_68= "sq0FZ8gnYFQ";

    public static String est_69= "0aRbOMZD0CM";

    public static String est_70= "5TSZyxa5C6E";

    public static String est_71= "iGh0VLj7-vk";

    public static String est_72= "w6BsylXD_jA";

    public static String est_73= "8tOrR8wvCLw";

    public static String est_74= "kxjVfecBkgk";

    public static String est_75= "NUz54yGW9to";

    public static String est_76= "9NuI7mUyGW8";

    public static String est_77= "bEepjANFN-Y";

    public static String est_78= "wQ3E0rmfBlg";

    /**
     * This is the highest number in the est_ run, which holds 79 consecutive fields from est_01.
     * That makes it the largest of the prefixed groups shown.
     */
    public static String est_79= "TJdRiQf5Ql4";



//**********Multibalon

    public static String  mbalon_01= "qHCdNeQkNxE";

    /**
     * The mbalon_ run has an extra space before the name and no space before the equals sign.
     * Neither changes anything. Numbering runs from mbalon_01 consecutively, with two-digit
     * padding.
     */
    public static String  mbalon_02= "Yyz0_0rijLc";

    public static String  mbalon_03= "7TM-cpUdHyQ";

    public static String  mbalon_04= "LNQmm6sSkrQ";

    public static String  mbalon_05= "_J7tNyyH3ho";

    public static String  mbalon_06= "t6cMrvKTZG0";

    public static String  mbalon_07= "gmP5nGgdU3g";

    public static String  mbalon_08= "apL1BuPhDGU";

    public static String  mbalon_09= "Wn5HoOIDfn0";

    public static String  mbalon_10= "Lqv59R6-mNg";

    public static String  mbalon_11= "tXH2KpnJhRM";

    public static String  mbalon_12= "4_RVPfUthas";

    public static String  mbalon_13= "si5wh03tkQg";

    public static String  mbalon_14= "LBxdmqCCYqA";

    public static String  mbalon_15= "RkhBQkiezoY";

    public static String  mbalon_16= "sY0GxkIIKQM";

    public static String  mbalon_17= "5dSq3DNrrb8";

    public static String  mbalon_18= "tOtmCvsrIz0";

    public static String  mbalon_19= "impliLB0FAA";

    public static String  mbalon_20= "TYMVXYkEpQc";

    public static String  mbalon_21= "S2aMLejZrXk";

    public static String  mbalon_22= "iVFAyPqz4Kg";

    public static String  mbalon_23= "2Wyi58GtHZE";

    public static String  mbalon_24= "euwp2hG8Jzc";

    public static String  mbalon_25= "-EVJ3XbICd4";

    public static String  mbalon_26= "H68xR3xDexY";

    public static String  mbalon_27= "njAOzDDXzIc";

    public static String  mbalon_28= "BRaMUffps4I";

    public static String  mbalon_29= "6042RT0-Fok";

    public static String  mbalon_30= "EZ80DmeWVYY";

    public static String  mbalon_31= "2x4YJlkF36s";

    public static String  mbalon_32= "tL3hp2yiGvE";

    public static String  mbalon_33= "p4j6dFq3qqI";

    public static String  mbalon_34= "JKTRBMU9iHI";

    public static String  mbalon_35= "HPZ-aQS5V80";

    public static String  mbalon_36= "XmyNFtGL65s";

    public static String  mbalon_37= "YI9U3RAYfxY";

    public static String  mbalon_38= "piCjg4ehVIc";

    public static String  mbalon_39= "oPPdyAa4hYw";

    public static String  mbalon_40= "RaumIfH3KbI";

    public static String  mbalon_41= "v8bm_2acpD0";

    public static String  mbalon_42= "SW9u2KgvBgw";

    public static String  mbalon_43= "tTOwyNQGJ0g";

    public static String  mbalon_44= "Opk1e1CjZj8";

    public static String  mbalon_45= "EqkaamSfFaI";

    public static String  mbalon_46= "kxUM8agAGB4";

    public static String  mbalon_47= "kEmmDNHisTc";

    public static String  mbalon_48= "jvu58KllOUc";

    public static String  mbalon_49= "xd_4-zL1ONY";

    public static String  mbalon_50= "SNzSTI2iB-4";

    public static String  mbalon_51= "9o3HU8W5dLU";

    public static String  mbalon_52= "OqKWEI0jHHM";

    public static String  mbalon_53= "Qz5-BXdDWio";

    public static String  mbalon_54= "6r_4u8QrGWk";

    public static String  mbalon_55= "xK-iBtwj4QU";

    public static String  mbalon_56= "Rp8DGtOPyjw";

    public static String  mbalon_57= "JCJlacErimQ";

    public static String  mbalon_58= "LyifdIu5xaI";

    public static String  mbalon_59= "QdDDtf70zU4";

    public static String  mbalon_60= "W7HFT-kYSXA";

    public static String  mbalon_61= "cqwajCIqxsQ";

    public static String  mbalon_62= "60LFkNniqrY";

    /**
     * This is the highest number in the mbalon_ run, which holds 63 consecutive fields. The blank
     * lines and the banner comment after it only open the next group.
     */
    public static String  mbalon_63= "wTh9DPLG954";



    //******************************TRX

        public static String trx_01= "zo6UENcKIsg";

        /**
         * The trx_ fields are indented one level deeper than the other groups, but they are still
         * direct members of the class, not of any nested block. They are read the same way, as
         * Videos.trx_02.
         */
        public static String trx_02= "S8EtXsz4uhk";

        public static String trx_03= "71elshiqis0";

        public static String trx_04= "YydaGr2-88o";

        public static String trx_05= "Le_HtGd7_SU";

        public static String trx_06= "k7OD8v9VTC8";

        public static String trx_07= "s-ImSgX1Fl4";

        public static String trx_08= "puC1GZkIyxA";

        public static String trx_09= "YzOvnvRDBLQ";

        public static String trx_10= "X4llxIUyG6s";

        public static String trx_11= "Fk57kheTfgQ";

        public static String trx_12= "0ClPx1LCoBg";

        public static String trx_13= "q9oUsnOHtME";

        public static String trx_14= "fb1c0VB7pAc";

        public static String trx_15= "1vX7DHlMyOo";

        public static String trx_16= "1KuN8DEI60E";

        public static String trx_17= "bbwHnc35guY";

        public static String trx_18= "wh105gSfmVI";

        public static String trx_19= "IOi_UpRf5a4";

        public static String trx_20= "66fminpAxmw";

        public static String trx_21= "WNcOTAtM6n4";

        public static String trx_22= "llKOsz8iqDg";

        public static String trx_23= "jgL64QfouPQ";

        public static String trx_24= "PpHk_idgmws";

        public static String trx_25= "UH_BNBmGvnc";

        /**
         * This is the highest number in the trx_ run, which holds 26 consecutive fields from
         * trx_01. That makes it the smallest of the prefixed groups shown.
         */
        public static String trx_26= "UzcNo31MqDY";


        //********************KETTLEBELLES

    public static String kett_01= "2xcJNP3pWNU";

    /**
     * The kett_ run goes back to the indentation used by the other groups and numbers its fields
     * from kett_01 with no gaps. It follows the same two-digit, zero-padded pattern.
     */
    public static String kett_02= "46x4hZnHLmM";

    public static String kett_03= "RVzNBEftHT0";

    public static String kett_04= "Ob9OM8py4J8";

    public static String kett_05= "KsIFlhezicc";

    public static String kett_06= "2J0cM8YEQDU";

    public static String kett_07= "4UFL2mXEDuQ";

    public static String kett_08= "_cUcmWol0R0";

    public static String kett_09= "udljh8XoL7A";

    public static String kett_10= "AawwuN61H8w";

    public static String kett_11= "Yq38Fm5PbmM";

    public static String kett_12= "lA2ZCNK1oGQ";

    public static String kett_13= "Ayz1a3fKnjY";

    public static String kett_14= "CnIzJGA5bNQ";

    public static String kett_15= "Rpib55nDR8k";

    public static String kett_16= "0Y6BVKejS94";

    public static String kett_17= "qhByweCCXRY";

    public static String kett_18= "ch268V3bZPI";

    public static String kett_19= "T0jRsGSovns";

    public static String kett_20= "7RMlkcP7BwQ";

    public static String kett_21= "D_p_C020KSw";

    public static String kett_22= "uT08VRW6rEU";

    public static String kett_23= "OaSPOaoKvGY";

    public static String kett_24= "R_djLkhF6tw";

    public static String kett_25= "EAND_VUyWZ4";

    public static String kett_26= "ohQh3DSqkUs";

    public static String kett_27= "5tIa5GDTtww";

    public static String kett_28= "C3wArNwv0sg";

    public static String kett_29= "lcEJo4Y-Qeg";

    public static String kett_30= "y3GP6njsw4w";

    public static String kett_31= "EQpWi6POIj4";

    public static String kett_32= "otxeIcC_p9s";

    public static String kett_33= "va8t42M8tfc";

    public static String kett_34= "-ftlLDp13LA";

    public static String kett_35= "ZBYAWsCqz9w";

    public static String kett_36= "LhvfOnaKiOI";

    public static String kett_37= "P1mq8oUlP-s";

    public static String kett_38= "jydCIH1X5eY";

    public static String kett_39= "qLWOZBXJqhE";

    public static String kett_40= "fTQqM4mvUCE";

    public static String kett_41= "9vhHh_nJ2r8";

    public static String kett_42= "3df10cgkp6g";

    public static String kett_43= "5yFAUd6YD6k";

    public static String kett_44= "I0KBw39joxQ";

    public static String kett_45= "fb4CQzTxfHc";

    public static String kett_46= "1P_aJ5SYO1M";

    public static String kett_47= "6jr0wSH1QXo";

    public static String kett_48= "HryfzaDi9Vc";

    public static String kett_49= "-7VhctSMwGs";

    public static String kett_50= "xB0X1wKGfUA";

    public static String kett_51= "VZC7FGWsfo8";

    public static String kett_52= "FHQ5o1tNVPg";

    public static String kett_53= "7Ura3yhhMic";

    public static String kett_54= "8dmGIBhpw-U";

    public static String kett_55= "NvVKX4EHYUs";

    public static String kett_56= "qzUGMhjs1pM";

    public static String kett_57= "esr0DEh3W8A";

    public static String kett_58= "hu24QdWiW2g";

    public static String kett_59= "_neTFREE60M";

    /**
     * This is the highest number in the kett_ run, which holds 60 consecutive fields, and it is
     * the last field in the class. Fields are public and non-volatile with no synchronization, so
     * a reassignment made on one thread has no guaranteed visibility on another unless the callers
     * coordinate it themselves.
     */
    public static String kett_60= "1k5dxjSrLxU";


}
