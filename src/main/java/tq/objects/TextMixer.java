package tq.objects;

/**
 *   <b><font color="SlateBlue">Textmixer
 *   </font></b><ul><li> generates mixed up text for
 *   each sequence lesson (based on scrambling up the character string
 *   according to certain criteria such as finger, vowel/constant, single
 *   hand, left hand, etc.,.)</li>
 *   <li> generates random combinations of characters for keyboard and
 *   keypad practice</li>
 *   <li> scrambles up the text appropriately for each lesson according
 *   to certain criteria</li>
 *   <li> uses an exclusion list to filter out bad (naughty) words</li></ul></html>
 */
public class TextMixer {

    /**
     * Text line length
     */
    public static final int TEXT_LINE_LENGTH = 40;
    /**
     * Naughty words
     * <b><font color="SlateBlue">the decoded exclusion list
     * </font></b><ul><li> filled by loadNaughtyWords</li></ul></html>
     */
    public static String[] sNaughtyWords;
    /**
     * single space
     * <b><font color="SlateBlue">spacing after a dot
     * </font></b><ul><li> when false, an extra space is put out after a '.'</li></ul></html>
     */
    public static boolean bOneSpace = true;
    /**
     * Pattern strings, indexed by the number of characters minus 2, so entries cover 2, 3 and 4
     * characters. Each digit d picks character d of the argument and spaces are kept, e.g. "ab"
     * with "1221" gives "abba".
     */
    private String[] sKeyBoardPairTests = {
            "1212 2121 1221 1212 2121", "1212 2132 1232 2321", "1231 2132 2341 2421"
    };
    /**
     * Keypad patterns for 2 or 3 characters only, read the same way as the keyboard patterns, but
     * each space becomes a newline.
     */
    private String[] sKeyPadPairTests = {
            "1212 1121 2211 2121 2121 1212 2112 1211",
            "1232 3132 1312 1232 3132 1312"
    };
    /**
     * generate2 throws for any letter that is in neither hand table, so a new lesson character
     * must be added here or in sIsRightHand.
     */
    private String sIsLeftHand = "abcdefgqrstvwxzABCDEFGQRSTVWXZ12345`~!@#$%áéäëàèâêÁÉÄËÀÈÂÊ°|°";
    private String sIsRightHand = "hijklmnopuyHIJKLMNOPUY67890 ;',.?()/^&*()_+=-\"íóúýïöüÿìòùîôûÍÓÚÝÏÖÜÌÒÙÎÔÛñÑ¿¡{[]}";
    private String sIsUpperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZÁÉÄËÀÈÂÊÍÓÚÝÏÖÜÌÒÙÎÔÛÑ";
    private String sIsLowerCase = "abcdefghijklmnopqrstuvwxyzáéäëàèâêíóúýïöüÿìòùîôûñ";
    /**
     * punctuation
     * <b><font color="SlateBlue">the punctuation (and word separation) characters
     * </font></b></html>
     */
    private String sIsPunctuation = ".',;:!?()&{[]}¿¡°+-_/@";
    private String sIsDigit = "0123456789";
    private String sIsVowel = "aeiouAEIOU";
    /**
     * Uppercase letters that may appear doubled; BadWord upper-cases before looking them up.
     */
    private String sIsOKDouble = "CEGLOPRST";

    /**
     * is LeftHand Character
     * <b><font color="SlateBlue">detect a left hand character
     * </font></b><ul><li> detects a character as being typical of a left hand stroke</li></ul></html>
     * @param   cCharacter
     *          is one character
     * @return  true if found
     */
    public boolean isLeftHand(char cCharacter) {
        return -1 != sIsLeftHand.indexOf(cCharacter);
    }

    /**
     * is RightHand Character
     * <b><font color="SlateBlue">detect any right hand character
     * </font></b><ul><li> detects a character as being typical of a right hand stroke</li></ul></html>
     * @param   cCharacter
     *          is one character
     * @return  true if found
     */
    public boolean isRightHand(char cCharacter) {
        return -1 != sIsRightHand.indexOf(cCharacter);
    }

