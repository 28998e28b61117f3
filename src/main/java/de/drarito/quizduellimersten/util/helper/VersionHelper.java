package de.drarito.quizduellimersten.util.helper;

public class VersionHelper
{
    /**
     * Compares two versionName strings (e.g. "1.2.2" and "1.3.0")
     * and returns if the first one is lower than the second one.
     * @param version1 a string (e.g. "1.2.2")
     * @param version2 a string (e.g. "1.3.0")
     * @return a boolean which is false if the versions are equal
     */
    public static boolean lowerThan(String version1, String version2)
    {
        String version1Str = version1.replace(".", "");
        String version2Str = version2.replace(".", "");

        int count = Math.max(version1Str.length(), version2Str.length());

        version1Str = getZeroFilledVersionString(version1Str, count);
        version2Str = getZeroFilledVersionString(version2Str, count);

        int version1Numeric = Integer.valueOf(version1Str);
        int version2Numeric = Integer.valueOf(version2Str);

        return version1Numeric < version2Numeric;
    }

    private static String getZeroFilledVersionString(String version, int length)
    {
        String result = version;
        for (int i = version.length(); i < length; i++)
        {
            result += "0";
        }
        return result;
    }
}
