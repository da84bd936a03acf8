/*
 * Batch run that labels each tab-separated line of one input file with both a sentiment model and
 * an emotion model, writing two result files into the input's directory. Optional arguments give
 * the document and model directories, which need a trailing separator because file names are
 * appended directly.
 */
package eldelor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class quicktest {
	public static void main(String[] args) throws Throwable {
		
		String DOCDIR=args.length>0?args[0]:"files/coronavirus_191231_200205/";
		String MODELDIR=args.length>1?args[1]:"models/";
		
		String EMOTIONDIR=MODELDIR+"emotion-model/";
		String SENTIMENTDIR=MODELDIR+"sentiment-model/";

		// Each model directory supplies a feature table, an ARFF header and a serialized
		// classifier, in the order the EldeLor constructor takes them.
		EldeLor mcsen = new EldeLor(SENTIMENTDIR+"FeaturesModelAll5Lang.txt",SENTIMENTDIR+"WekaTrainingAll5Lang.arff",SENTIMENTDIR+"Senti5ang.model");
		EldeLor mcemo = new EldeLor(EMOTIONDIR+"FeaturesModelEm.txt",EMOTIONDIR+"WekaEmotion.arff",EMOTIONDIR+"EmotionModel.model");
		
		Path file = Paths.get(DOCDIR+"coronavirus_EN_191231_200205_results_1.txt");
		BufferedWriter writer = new BufferedWriter(new FileWriter(DOCDIR+"coronavirus_EN_191231_200205_results_sentiment.txt"));
		BufferedWriter writer2 = new BufferedWriter(new FileWriter(DOCDIR+"coronavirus_EN_191231_200205_results_emotion.txt"));
		String line = null;
		try (InputStream in = Files.newInputStream(file);
			    BufferedReader reader =
				  new BufferedReader(new InputStreamReader(in))) {
			    while ((line = reader.readLine()) != null) {
			    	// The text to classify is the fifth tab field; shorter lines get the fixed
			    	// labels neutral and none instead.
			    	if(line.split("\t").length>4) {
					    String res = mcsen.classify(line.split("\t")[4]);
					    System.out.println(line+"\t"+res);
					    writer.write(line+"\t"+res+"\n");
					    String rese = mcemo.classify(line.split("\t")[4]);
					    // The console echo puts a space before the emotion label, while the file
					    // gets a tab.
					    System.out.println(line+" "+rese);
					    writer2.write(line+"\t"+rese+"\n");
			    	}else {
			    		writer.write(line+"\t"+"neutral"+"\n");
			    		writer2.write(line+"\t"+"none"+"\n");
			    	}
			    }
			} catch (IOException x) {
			  // Only IOException is caught; exceptions from classify propagate out of main after
			  // finally closes both writers.
			  System.err.println(x);
			} finally {
			  writer.close();
			  writer2.close();
			}
	}	

	
}