    /**
     * scramble randomise
     * <b><font color="SlateBlue">scramble up text
     * </font></b><ul><li> generates a random set of characters from the input sequence</li></ul></html>
     * @param   sSrc
     *          is the string to randomise
     * @return the randomised string
     */
    public String scramble(String sSrc) {
        int iIndex;
        int iLength;
        int iRand;
        String sTmp = "";
        char[] chSrc;
        char aChar;
        char bChar;
        iLength = sSrc.length();
        chSrc = new char[iLength + 1];
        for (iIndex = 0; iIndex < iLength; iIndex++) {
            chSrc[iIndex] = sSrc.charAt(iIndex);
        }
        for (iIndex = iLength - 1; iIndex > 0; iIndex--) {
            // A value in [0, 1009) reduced modulo the length, e.g. 700.4 % 40 gives 20.
            iRand = (int) ((Math.random() * 1009) % iLength);
            aChar = chSrc[iIndex];
            bChar = chSrc[iRand];
            chSrc[iIndex] = bChar;
            chSrc[iRand] = aChar;
        }
        for (iIndex = 0; iIndex < iLength; iIndex++) {
            sTmp += chSrc[iIndex];
        }
        return sTmp;
    }

    /**
     * load bad words list
     * <b><font color="SlateBlue">load naughty words
     * </font></b><ul><li> loads the list of naughty words (per language)</li></ul></html>
     *
     * The words are stored encoded, each character shifted by one, and are decoded here.
     * @param   sBadWordList
     *          is the CSV list of bad words
     */
    public static void loadNaughtyWords(String sBadWordList) {
        String sNewWord;
        sNaughtyWords = sBadWordList.split(",");
        for (int iIndex = 0; iIndex < sNaughtyWords.length; iIndex++) {
            String sWord = sNaughtyWords[iIndex];
            sNewWord = "";
            // shift every character back by one, 'A' and 'a' wrap around to 'Z' and 'z'
            for (int iLetter = 0; iLetter < sWord.length(); iLetter++) {
                char chLetter = sWord.charAt(iLetter);
                if ('A' == chLetter)
                    chLetter = 'Z';
                else
                if ('a' == chLetter)
                    chLetter = 'z';
                else
                    chLetter--;
                sNewWord += chLetter;
            }
            if (0 != sNewWord.length())
                sNaughtyWords[iIndex] = sNewWord;
        }
    }

    /**
     * Naughty word check
     * <b><font color="SlateBlue">check for bad words
     * </font></b><ul><li> checks for naughty words and non-pure language texts</li></ul></html>
     * @param   sWord
     *          is the word to check for
     * @return true if the word contains a naughty word
     */
    protected boolean NaughtyWord(String sWord) {
        for (int iIndex = 0; iIndex < sNaughtyWords.length; iIndex++) {
            // Substring match on the lower-cased word, so an entry matches anywhere inside the
            // word and only lowercase entries can match.
            if (-1 != sWord.toLowerCase().indexOf(sNaughtyWords[iIndex]))
                return true;
        }
        return false;
    }

    // find bad words
    /**
     * BadWord
     * <b><font color="SlateBlue">detect bad words
     * </font></b><ul><li> detects non-pure language words</li>
     * <li> avoids words with double constants or vowels</li></ul></html>
     * @param   sWordIn
     *          is the input word
     * @param   nConsonants
     *          is the number of consonants in the lesson characters
     * @param   nVowels
     *          is the number of vowels in the lesson characters
     * @return true if the word should be rejected
     */
    protected boolean BadWord(String sWordIn, int nConsonants, int nVowels) {
        char aChar;
        char aChar1;
        char aChar2;
        int iIndex;
        boolean bNoVowel;
        int iConsonants;
        int iVowels;
        String sWord;
        // exclude runs of vowels or punctuation, also words that don't have at least 1 vowel
        sWord = sWordIn.toLowerCase();
        bNoVowel = true;
        iConsonants = 0;
        iVowels = 0;
        aChar1 = aChar2 = ' ';
        for (iIndex = 0; iIndex < sWord.length(); iIndex++) {
            aChar = sWord.charAt(iIndex);
            // handle vowels
            if (-1 != sIsVowel.indexOf(aChar)) {
                iConsonants = 0;
                bNoVowel = false;
                if (nConsonants != 0) // only do if the lesson has consonants
                    if (iVowels++ >= 2)
                        return true;
            } else {
                iVowels = 0;
                if (-1 != sIsPunctuation.indexOf(aChar))
                    if (iConsonants++ >= 2)
                        return true;
            }
            // now we can check for repeated characters
            if (aChar == aChar1) {
                if (aChar == aChar2)
                    return true;
                else if (-1 == sIsOKDouble.indexOf(Character.toUpperCase(aChar)))
                    return true; // only the listed letters may be doubled
            }
            aChar2 = aChar1;
            aChar1 = aChar;
        }
        // A word without vowels is accepted only when the lesson itself has none.
        return nVowels == 0 ? false : bNoVowel;
    }

