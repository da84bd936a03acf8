/*
 * Runs quicktest's main end to end on a temporary data folder and checks that it writes a
 * sentiment and an emotion results file, each echoing every input line with a tab and a label
 * appended.
 */
package eldelor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class quicktestTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void tagsEachLine() throws Throwable {
        File dir = tmp.getRoot();
        // The third line has no text column and must still be tagged, as neutral and none.
        List<String> in = Arrays.asList("1\t2020-01-30\tann\ten\tI love this great news", "2\t2020-01-31\tbob\ten\tI hate this terrible news", "3\t2020-02-01\tcal\ten");
        // The output names replace the trailing _1 with _sentiment and _emotion.
        Files.write(new File(dir, "coronavirus_EN_191231_200205_results_1.txt").toPath(), in);
        quicktest.main(new String[] {dir.getPath() + "/", "models/"});
        assertEquals(Arrays.asList(in.get(0) + "\tpositive", in.get(1) + "\tnegative", in.get(2) + "\tneutral"),
                Files.readAllLines(new File(dir, "coronavirus_EN_191231_200205_results_sentiment.txt").toPath()));
        assertEquals(Arrays.asList(in.get(0) + "\tjoy", in.get(1) + "\tanger", in.get(2) + "\tnone"),
                Files.readAllLines(new File(dir, "coronavirus_EN_191231_200205_results_emotion.txt").toPath()));
    }
}
