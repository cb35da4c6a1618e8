/*
 * Holds fixed tables of int ids, grouped into public static final arrays, and int constants that
 * name slots inside some of those arrays. Readers use AttributeIds.styleableN, or
 * AttributeIds.styleableN_indexK, which always equals K and only means something against
 * styleableN. So styleableN[styleableN_indexK] fetches the id in that slot; for example,
 * styleable11[styleable11_index3] is 2130968965. The index constants are written as literals and
 * are not computed from the arrays, so the order of elements in an array and the constants that
 * point into it have to be edited together. Every value shown is below Integer.MAX_VALUE, so each
 * one fits in an int.
 */
package app.res;

/**
 * Attribute id arrays of styleable resources, each followed by the positions of single
 * attributes within that array.
 */
public abstract class AttributeIds
{

    // Styleable arrays and attribute indices

    public static final int[] styleable1 = new int[]{2130968642, 2130968649, 2130968650, 2130968871, 2130968872,
            2130968873, 2130968874, 2130968875, 2130968876, 2130968915, 2130968933, 2130968934, 2130968965,
            2130969102, 2130969110, 2130969116, 2130969117, 2130969121, 2130969135, 2130969159, 2130969280,
            2130969440, 2130969511, 2130969518, 2130969519, 2130969624, 2130969628, 2130969748, 2130969762};

    /**
     * A one-element array, so its only valid index is 0. The same value, 16842931, also opens
     * styleable43, styleable68 and styleable101. Those are separate array objects, so changing an
     * element of one of them leaves this array unchanged.
     */
    public static final int[] styleable2 = new int[]{16842931};

    /**
     * A single-slot array holding 16843071. The same value appears at index 0 of styleable27 and
     * at index 3 of styleable132, which shows that one id can sit at different positions in
     * different arrays. final fixes only the reference: a write to an element through this field
     * is seen by every other reader of it.
     */
    public static final int[] styleable3 = new int[]{16843071};

    /**
     * A zero-length array. Any indexed read throws ArrayIndexOutOfBoundsException, and a loop over
     * it runs zero times. Code that takes the first element without checking length would fail
     * here.
     */
    public static final int[] styleable4 = new int[0];

    /**
     * Six values. Five of them (2130968642, 2130968649, 2130969102, 2130969628, 2130969762) also
     * occur in styleable1, in the same relative order; 2130968788 is the one that does not.
     */
    public static final int[] styleable5 = new int[]{2130968642, 2130968649, 2130968788, 2130969102, 2130969628,
            2130969762};

    /**
     * Two values and no slot constants, so a reader has to use literal index 0 or 1 or search the
     * array. Adding an element in front of one would shift such literals silently.
     */
    public static final int[] styleable6 = new int[]{2130968992, 2130969142};

    /**
     * Eight values: one from the lower band, 16842994, then seven from the upper band. 16842994 is
     * also slot 1 of styleable128 and of styleable142.
     */
    public static final int[] styleable7 = new int[]{16842994, 2130968712, 2130968715, 2130969268, 2130969269,
            2130969436, 2130969572, 2130969581};

    /**
     * Element for element, the same contents as styleable123. They are still two distinct arrays,
     * so styleable8 == styleable123 is false, and writing into one does not change the other.
     */
    public static final int[] styleable8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Two values. 16843161 is also the only element of styleable124 and the first element of
     * styleable10.
     */
    public static final int[] styleable9 = new int[]{16842960, 16843161};

    /**
     * Four values, with 16843161 first; the remaining three are consecutive numbers.
     */
    public static final int[] styleable10 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * Nine values, and the constants below name every slot from 0 to 8. So styleable11.length,
     * which is 9, is one past the highest named index.
     */
    public static final int[] styleable11 = new int[]{16842964, 16843919, 16844096, 2130968965, 2130968993,
            2130969257, 2130969258, 2130969259, 2130969614};
    /**
     * A compile-time constant: compiled readers hold the number 0 itself, not a reference to this
     * field. Changing any of these values therefore requires recompiling the code that uses them,
     * and so does reordering styleable11 if those uses are meant to follow the change.
     */
    public static final int styleable11_index0 = 0;
    public static final int styleable11_index1 = 1;
    public static final int styleable11_index2 = 2;
    public static final int styleable11_index3 = 3;
    public static final int styleable11_index4 = 4;
    public static final int styleable11_index5 = 5;
    public static final int styleable11_index6 = 6;
    public static final int styleable11_index7 = 7;
    /**
     * The last slot: styleable11[8] is 2130969614. Index 9 would throw.
     */
    public static final int styleable11_index8 = 8;

    /**
     * Four values, with no slot constants.
     */
    public static final int[] styleable12 = new int[]{2130969605, 2130969606, 2130969610, 2130969611};

    /**
     * Three consecutive values, 2130969254 to 2130969256. The three constants that follow name
     * every slot.
     */
    public static final int[] styleable13 = new int[]{2130969254, 2130969255, 2130969256};
    public static final int styleable13_index0 = 0;
    public static final int styleable13_index1 = 1;
    /**
     * Because the values are consecutive, slot k holds 2130969254 + k; for example, index 2 gives
     * 2130969256. That only holds while the order stays as it is.
     */
    public static final int styleable13_index2 = 2;

    /**
     * A second zero-length array. It is a different object from styleable4, so the two compare
     * unequal with ==, even though both are empty.
     */
    public static final int[] styleable14 = new int[0];

    /**
     * Four values: 16843033 first, then three from the upper band.
     */
    public static final int[] styleable15 = new int[]{16843033, 2130969594, 2130969745, 2130969746};

    /**
     * Four values: 16843074, followed by the consecutive run 2130969739 to 2130969741.
     */
    public static final int[] styleable16 = new int[]{16843074, 2130969739, 2130969740, 2130969741};