    /** generate pseudo random text
     * <b><font color="SlateBlue">produces pseudo random text
     * </font></b><ul><li> given a set of alpha and alphanumeric characters, we generate pseudo words (IE. sequence of characters
     * with punctuation) of random length mixing up the characters and spacing it out.</li>
     * <li> generates '-' at the start of a word when one was skipped in the source</li></ul></html>
     * @param   sLessonChars
     *          is the set of characters
     * @return is a string of words
     */
    public String generate1(String sLessonChars) {
        String sOutput;
        int iIndex;
        int iOffset;
        String sRandomSrc;
        String sSrc;
        int iMaxWordLength;
        int iMaxLength;
        boolean bMinus;
        boolean bDot;
        // repeat the lesson characters to get a longer source to scramble
        sSrc = sLessonChars + sLessonChars + sLessonChars + sLessonChars;
        sRandomSrc = scramble(sSrc);
        iOffset = 0;
        iMaxWordLength = 6;
        iMaxLength = TEXT_LINE_LENGTH;
        bMinus = false;
        bDot = false;
        if ((-1 != sLessonChars.indexOf("\n")) || (-1 != sLessonChars.indexOf("\t"))) {
            throw new RuntimeException("Unacceptable key in TextMixer.generate1: " + sLessonChars);
        }
        sOutput = "";
        // The check is made only between words, so the output can run past TEXT_LINE_LENGTH by up
        // to one word and a space.
        while (sOutput.length() < iMaxLength) {
            if (bMinus) {
                sOutput += '-';
                bMinus = false;
            }
            // A length of 1 to 6: the random value % 18 gives 0..17, which /3 maps to 0..5, e.g.
            // 17/3 = 5, giving 6.
            for (iIndex = 1 + (int) (((Math.random() * 32767) % (iMaxWordLength * 3)) / 3); iIndex > 0; iIndex--) {
                // put out the first dot only, further dots are skipped
                if (!bDot && iOffset < sRandomSrc.length() && '.' == sRandomSrc.charAt(iOffset))
                    sOutput += sRandomSrc.charAt(iOffset++);
                while (iOffset < sRandomSrc.length() && '.' == sRandomSrc.charAt(iOffset)) {
                    iOffset++;
                    bDot = true; // dot randomly positioned, don't stick an extra one on end
                }
                // A run of '-' sets one flag, so a single '-' starts the next word.
                while (iOffset < sRandomSrc.length() && '-' == sRandomSrc.charAt(iOffset)) {
                    iOffset++;
                    bMinus = true; // '-' is put out at the start of the next word
                }
                if (iOffset >= sRandomSrc.length()) {
                    // The refill scrambles only one copy of the lesson characters. Its first
                    // character is appended without the dot and minus checks. With an empty lesson
                    // string the refill is empty too, so charAt throws.
                    sRandomSrc = scramble(sLessonChars);
                    iOffset = 0;
                }
                sOutput += sRandomSrc.charAt(iOffset++);
            }
            sOutput += " ";
        }
        return sOutput;
    }

