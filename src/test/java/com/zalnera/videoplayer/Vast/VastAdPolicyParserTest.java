/*
 * Evaluates VastAdPolicyParser's if-then-else rules on program length and time since the last ad,
 * and checks the fallback for a non-preroll position and for unparseable XML.
 */
package com.zalnera.videoplayer.Vast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VastAdPolicyParserTest {
    /** Long programs not shortly after an ad get two ads; short ones one; else none. */
    static final String POLICY = "<Policy><LinearRules><OnStart>"
            + "<If><And><ProgramVideoLength><GreaterThanOrEqualTo>600</GreaterThanOrEqualTo></ProgramVideoLength>"
            + "<WatchTimeSinceLastAd><GreaterThan>300</GreaterThan></WatchTimeSinceLastAd></And></If>"
            + "<Then><Ad>maxl=60&amp;maxc=2</Ad></Then>"
            + "<Else><If><ProgramVideoLength><LessThan>600</LessThan></ProgramVideoLength></If>"
            + "<Then><Ad>maxl=15&amp;maxc=1</Ad></Then><Else/></Else>"
            + "</OnStart></LinearRules></Policy>";

    /**
     * Builds a parser for one case and returns only the chosen policy string.
     */
    private static String policy(long videoLength, long sinceLastAd, String position, String xml) {
        return new VastAdPolicyParser(videoLength, sinceLastAd, position, xml, false).parsePolicy().policystr;
    }

    @Test
    public void ifThenElseIsEvaluatedOnProgramLengthAndTimeSinceTheLastAd() {
        // 700 ≥ 600 and 400 > 300 meet the first If; 500 < 600 reaches the nested If; 700 with
        // only 100 since the last ad fails both conditions and reaches the empty Else, giving
        // NO_STRATEGY.
        assertEquals("maxl=60&maxc=2", policy(700, 400, AdPosition.VAST_PREROLL_AD, POLICY));
        assertEquals("maxl=15&maxc=1", policy(500, 400, AdPosition.VAST_PREROLL_AD, POLICY));
        assertEquals(VastAdPolicyParser.NO_STRATEGY, policy(700, 100, AdPosition.VAST_PREROLL_AD, POLICY));
    }

    @Test
    public void otherPositionsGetTheDefaultPolicyAndBadXmlGetsNone() {
        // A pause-position ad ignores the rules and gets maxl=60&maxc=1, while an unclosed Policy
        // element yields NO_STRATEGY.
        assertEquals("maxl=60&maxc=1", policy(700, 400, AdPosition.VAST_PAUSE_AD, POLICY));
        assertEquals(VastAdPolicyParser.NO_STRATEGY, policy(700, 400, AdPosition.VAST_PREROLL_AD, "<Policy>"));
    }
}
