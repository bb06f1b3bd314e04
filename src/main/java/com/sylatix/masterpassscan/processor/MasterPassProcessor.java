/*
 * Decodes a merchant QR payload string into JSON. scan tries three layouts in turn: older static,
 * older dynamic, then the newer one. A layout is accepted only if its regex matches and the last
 * four characters equal the CRC of the rest. The accepted layout's tag table drives a parser that
 * reads two-character tags, two-digit decimal lengths and values into a map keyed by indicator
 * names, and Gson turns that map into JSON. The result maps are instance fields cleared at the
 * start of each scan, so an instance holds only its latest result.
 */
package com.sylatix.masterpassscan.processor;

import com.google.gson.Gson;
import com.sylatix.masterpassscan.processor.Tags.AdditionalTags;
import com.sylatix.masterpassscan.processor.Tags.TagFirstPOIClasses;
import com.sylatix.masterpassscan.processor.Tags.TagNewQRImplementation;
import com.sylatix.masterpassscan.processor.Tags.TagSecondPOIClasses;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MasterPassProcessor {


    /**
     * Each pattern only checks that the listed two-character codes occur in that order with other
     * characters between; field boundaries are found later by the parsers.
     */
    Pattern newPattern = Pattern.compile("[\\d\\w ]+00[\\d\\w ]+52[\\d\\w ]+53[\\d\\w .]+58[\\d\\w\\s\\W ]+59[\\d\\w\\s\\W ]+60[\\d\\w ]+63[\\d\\w ]+");
    Pattern staticPattern = Pattern.compile("11[\\d\\w ]*00[\\d\\w ]+0A[\\d\\w\\s\\W ]+0B[\\d\\w ]+0C[\\d\\w\\s\\W ]+0D[\\d\\w ]+0E[\\d\\w ]+A9[\\d\\w ]+");
    /**
     * The leading [12] also accepts a first character of 1, so a "11" string can match here, but
     * scan parses a match only when it starts with "12".
     */
    Pattern dynamicPattern = Pattern.compile("[12][\\d\\w ]+00[\\d\\w ]+0A[\\d\\w\\s\\W ]+0B[\\d\\w ]+0C[\\d\\w\\s\\W ]+0D[\\d\\w ]+0E[\\d\\w ]+A1[\\d\\w .]+A9[\\d\\w ]+");

    /**
     * Filled by the parsers: dictionary for the newer layout, dictionaryOldQrs for both older
     * ones, dictionaryAddData for the nested content of tag "62".
     */
    private Map<String,Object> dictionary;
    private Map<String,String> dictionaryAddData, dictionaryOldQrs;

    private String json;

    public String scan(String qr) {
        // Fresh maps on each call keep fields from an earlier QR out of this result.
        dictionary = new HashMap<>();
        dictionaryAddData = new HashMap<>();
        dictionaryOldQrs = new HashMap<>();
        json = null;


        if (isValidStaticOldQR(qr)) {
            if (qr.substring(0, 2).equalsIgnoreCase("11")) {
                Map staticQrObject = processOldQrResult(qr, TagFirstPOIClasses.tagValues, TagFirstPOIClasses.formatIndicators);

                Gson gson = new Gson();
                json = staticQrObject == null ? null : gson.toJson(staticQrObject);
            }
        } else if (isValidDynamicOldQR(qr)) {
            // If the dynamic pattern matched without a "12" prefix, json stays null and the newer
            // layout is not tried.
            if (qr.substring(0, 2).equalsIgnoreCase("12")) {
                Map dynamicQrObject = processOldQrResult(qr, TagSecondPOIClasses.tagValues, TagSecondPOIClasses.formatIndicators);

                Gson gson = new Gson();
                json = dynamicQrObject == null ? null : gson.toJson(dynamicQrObject);
            }

        } else if (isValidNewQR(qr)) {
            Map newObjectQr = processNewQrResult(qr, TagNewQRImplementation.tagValues, TagNewQRImplementation.formatIndicators);
            Gson gson = new Gson();
            json = newObjectQr == null ? null : gson.toJson(newObjectQr);
        }

        return json;
    }

    /**
     * Each pass walks the tag table against the head of qr. A mismatch advances index; a match
     * stores the value under the same index in formatIndicators and cuts the field off without
     * advancing. Fields out of table order are picked up by later passes, since the while loop
     * restarts from the first entry until qr is empty. Any exception, such as a non-digit length
     * or a value running past the end, returns null.
     */
    private Map processOldQrResult(String qr, String[] tag_Values, String[]formatIndicators){
        try{
            while(!qr.isEmpty()){
                // left records the remaining length so a pass that consumed nothing can be
                // detected after the loop.
                int pos = 0, index = 0, left = qr.length();

                for (String j : tag_Values) {
                    if (qr.isEmpty()) break;
                    // pos stays 0, so this is the first two characters of what remains of qr.
                    String TagName = qr.substring(pos,2);
                    if (!TagName.equalsIgnoreCase(tag_Values[index])) {
                        index++;
                    } else {
                        // point of initiation tags have no length field
                        if(TagName.equalsIgnoreCase("11") || TagName.equalsIgnoreCase("12")){
                            dictionaryOldQrs.put(formatIndicators[index], TagName);
                            qr = qr.substring(2);
                        }else{
                            // For "0016" followed by a 16-character PAN, getLength reads 16 and
                            // the cut below removes 20 characters, tag and length included.
                            int TagLength = getLength(qr, 0);
                            String TagValue = getValue(qr, 0, TagLength);
                            dictionaryOldQrs.put(formatIndicators[index], TagValue);
                            qr = qr.substring(4 + TagLength);
                        }
                    }
                }
                if (qr.length() == left) qr = qr.substring(4 + getLength(qr, 0)); // a tag not in the table: skip it
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        return dictionaryOldQrs;
    }

    /**
     * Uses the same pass-and-restart scheme as processOldQrResult, but tags are matched
     * case-sensitively and every field carries a two-digit length.
     */
    private Map processNewQrResult(String qr, String[]tag_Values, String[] formatIndicators){
        String[] additionalTags = AdditionalTags.additionalTags;
        String[] additonalIndicators = AdditionalTags.additonalIndicators;

        try {

            while (!qr.isEmpty()) {
                int pos = 0, index = 0, left = qr.length();

                for (String str : tag_Values) {
                    if (qr.isEmpty()) break;
                    String TagName = qr.substring(pos, 2);
                    if (!TagName.equals(tag_Values[index])) {
                        index++;
                    } else {
                        int TagLength = getLength(qr, 0);

                        String TagValue = getValue(qr, 0, TagLength);

                        boolean isValueLengthValid = validateLengthMethod(TagLength, tag_Values[index]);

                        // Tag "62" holds its own tag-length-value list, parsed into a nested map
                        // that Gson writes as a nested JSON object.
                        if (tag_Values[index].equalsIgnoreCase("62")) {
                            Map additionalData = getAdditionalDataMethod(TagValue, additionalTags, additonalIndicators);

                            dictionary.put(formatIndicators[index], additionalData);
                        } else {
                            dictionary.put(formatIndicators[index], TagValue);
                        }

                        qr = qr.substring(4 + TagLength);
                    }
                }
                if (qr.length() == left) qr = qr.substring(4 + getLength(qr, 0)); // a tag not in the table: skip it
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        return dictionary;
    }

    /**
     * With &&, validateCrc runs only after the pattern matched, which guarantees the string is
     * long enough for the four-character CRC slice.
     */
    private boolean isValidNewQR(String qr){
        return validateNewTagsAvailable(qr) && validateCrc(qr);
    }

    private boolean isValidStaticOldQR(String qr){

        return validateStaticOldQrTagsAvailable(qr) && validateCrc(qr);
    }

    private boolean isValidDynamicOldQR(String qr){

        return validateDynamicOldQrTagsAvailable(qr) && validateCrc(qr);
    }


    private boolean validateNewTagsAvailable(String qr){
        return (newPattern.matcher(qr).matches());

    }

    private boolean validateStaticOldQrTagsAvailable(String qr){
        return (staticPattern.matcher(qr).matches());

    }

    private boolean validateDynamicOldQrTagsAvailable(String qr){
        return (dynamicPattern.matcher(qr).matches());

    }


    /**
     * Fixed-length codes such as "00", "52", "53" and "63" need an exact length, most others an
     * upper bound, and "04" a positive one; unlisted tags give false.
     */
    private boolean validateLengthMethod(int length , String TagViewValue){
        boolean isValid = true;
        switch(TagViewValue){

            case "00": if(length != 2){isValid = false;}
                break;
            case "01": if(length != 2){isValid = false;}
                break;
            case "04": if(length <= 0){isValid = false;}
                break;
            case "52": if(length != 4){isValid = false;}
                break;
            case "53": if(length != 3){isValid = false;}
                break;
            case "54": if(length > 13){isValid = false;}
                break;
            case "55": if(length != 2){isValid = false;}
                break;
            case "56": if(length > 13){isValid = false;}
                break;
            case "57": if(length > 5){isValid = false;}
                break;
            case "58": if(length != 2){isValid = false;}
                break;
            case "59": if(length > 25){isValid = false;}
                break;
            case "60": if(length > 15){isValid = false;}
                break;
            case "61": if(length > 10){isValid = false;}
                break;
            case "62": if(length > 99){isValid = false;}
                break;
            case "63": if(length != 4){isValid = false;}
                break;

            default: isValid = false;
                break;
        }
        return isValid;

    }

    private boolean validateDataLengthMethod(int length){
        boolean isValid = false;
        if(length <= 26){
            isValid = true;
        }

        return isValid;
    }

    /**
     * The checked data is everything but the last four characters, so for the newer layout the
     * "6304" tag and length are included. The CRC is formatted as four lowercase hex digits with
     * leading zeros and compared ignoring case, so 0x0A1F gives "0a1f", which matches "0A1F".
     */
    private boolean validateCrc(String qr) {
        int len = qr.length();
        String data = qr.substring(0, len - 4),
                dataCrc = qr.substring(len - 4, len);

        int crc = CRC.ccitt(data.getBytes());
        String computeCrc = String.format("%04x", crc);
        return dataCrc.equalsIgnoreCase(computeCrc);
    }

    /**
     * Reads the two characters after the tag as a decimal length, so "0016..." gives 16;
     * non-digits throw NumberFormatException, which the calling parser catches.
     */
    private int getLength(String qr, int tagPos) {
        return Integer.parseInt(qr.substring(tagPos + 2, tagPos + 4));
    }

    /**
     * The value starts after the four tag-and-length characters; a length past the end throws
     * StringIndexOutOfBoundsException.
     */
    private String getValue(String qr, int tagPos, int length) {
        return qr.substring(tagPos + 4, tagPos + 4 + length);
    }

    /**
     * Makes one pass over the additional-tag table with the same match-or-advance rule. Nested
     * fields therefore count only in table order, and whatever is left after the pass is not
     * stored.
     */
    private Map getAdditionalDataMethod(String data, String[] add_Tags, String[] additonalIdentifiers){
        int AddTagPos = 0, index = 0;

        for(String unused:add_Tags){
            if(data.isEmpty()) break;
            String addTagName = data.substring(AddTagPos, 2);
            if(!addTagName.equals(add_Tags[index])){
                index++;
            }else{
                int add_length = getLength(data, AddTagPos);

                boolean validAddDataLength = validateDataLengthMethod(add_length);

                String add_new_value = getValue(data, AddTagPos, add_length);

                dictionaryAddData.put(additonalIdentifiers[index], add_new_value);

                data = data.substring(4+add_length);
            }
        }
        return dictionaryAddData;
    }
}