    /** generate pseudo words
     * <b><font color="SlateBlue">produces pseudo words
     * </font></b><ul><li> given a set of alpha and alphanumeric characters, we pseudo words (IE. sequence of characters
     * with punctuation) of random length mixing up the characters and spacing it out.</li>
     * <li> because we are dealing with English, attempts to keep vowels and constants appropriately spaced out</li>
     * <li> puts out an extra space after a . unless bOneSpace is set</li></ul></html>
     * @param   sLessonChars
     *          is the set of characters
     * @return is a string of words
     */
    public String generate2(String sLessonChars) {
        String sOutput;
        String sWord;
        String sUpperCase;
        String sLowerCase;
        String sDigits;
        String sPunctuation;
        char chTemp;
        String sPreviousWord;
        int iIndex;
        int iMaxLoop;
        int iLoopCount;
        int iConsonants;
        int iVowels;
        int iCharacters;
        int iLetterCount;
        int nLetters;
        int iLetters;
        int iLeftHand;
        int iRightHand;
        int iMaxLength;
        boolean bPunctuation;
        iMaxLength = TEXT_LINE_LENGTH;
        iMaxLoop = 100;
        iLoopCount = 0;
        bPunctuation = true;
        iVowels = iRightHand = iLeftHand = 0;
        sPunctuation = sUpperCase = sLowerCase = sDigits = sPreviousWord = sOutput = "";
        if ((-1 != sLessonChars.indexOf("\n")) || (-1 != sLessonChars.indexOf("\t"))) {
            throw new RuntimeException("Unacceptable key in TextMixer.generate2: " + sLessonChars);
        }
        // count lowercase and uppercase
        for (iIndex = 0; iIndex < sLessonChars.length(); iIndex++) {
            chTemp = sLessonChars.charAt(iIndex);
            if (-1 != sIsDigit.indexOf(chTemp))
                sDigits += chTemp;
            else if (-1 != sIsPunctuation.indexOf(chTemp))
                sPunctuation += chTemp;
            else {
                // count non-punct and non-numeric
                if (-1 != sIsVowel.indexOf(chTemp))
                    iVowels++;
                if (isLeftHand(chTemp))
                    iLeftHand++;
                else if (isRightHand(chTemp))
                    iRightHand++;
                else
                    throw new RuntimeException("TextMixer.generate2: Unexpected character " + chTemp + ", it is neither left nor right hand");
                if (-1 != sIsUpperCase.indexOf(chTemp))
                    sUpperCase += chTemp;
                else if (-1 != sIsLowerCase.indexOf(chTemp))
                    sLowerCase += chTemp;
            }
        }
        // we have counted the characters
        iLetterCount = sLowerCase.length() + sUpperCase.length();
        iConsonants = sLowerCase.length() + sUpperCase.length() - iVowels;
        iCharacters = sLowerCase.length() + sUpperCase.length() + sDigits.length();
        // A lesson of punctuation only builds its words from the whole lesson string. BadWord then
        // gets no vowels, so vowel-free words pass.
        if (0 == iCharacters) {
            iCharacters = iConsonants = sLessonChars.length();
            sLowerCase = sLessonChars;
        }
        while (sOutput.length() < iMaxLength) {
            // A value in [0, iCharacters) shifted down by the digit count, e.g. 3 digits and 7
            // letters give -3..6, so 3 in 10 words are numbers.
            iIndex = (int) (Math.random() * 32767) % iCharacters - sDigits.length(); // negative means a number
            sWord = "";
            // The 100 iterations are shared with the retry loop below, so when many words are
            // rejected the output can end shorter than the line length.
            if (iLoopCount++ > iMaxLoop) // insure bounds
                break;
            if (iIndex >= 0) {
                nLetters = 1 + (int) (Math.random() * 32767) % 3; // short words of 1 to 3 letters
                // choose to avoid mixing upper and lower case
                do {
                    sWord = "";
                    // Every 16th loop count switches to a word of 3 to 5 letters, and that length
                    // holds for the remaining retries.
                    if (0 == nLetters || 0 == (iLoopCount & 15))
                        nLetters = 3 + (int) (Math.random() * 32767) % 3; // now and then a longer word of 3 to 5 letters
                    iLetters = nLetters;
                    // Comparing against three times the uppercase count favours capitals, e.g. 2
                    // capitals among 10 letters take indexes 0..5, 6 in 10. The word then
                    // continues all in capitals with chance 1 in iLetterCount, or always when the
                    // lesson has no lowercase, and otherwise in lowercase.
                    if (iIndex < sUpperCase.length() * 3) {
                        sWord += sUpperCase.charAt((int) (Math.random() * 32767) % sUpperCase.length());
                        chTemp = (0 == sLowerCase.length()) || (0 == (((int) ((Math.random() * 32767)) % iLetterCount))) ? 'U' : 'L';
                        // The pre-decrement adds nLetters - 1 characters after the capital, giving
                        // nLetters in total.
                        while (0 != --iLetters)
                            if ('U' == chTemp)
                                sWord += sUpperCase.charAt((int) (Math.random() * 32767) % sUpperCase.length());
                            else
                                sWord += sLowerCase.charAt((int) (Math.random() * 32767) % sLowerCase.length());
                    } else {
                        while (--iLetters >= 0)
                            sWord += sLowerCase.charAt((int) (Math.random() * 32767) % sLowerCase.length());
                    }
                } while (iLoopCount++ < iMaxLoop && BadWord(sWord, iConsonants, iVowels));
            } // full word
            else {
                // generate numbers here
                iLetters = 1 + (int) (Math.random() * 32767) % 3;
                // Limits the number to the count of digits offered, e.g. 2 digits and 3 drawn give
                // 1 + 3 % 2 = 2. Digits are still drawn with repeats.
                if (iLetters > sDigits.length())
                    iLetters = 1 + iLetters % sDigits.length();
                while (0 != iLetters--)
                    sWord += sDigits.charAt((int) (Math.random() * 32767) % sDigits.length());
            } // digit
            // The previous word is updated even when the new word is then rejected.
            if (0 != sPreviousWord.compareTo(sWord)) { // suppress double words
                sPreviousWord = sWord;
                if (!NaughtyWord(sWord) && !BadWord(sWord, iConsonants, iVowels)) {
                    // The first word, and the word after a '.', get no punctuation.
                    if (bPunctuation) {
                        bPunctuation = false;
                        sWord += ' ';
                    } else if (0 != sPunctuation.length()) {
                        // 0 means no punctuation, e.g. 3 marks give a 1 in 4 chance of none.
                        iIndex = (int) (Math.random() * 32767) % (sPunctuation.length() + 1); // 0 means no punctuation
                        if (0 != iIndex) {
                            chTemp = sPunctuation.charAt(iIndex - 1);
                            sWord += chTemp + " ";
                            if ('.' == chTemp) {
                                bPunctuation = true;
                                // The extra space goes after the '.' and the space this word
                                // already ends in.
                                if (!bOneSpace)
                                    sWord += ' ';
                            }
                        } else
                            sWord += ' '; // punctuation with nothing appended
                    } else
                        sWord += ' '; // pure words
                    sOutput += sWord;
                }
            }
        }
        return sOutput;
    }

