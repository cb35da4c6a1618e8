/*
 * Tests codes and text against regular expressions. Static helpers check fixed formats: 12 or 13
 * digits, e-mail-like addresses, letters-and-spaces names and B-prefixed numbers. Instance methods
 * compile every pattern string in one AppState list and report whether any is found in the input.
 * Patterns are compiled anew on each call, and the compiled Pattern and Matcher land in fields
 * that the next call overwrites. The four numbered list methods and matchesWithMarker also share
 * their result through lastResult.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import app.data.CourierDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator {

    /**
     * Each Pattern field holds only the last pattern compiled by its method; primaryPattern is
     * reused by the four numbered list methods and matchesWithMarker, and regexPattern by
     * matchesRegex and matchesNitFormat.
     */
    private Pattern servicePattern;
    private Pattern vehiclePattern;
    private Pattern driverPattern;
    private Pattern stopPattern;
    private Pattern claimPattern;
    private Pattern incidentPattern;
    private Pattern primaryPattern;
    private Pattern priorityPattern;
    private Pattern returnPattern;
    private Pattern bankPattern;
    private Pattern routePattern;
    private Pattern zonePattern;
    private Pattern regexPattern;
    /**
     * Shared by the four list methods and matchesWithMarker. With an empty list the tertiary and
     * quaternary list methods skip the loop and return whatever the previous call left here.
     */
    private Boolean lastResult = false;

    /**
     * Matchers pair with the Pattern fields above and are replaced on every loop pass, so none
     * carries state that a later call reads.
     */
    private Matcher routeMatcher;
    private Matcher bankMatcher;
    private Matcher zoneMatcher;
    private Matcher primaryMatcher;
    private Matcher serviceMatcher;
    private Matcher vehicleMatcher;
    private Matcher driverMatcher;
    private Matcher stopMatcher;
    private Matcher claimMatcher;
    private Matcher incidentMatcher;
    private Matcher returnMatcher;
    private Matcher priorityMatcher;
    private Matcher regexMatcher;


    private CourierDatabase helper;

    public RegexValidator() {

    }

    /**
     * Only this constructor creates helper; after the no-argument constructor it stays null.
     */
    public RegexValidator(Context contexto) {
        helper = new CourierDatabase(contexto);
    }

    /**
     * The anchors make find act as a whole-string test: "123456789012" (12 digits) is true, while
     * 11 or 14 digits are false; since $ also matches before a final line terminator, a trailing
     * newline still passes. A null text throws NullPointerException from matcher.
     */
    public static boolean isBarcode(String text) {

        Pattern code = Pattern.compile("^[0-9]{12,13}$", Pattern.CASE_INSENSITIVE);
        Matcher checkCode = code.matcher(text);

        return checkCode.find();
    }

    public static boolean isEmailAddress(String text) {

        Pattern emailAddress = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        Matcher accountAddressChecker = emailAddress.matcher(text);

        return accountAddressChecker.find();
    }

    public static boolean isAlphabeticName(String text) {

        // matches needs the whole string to fit, so digits, hyphens and accented letters fail, a
        // string of only spaces passes, and the empty string fails because + needs one character.
        Pattern alphabeticWithSpaces = Pattern.compile("^[a-zA-Z ]+$");
        Matcher checkString = alphabeticWithSpaces.matcher(text);

        return checkString.matches();
    }

    public static boolean isPassportNumber(String text) {

        // With CASE_INSENSITIVE the prefix may be b or B, then 6 to 8 digits: "B123456" passes,
        // "B12345" and "B123456789" fail.
        Pattern passportRegex = Pattern.compile("^[B][0-9]{6,8}$", Pattern.CASE_INSENSITIVE);
        Matcher checkPassword = passportRegex.matcher(text);

        return checkPassword.find();
    }

    /**
     * Tries branchList entries in order and stops at the first one found anywhere in the code;
     * find is a substring search, so an unanchored "12" matches "A123". Entries are cast to
     * String, so a non-String entry throws ClassCastException, and a malformed entry throws
     * PatternSyntaxException.
     */
    public Boolean matchesPrimaryList(String barcodeString) {
        // Reset first so an empty branchList gives false rather than the outcome of an earlier
        // call.
        lastResult = false;

        for (int conteo = 0; conteo < AppState.branchList.size(); conteo++) {
            Log.e("regex", "Conteo for " + conteo);
            primaryPattern = Pattern.compile((String) AppState.branchList.get(conteo));
            Log.e("regex", "GlobalVar" + AppState.branchList.get(conteo));
            primaryMatcher = primaryPattern.matcher(barcodeString);
            Log.e("regex", "Escaneo" + AppState.branchList.get(conteo));
            Log.e("regex", "Escaneo string" + barcodeString);
            if (primaryMatcher.find()) {
                Log.e("regex", "Entro en match");
                lastResult = true;
                break;
            } else {
                Log.e("regex", "else de match");
                lastResult = false;
            }
        }
        return lastResult;
    }

    /**
     * Same first-match search as matchesPrimaryList but over destinationList, without logging, and
     * reusing the primaryPattern and primaryMatcher fields.
     */
    public Boolean matchesSecondaryList(String barcodeString) {
        lastResult = false;

        for (int conteo = 0; conteo < AppState.destinationList.size(); conteo++) {
            primaryPattern = Pattern.compile((String) AppState.destinationList.get(conteo));
            primaryMatcher = primaryPattern.matcher(barcodeString);

            if (primaryMatcher.find()) {
                lastResult = true;
                break;
            } else {
                lastResult = false;
            }
        }

        return lastResult;
    }

    /**
     * A non-empty pilotList fully decides the result, because every pass sets lastResult before
     * the loop breaks or ends.
     */
    public Boolean matchesTertiaryList(String barcodeString) {
        for (int conteo = 0; conteo < AppState.pilotList.size(); conteo++) {
            Log.e("regex", "Conteo for " + conteo);
            primaryPattern = Pattern.compile((String) AppState.pilotList.get(conteo));
            Log.e("regex", "GlobalVar" + AppState.pilotList.get(conteo));
            primaryMatcher = primaryPattern.matcher(barcodeString);
            Log.e("regex", "Escaneo" + AppState.pilotList.get(conteo));
            Log.e("regex", "Escaneo string" + barcodeString);
            if (primaryMatcher.find()) {
                Log.e("regex", "Entro en match");
                lastResult = true;
                break;
            } else {
                Log.e("regex", "else de match");
                lastResult = false;
            }
        }

        return lastResult;
    }

    /**
     * Same search as matchesTertiaryList over productList, without logging.
     */
    public Boolean matchesQuaternaryList(String barcodeString) {

        for (int conteo = 0; conteo < AppState.productList.size(); conteo++) {
            primaryPattern = Pattern.compile((String) AppState.productList.get(conteo));
            primaryMatcher = primaryPattern.matcher(barcodeString);

            if (primaryMatcher.find()) {
                lastResult = true;
                break;
            } else {
                lastResult = false;
            }
        }

        return lastResult;
    }

    // Only codes containing "ZZP" are checked; when branchList is empty, originList is used instead.
    public boolean matchesWithMarker(String Barcode) {

        String check;
        lastResult = false;
        // contains is case-sensitive, so a code holding "zzp" but not "ZZP" returns false without
        // reading any list.
        if (Barcode.contains("ZZP")) {

            // size() <= 0 holds only for an empty branchList, so originList is read just then;
            // with branchList empty and originList ["^ZZP\d+$"], "ZZP42" gives true.
            if (AppState.branchList.size() <= 0) {
                for (int conteo = 0; conteo < AppState.originList.size(); conteo++) {
                    Log.e("regex", "Conteo for " + conteo);
                    Log.e("regex", "entro en for");
                    primaryPattern = Pattern.compile((String) AppState.originList.get(conteo));
                    Log.e("regex", "GlobalVar shared" + AppState.originList.get(conteo));
                    primaryMatcher = primaryPattern.matcher(Barcode);
                    Log.e("regex", "Escaneo sha" + AppState.originList.get(conteo));
                    Log.e("regex", "Escaneo string sha" + Barcode);
                    if (primaryMatcher.find()) {
                        check = "Entro en match sha";
                        Log.e("regex", check);
                        lastResult = true;
                        break;
                    } else {
                        Log.e("regex", "else de match sha");
                        lastResult = false;
                    }
                }
            } else {

                // Same first-match search over branchList as matchesPrimaryList, reached only for
                // codes that passed the marker test.
                for (int conteo = 0; conteo < AppState.branchList.size(); conteo++) {
                    Log.e("regex", "Conteo for " + conteo);
                    Log.e("regex", "entro en for");
                    primaryPattern = Pattern.compile((String) AppState.branchList.get(conteo));
                    Log.e("regex", "GlobalVar" + AppState.branchList.get(conteo));
                    primaryMatcher = primaryPattern.matcher(Barcode);
                    Log.e("regex", "Escaneo" + AppState.branchList.get(conteo));
                    Log.e("regex", "Escaneo string" + Barcode);
                    if (primaryMatcher.find()) {
                            check = "Entro en match";
                            Log.e("regex", check);
                            lastResult = true;
                            break;
                        } else {
                            Log.e("regex", "else de match");
                        lastResult = false;
                    }
                }
            }

        }
        return lastResult;
    }

    /**
     * Returns at the first routeList entry found in the code and never touches lastResult; an
     * empty list gives false.
     */
    public boolean matchesAnyRoute(String Barcode) {
        for (int conteo = 0; conteo < AppState.routeList.size(); conteo++) {
            routePattern = Pattern.compile((String) AppState.routeList.get(conteo));
            routeMatcher = routePattern.matcher(Barcode);
            if (routeMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match search over bankList; like every matchesAny method it leaves lastResult
     * unchanged.
     */
    public boolean matchesAnyBank(String Barcode) {

        for (int conteo = 0; conteo < AppState.bankList.size(); conteo++) {
            bankPattern = Pattern.compile((String) AppState.bankList.get(conteo));
            bankMatcher = bankPattern.matcher(Barcode);
            if (bankMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * regex is compiled on each call, so a malformed expression throws PatternSyntaxException;
     * find accepts a match anywhere, so data "AB-77" with regex "\d+" is true.
     */
    public boolean matchesRegex(String data, String regex) {

        regexPattern = Pattern.compile(regex);
        regexMatcher = regexPattern.matcher(data);

        if (regexMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * First-match search over returnList; an empty list gives false.
     */
    public boolean matchesAnyReturn(String Barcode) {
        for (int conteo = 0; conteo < AppState.returnList.size(); conteo++) {
            returnPattern = Pattern.compile((String) AppState.returnList.get(conteo));
            returnMatcher = returnPattern.matcher(Barcode);
            if (returnMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over priorityList, stopping at the first hit.
     */
    public boolean matchesAnyPriority(String Barcode) {
        for (int conteo = 0; conteo < AppState.priorityList.size(); conteo++) {
            priorityPattern = Pattern.compile((String) AppState.priorityList.get(conteo));
            priorityMatcher = priorityPattern.matcher(Barcode);
            if (priorityMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over incidentList; entry order affects only how many patterns are
     * compiled, not the result.
     */
    public boolean matchesAnyIncident(String Barcode) {
        for (int conteo = 0; conteo < AppState.incidentList.size(); conteo++) {
            incidentPattern = Pattern.compile((String) AppState.incidentList.get(conteo));
            incidentMatcher = incidentPattern.matcher(Barcode);
            if (incidentMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over zoneList, same rules as matchesAnyRoute.
     */
    public boolean matchesAnyZone(String Barcode) {
        for (int conteo = 0; conteo < AppState.zoneList.size(); conteo++) {
            zonePattern = Pattern.compile((String) AppState.zoneList.get(conteo));
            zoneMatcher = zonePattern.matcher(Barcode);
            if (zoneMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over stopList; an empty list gives false.
     */
    public boolean matchesAnyStop(String Barcode) {
        for (int conteo = 0; conteo < AppState.stopList.size(); conteo++) {
            stopPattern = Pattern.compile((String) AppState.stopList.get(conteo));
            stopMatcher = stopPattern.matcher(Barcode);
            if (stopMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over serviceList, stopping at the first hit.
     */
    public boolean matchesAnyService(String Barcode) {
        for (int conteo = 0; conteo < AppState.serviceList.size(); conteo++) {
            servicePattern = Pattern.compile((String) AppState.serviceList.get(conteo));
            serviceMatcher = servicePattern.matcher(Barcode);
            if (serviceMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over vehicleList; an empty list gives false.
     */
    public boolean matchesAnyVehicle(String Barcode) {
        for (int conteo = 0; conteo < AppState.vehicleList.size(); conteo++) {
            vehiclePattern = Pattern.compile((String) AppState.vehicleList.get(conteo));
            vehicleMatcher = vehiclePattern.matcher(Barcode);
            if (vehicleMatcher.find()) {
                return true;
            }
        }

        return false;
    }

    /**
     * First-match search over driverList, same rules as matchesAnyRoute.
     */
    public boolean matchesAnyDriver(String Barcode) {
        for (int conteo = 0; conteo < AppState.driverList.size(); conteo++) {
            driverPattern = Pattern.compile((String) AppState.driverList.get(conteo));
            driverMatcher = driverPattern.matcher(Barcode);
            if (driverMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-match search over claimList; an empty list gives false.
     */
    public boolean matchesAnyClaim(String Barcode) {
        for (int conteo = 0; conteo < AppState.claimList.size(); conteo++) {
            claimPattern = Pattern.compile((String) AppState.claimList.get(conteo));
            claimMatcher = claimPattern.matcher(Barcode);
            if (claimMatcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * NIT formats held in AppState.originList (the REGEX_KEY rows); the first entry that matches
     * gives true.
     */
    public boolean matchesNitFormat(String nit) {
        // Reads the same originList that matchesWithMarker falls back to and reuses the
        // regexPattern and regexMatcher fields of matchesRegex; an empty list gives false.
        for (int conteo = 0; conteo < AppState.originList.size(); conteo++) {
            regexPattern = Pattern.compile((String) AppState.originList.get(conteo));
            regexMatcher = regexPattern.matcher(nit);
            if (regexMatcher.find()) {
                return true;
            }
        }
        return false;
    }

}
