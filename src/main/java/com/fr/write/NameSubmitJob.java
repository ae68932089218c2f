/*
 * Pairs a name with a SubmitJob and reads or writes both as one XML element. Writing nests the job
 * under a SubmitJob child; reading takes the name from the attributes and rebuilds the job from
 * that child. The object accessors expose the same job field as the typed accessors, and cloning
 * copies the job as well.
 */
package com.fr.write;

import com.fr.data.DataXmlUtils;
import com.fr.data.SubmitJob;
import com.fr.general.NameObject;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.Nameable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Named submit job.
 */ 
public class NameSubmitJob extends NameObject implements XMLable,Nameable {

    /**
     * Wrapping tag written around the name attribute and job.
     */
    public static final String XML_TAG = "NameSubmitJob";
    
    /**
     * Name
     */
    private String name;
    
    /**
     * Submit job
     */
    private SubmitJob submitJob;
    
    
    /**
     * Constructor
     */
    public NameSubmitJob() {
        super();
    }
    
    
    /**
     * Constructor
     */
    public NameSubmitJob(String name, SubmitJob submitJob) {
        this();
        this.setName(name);
        this.setSubmitJob (submitJob);
    }


    /**
     * Get name
     * @return The name
     */
    public String getName() {
        return this.name;
    }
    
    
    /**
     * Set name
     */
    public void setName(String name) {
        this.name = name;
    }
   
    
    /**
     * Set OB
     */
    public void setObject(Object ob) {
        // Cast without a check: a non-SubmitJob argument throws ClassCastException.
        this.submitJob = (SubmitJob)ob;
    }
   
    
    /**
     * Get ob.
     */
    public Object getObject() {
        return this.submitJob;
    }

    
    /**
     * Get submit job.
     *
     */
    public SubmitJob getSubmitJob() {
        return this.submitJob;
    }
    
    
    /**
     * Set submit job .
     **/
    public void setSubmitJob(SubmitJob submitJob) {
        this.submitJob = submitJob;
    }


    /**
     * Write xml.
     */
    public void writeXML(XMLPrintWriter writer) {
    	// A null job is passed on to writeXMLable as is.
    	writer.startTAG(XML_TAG).attr("name", this.getName());
    	GeneralXMLTools.writeXMLable(writer, this.submitJob, "SubmitJob");
        writer.end();
    }

    /**
     * Read xml.
     */
    public void readXML(XMLableReader reader) {
        // The reader calls this once for the attributes and once per child; children with other
        // tags are ignored.
        if (reader.isAttr()) {
            this.setName(reader.getAttrAsString("name", null));
        } else if (reader.isChildNode()) {
            if ("SubmitJob".equals(reader.getTagName())) {
                this.setSubmitJob(DataXmlUtils.readSubmitJob(reader));
            }
        }
    }

    /**
     * Clone
     */
    public Object clone() throws CloneNotSupportedException {
        NameSubmitJob nsb = (NameSubmitJob) super.clone();
        if (this.submitJob != null) {
            // Deep copy, so the clone and the original do not share one job.
            nsb.submitJob = (SubmitJob) this.submitJob.clone();
        }
        
        return nsb;
    }
}