    /** generate a number
     * <b><font color="SlateBlue">generates a number
     * </font></b><ul><li> given the allowed characters, generates lines of numbers that match the criteria</li>
     * <li> no plus, mult, divide at this stage</li></ul></html>
     * @param   sDigits
     *          is the set of characters to generate from
     * @param   iNumberLength
     *          is number length in digits
     * @param   iMinLength
     *          is the minimum length of the output
     * @return the generated numbers, one per line
     */
    public String generateANumber(String sDigits, int iNumberLength, int iMinLength) {
        int iRemainingChars;
        String sOutput;
        int iIndex;
        char chTemp;
        int iNewChars;
        boolean bHadDecimal;
        sOutput = "";
        // Only '-' and '.' may accompany digits. The operators and line breaks are refused.
        if ((-1 != sDigits.indexOf("+")) || (-1 != sDigits.indexOf("*")) || (-1 != sDigits.indexOf("/"))
                || (-1 != sDigits.indexOf("\n")) || (-1 != sDigits.indexOf("\t"))) {
            throw new RuntimeException("Unacceptable key in generateNumber: " + sDigits);
        }
        // The minimum length counts the newline after each number.
        while (sOutput.length() < iMinLength) {
            iRemainingChars = iNumberLength;
            bHadDecimal = false;
            iNewChars = 0;
            while (0 != iRemainingChars) {
                // Draws an index 0..length-1, e.g. length 4 gives 0..11, which /3 maps to 0..3.
                iIndex = (int) (Math.random() * 32767) % (sDigits.length() * 3) / 3;
                chTemp = sDigits.charAt(iIndex);
                // a number may start with '-' but not with '.'
                if (iNumberLength == iRemainingChars) {
                    if ('.' == chTemp) {
                        continue;
                    }
                } else if ('.' == chTemp && (bHadDecimal || 1 == iRemainingChars)) {
                    continue;
                } else if ('-' == chTemp) {
                    continue;
                }
                if ('.' == chTemp)
                    bHadDecimal = true;
                sOutput += chTemp;
                iNewChars++;
                iRemainingChars--;
            }
            // Only the number just built is checked. On a match it is cut off, and the newline
            // before it stays, or the output is cleared when it was the first number.
            if (NaughtyWord(sOutput.substring(sOutput.length() - iNewChars))) {
                if (sOutput.length() - iNewChars - 1 < 0) {
                    sOutput = "";
                    continue;
                }
                sOutput = sOutput.substring(0, (sOutput.length() - iNewChars));
                continue;
            }
            sOutput += '\n';
        }
        return sOutput;
    }