    /**
     * Seven values, all from the lower band, with no slot constants.
     */
    public static final int[] styleable17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};

    /**
     * Twenty-two values. 16842804 comes first, then a run from 2130968636 to 2130968640. Its last
     * four values (2130969081, 2130969090, 2130969670, 2130969720) are also the last four entries
     * of styleable130.
     */
    public static final int[] styleable18 = new int[]{16842804, 2130968636, 2130968637, 2130968638, 2130968639,
            2130968640, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968969, 2130969045, 2130969081, 2130969090, 2130969185, 2130969261, 2130969670,
            2130969720};

    /**
     * Over a hundred values with no slot constants, so code must locate entries by search or by
     * literal index. It begins with 16842839 and 16842926, followed by a consecutive run from
     * 2130968576 to 2130968588. 2130968589 is left out of that run, which means position no longer
     * tracks value after index 14.
     */
    public static final int[] styleable19 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578,
            2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
            2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
            2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968613, 2130968615, 2130968616,
            2130968617, 2130968618, 2130968634, 2130968685, 2130968704, 2130968705, 2130968706, 2130968707,
            2130968708, 2130968717, 2130968718, 2130968741, 2130968752, 2130968801, 2130968802, 2130968803,
            2130968805, 2130968806, 2130968807, 2130968808, 2130968833, 2130968835, 2130968857, 2130968886,
            2130968930, 2130968931, 2130968932, 2130968936, 2130968941, 2130968958, 2130968959, 2130968962,
            2130968963, 2130968964, 2130969116, 2130969133, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969465, 2130969466, 2130969467, 2130969510, 2130969512, 2130969523, 2130969525,
            2130969526, 2130969527, 2130969546, 2130969547, 2130969548, 2130969549, 2130969591, 2130969592,
            2130969635, 2130969693, 2130969695, 2130969696, 2130969697, 2130969699, 2130969700, 2130969701,
            2130969702, 2130969709, 2130969710, 2130969765, 2130969766, 2130969768, 2130969769, 2130969812,
            2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847,
            2130969848, 2130969849};

    /**
     * Twenty-two values, and constants 0 to 21 below name every slot. The first value, 2130968643,
     * is followed by the consecutive run 2130968653 to 2130968657.
     */
    public static final int[] styleable20 = new int[]{2130968643, 2130968653, 2130968654, 2130968655, 2130968656,
            2130968657, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665,
            2130968666, 2130968667, 2130969118, 2130969119, 2130969338, 2130969446, 2130969448, 2130969810,
            2130969811};
    /**
     * The constants run unbroken from 0 to 21 and match the array's length of 22, so every element
     * can be reached by name.
     */
    public static final int styleable20_index0 = 0;
    public static final int styleable20_index1 = 1;
    public static final int styleable20_index2 = 2;
    public static final int styleable20_index3 = 3;
    public static final int styleable20_index4 = 4;
    public static final int styleable20_index5 = 5;
    public static final int styleable20_index6 = 6;
    public static final int styleable20_index7 = 7;
    public static final int styleable20_index8 = 8;
    public static final int styleable20_index9 = 9;
    public static final int styleable20_index10 = 10;
    public static final int styleable20_index11 = 11;
    public static final int styleable20_index12 = 12;
    public static final int styleable20_index13 = 13;
    public static final int styleable20_index14 = 14;
    public static final int styleable20_index15 = 15;
    public static final int styleable20_index16 = 16;
    public static final int styleable20_index17 = 17;
    public static final int styleable20_index18 = 18;
    public static final int styleable20_index19 = 19;
    public static final int styleable20_index20 = 20;
    /**
     * The last slot: styleable20[21] is 2130969811. Reading index 22 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleable20_index21 = 21;

    /**
     * Nine values: 16843065 first, then eight from the upper band. No slot constants.
     */
    public static final int[] styleable21 = new int[]{16843065, 2130969107, 2130969136, 2130969388, 2130969565,
            2130969567, 2130969777, 2130969780, 2130969785};

    /**
     * Seventeen values, with no slot constants. It ends with 2130969458, 2130969460, 2130969461
     * and 2130969533.
     */
    public static final int[] styleable22 = new int[]{2130968614, 2130968651, 2130968965, 2130969011, 2130969012,
            2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969111, 2130969346, 2130969439,
            2130969458, 2130969460, 2130969461, 2130969533};

    /**
     * Three values: 16843072, 2130968863 and 2130969153.
     */
    public static final int[] styleable23 = new int[]{16843072, 2130968863, 2130969153};

    /**
     * Twenty-four values. Slots 14 to 20 hold exactly the seven values of styleable60, in the same
     * order (2130969287 through 2130969464). Slots 21 to 23 hold 2130969552, 2130969560 and
     * 2130969564.
     */
    public static final int[] styleable24 = new int[]{16843039, 16843040, 16843840, 2130968651, 2130968674,
            2130968675, 2130968676, 2130968677, 2130968678, 2130968680, 2130968681, 2130968682, 2130968683,
            2130969097, 2130969287, 2130969288, 2130969289, 2130969458, 2130969460, 2130969461, 2130969464,
            2130969552, 2130969560, 2130969564};
    /**
     * The constants below run from 0 to 21, then jump to 23. Slot 22 holds 2130969560 and has no
     * name in this class.
     */
    public static final int styleable24_index0 = 0;
    public static final int styleable24_index1 = 1;
    public static final int styleable24_index2 = 2;
    public static final int styleable24_index3 = 3;
    public static final int styleable24_index4 = 4;
    public static final int styleable24_index5 = 5;
    public static final int styleable24_index6 = 6;
    public static final int styleable24_index7 = 7;
    public static final int styleable24_index8 = 8;
    public static final int styleable24_index9 = 9;
    public static final int styleable24_index10 = 10;
    public static final int styleable24_index11 = 11;
    public static final int styleable24_index12 = 12;
    public static final int styleable24_index13 = 13;
    public static final int styleable24_index14 = 14;
    public static final int styleable24_index15 = 15;
    public static final int styleable24_index16 = 16;
    public static final int styleable24_index17 = 17;
    public static final int styleable24_index18 = 18;
    public static final int styleable24_index19 = 19;
    public static final int styleable24_index20 = 20;
    public static final int styleable24_index21 = 21;
    /**
     * Names the last slot of the 24-element array: styleable24[23] is 2130969564.
     */
    public static final int styleable24_index23 = 23;

    /**
     * A single element, so only index 0 is valid.
     */
    public static final int[] styleable25 = new int[]{2130968619};

    /**
     * Two values, 2130969522 and 2130969563, with no slot constants.
     */
    public static final int[] styleable26 = new int[]{2130969522, 2130969563};

    /**
     * Thirteen values. It opens with 16843071 and 16843072. Its last five values (2130968877,
     * 2130968878, 2130968880, 2130968881, 2130968883) also appear in styleable116, which
     * additionally has 2130968879 and 2130968882 between them.
     */
    public static final int[] styleable27 = new int[]{16843071, 16843072, 2130968728, 2130968729, 2130968730,
            2130968732, 2130968733, 2130968734, 2130968877, 2130968878, 2130968880, 2130968881, 2130968883};

    /**
     * Four values: 16843016, followed by the consecutive run 2130968738 to 2130968740.
     */
    public static final int[] styleable28 = new int[]{16843016, 2130968738, 2130968739, 2130968740};

    /**
     * Forty-two values: seven from the lower band, then thirty-five from the upper band. Its
     * constants cover every slot except 2 (16842904) and 38 (2130969560). Slot 37 is 2130969552,
     * so the pair 2130969552, 2130969560 sits at slots 37 and 38.
     */
    public static final int[] styleable29 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968744, 2130968745, 2130968749, 2130968750, 2130968753, 2130968754, 2130968755,
            2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968768,
            2130968769, 2130968770, 2130968772, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785,
            2130968786, 2130968787, 2130968981, 2130969108, 2130969122, 2130969126, 2130969535, 2130969552,
            2130969560, 2130969569, 2130969711, 2130969722};
    public static final int styleable29_index0 = 0;
    public static final int styleable29_index1 = 1;
    /**
     * Jumps from index1 to index3, so slot 2 has no name here. styleable29[3] is 16842923.
     */
    public static final int styleable29_index3 = 3;
    public static final int styleable29_index4 = 4;
    public static final int styleable29_index5 = 5;
    public static final int styleable29_index6 = 6;
    public static final int styleable29_index7 = 7;
    public static final int styleable29_index8 = 8;
    public static final int styleable29_index9 = 9;
    public static final int styleable29_index10 = 10;
    public static final int styleable29_index11 = 11;
    public static final int styleable29_index12 = 12;
    public static final int styleable29_index13 = 13;
    public static final int styleable29_index14 = 14;
    public static final int styleable29_index15 = 15;
    public static final int styleable29_index16 = 16;
    public static final int styleable29_index17 = 17;
    public static final int styleable29_index18 = 18;
    public static final int styleable29_index19 = 19;
    public static final int styleable29_index20 = 20;
    public static final int styleable29_index21 = 21;
    public static final int styleable29_index22 = 22;
    public static final int styleable29_index23 = 23;
    public static final int styleable29_index24 = 24;
    public static final int styleable29_index25 = 25;
    public static final int styleable29_index26 = 26;
    public static final int styleable29_index27 = 27;
    public static final int styleable29_index28 = 28;
    public static final int styleable29_index29 = 29;
    public static final int styleable29_index30 = 30;
    public static final int styleable29_index31 = 31;
    public static final int styleable29_index32 = 32;
    public static final int styleable29_index33 = 33;
    public static final int styleable29_index34 = 34;
    public static final int styleable29_index35 = 35;
    public static final int styleable29_index36 = 36;
    public static final int styleable29_index37 = 37;
    /**
     * Jumps from 37 to 39. styleable29[39] is 2130969569, and slot 38 holds 2130969560.
     */
    public static final int styleable29_index39 = 39;
    public static final int styleable29_index40 = 40;
    /**
     * The last slot of the 42-element array: styleable29[41] is 2130969722.
     */
    public static final int styleable29_index41 = 41;

    /**
     * Seven values, with no slot constants. It ends with 2130969550, 2130969582 and 2130969583.
     */
    public static final int[] styleable30 = new int[]{2130968743, 2130968764, 2130968765, 2130968766, 2130969550,
            2130969582, 2130969583};

    /**
     * Three values: 2130969137, 2130969139 and 2130969141.
     */
    public static final int[] styleable31 = new int[]{2130969137, 2130969139, 2130969141};

    /**
     * Two values. Both are named below, index0 giving 2130968777 and index1 giving 2130968780.
     */
    public static final int[] styleable32 = new int[]{2130968777, 2130968780};
    public static final int styleable32_index0 = 0;
    public static final int styleable32_index1 = 1;

    /**
     * Three values, each named below. Its middle value, 2130969318, is also the only element of
     * styleable107, where it sits at index 0 instead of 1.
     */
    public static final int[] styleable33 = new int[]{2130968778, 2130969318, 2130969551};
    public static final int styleable33_index0 = 0;
    public static final int styleable33_index1 = 1;
    public static final int styleable33_index2 = 2;

    /**
     * Twenty-four values, with no slot constants. It includes the consecutive run 2130968995 to
     * 2130969002.
     */
    public static final int[] styleable34 = new int[]{2130968792, 2130968793, 2130968794, 2130968884, 2130968995,
            2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969010,
            2130969092, 2130969341, 2130969540, 2130969542, 2130969615, 2130969748, 2130969750, 2130969751,
            2130969758, 2130969761, 2130969764};

    /**
     * Two consecutive values, 2130969198 and 2130969199.
     */
    public static final int[] styleable35 = new int[]{2130969198, 2130969199};

    /**
     * Five values: 16843173, 16843551 and 16844359 from the lower band, then 2130968620 and
     * 2130969181.
     */
    public static final int[] styleable36 = new int[]{16843173, 16843551, 16844359, 2130968620, 2130969181};

    /**
     * Four values. Its first two, 16843015 and 2130968709, also open styleable79 in the same
     * slots.
     */
    public static final int[] styleable37 = new int[]{16843015, 2130968709, 2130968719, 2130968720};

    /**
     * Over a hundred values with no slot constants, and most of them are also in styleable41.
     * Among the differences: styleable41 adds 16843189 and 16843190 after 16843072, and adds
     * 2130968929 after 2130968867, while this array ends with 2130969813. As a result, the same id
     * sits at different indexes in the two arrays.
     */
    public static final int[] styleable38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968626, 2130968669, 2130968670, 2130968671, 2130968737, 2130968867, 2130968945,
            2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
            2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969075, 2130969076, 2130969077,
            2130969078, 2130969079, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969430, 2130969431, 2130969473, 2130969504,
            2130969789, 2130969791, 2130969813};

    /**
     * Another long array with no slot constants. It shares the long run 2130969200 to 2130969250
     * with styleable38 and styleable41, skipping 2130969242 as they do, and it ends with
     * 2130969253.
     */
    public static final int[] styleable39 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968669, 2130968670,
            2130968671, 2130968737, 2130968864, 2130968867, 2130969061, 2130969062, 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
            2130969073, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969192, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969250, 2130969253};

    /**
     * Two values, with no slot constants.
     */
    public static final int[] styleable40 = new int[]{2130968869, 2130969508};

    /**
     * The longer relative of styleable38, described there. Because of the three extra lower-slot
     * entries, a shared id is usually found at a larger index here than in styleable38.
     */
    public static final int[] styleable41 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968626, 2130968669, 2130968670, 2130968671, 2130968737, 2130968867,
            2130968929, 2130968945, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
            2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969075,
            2130969076, 2130969077, 2130969078, 2130969079, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969430, 2130969431,
            2130969473, 2130969504, 2130969789, 2130969791};

    /**
     * Two values, 2130969180 and 2130969613.
     */
    public static final int[] styleable42 = new int[]{2130969180, 2130969613};

    /**
     * Seven values. It opens with 16842931, the sole value of styleable2, followed by 2130969195
     * to 2130969197.
     */
    public static final int[] styleable43 = new int[]{16842931, 2130969195, 2130969196, 2130969197, 2130969242,
            2130969251, 2130969252};

    /**
     * Nine values, with no slot constants. After 2130968633 comes the consecutive run 2130968909
     * to 2130968914.
     */
    public static final int[] styleable44 = new int[]{2130968633, 2130968909, 2130968910, 2130968911, 2130968912,
            2130968913, 2130968914, 2130968916, 2130968917};

    /**
     * Eight values, all from the upper band.
     */
    public static final int[] styleable45 = new int[]{2130968631, 2130968632, 2130968668, 2130968800, 2130968950,
            2130969096, 2130969590, 2130969724};

    /**
     * One value, 2130968965. The same id recurs in many arrays here, for example at index 12 of
     * styleable1 and index 3 of styleable11, so its position depends on the array.
     */
    public static final int[] styleable46 = new int[]{2130968965};

    /**
     * Seven values. 2130968965 is at index 1.
     */
    public static final int[] styleable47 = new int[]{2130968791, 2130968965, 2130969003, 2130969004, 2130969108,
            2130969569, 2130969573};

    /**
     * Two consecutive values, and both are named below.
     */
    public static final int[] styleable48 = new int[]{2130968672, 2130968673};
    /**
     * The value 0 matches styleable50_index0, but each constant is meant only for its own array.
     * Here index 0 gives 2130968672, and so does styleable50[0], only because both arrays start
     * with that value.
     */
    public static final int styleable48_index0 = 0;
    public static final int styleable48_index1 = 1;

    /**
     * Thirty-seven values. Slots 8 to 27 hold the run 2130969020 to 2130969039, and none of those
     * slots has a constant. Slots 33 and 34 hold 2130969552 and 2130969560 and are not named
     * either.
     */
    public static final int[] styleable49 = new int[]{16842766, 2130968651, 2130968652, 2130968684, 2130968965,
            2130968981, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
            2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
            2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969108,
            2130969120, 2130969340, 2130969517, 2130969535, 2130969552, 2130969560, 2130969569, 2130969805};
    /**
     * Constants 0 to 7 cover the front of the array, from 16842766 at slot 0 to 2130969019 at slot
     * 7.
     */
    public static final int styleable49_index0 = 0;
    public static final int styleable49_index1 = 1;
    public static final int styleable49_index2 = 2;
    public static final int styleable49_index3 = 3;
    public static final int styleable49_index4 = 4;
    public static final int styleable49_index5 = 5;
    public static final int styleable49_index6 = 6;
    public static final int styleable49_index7 = 7;
    /**
     * The naming resumes at 28, right after the unnamed run: styleable49[28] is 2130969108.
     */
    public static final int styleable49_index28 = 28;
    public static final int styleable49_index29 = 29;
    public static final int styleable49_index30 = 30;
    public static final int styleable49_index31 = 31;
    public static final int styleable49_index32 = 32;
    /**
     * Jumps from 32 to 35: styleable49[35] is 2130969569, and the last slot, 36, is 2130969805.
     */
    public static final int styleable49_index35 = 35;
    public static final int styleable49_index36 = 36;

    /**
     * A one-element array whose only value is also the first value of styleable48.
     */
    public static final int[] styleable50 = new int[]{2130968672};
    public static final int styleable50_index0 = 0;

    /**
     * Two values, 2130969170 and 2130969262.
     */
    public static final int[] styleable51 = new int[]{2130969170, 2130969262};

    /**
     * Seven consecutive values, 2130969082 to 2130969088, so slot k holds 2130969082 + k. There
     * are no slot constants.
     */
    public static final int[] styleable52 = new int[]{2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
            2130969087, 2130969088};

    /**
     * Ten values. The first five are from the lower band, ending with 16844144, and the upper band
     * starts at index 5 with 2130969080.
     */
    public static final int[] styleable53 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969080,
            2130969089, 2130969090, 2130969091, 2130969796};

    /**
     * Three values, each named below. For example, index2 gives 2130969094.
     */
    public static final int[] styleable54 = new int[]{16843017, 16843264, 2130969094};
    public static final int styleable54_index0 = 0;
    public static final int styleable54_index1 = 1;
    public static final int styleable54_index2 = 2;

    /**
     * Three values. styleable56 is this same array with the middle value 16842960 taken out, so
     * 16842961 sits at index 2 here but at index 1 there.
     */
    public static final int[] styleable55 = new int[]{16842755, 16842960, 16842961};

    /**
     * Two values, so a reader indexing it with a position meant for styleable55 would get the
     * wrong id or go out of range at index 2.
     */
    public static final int[] styleable56 = new int[]{16842755, 16842961};

    /**
     * Twelve values, all from the lower band, with no slot constants.
     */
    public static final int[] styleable57 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * Two values: 16843173 and 16844052.
     */
    public static final int[] styleable58 = new int[]{16843173, 16844052};

    /**
     * Nine values, with no slot constants. 2130969536 to 2130969538 form a consecutive run.
     */
    public static final int[] styleable59 = new int[]{2130968622, 2130968703, 2130968885, 2130968906, 2130969456,
            2130969536, 2130969537, 2130969538, 2130969815};

    /**
     * Seven values, the same as slots 14 to 20 of styleable24 in the same order. An index into one
     * array is therefore offset by 14 from the matching index into the other.
     */
    public static final int[] styleable60 = new int[]{2130969287, 2130969288, 2130969289, 2130969458, 2130969460,
            2130969461, 2130969464};

    /**
     * Eighteen values: twelve from the lower band, then six from the upper band, with no slot
     * constants.
     */
    public static final int[] styleable61 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968908, 2130969095, 2130969430,
            2130969432, 2130969789, 2130969791};

    /**
     * Twenty values. It has the same first sixteen values as styleable64, then 2130969817 to
     * 2130969820. In styleable64 the tail is 2130969816 to 2130969819, so matching ids shift by
     * one index between the two arrays.
     */
    public static final int[] styleable62 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968908, 2130969095, 2130969430, 2130969432, 2130969789,
            2130969791, 2130969817, 2130969818, 2130969819, 2130969820};

    /**
     * Twelve values, all from the upper band. The consecutive run 2130969475 to 2130969478 sits in
     * slots 6 to 9.
     */
    public static final int[] styleable63 = new int[]{2130968908, 2130968945, 2130969095, 2130969178, 2130969432,
            2130969473, 2130969475, 2130969476, 2130969477, 2130969478, 2130969584, 2130969789};

    /**
     * Twenty values, differing from styleable62 only in its last four entries.
     */
    public static final int[] styleable64 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968908, 2130969095, 2130969430, 2130969432, 2130969789,
            2130969791, 2130969816, 2130969817, 2130969818, 2130969819};

    /**
     * Ten values, with no slot constants. It ends with the consecutive run 2130969793 to
     * 2130969795.
     */
    public static final int[] styleable65 = new int[]{2130969095, 2130969432, 2130969433, 2130969434, 2130969449,
            2130969451, 2130969452, 2130969793, 2130969794, 2130969795};

    /**
     * Long, with no slot constants. It shares the run starting at 2130969200 with styleable38, but
     * not 2130969231; it then ends with 2130969339, 2130969343, 2130969387 and 2130969391.
     */
    public static final int[] styleable66 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968669, 2130968670, 2130968671, 2130968737, 2130968867, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969339, 2130969343, 2130969387, 2130969391};

    /**
     * Nine values: five from the lower band, then four from the upper band.
     */
    public static final int[] styleable67 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968934,
            2130968939, 2130969344, 2130969568};

    /**
     * Four values, all from the lower band, starting with 16842931.
     */
    public static final int[] styleable68 = new int[]{16842931, 16842996, 16842997, 16843137};

    /**
     * Two values, 2130969134 and 2130969138.
     */
    public static final int[] styleable69 = new int[]{2130969134, 2130969138};

    /**
     * Two consecutive values, 16843436 and 16843437.
     */
    public static final int[] styleable70 = new int[]{16843436, 16843437};

    /**
     * Four consecutive values, 2130968644 to 2130968647, and the constants below name every slot.
     */
    public static final int[] styleable71 = new int[]{2130968644, 2130968645, 2130968646, 2130968647};
    public static final int styleable71_index0 = 0;
    public static final int styleable71_index1 = 1;
    public static final int styleable71_index2 = 2;
    public static final int styleable71_index3 = 3;

    /**
     * Six consecutive values, 2130969290 to 2130969295, with no slot constants.
     */
    public static final int[] styleable72 = new int[]{2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
            2130969295};

    /**
     * Six values, each named below. Slots 0 and 1 are from the lower band; slots 2 to 5 are the
     * consecutive run 2130969577 to 2130969580.
     */
    public static final int[] styleable73 = new int[]{16843296, 16843916, 2130969577, 2130969578, 2130969579,
            2130969580};
    public static final int styleable73_index0 = 0;
    public static final int styleable73_index1 = 1;
    public static final int styleable73_index2 = 2;
    public static final int styleable73_index3 = 3;
    public static final int styleable73_index4 = 4;
    public static final int styleable73_index5 = 5;

    /**
     * Twenty-two values. Slots 1 to 4 hold 16843191 to 16843194, the same four ids that fill slots
     * 0 to 3 of styleable77, so the indexes differ by one between the two arrays.
     */
    public static final int[] styleable74 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968651, 2130968652, 2130968894, 2130968965, 2130969121, 2130969123, 2130969124, 2130969125,
            2130969127, 2130969129, 2130969535, 2130969552, 2130969560, 2130969616, 2130969617, 2130969763};
    /**
     * The constants cover 0 to 16 and then 19 to 21. Slots 17 and 18 hold 2130969552 and
     * 2130969560 and have no name in this class.
     */
    public static final int styleable74_index0 = 0;
    public static final int styleable74_index1 = 1;
    public static final int styleable74_index2 = 2;
    public static final int styleable74_index3 = 3;
    public static final int styleable74_index4 = 4;
    public static final int styleable74_index5 = 5;
    public static final int styleable74_index6 = 6;
    public static final int styleable74_index7 = 7;
    public static final int styleable74_index8 = 8;
    public static final int styleable74_index9 = 9;
    public static final int styleable74_index10 = 10;
    public static final int styleable74_index11 = 11;
    public static final int styleable74_index12 = 12;
    public static final int styleable74_index13 = 13;
    public static final int styleable74_index14 = 14;
    public static final int styleable74_index15 = 15;
    public static final int styleable74_index16 = 16;
    /**
     * Resumes after the two unnamed slots: styleable74[19] is 2130969616, and index21 reaches the
     * last element, 2130969763.
     */
    public static final int styleable74_index19 = 19;
    public static final int styleable74_index20 = 20;
    public static final int styleable74_index21 = 21;

    /**
     * Four values, each named below. Slot 0 is 16842766, and slots 1 to 3 are from the upper band.
     */
    public static final int[] styleable75 = new int[]{16842766, 2130968742, 2130969550, 2130969583};
    public static final int styleable75_index0 = 0;
    public static final int styleable75_index1 = 1;
    public static final int styleable75_index2 = 2;
    public static final int styleable75_index3 = 3;

    /**
     * Ten values. Constants exist for 1 to 4 and 6 to 9. Slot 0 (16843277) and slot 5 (2130969445)
     * have no names.
     */
    public static final int[] styleable76 = new int[]{16843277, 2130968918, 2130968919, 2130968920, 2130968921,
            2130969445, 2130969524, 2130969850, 2130969851, 2130969852};
    /**
     * Starts at 1, not 0: styleable76[1] is 2130968918, the first of the consecutive run
     * 2130968918 to 2130968921 in slots 1 to 4.
     */
    public static final int styleable76_index1 = 1;
    public static final int styleable76_index2 = 2;
    public static final int styleable76_index3 = 3;
    public static final int styleable76_index4 = 4;
    /**
     * Jumps from 4 to 6: styleable76[6] is 2130969524, and index9 reaches the last value,
     * 2130969852.
     */
    public static final int styleable76_index6 = 6;
    public static final int styleable76_index7 = 7;
    public static final int styleable76_index8 = 8;
    public static final int styleable76_index9 = 9;

    /**
     * Ten values, each named below. Slots 0 to 3 are 16843191 to 16843194, the same ids as in
     * slots 1 to 4 of styleable74.
     */
    public static final int[] styleable77 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969150,
            2130969163, 2130969164, 2130969171, 2130969172, 2130969176};
    public static final int styleable77_index0 = 0;
    public static final int styleable77_index1 = 1;
    public static final int styleable77_index2 = 2;
    public static final int styleable77_index3 = 3;
    public static final int styleable77_index4 = 4;
    public static final int styleable77_index5 = 5;
    public static final int styleable77_index6 = 6;
    public static final int styleable77_index7 = 7;
    public static final int styleable77_index8 = 8;
    public static final int styleable77_index9 = 9;

    /**
     * Thirteen values, with no slot constants. 2130968746 to 2130968749 form a consecutive run in
     * slots 3 to 6.
     */
    public static final int[] styleable78 = new int[]{16843237, 2130968731, 2130968744, 2130968746, 2130968747,
            2130968748, 2130968749, 2130969535, 2130969552, 2130969560, 2130969607, 2130969616, 2130969617};

    /**
     * Eleven values. Constants cover 0 to 4 and 6 to 10. Slot 5 holds 2130968719, which is also
     * index 0 of styleable82.
     */
    public static final int[] styleable79 = new int[]{16843015, 2130968709, 2130968711, 2130968713, 2130968714,
            2130968719, 2130968736, 2130968751, 2130968982, 2130968989, 2130969807};
    public static final int styleable79_index0 = 0;
    public static final int styleable79_index1 = 1;
    public static final int styleable79_index2 = 2;
    public static final int styleable79_index3 = 3;
    public static final int styleable79_index4 = 4;
    /**
     * Jumps from 4 to 6. index10 names the last slot, 2130969807, which is also styleable82[1] and
     * the only element of styleable127.
     */
    public static final int styleable79_index6 = 6;
    public static final int styleable79_index7 = 7;
    public static final int styleable79_index8 = 8;
    public static final int styleable79_index9 = 9;
    public static final int styleable79_index10 = 10;

    /**
     * Two consecutive values, 2130969608 and 2130969609.
     */
    public static final int[] styleable80 = new int[]{2130969608, 2130969609};

    /**
     * Five values, with no slot constants.
     */
    public static final int[] styleable81 = new int[]{2130968935, 2130968937, 2130968938, 2130968940, 2130969186};

    /**
     * Two values, both named below. The same ids sit at slots 5 and 10 of styleable79, so indexes
     * into the two arrays do not match.
     */
    public static final int[] styleable82 = new int[]{2130968719, 2130969807};
    public static final int styleable82_index0 = 0;
    public static final int styleable82_index1 = 1;

    /**
     * Exactly the pair 2130969552, 2130969560, which also appears side by side in styleable29,
     * styleable49, styleable74, styleable101 and styleable132. Here both slots have names, index0
     * and index1.
     */
    public static final int[] styleable83 = new int[]{2130969552, 2130969560};
    public static final int styleable83_index0 = 0;
    public static final int styleable83_index1 = 1;

    /**
     * Six values in two consecutive runs: 2130969727 to 2130969729 and 2130969781 to 2130969783.
     */
    public static final int[] styleable84 = new int[]{2130969727, 2130969728, 2130969729, 2130969781, 2130969782,
            2130969783};

    /**
     * Three values, each named below. It differs from styleable86 only in slot 0: 16843958 here,
     * 16842804 there.
     */
    public static final int[] styleable85 = new int[]{16843958, 16844159, 2130969261};
    public static final int styleable85_index0 = 0;
    public static final int styleable85_index1 = 1;
    public static final int styleable85_index2 = 2;

    /**
     * Three values, each named below. Slots 1 and 2 match styleable85, so index1 and index2 give
     * the same ids in both arrays.
     */
    public static final int[] styleable86 = new int[]{16842804, 16844159, 2130969261};
    public static final int styleable86_index0 = 0;
    public static final int styleable86_index1 = 1;
    public static final int styleable86_index2 = 2;

    /**
     * Two values, with no slot constants.
     */
    public static final int[] styleable87 = new int[]{2130968779, 2130969179};

    /**
     * Five values, and constants 0 to 4 name every slot. For example, index4 gives 2130969749.
     */
    public static final int[] styleable88 = new int[]{2130969281, 2130969283, 2130969439, 2130969625, 2130969749};
    public static final int styleable88_index0 = 0;
    public static final int styleable88_index1 = 1;
    public static final int styleable88_index2 = 2;
    public static final int styleable88_index3 = 3;
    public static final int styleable88_index4 = 4;

    /**
     * Six values, all from the lower band. Five of them also appear in styleable90; 16843232 does
     * not.
     */
    public static final int[] styleable89 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    /**
     * Twenty-three values, with no slot constants. The lower band runs from 16842754 up to
     * 16843375, and the upper band starts at 2130968589.
     */
    public static final int[] styleable90 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609,
            2130968611, 2130968621, 2130968870, 2130969127, 2130969129, 2130969447, 2130969566, 2130969771};

    /**
     * Nine values: seven from the lower band, including the run 16843052 to 16843057, then two
     * from the upper band.
     */
    public static final int[] styleable91 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969516, 2130969618};

    /**
     * Six consecutive values, 2130969392 to 2130969397.
     */
    public static final int[] styleable92 = new int[]{2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
            2130969397};

    /**
     * Six values, all from the upper band, with no slot constants.
     */
    public static final int[] styleable93 = new int[]{2130968626, 2130968945, 2130969429, 2130969431, 2130969473,
            2130969789};

    /**
     * Two values, 2130969450 and 2130969453.
     */
    public static final int[] styleable94 = new int[]{2130969450, 2130969453};

    /**
     * Six values, all from the upper band.
     */
    public static final int[] styleable95 = new int[]{2130968629, 2130968907, 2130969192, 2130969398, 2130969430,
            2130969570};

    /**
     * Two values, 2130968922 and 2130969193.
     */
    public static final int[] styleable96 = new int[]{2130968922, 2130969193};

    /**
     * Three consecutive values, 2130969667 to 2130969669.
     */
    public static final int[] styleable97 = new int[]{2130969667, 2130969668, 2130969669};

    /**
     * Five values: three from the lower band, then 2130969286 and 2130969552.
     */
    public static final int[] styleable98 = new int[]{16843093, 16843097, 16843173, 2130969286, 2130969552};

    /**
     * Fourteen values, with no slot constants. 2130968965 is at index 1.
     */
    public static final int[] styleable99 = new int[]{2130968651, 2130968965, 2130969148, 2130969149, 2130969155,
            2130969156, 2130969160, 2130969161, 2130969162, 2130969174, 2130969175, 2130969176, 2130969184,
            2130969345};

    /**
     * Five values, all from the upper band.
     */
    public static final int[] styleable100 = new int[]{2130969101, 2130969158, 2130969347, 2130969458, 2130969464};

    /**
     * Thirty-five values. Constants cover 0 to 27 and 30 to 34. Slots 28 and 29 hold 2130969552
     * and 2130969560 and have no names.
     */
    public static final int[] styleable101 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968687,
            2130968937, 2130968938, 2130968956, 2130968965, 2130969101, 2130969149, 2130969152, 2130969154,
            2130969155, 2130969156, 2130969157, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969173, 2130969176, 2130969177, 2130969345, 2130969552,
            2130969560, 2130969619, 2130969620, 2130969621, 2130969622, 2130969772};
    public static final int styleable101_index0 = 0;
    public static final int styleable101_index1 = 1;
    public static final int styleable101_index2 = 2;
    public static final int styleable101_index3 = 3;
    public static final int styleable101_index4 = 4;
    public static final int styleable101_index5 = 5;
    public static final int styleable101_index6 = 6;
    public static final int styleable101_index7 = 7;
    public static final int styleable101_index8 = 8;
    public static final int styleable101_index9 = 9;
    public static final int styleable101_index10 = 10;
    public static final int styleable101_index11 = 11;
    public static final int styleable101_index12 = 12;
    public static final int styleable101_index13 = 13;
    public static final int styleable101_index14 = 14;
    public static final int styleable101_index15 = 15;
    public static final int styleable101_index16 = 16;
    public static final int styleable101_index17 = 17;
    public static final int styleable101_index18 = 18;
    public static final int styleable101_index19 = 19;
    public static final int styleable101_index20 = 20;
    public static final int styleable101_index21 = 21;
    public static final int styleable101_index22 = 22;
    public static final int styleable101_index23 = 23;
    public static final int styleable101_index24 = 24;
    public static final int styleable101_index25 = 25;
    public static final int styleable101_index26 = 26;
    public static final int styleable101_index27 = 27;
    /**
     * Resumes after the unnamed pair: styleable101[30] is 2130969619, and index34 is the last
     * slot, 2130969772.
     */
    public static final int styleable101_index30 = 30;
    public static final int styleable101_index31 = 31;
    public static final int styleable101_index32 = 32;
    public static final int styleable101_index33 = 33;
    public static final int styleable101_index34 = 34;

    /**
     * Two values, 2130968776 and 2130969666.
     */
    public static final int[] styleable102 = new int[]{2130968776, 2130969666};

    /**
     * Twelve values, with no slot constants. It ends with the consecutive run 2130969773 to
     * 2130969775.
     */
    public static final int[] styleable103 = new int[]{2130968942, 2130968943, 2130968944, 2130969260, 2130969335,
            2130969342, 2130969435, 2130969443, 2130969454, 2130969773, 2130969774, 2130969775};

    /**
     * Three values: 16843126, 16843465 and 2130969455.
     */
    public static final int[] styleable104 = new int[]{16843126, 16843465, 2130969455};

    /**
     * One value, so only index 0 is valid.
     */
    public static final int[] styleable105 = new int[]{2130969604};

    /**
     * Five values: 16842972 and 16843551, then three from the upper band.
     */
    public static final int[] styleable106 = new int[]{16842972, 16843551, 2130969231, 2130969430, 2130969813};

    /**
     * A single value, 2130969318, which also sits at index 1 of styleable33. index0 below is valid
     * only for this array.
     */
    public static final int[] styleable107 = new int[]{2130969318};
    public static final int styleable107_index0 = 0;

    /**
     * Two values, 2130969389 and 2130969809.
     */
    public static final int[] styleable108 = new int[]{2130969389, 2130969809};

    /**
     * Two values, 2130969457 and 2130969463.
     */
    public static final int[] styleable109 = new int[]{2130969457, 2130969463};

    /**
     * Twelve values: three from the lower band, then the run 2130969040 to 2130969044 and four
     * more.
     */
    public static final int[] styleable110 = new int[]{16842948, 16842987, 16842993, 2130969040, 2130969041,
            2130969042, 2130969043, 2130969044, 2130969194, 2130969534, 2130969589, 2130969595};

    /**
     * One value, named by index0 below.
     */
    public static final int[] styleable111 = new int[]{2130969143};
    public static final int styleable111_index0 = 0;

    /**
     * One value, 2130968679, named by index0 below.
     */
    public static final int[] styleable112 = new int[]{2130968679};
    public static final int styleable112_index0 = 0;

    /**
     * Twelve values, with no slot constants. It starts with 16842804.
     */
    public static final int[] styleable113 = new int[]{16842804, 16843087, 16843088, 2130968923, 2130968925,
            2130968965, 2130969093, 2130969109, 2130969439, 2130969616, 2130969617, 2130969747};

    /**
     * Twenty-seven values, with no slot constants: seven from the lower band, then twenty from the
     * upper band.
     */
    public static final int[] styleable114 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968624, 2130968625, 2130968635, 2130968781, 2130968862, 2130968924, 2130969098,
            2130969101, 2130969109, 2130969130, 2130969191, 2130969520, 2130969521, 2130969543, 2130969544,
            2130969545, 2130969623, 2130969632, 2130969806, 2130969814};

    /**
     * Ten values, and constants 0 to 9 name every slot. 2130968894 is not in the run, so slot k
     * holds 2130968889 + k only for k up to 4; slot 5 is 2130968895.
     */
    public static final int[] styleable115 = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968893,
            2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
    public static final int styleable115_index0 = 0;
    public static final int styleable115_index1 = 1;
    public static final int styleable115_index2 = 2;
    public static final int styleable115_index3 = 3;
    public static final int styleable115_index4 = 4;
    public static final int styleable115_index5 = 5;
    public static final int styleable115_index6 = 6;
    public static final int styleable115_index7 = 7;
    public static final int styleable115_index8 = 8;
    public static final int styleable115_index9 = 9;

    /**
     * Eleven values. Slots 0 to 6 hold the full run 2130968877 to 2130968883.
     */
    public static final int[] styleable116 = new int[]{2130968877, 2130968878, 2130968879, 2130968880, 2130968881,
            2130968882, 2130968883, 2130969552, 2130969560, 2130969616, 2130969617};

    /**
     * Eight values. Only slots 2 to 6 are named, from 16843840 to 2130969552. Slots 0, 1 and 7
     * (16843039, 16843040 and 2130969560) have no names.
     */
    public static final int[] styleable117 = new int[]{16843039, 16843040, 16843840, 2130968651, 2130968674,
            2130968888, 2130969552, 2130969560};
    public static final int styleable117_index2 = 2;
    public static final int styleable117_index3 = 3;
    public static final int styleable117_index4 = 4;
    public static final int styleable117_index5 = 5;
    public static final int styleable117_index6 = 6;

    /**
     * Twenty-five values, with no slot constants: five from the lower band, then twenty from the
     * upper band.
     */
    public static final int[] styleable118 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487,
            2130969099, 2130969100, 2130969182, 2130969183, 2130969390, 2130969725, 2130969726, 2130969730,
            2130969731, 2130969732, 2130969736, 2130969737, 2130969738, 2130969742, 2130969743, 2130969744,
            2130969777, 2130969778, 2130969779, 2130969784};

    /**
     * Three consecutive values, 2130969586 to 2130969588.
     */
    public static final int[] styleable119 = new int[]{2130969586, 2130969587, 2130969588};

    /**
     * Ten values, and constants 0 to 9 name every slot. The last two, index8 and index9, give
     * 2130969552 and 2130969560.
     */
    public static final int[] styleable120 = new int[]{16843039, 2130968610, 2130968627, 2130968648, 2130968651,
            2130968652, 2130968965, 2130969336, 2130969552, 2130969560};
    public static final int styleable120_index0 = 0;
    public static final int styleable120_index1 = 1;
    public static final int styleable120_index2 = 2;
    public static final int styleable120_index3 = 3;
    public static final int styleable120_index4 = 4;
    public static final int styleable120_index5 = 5;
    public static final int styleable120_index6 = 6;
    public static final int styleable120_index7 = 7;
    public static final int styleable120_index8 = 8;
    public static final int styleable120_index9 = 9;

    /**
     * Five values: four from the lower band, then 2130969511.
     */
    public static final int[] styleable121 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969511};

    /**
     * Two values. 2130968868 is also the first value of styleable138.
     */
    public static final int[] styleable122 = new int[]{16842960, 2130968868};

    /**
     * The same contents as styleable8, as a separate array object.
     */
    public static final int[] styleable123 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * One value, 16843161, which also opens styleable10.
     */
    public static final int[] styleable124 = new int[]{16843161};

    /**
     * A single value, 2130968926.
     */
    public static final int[] styleable125 = new int[]{2130968926};

    /**
     * Fourteen values, with no slot constants: three from the lower band, then eleven from the
     * upper band.
     */
    public static final int[] styleable126 = new int[]{16843044, 16843045, 16843074, 2130969571, 2130969593,
            2130969633, 2130969634, 2130969636, 2130969733, 2130969734, 2130969735, 2130969776, 2130969786,
            2130969787};

    /**
     * One value, 2130969807. The same id is index 10 of styleable79 and index 1 of styleable82.
     */
    public static final int[] styleable127 = new int[]{2130969807};

    /**
     * Three values, all from the lower band, each named below.
     */
    public static final int[] styleable128 = new int[]{16842754, 16842994, 16843087};
    public static final int styleable128_index0 = 0;
    public static final int styleable128_index1 = 1;
    public static final int styleable128_index2 = 2;

    /**
     * Twenty-seven values, and constants 0 to 26 name every slot. Slot k holds 2130969637 + k for
     * k up to 21, giving 2130969658 at index 21. Index 22 is 2130969660, because 2130969659 is not
     * in the list, so that formula no longer holds.
     */
    public static final int[] styleable129 = new int[]{2130969637, 2130969638, 2130969639, 2130969640, 2130969641,
            2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649,
            2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
            2130969658, 2130969660, 2130969661, 2130969663, 2130969664, 2130969665};
    /**
     * These constants match array positions, not value offsets. For example, index22 gives
     * 2130969660, and index26 gives the last value, 2130969665.
     */
    public static final int styleable129_index0 = 0;
    public static final int styleable129_index1 = 1;
    public static final int styleable129_index2 = 2;
    public static final int styleable129_index3 = 3;
    public static final int styleable129_index4 = 4;
    public static final int styleable129_index5 = 5;
    public static final int styleable129_index6 = 6;
    public static final int styleable129_index7 = 7;
    public static final int styleable129_index8 = 8;
    public static final int styleable129_index9 = 9;
    public static final int styleable129_index10 = 10;
    public static final int styleable129_index11 = 11;
    public static final int styleable129_index12 = 12;
    public static final int styleable129_index13 = 13;
    public static final int styleable129_index14 = 14;
    public static final int styleable129_index15 = 15;
    public static final int styleable129_index16 = 16;
    public static final int styleable129_index17 = 17;
    public static final int styleable129_index18 = 18;
    public static final int styleable129_index19 = 19;
    public static final int styleable129_index20 = 20;
    public static final int styleable129_index21 = 21;
    public static final int styleable129_index22 = 22;
    public static final int styleable129_index23 = 23;
    public static final int styleable129_index24 = 24;
    public static final int styleable129_index25 = 25;
    public static final int styleable129_index26 = 26;

    /**
     * Sixteen values. Constants cover 0 to 10, then 12 and 14. Slot 11 is 16844165, slot 13 is
     * 2130969090, and slot 15 is 2130969720.
     */
    public static final int[] styleable130 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969081, 2130969090, 2130969670,
            2130969720};
    public static final int styleable130_index0 = 0;
    public static final int styleable130_index1 = 1;
    public static final int styleable130_index2 = 2;
    public static final int styleable130_index3 = 3;
    public static final int styleable130_index4 = 4;
    public static final int styleable130_index5 = 5;
    public static final int styleable130_index6 = 6;
    public static final int styleable130_index7 = 7;
    public static final int styleable130_index8 = 8;
    public static final int styleable130_index9 = 9;
    public static final int styleable130_index10 = 10;
    /**
     * Jumps from 10 to 12: styleable130[12] is 2130969081, the first of four values it shares with
     * the end of styleable18.
     */
    public static final int styleable130_index12 = 12;
    /**
     * styleable130[14] is 2130969670. Slot 15, the last, holds 2130969720.
     */
    public static final int styleable130_index14 = 14;

    /**
     * One value, named by index0 below.
     */
    public static final int[] styleable131 = new int[]{2130969715};
    public static final int styleable131_index0 = 0;

    /**
     * Seventy-two values. Constants cover 0 to 59 and then 62 to 71. Slots 60 and 61 hold
     * 2130969552 and 2130969560 and have no names.
     */
    public static final int[] styleable132 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968700, 2130968701, 2130968702, 2130968900, 2130968901, 2130968902, 2130968903,
            2130968904, 2130968905, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
            2130968977, 2130968978, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968990, 2130968991, 2130968994, 2130969103, 2130969104, 2130969105, 2130969106, 2130969112,
            2130969113, 2130969114, 2130969115, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472,
            2130969505, 2130969506, 2130969507, 2130969513, 2130969514, 2130969515, 2130969552, 2130969560,
            2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969629,
            2130969630, 2130969631};
    /**
     * Named in unbroken order from 0 to 59. styleable132[0] is 16842766, and index59 gives
     * 2130969515.
     */
    public static final int styleable132_index0 = 0;
    public static final int styleable132_index1 = 1;
    public static final int styleable132_index2 = 2;
    public static final int styleable132_index3 = 3;
    public static final int styleable132_index4 = 4;
    public static final int styleable132_index5 = 5;
    public static final int styleable132_index6 = 6;
    public static final int styleable132_index7 = 7;
    public static final int styleable132_index8 = 8;
    public static final int styleable132_index9 = 9;
    public static final int styleable132_index10 = 10;
    public static final int styleable132_index11 = 11;
    public static final int styleable132_index12 = 12;
    public static final int styleable132_index13 = 13;
    public static final int styleable132_index14 = 14;
    public static final int styleable132_index15 = 15;
    public static final int styleable132_index16 = 16;
    public static final int styleable132_index17 = 17;
    public static final int styleable132_index18 = 18;
    public static final int styleable132_index19 = 19;
    public static final int styleable132_index20 = 20;
    public static final int styleable132_index21 = 21;
    public static final int styleable132_index22 = 22;
    public static final int styleable132_index23 = 23;
    public static final int styleable132_index24 = 24;
    public static final int styleable132_index25 = 25;
    public static final int styleable132_index26 = 26;
    public static final int styleable132_index27 = 27;
    public static final int styleable132_index28 = 28;
    public static final int styleable132_index29 = 29;
    public static final int styleable132_index30 = 30;
    public static final int styleable132_index31 = 31;
    public static final int styleable132_index32 = 32;
    public static final int styleable132_index33 = 33;
    public static final int styleable132_index34 = 34;
    public static final int styleable132_index35 = 35;
    public static final int styleable132_index36 = 36;
    public static final int styleable132_index37 = 37;
    public static final int styleable132_index38 = 38;
    public static final int styleable132_index39 = 39;
    public static final int styleable132_index40 = 40;
    public static final int styleable132_index41 = 41;
    public static final int styleable132_index42 = 42;
    public static final int styleable132_index43 = 43;
    public static final int styleable132_index44 = 44;
    public static final int styleable132_index45 = 45;
    public static final int styleable132_index46 = 46;
    public static final int styleable132_index47 = 47;
    public static final int styleable132_index48 = 48;
    public static final int styleable132_index49 = 49;
    public static final int styleable132_index50 = 50;
    public static final int styleable132_index51 = 51;
    public static final int styleable132_index52 = 52;
    public static final int styleable132_index53 = 53;
    public static final int styleable132_index54 = 54;
    public static final int styleable132_index55 = 55;
    public static final int styleable132_index56 = 56;
    public static final int styleable132_index57 = 57;
    public static final int styleable132_index58 = 58;
    public static final int styleable132_index59 = 59;
    /**
     * Resumes after the two unnamed slots: styleable132[62] is 2130969597.
     */
    public static final int styleable132_index62 = 62;
    public static final int styleable132_index63 = 63;
    public static final int styleable132_index64 = 64;
    public static final int styleable132_index65 = 65;
    public static final int styleable132_index66 = 66;
    public static final int styleable132_index67 = 67;
    public static final int styleable132_index68 = 68;
    public static final int styleable132_index69 = 69;
    public static final int styleable132_index70 = 70;
    /**
     * The last slot of the 72-element array: styleable132[71] is 2130969631. Index 72 would throw.
     */
    public static final int styleable132_index71 = 71;

    /**
     * Three values, each named below. Slot 0 is 16842804, and the other two are consecutive
     * upper-band values.
     */
    public static final int[] styleable133 = new int[]{16842804, 2130968979, 2130968980};
    public static final int styleable133_index0 = 0;
    public static final int styleable133_index1 = 1;
    public static final int styleable133_index2 = 2;

    /**
     * Thirty values, with no slot constants. It includes the run 2130968871 to 2130968876, which
     * also appears in styleable1.
     */
    public static final int[] styleable134 = new int[]{16842927, 16843072, 2130968710, 2130968789, 2130968790,
            2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130969280, 2130969282,
            2130969337, 2130969345, 2130969437, 2130969438, 2130969511, 2130969624, 2130969626, 2130969627,
            2130969748, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969759,
            2130969760};

    /**
     * Eight values: seven from the lower band, then 2130968651.
     */
    public static final int[] styleable135 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968651};

    /**
     * Eleven values, all from the lower band. 16843552 to 16843560 form a consecutive run.
     */
    public static final int[] styleable136 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840};

    /**
     * Eleven values, with no slot constants. It starts with 16842960.
     */
    public static final int[] styleable137 = new int[]{16842960, 2130968641, 2130968865, 2130968866, 2130968960,
            2130969193, 2130969427, 2130969473, 2130969596, 2130969788, 2130969790};

    /**
     * Five values: 2130968868, then the run 2130969529 to 2130969532.
     */
    public static final int[] styleable138 = new int[]{2130968868, 2130969529, 2130969530, 2130969531, 2130969532};

    /**
     * Five values: two from the lower band, then three from the upper band.
     */
    public static final int[] styleable139 = new int[]{16842752, 16842970, 2130969459, 2130969462, 2130969723};

    /**
     * Three values: 16842964, then the consecutive pair 2130968651 and 2130968652.
     */
    public static final int[] styleable140 = new int[]{16842964, 2130968651, 2130968652};

    /**
     * One value, 16842948, which also opens styleable38, styleable39 and styleable41.
     */
    public static final int[] styleable141 = new int[]{16842948};

    /**
     * Three values. 16842994 is at index 1 here and also at index 1 of styleable128.
     */
    public static final int[] styleable142 = new int[]{16842960, 16842994, 16842995};
}
