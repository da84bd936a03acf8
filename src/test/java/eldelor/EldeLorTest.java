/*
 * Tests EldeLor sentiment and emotion classifiers, each built from a feature list, an ARFF
 * training file and a saved model. Both are loaded once and shared by all tests, while the
 * constructor checks build their own inputs in a temporary folder.
 */
package eldelor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EldeLorTest {
    static final String SENTI = "models/sentiment-model/", EMO = "models/emotion-model/";
    static EldeLor sentiment, emotion;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once per class, so model loading is paid a single time; the argument order is features,
     * training data, then model.
     */
    @BeforeClass public static void load() throws Exception {
        sentiment = new EldeLor(SENTI + "FeaturesModelAll5Lang.txt", SENTI + "WekaTrainingAll5Lang.arff", SENTI + "Senti5ang.model");
        emotion = new EldeLor(EMO + "FeaturesModelEm.txt", EMO + "WekaEmotion.arff", EMO + "EmotionModel.model");
    }

    @Test public void classify() throws Exception {
        assertEquals("positive", sentiment.classify("what great news today"));
        assertEquals("fear", emotion.classify("i am scared of the panic"));
    }

    @Test public void probability() throws Exception {
        Map<String, Double> dist = sentiment.distribution("i love it");
        // Holds the top probability followed by each label that reaches it, so a single winner
        // gives a two-element array.
        Object[] prob = sentiment.probability("i love it");
        assertArrayEquals(new Object[] {Collections.max(dist.values()), "positive"}, prob);
        // the emotion model ties joy and sadness on this word
        assertArrayEquals(new Object[] {emotion.distribution("bittersweet").get("joy"), "joy", "sadness"}, emotion.probability("bittersweet"));
    }

    @Test public void distribution() throws Exception {
        Map<String, Double> dist = emotion.distribution("angry and furious");
        assertEquals(new HashSet<>(Arrays.asList("joy", "sadness", "anger", "fear", "none")), dist.keySet());
        // The values must sum to 1 within a 1e-9 tolerance.
        assertEquals(1.0, dist.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
        assertEquals(Collections.max(dist.values()), dist.get("anger"));
    }

    @Test public void caseIsIgnoredAndBigramsCount() throws Exception {
        assertEquals("positive", sentiment.classify("GOOD"));
        // Not Good must come out negative while GOOD alone is positive, so the two-word sequence
        // changes the result.
        assertEquals("negative", sentiment.classify("Not Good"));
    }

    @Test public void constructorChecks() throws Exception {
        String header = SENTI + "WekaTrainingAll5Lang.arff";
        File data = tmp.newFile();
        // Appends one sparse instance, with attribute 0 set to 1 and attribute 23 to positive, to
        // a copy of the training file, which the constructor must then reject.
        Files.write(data.toPath(), (new String(Files.readAllBytes(new File(header).toPath()), "UTF-8") + "{0 1,23 positive}\r\n").getBytes("UTF-8"));
        assertThrows(AssertionError.class, () -> new EldeLor(SENTI + "FeaturesModelAll5Lang.txt", data.getPath(), SENTI + "Senti5ang.model"));
        // A name repeated under two indices is rejected, as is an index jump from 0 to 2.
        assertRejected("0\tgood\n1\tgood\n", header);
        assertRejected("0\tgood\n2\tbad\n", header);
    }

    private void assertRejected(String features, String header) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), features.getBytes("UTF-8"));
        assertThrows(AssertionError.class, () -> new EldeLor(file.getPath(), header, SENTI + "Senti5ang.model"));
    }
}
