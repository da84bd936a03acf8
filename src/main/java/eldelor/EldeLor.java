/*
 * Wraps a serialized Weka classifier so raw text can be labelled. The constructor loads three
 * things: an ARFF header that supplies the attribute layout and class labels, a tab-separated
 * table mapping phrases to indices, and the model. Each public query passes the text through
 * prepare, which turns known unigrams and bigrams into a binary feature vector. It then attaches
 * the header so the class attribute resolves and maps the model's numeric output back to label
 * strings. All three fields are set once in the constructor and only read afterwards.
 */
package eldelor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import weka.classifiers.Classifier;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

public final class EldeLor {

    public EldeLor(String sfeaturefile,String sarffheaderfile,String smodelfile ) throws IOException, ClassNotFoundException {
        // The header is read whole as UTF-8; the check below accepts only CRLF line endings with
        // @data as the final line, failing with AssertionError otherwise.
        String wekaarff = new String(Files.readAllBytes(new File(sarffheaderfile).toPath()), "UTF-8");
        //the header file must end with an empty @data section
        if(!wekaarff.endsWith("\r\n@data\r\n")){
            throw new AssertionError("file must end with @data");
        }

        _arffinstance=new Instances(new StringReader(wekaarff));
        // Weka needs a class index before classifying; the last attribute becomes the class, and
        // its nominal values are the labels returned by classify, probability and distribution.
        _arffinstance.setClassIndex(_arffinstance.numAttributes()-1);

        //the last attribute is the class definition
        int idx = wekaarff.lastIndexOf("\n@attribute ") + 1;
        int jdx = wekaarff.indexOf("\n", idx);
        String classdef=wekaarff.substring(idx, jdx).trim();
        LOGGER.info("weka class def [{}]",classdef);

        int ifeaturecount = 0;
        int latestfeature = 0;
        _mfeature = new HashMap<String,Integer>();
        // Each line is index TAB phrase; a phrase may contain a space, since prepare looks up
        // bigrams as "prev token".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sfeaturefile),"UTF-8"))) {
            for (String line = null;(line = br.readLine()) != null;){
                String[] aline=line.split("\t");
                latestfeature=Integer.parseInt(aline[0]);
                _mfeature.put(aline[1].trim(), latestfeature);
                ifeaturecount++;
            }
        }
        // A duplicate phrase overwrites its map entry, so the map size falls below the line count.
        if(_mfeature.size()!=ifeaturecount){
            throw new AssertionError();
        }
        // The last line's index must equal the count minus one, e.g. 500 lines ending with index
        // 499.
        if(_mfeature.size()!=latestfeature+1){
            throw new AssertionError();
        }        

        // The deserialized object must implement Classifier, or the cast throws
        // ClassCastException.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(smodelfile))) {
            _cls = (Classifier) ois.readObject();
        }
    }
    
    public String classify(String sdata) throws Exception{
        Instance inst = prepare(sdata);
        inst.setDataset(_arffinstance);
        double cls=_cls.classifyInstance(inst);
        // classifyInstance returns the label's position as a double; e.g. 2.0 picks the third
        // nominal value of the class attribute.
        return inst.classAttribute().value((int)cls);
    }
    
    
    public Object[] probability(String sdata) throws Exception{
        Instance inst = prepare(sdata);
        inst.setDataset(_arffinstance);
        double[] aprob = _cls.distributionForInstance(inst);
        // result[0] holds the best probability so far, starting below any real probability; the
        // labels tied at that value follow it.
        Object[] result = new Object[]{-1.0};
        //now translate to class
        int idx = 0;
        for (double prob : aprob) {
            // A new maximum discards the labels gathered for the old one, and the equality test
            // below then appends the current label. For example, [0.2,0.5,0.5] over labels a,b,c
            // ends as [0.5,b,c].
            if(prob>(double)result[0])
                result = new Object[]{prob};

            //bisa lebih dari 1 klas
            if(prob==(double)result[0]){
                String classlabel = inst.classAttribute().value(idx);
                Object[] resultnew = new Object[result.length+1];
                System.arraycopy(result, 0, resultnew, 0, result.length);
                resultnew[resultnew.length-1]=classlabel;
                result=resultnew;
            }
            idx++;
        }
        return result;
    }

    public Map<String,Double> distribution(String sdata) throws Exception{
        Instance inst = prepare(sdata);
        inst.setDataset(_arffinstance);

        double[] aprob = _cls.distributionForInstance(inst);


        // Unlike probability, every class label gets an entry, keyed by its label string.
        Map<String,Double> result = new HashMap<>();        
        //now translate to class
        int idx = 0;
        for (double prob : aprob) {

            String classlabel = inst.classAttribute().value(idx);

            result.put(classlabel, prob);

            idx++;
        }
        return result;
    }
    
    
    private Instances _arffinstance;
    private Map<String,Integer> _mfeature;
    private Classifier _cls;
	
    
    //marks every known unigram and bigram of the lowercased text as present
    private Instance prepare(String sdata){
        // This is a presence vector sized to the feature table; a phrase seen twice still gives 1,
        // not 2.
        double[] afeature= new double[_mfeature.size()];
        String prevtoken=null;
        // The text is split on single spaces, so two adjacent spaces give an empty token that
        // becomes part of the next bigram key.
        for (String token : sdata.toLowerCase(Locale.ENGLISH).split(" ")) {
            Integer idx = _mfeature.get(token);
            if(idx!=null)
                afeature[idx]=1;

            if(prevtoken!=null){
                idx = _mfeature.get(prevtoken + " " + token);
                if(idx!=null)
                    afeature[idx]=1;
            }
            prevtoken=token;	            
        }
        // The weight is 1; each caller attaches the dataset afterwards, before querying the model.
        return new DenseInstance(1,afeature);
    }  
    private static final Logger LOGGER = LogManager.getLogger(EldeLor.class);

}
