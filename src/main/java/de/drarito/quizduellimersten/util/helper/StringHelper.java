package de.drarito.quizduellimersten.util.helper;

public class StringHelper
{
    private static final String EMAIL_REG_EX = "[A-Za-z0-9._&-]*@[A-Za-z0-9._-]*[.]+[A-Za-z0-9._-]+";

    public static boolean isNullOrEmpty(String str)
    {
        return str == null || str.length() == 0;
    }

    public static boolean isEmailFormatted(String text)
    {
        return text.matches(EMAIL_REG_EX);
    }

    /**
     * Finds the n-th index within a String, handling <tt>null</tt>.
     * This method uses {@link String#indexOf(String, int)}.
     * <p/>
     * <p>A <tt>null</tt> String will return <tt>-1</tt>.</p>
     * <p/>
     * <pre>
     * StringHelper.ordinalIndexOf(null, *, *)          = -1
     * StringHelper.ordinalIndexOf(*, null, *)          = -1
     * StringHelper.ordinalIndexOf(&quot;&quot;, &quot;&quot;, *)    = 0
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;a&quot;, 1)   = 0
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;a&quot;, 2)   = 1
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;b&quot;, 1)   = 2
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;b&quot;, 2)   = 5
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;ab&quot;, 1)  = 1
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;ab&quot;, 2)  = 4
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;bc&quot;, 1)  = -1
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;&quot;, 1)    = 0
     * StringHelper.ordinalIndexOf(&quot;aabaabaa&quot;, &quot;&quot;, 2)    = 0
     * </pre>
     *
     * <p>Matches may overlap:</p>
     * <pre>
     * StringHelper.ordinalIndexOf(&quot;ababab&quot;, &quot;aba&quot;, 1)   = 0
     * StringHelper.ordinalIndexOf(&quot;ababab&quot;, &quot;aba&quot;, 2)   = 2
     * StringHelper.ordinalIndexOf(&quot;ababab&quot;, &quot;aba&quot;, 3)   = -1
     * </pre>
     *
     * @param str the String to check, may be null
     * @param searchStr the String to find, may be null
     * @param ordinal the n-th <tt>searchStr</tt> to find
     * @return the n-th index of the search String,
     *  <tt>-1</tt> if no match or <tt>null</tt> string input
     */
    public static int ordinalIndexOf(String str, String searchStr, int ordinal)
    {
        if (str == null || searchStr == null || ordinal <= 0)
        {
            return -1;
        }
        if (searchStr.length() == 0)
        {
            return 0;
        }
        int found = 0;
        int index = -1;
        do
        {
            index = str.indexOf(searchStr, index + 1);
            if (index < 0)
            {
                return index;
            }
            found++;
        }
        while (found < ordinal);
        return index;
    }
}