    /** generate a number
     * <b><font color="SlateBlue">calls generateANumber
     * </font></b><ul><li> For now always generate lines of numbers that are Text_Line_Length long
     * @param   sDigits
     *          is the set of digit ranges to generate from
     * @param   iNumberLength
     *          is number length in digits
     * @return the generated number
     */
    public String generateNumber(String sDigits, int iNumberLength) {
        return generateANumber(sDigits, iNumberLength, TEXT_LINE_LENGTH);
    }

    /**
     * generate text
     * <b><font color="SlateBlue">generate a keyboard pair test
     * </font></b><ul><li> maps the digit patterns onto the 2 to 4 given characters</li></ul></html>
     */
    String GenerateKeyboardPairTest(String sChars) {
        String sPairTest = "";
		switch (sChars.length()) {
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new RuntimeException("TextMixer.GenerateKeyboardPairTest: Invalid number of characters in pairtest: " + sChars + ", there must be from 2 to 4");
        }
        String sSourceList = sKeyBoardPairTests[sChars.length() - 2];
        for (int iIndex = 0; iIndex < sSourceList.length(); iIndex++) {
            char chCurrent = sSourceList.charAt(iIndex);
            if (' ' == chCurrent) {
                sPairTest += ' ';
            } else {
                // Maps '1' to index 0, e.g. "xy" with "2121" gives "yxyx".
                sPairTest += sChars.charAt(chCurrent - '1');
            }
        }
        return sPairTest;
    }

    /**
     * Builds the keypad pair test from 2 or 3 characters and throws otherwise. Each
     * space-separated group of the pattern becomes one line, e.g. "47" with "1212" gives "4747".
     */
    String GenerateKeypadPairTest(String sChars) {
        String sPairTest = "";
        switch (sChars.length()) {
            case 2:
            case 3:
                break;
            default:
                throw new RuntimeException("TextMixer.GenerateKeypadPairTest: Invalid number of characters in pairtest: " + sChars + ", there must be from 2 to 3");
        }
        String sSourceList = sKeyPadPairTests[sChars.length() - 2];
        for (int iIndex = 0; iIndex < sSourceList.length(); iIndex++) {
            char chCurrent = sSourceList.charAt(iIndex);
            if (' ' == chCurrent) {
                sPairTest += '\n';
            } else {
                sPairTest += sChars.charAt(chCurrent - '1');
            }
        }
        return sPairTest;
    }
}
